/*
 * Reads news entries: a fixed first page of the same "user_agreement" listing that AgreementApi
 * pages through, and a single entry looked up by numeric id.
 */
package com.jalriza.component_home.model;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

public class NewsApi<T> extends BaseModel {

    public void getNewsList(ObservableTransformer<T, T> transformer, ResultCallback callback) {
        // Fetches the first page of 20 "user_agreement" entries.
        execute(apiService.getNewsByPage("user_agreement", 1, 20), callback, transformer);
    }

    /**
     * The id goes to the endpoint unchanged.
     */
    public void getNewsById(int id, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.getNewsById(id), callback, transformer);
    }
}
