/*
 * Declares a paged list load. View2 adds nothing to View, so a View2 implementation also satisfies
 * the presenter's View type.
 */
package com.jalriza.component_home.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

import io.reactivex.ObservableTransformer;

public interface MemoOrderContract {
    interface View extends BaseView {
         <T> ObservableTransformer<T, T> lifecycleTransformer() ;


    }

    interface View2 extends View {
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadList(int page, int pageSize, boolean showLoading);

    }
}
