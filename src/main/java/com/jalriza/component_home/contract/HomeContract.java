/*
 * Pairs the home screen view with its presenter. The presenter loads banners, paged messages, a
 * task order count and a home count. The view receives message pages, unread counts and several
 * kinds of BaseResult through separate show callbacks. lifecycleTransformer supplies an RxJava
 * ObservableTransformer that can be composed into request streams.
 */
package com.jalriza.component_home.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.message.MessagePageOuter;

import io.reactivex.ObservableTransformer;

public interface HomeContract {
    interface View extends BaseView {


        void showMessagePage(MessagePageOuter output);

        /**
         * The unread count is a boxed Integer, so it may arrive as null.
         */
        void showUnreadCount(Integer output);

        void showResult(BaseResult baseResult);

        void showSubmitResult(BaseResult baseResult);

        void showData(Object o);


        <T> ObservableTransformer<T, T> lifecycleTransformer();

        void showDeleteResult(BaseResult baseResult);
    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void loadBanners(final String bannerType, final boolean showLoading);



        /**
         * pageIndex and pageSize are boxed and may be null.
         */
        public abstract void loadHomeMessages(final String type, final String startDate, final String endDate, final Integer pageIndex, final Integer pageSize, final boolean showLoading);
        public abstract void loadTaskOrderCount(boolean showLoading);

        public abstract void loadHomeCount(boolean showLoading);
    }
}
