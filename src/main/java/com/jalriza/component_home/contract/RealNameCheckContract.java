/*
 * Declares a presenter that loads paged certification records or the real name certification. The
 * view receives real name info or a BaseResult.
 */
package com.jalriza.component_home.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.membercertification.RealNameInfo;

import io.reactivex.ObservableTransformer;

public interface RealNameCheckContract {
    interface View extends BaseView {
        void showRealNameInfo(RealNameInfo realNameInfo,boolean isFromDetails);


        void showResult(BaseResult result);

        <T> ObservableTransformer<T, T> lifecycleTransformer();

    }

    abstract class Presenter extends BasePresenter<View> {

        /**
         * page and pageSize are both ints, so swapping them still compiles. Keep this order.
         */
        public abstract void loadCertificationRecord(int page, int pageSize, boolean showLoading);

        /**
         * isFromDetails also appears in showRealNameInfo. Here it precedes showLoading, so
         * swapping these two adjacent booleans compiles without error.
         */
        public abstract void loadRealNameCertification(boolean isFromDetails,boolean showLoading);
    }
}
