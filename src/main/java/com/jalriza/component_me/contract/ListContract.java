package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

/**
 * <p>列表契约</p>
 */
public interface ListContract {

    interface ListView extends BaseView {

        <T> c.a.s<T, T> bindToLifecycle();
    }

    abstract class ListPresenter extends BasePresenter<ListView> {

        /**
         * Takes a search term plus pageIndex and pageSize. ListView declares no result callback.
         */
        public abstract void loadList(String search, int pageIndex, int pageSize, boolean showLoading);
    }
}
