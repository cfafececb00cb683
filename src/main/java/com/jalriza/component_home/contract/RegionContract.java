/*
 * The view declares only lifecycleTransformer, so region data has no delivery callback in this
 * contract, and loadRegions takes just a showLoading flag.
 */
package com.jalriza.component_home.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

import io.reactivex.ObservableTransformer;

public interface RegionContract {
    /**
     * The presenter only loads the regions.
     */
    interface View extends BaseView {
        <T> ObservableTransformer<T, T> lifecycleTransformer();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadRegions(boolean showLoading);

    }
}
