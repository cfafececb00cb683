package com.jalriza.component_orders.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

/**
 * Contract with no methods beyond the base view and presenter. MyTicketActivity is paired with
 * ReservedOrderPresenter through it.
 */
public interface TicketContract {
    interface View extends BaseView {
    }

    abstract class Presenter extends BasePresenter<View> {
    }
}
