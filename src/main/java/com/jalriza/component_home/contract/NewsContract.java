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
         * Save data and save results have their own callbacks, separate from showNewsList and
         * showNewsListResult. Keep the two flows apart.
         */
        void showSaveData(Object o);

        void showSaveResult(BaseResult result);

        <T> ObservableTransformer<T, T> lifecycleTransformer();


    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void loadDetail(int id, boolean showLoading);

        public abstract void loadNewsList(boolean showLoading);
    }
}
