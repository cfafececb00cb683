package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

/**
 * <p>实名信息契约</p>
 */
public interface RealNameInfoContract {

    interface RealNameInfoView extends BaseView {

        <T> io.reactivex.ObservableTransformer<T, T> lifecycleTransformer();
    }

    abstract class RealNameInfoPresenter extends BasePresenter<RealNameInfoView> {

        /**
         * loadRealNameInfo takes no arguments; the info reaches the view's onSuccess.
         */
        public abstract void loadRealNameInfo();
    }
}
