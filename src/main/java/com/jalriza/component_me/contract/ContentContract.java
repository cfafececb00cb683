package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

/**
 * <p>内容契约</p>
 */
public interface ContentContract {

    interface ContentView extends BaseView {

        <T> c.a.s<T, T> bindToLifecycle();
    }

    abstract class ContentPresenter extends BasePresenter<ContentView> {

        /**
         * loadContent takes no arguments, and ContentView declares no result callback.
         */
        public abstract void loadContent();
    }
}
