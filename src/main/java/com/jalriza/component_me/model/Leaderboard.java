package com.jalriza.component_me.model;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.retrofit.ResultCallback;

import io.reactivex.ObservableTransformer;

public class Leaderboard<T> extends BaseModel {

    /**
     * type is forwarded as a string, in whatever format the service expects. Nothing is parsed
     * here.
     */
    public void loadLeaderboardPage(String type, int page, int pageSize, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        execute(apiService.getLeaderboardListByPage(type, page, pageSize), resultCallback, lifecycleTransformer);
    }

    /**
     * Takes the same type string as loadLeaderboardPage but no page arguments.
     */
    public void loadLeaderboardRanking(String type, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        execute(apiService.getLeaderboardRanking(type), resultCallback, lifecycleTransformer);
    }
}
