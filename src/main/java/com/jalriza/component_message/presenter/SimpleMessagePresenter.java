/*
 * Presenter for the problem details contract that only creates a SimpleMessageModel and adds no
 * methods of its own.
 */
package com.jalriza.component_message.presenter;

import com.jalriza.component_message.contract.ProblemDetailsContract;
import com.jalriza.component_message.model.SimpleMessageModel;

public class SimpleMessagePresenter extends ProblemDetailsContract.ProblemDetailsPresenter {
    private SimpleMessageModel model;

    public SimpleMessagePresenter(){
        model = new SimpleMessageModel();
    }
}
