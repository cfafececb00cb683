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
         * The three strings come first, in format, number, address order. saleTypeId and
         * acceptConditionTypeId are boxed and may be null.
         */
        public abstract void submitCreate(final String format, final String modibleNumber, final String address, final Integer saleTypeId, final Integer acceptConditionTypeId, final boolean bol);
    }
}
