/*
 * Requests one page of wallet detail entries filtered by category, type and subtype; all five
 * arguments, including null boxed paging values, go to the endpoint unchanged through the
 * inherited execute.
 */
package com.jalriza.component_home.model;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

public class WalletDetailsApi<T> extends BaseModel {

    public void getWalletDetailsList(String category, String type, String subType, Integer pageIndex, Integer pageSize, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.getWalletDetailsList(category, type, subType, pageIndex, pageSize), callback, transformer);

    }
}
