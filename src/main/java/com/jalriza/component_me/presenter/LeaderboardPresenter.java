/*
 * Loads leaderboard data through the Leaderboard model: a page sorted by a sortType string, and a
 * ranking selected by a type string. Both success callbacks call the view's onSuccess, once with a
 * LeaderboardPageOuter and once with a LeaderboardRanking, so the view's onSuccess must accept
 * either type. Server-side failures are split between showApiError for the page and
 * showRankingError for the ranking. Neither request dismisses loading.
 */
package com.jalriza.component_me.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.leaderboard.LeaderboardPageOuter;
import com.jalriza.component_base.entity.leaderboard.LeaderboardRanking;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_me.model.Leaderboard;
import com.jalriza.component_me.contract.LeaderboardContract;

public class LeaderboardPresenter extends LeaderboardContract.LeaderboardPresenter {
    private Leaderboard model = new Leaderboard();


    @Override
    public void loadLeaderboard(String sortType, int page, int pageSize, boolean showLoading) {
        if (checkViewAvailable(showLoading)) return;

        // sortType, page and pageSize go to the model unchanged, and no page counter is kept here.
        model.loadLeaderboardPage(sortType, page, pageSize, getView().bindLifecycle(), new ResultCallback<BaseResult<LeaderboardPageOuter>>() {
            @Override
            public void onSuccess(BaseResult<LeaderboardPageOuter> returnValue) {
                if (getView() == null) return;

                getView().onSuccess(returnValue.getData());
            }

            @Override
            public void onResult(BaseResult returnValue) {
                if (getView() == null) return;

                getView().showApiError(returnValue);
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if (getView() == null) return;

                getView().showNetworkError(e.detail);
            }
        });
    }

    @Override
    public void loadRanking(String type, boolean showLoading) {
        if (checkViewAvailable(showLoading)) return;

        model.loadLeaderboardRanking(type, getView().bindLifecycle(), new ResultCallback<BaseResult<LeaderboardRanking>>() {
            @Override
            public void onSuccess(BaseResult<LeaderboardRanking> returnValue) {
                if (getView() == null) return;

                // This is the same view method as the page load, now given a LeaderboardRanking.
                getView().onSuccess(returnValue.getData());
            }

            @Override
            public void onResult(BaseResult returnValue) {
                if (getView() == null) return;

                // Ranking failures use showRankingError rather than showApiError, which keeps them
                // apart from page-load failures.
                getView().showRankingError(returnValue);
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if (getView() == null) return;

                getView().showNetworkError(e.detail);
            }
        });
    }
}
