/*
 * Extends TicketContract.Presenter and holds a ReservedOrderApi built in its constructor; it
 * declares no request methods.
 */
package com.jalriza.component_orders.presenter;

import com.jalriza.component_orders.api.ReservedOrderApi;
import com.jalriza.component_orders.contract.TicketContract;

public class ReservedOrderPresenter extends TicketContract.Presenter {
    private ReservedOrderApi reservedApi;

    public ReservedOrderPresenter() {
        reservedApi = new ReservedOrderApi<>();
    }
}
