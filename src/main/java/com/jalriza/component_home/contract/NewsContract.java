package com.jalriza.component_home.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;

import io.reactivex.ObservableTransformer;

public interface NewsContract {
    interface View extends BaseView {
        void showNewsList(Object o);


        void showNewsListResult(BaseResult result);

        /**
         * News item data and results have their own callbacks, separate from showNewsList and
         * showNewsListResult. Keep the two flows apart.
         */
        void showNews(Object o);

        void showNewsResult(BaseResult result);

        <T> ObservableTransformer<T, T> lifecycleTransformer();


    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void loadDetail(int id, boolean showLoading);

        public abstract void loadNewsList(boolean showLoading);
    }
}
