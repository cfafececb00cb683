/*
 * Home-screen requests: overall counts, the task order count, banners of a given type and paged
 * messages filtered by type and date range, each handed with callback and transformer to the
 * inherited execute.
 */
package com.jalriza.component_home.model;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

public class HomeApi<T> extends BaseModel {

    public HomeApi() {
    }

    public void getHomeCount(ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.getHomeCount(), callback,transformer);
    }
    public void getAllTaskOrderCount(ObservableTransformer<T, T> transformer, ResultCallback callback) {
        // The two arguments are fixed at 1 and 1; callers cannot change them.
        execute(apiService.getAllTaskOrderCount(1, 1), callback,transformer);
    }
    public void getBannerList(String bannerType,ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.getBannerList(bannerType),callback,transformer);
    }
    /**
     * The strings and boxed Integer paging values go to the endpoint unchanged, so nulls are
     * forwarded as they are.
     */
    public void getHomeMessage(String type,String startDate,String endDate,Integer pageIndex,Integer pageSize,ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.getHomeMessage(type,startDate,endDate, pageIndex, pageSize), callback, transformer);
    }
}
