package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.member.UpdateMemberInfo;

/**
 * <p>会员信息更新契约</p>
 */
public interface MemberInfoUpdateContract {

    /**
     * <p>会员信息更新视图接口</p>
     */
    interface MemberInfoUpdateView extends BaseView {

        /**
         * <p>更新成功</p>
         */
        void updateInvoiceText();

        <T> io.reactivex.ObservableTransformer<T, T> lifecycleTransformer();

        /**
         * <p>更新失败</p>
         *
         * @param result 更新结果
         */
        void onResult(BaseResult result);
    }

    /**
     * <p>会员信息更新Presenter抽象类</p>
     */
    abstract class MemberInfoUpdatePresenter extends BasePresenter<MemberInfoUpdateView> {

        /**
         * <p>更新会员信息</p>
         *
         * @param updateMemberInfo 会员信息更新请求体
         * @param showLoading      是否显示加载状态
         */
        public abstract void updateMemberInfo(UpdateMemberInfo updateMemberInfo, boolean showLoading);
    }
}
