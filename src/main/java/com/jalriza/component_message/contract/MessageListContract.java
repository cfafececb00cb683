package com.jalriza.component_message.contract;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

/**
 * function : 消息列表page
 */

public interface MessageListContract {

    interface MessageListView extends BaseView {

        /**
         * 绑定生命周期
         *
         * @param <T> the transformed type of the source
         * @return the transformer applied to the source
         */
        <T> ObservableTransformer<T, T> bindLifecycle();

    }


    abstract class MessageListPresenter extends BasePresenter<MessageListView> {

        /**
         * 加载页面
         *
         * @param page     page
         * @param pageSize pageSize
         */
        public abstract void loadPage(int page, int pageSize, boolean refresh);

    }


}
