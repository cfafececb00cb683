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
         * <p>显示资质认证信息</p>
         *
         * @param certification 资质认证信息
         */
        void showCertification(ProfessionalCertification certification);

        /**
         * <p>保存成功</p>
         *
         * @param result 保存结果
         */
        void onSaveSuccess(BaseResult result);

        <T> c.a.s<T, T> bindToLifecycle();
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
         * <p>加载资质认证信息</p>
         *
         * @param showLoading 是否显示加载状态
         */
        public abstract void loadCertification(boolean showLoading);
    }
}
