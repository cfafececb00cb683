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
         * Integer, not int, so the count can arrive as null. Check it before unboxing.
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
         * category and forMessageId are boxed and may be null. memberIds is one String, not a
         * list.
         */
        public abstract void sendMessage(final String title, final String content, final String memberIds, final Integer category, final Integer forMessageId, final boolean bol);
        public abstract void loadTaskOrderCount(boolean showLoading);

        public abstract void loadHomeCount(boolean showLoading);
    }
}
