package com.jalriza.component_me.model;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

import io.reactivex.ObservableTransformer;

public class ReceivedAppraisal<T> extends BaseModel {

    /**
     * Loads one page of received appraisals of appraisalLevel. All arguments go to the service
     * unchanged, without validation.
     */
    public void loadReceivedAppraisals(String appraisalLevel, int page, int pageSize, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        execute(apiService.getReceivedAppraisalList(appraisalLevel, page, pageSize), resultCallback, lifecycleTransformer);
    }
}
