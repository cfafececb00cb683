package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.member.BindWeChat;
import com.jalriza.component_base.entity.member.WeChatUserInfo;

/**
 * <p>微信绑定契约</p>
 */
public interface WeChatBindContract {

    /**
     * <p>微信绑定视图接口</p>
     */
    interface WeChatBindView extends BaseView {

        /**
         * <p>显示微信用户信息</p>
         *
         * @param weChatUserInfo 微信用户信息
         */
        void onWeChatUserInfo(WeChatUserInfo weChatUserInfo);

        /**
         * <p>获取微信用户信息失败</p>
         *
         * @param result 失败结果
         */
        void onResultError(BaseResult result);

        <T> io.reactivex.ObservableTransformer<T, T> bindLifecycle();
    }

    /**
     * <p>微信绑定Presenter抽象类</p>
     */
    abstract class WeChatBindPresenter extends BasePresenter<WeChatBindView> {

        /**
         * <p>绑定微信</p>
         *
         * @param bindWeChat  绑定请求体
         * @param showLoading 是否显示加载状态
         */
        public abstract void bindWeChat(BindWeChat bindWeChat, boolean showLoading);

        /**
         * <p>根据微信授权码获取用户信息</p>
         *
         * @param code        微信授权码
         * @param showLoading 是否显示加载状态
         */
        public abstract void loadWeChatUserInfo(String code, boolean showLoading);
    }
}
