package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

/**
 * <p>统计契约</p>
 */
public interface StatisticsContract {

    interface StatisticsView extends BaseView {

        <T> io.reactivex.ObservableTransformer<T, T> bindUntilDestroy();
    }

    abstract class StatisticsPresenter extends BasePresenter<StatisticsView> {

        /**
         * Takes only a loading flag; the statistic reaches the view's onSuccess.
         */
        public abstract void loadEngineerStatistic(boolean showLoading);
    }
}
