package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;

/**
 * <p>资质认证契约</p>
 */
public interface CertificationContract {

    /**
     * <p>资质认证视图接口</p>
     */
    interface CertificationView extends BaseView {

        /**
         * <p>保存失败</p>
         *
         * @param result 失败结果
         */
        void onError(BaseResult result);

        /**
         * <p>保存成功</p>
         *
         * @param certification 已提交的资质认证信息
         */
        void onSaveSuccess(ProfessionalCertification certification);

        <T> io.reactivex.ObservableTransformer<T, T> bindUntilDestroy();
    }

    /**
     * <p>资质认证Presenter抽象类</p>
     */
    abstract class CertificationPresenter extends BasePresenter<CertificationView> {

        /**
         * <p>保存资质认证</p>
         *
         * @param certification 资质认证信息
         * @param showLoading   是否显示加载状态
         */
        public abstract void saveCertification(ProfessionalCertification certification, boolean showLoading);

        /**
         * <p>加载题库</p>
         *
         * @param showLoading 是否显示加载状态
         */
        public abstract void loadQuestionBanks(boolean showLoading);
    }
}
