package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.leaderboard.LeaderboardRanking;

/**
 * <p>排行榜契约</p>
 */
public interface LeaderboardContract {

    interface LeaderboardView extends BaseView {

        <T> io.reactivex.ObservableTransformer<T, T> bindLifecycle();

        /**
         * Pages and the ranking both arrive in onSuccess; a failed ranking arrives here.
         */
        void showRankingError(BaseResult baseResult);
    }

    abstract class LeaderboardPresenter extends BasePresenter<LeaderboardView> {

        /**
         * Leaderboard pages are selected by the leaderboard type, and paged by page and pageSize.
         */
        public abstract void loadLeaderboard(String type, int page, int pageSize, boolean showLoading);

        /**
         * My ranking is looked up by the leaderboard type alone, with no paging.
         */
        public abstract void loadRanking(String type, boolean showLoading);
    }
}
