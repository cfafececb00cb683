package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

/**
 * <p>列表契约</p>
 */
public interface ListContract {

    interface ListView extends BaseView {

        <T> io.reactivex.ObservableTransformer<T, T> bindLifecycle();
    }

    abstract class ListPresenter extends BasePresenter<ListView> {

        /**
         * Takes the appraisal level plus pageIndex and pageSize; the page reaches the view's
         * onSuccess.
         */
        public abstract void loadAppraisals(String appraisalLevel, int pageIndex, int pageSize, boolean showLoading);
    }
}
