package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

/**
 * <p>设置契约</p>
 */
public interface SettingsContract {

    interface SettingsView extends BaseView {

        <T> io.reactivex.ObservableTransformer<T, T> bindUntilDestroy();
    }

    abstract class SettingsPresenter extends BasePresenter<SettingsView> {

        /**
         * Takes only a loading flag; the statistic reaches the view's onSuccess.
         */
        public abstract void loadEngineerStatistic(boolean showLoading);
    }
}
