/*
 * Fetches region parent keys with the key fixed to "sewage"; TaskOrderListApi calls the same
 * endpoint with "region".
 */
package com.jalriza.component_home.model;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

public class RegionApi<T> extends BaseModel {
    public RegionApi() {
    }

    public void getRegionParentKey(ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.getRegionParentKey("sewage"), callback, transformer);
    }
}
