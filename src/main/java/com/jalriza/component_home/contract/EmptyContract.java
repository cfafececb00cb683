/*
 * Declares a view with no callbacks of its own and a presenter whose single operation is
 * setLoading.
 */
package com.jalriza.component_home.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

public interface EmptyContract {
    interface View extends BaseView {
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void setLoading(boolean bol);

    }
}
