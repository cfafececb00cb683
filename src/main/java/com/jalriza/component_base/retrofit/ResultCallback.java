/*
 * Callback contract for API requests: an error, a typed success, or the raw BaseResult wrapper.
 */
package com.jalriza.component_base.retrofit;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.util.Exceptions.ApiException;

/**
 * 回调接口
 */
public interface ResultCallback<T> {
    void onError(ApiException e);

    void onSuccess(T t);

    void onResult(BaseResult result);
}
