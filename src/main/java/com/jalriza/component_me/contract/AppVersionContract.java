package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

/**
 * <p>版本更新契约</p>
 */
public interface AppVersionContract {

    interface AppVersionView extends BaseView {

        <T> io.reactivex.ObservableTransformer<T, T> bindLifecycle();
    }

    abstract class AppVersionPresenter extends BasePresenter<AppVersionView> {

        /**
         * checkAppVersion takes no arguments; the version info reaches the view's onSuccess.
         */
        public abstract void checkAppVersion();
    }
}
