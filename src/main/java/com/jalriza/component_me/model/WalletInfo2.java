/*
 * Fetches wallet info with a single parameterless request, whose result goes to the caller's
 * ResultCallback through the inherited execute.
 */
package com.jalriza.component_me.model;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

import io.reactivex.ObservableTransformer;

public class WalletInfo2<T> extends BaseModel {


    public void loadWalletInfo(ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        execute(apiService.getWalletInfo(), resultCallback, lifecycleTransformer);
    }
}
