package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

/**
 * <p>设置契约</p>
 */
public interface SettingsContract {

    interface SettingsView extends BaseView {

        <T> c.a.s<T, T> bindToLifecycle();
    }

    abstract class SettingsPresenter extends BasePresenter<SettingsView> {

        /**
         * Takes only a loading flag, and SettingsView declares no result callback.
         */
        public abstract void loadSettings(boolean showLoading);
    }
}
