/*
 * Defines the two sides of a paged message screen. The presenter loads pages, with a flag named
 * for refresh, and releases its resources. The view receives results, page lists and loading and
 * empty-state calls, and supplies a lifecycle transformer that binds its streams.
 */
package com.jalriza.component_message.contract;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.message.MessagePage;

import java.util.List;

public interface MessagePageContract {

    interface MessagePageView extends BaseView {

        void showResult(BaseResult result);

        void showPages(List<MessagePage> pages);

        /**
         * 绑定生命周期
         *
         * @param <T> the transformed type of the source
         * @return the transformer applied to the source
         */
        <T> ObservableTransformer<T, T> bindLifecycle();

        void hideLoading();

        void showEmpty();
    }


    abstract class MessagePagePresenter extends BasePresenter<MessagePageContract.MessagePageView> {

        /**
         * 释放资源
         */
        public abstract void release();

        /**
         * 加载页面
         *
         */
        public abstract void loadPages(boolean refreshLayout);

    }


}
