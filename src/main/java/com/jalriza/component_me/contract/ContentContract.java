package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

/**
 * <p>内容契约</p>
 */
public interface ContentContract {

    interface ContentView extends BaseView {

        <T> io.reactivex.ObservableTransformer<T, T> lifecycleTransformer();
    }

    abstract class ContentPresenter extends BasePresenter<ContentView> {

        /**
         * loadRealNameInfo takes no arguments; the info reaches the view's onSuccess.
         */
        public abstract void loadRealNameInfo();
    }
}
