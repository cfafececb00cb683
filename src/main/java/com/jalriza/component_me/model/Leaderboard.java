package com.jalriza.component_me.model;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class Leaderboard<T> extends BaseModel {

    /**
     * month is forwarded as a string, in whatever format the service expects. Nothing is parsed
     * here.
     */
    public void loadLeaderboardPage(String month, int page, int pageSize, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        Observable<T> observable = (Observable<T>) apiService.getLeaderboardListByPage(month, page, pageSize);
        execute(observable, resultCallback, lifecycleTransformer);
    }

    /**
     * Takes the same month string as loadLeaderboardPage but no page arguments.
     */
    public void loadLeaderboardRanking(String month, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        Observable<T> observable = (Observable<T>) apiService.getLeaderboardRanking(month);
        execute(observable, resultCallback, lifecycleTransformer);
    }
}
