/*
 * Pairs an empty view interface with an abstract presenter typed to that view.
 */
package com.jalriza.engineer.wxapi.auth;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

public interface AuthContract {
    interface View2 extends BaseView {}
    abstract class Presenter extends BasePresenter<View2> {}
}
