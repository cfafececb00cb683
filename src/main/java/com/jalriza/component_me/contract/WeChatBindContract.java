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
        void showWeChatUserInfo(WeChatUserInfo weChatUserInfo);

        /**
         * <p>绑定成功</p>
         *
         * @param result 绑定结果
         */
        void onBindSuccess(BaseResult result);

        <T> c.a.s<T, T> bindToLifecycle();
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
        public abstract void authorize(String code, boolean showLoading);
    }
}
