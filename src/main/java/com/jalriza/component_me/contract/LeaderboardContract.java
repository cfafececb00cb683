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

        <T> c.a.s<T, T> bindToLifecycle();

        void showRanking(LeaderboardRanking ranking);

        void onRankingResult(BaseResult baseResult);
    }

    abstract class LeaderboardPresenter extends BasePresenter<LeaderboardView> {

        /**
         * Rankings are selected by a date string and typeId, and paged by pageIndex.
         */
        public abstract void loadRanking(String date, int typeId, int pageIndex, boolean showLoading);

        /**
         * Detail is looked up by dateId alone, with no paging.
         */
        public abstract void loadRankingDetail(String dateId, boolean showLoading);
    }
}
