package com.jalriza.component_home.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;

import io.reactivex.ObservableTransformer;

public interface DepositRecordContract {
    interface View extends BaseView {
        void showData(Object o);


        void showResult(BaseResult result);

        <T> ObservableTransformer<T, T> lifecycleTransformer();

    }

    abstract class Presenter extends BasePresenter<View> {
        /**
         * The three strings come first, in category, type, subType order. page and pageSize
         * are boxed and may be null.
         */
        public abstract void loadDepositRecords(final String category, final String type, final String subType, final Integer page, final Integer pageSize, final boolean showLoading);
    }
}
