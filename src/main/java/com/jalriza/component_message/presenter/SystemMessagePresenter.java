/*
 * Presenter for the details contract that only creates a GenericMessageModel and adds no methods
 * of its own.
 */
package com.jalriza.component_message.presenter;

import com.jalriza.component_message.contract.DetailsContract;
import com.jalriza.component_message.model.GenericMessageModel;

public class SystemMessagePresenter extends DetailsContract.DetailsPresenter {
    private GenericMessageModel model;

    public SystemMessagePresenter(){
        model = new GenericMessageModel();
    }
}
