/*
 * Reads feedback pages filtered by a status string and submits new Feedback entries. Both calls
 * pass the caller's transformer and ResultCallback to the inherited execute.
 */
package com.jalriza.component_me.model;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.entity.feedback.Feedback;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.JsonBodyBuilder;

import io.reactivex.ObservableTransformer;
import okhttp3.RequestBody;

public class Feedback2<T> extends BaseModel {

    /**
     * Loads one page of feedback with the given status. page and pageSize are forwarded without
     * range checks.
     */
    public void loadFeedbackPage(String status, int page, int pageSize, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        execute(apiService.getFeedbackListByPage(status, page, pageSize), resultCallback, lifecycleTransformer);
    }

    public void createFeedback(Feedback feedback, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        // The entity is turned into a RequestBody here, because the service's createFeedback call
        // takes the body rather than the Feedback object.
        RequestBody requestBody = new JsonBodyBuilder<Feedback>().toRequestBody(feedback);
        execute(apiService.createFeedback(requestBody), resultCallback, lifecycleTransformer);
    }
}
