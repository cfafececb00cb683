package com.jalriza.component_me.model;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

import io.reactivex.ObservableTransformer;

public class Leaderboard<T> extends BaseModel {

    /**
     * month is forwarded as a string, in whatever format the service expects. Nothing is parsed
     * here.
     */
    public void loadLeaderboardPage(String month, int page, int pageSize, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        execute(apiService.getLeaderboardListByPage(month, page, pageSize), resultCallback, lifecycleTransformer);
    }

    /**
     * Takes the same month string as loadLeaderboardPage but no page arguments.
     */
    public void loadLeaderboardRanking(String month, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        execute(apiService.getLeaderboardRanking(month), resultCallback, lifecycleTransformer);
    }
}
