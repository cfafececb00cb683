/*
 * Loads news for the contract's view in two shapes, a whole list page and a single item by id,
 * both through one NewsApi instance. Each method returns early when
 * checkViewAvailable(showLoading) is true, then binds its request to the view's
 * lifecycleTransformer. Every callback returns at once when getView() is null, so a response that
 * arrives after the view has gone is ignored. Both methods send failures to the same
 * showNetworkError.
 */
package com.jalriza.component_home.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.news.News;
import com.jalriza.component_base.entity.news.NewsPageOuter;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions.ApiException;
import com.jalriza.component_home.model.NewsApi;
import com.jalriza.component_home.contract.NewsContract;

public class NewsPresenter extends NewsContract.Presenter {

    /**
     * Created with the presenter and used by both load methods.
     */
    private NewsApi newsRepository = new NewsApi<>();

    @Override
    public void loadNewsList(boolean showLoading) {
        if (checkViewAvailable(showLoading)) {
            return;
        }
        // getNewsList takes no page or size here, and the NewsPageOuter comes back whole to
        // showNewsList.
        newsRepository.getNewsList(
                getView().lifecycleTransformer(), new ResultCallback<BaseResult<NewsPageOuter>>() {

                    @Override
                    public void onSuccess(BaseResult<NewsPageOuter> data) {
                        if (getView() == null) return;
                        getView().showNewsList(data.getData());
                    }

                    @Override
                    public void onResult(BaseResult data) {
                        if (getView() == null) return;
                        // Result responses for the list go to showNewsListResult; showNewsResult
                        // is kept for the detail request.
                        getView().showNewsListResult(data);
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (getView() == null) return;
                        getView().showNetworkError(e.detail);
                    }
                });
    }

    /**
     * Fetches one news item by id. Its success and result go to showNews and showNewsResult,
     * not the list handlers, so the view keeps list and detail responses apart.
     */
    @Override
    public void loadDetail(int id, boolean showLoading) {
        if (checkViewAvailable(showLoading)) {
            return;
        }
        // id is forwarded unchanged to getNewsById.
        newsRepository.getNewsById(id, getView().lifecycleTransformer(), new ResultCallback<BaseResult<News>>() {
            @Override
            public void onSuccess(BaseResult<News> data) {
                if (getView() == null) return;
                getView().showNews(data.getData());
            }

            @Override
            public void onResult(BaseResult data) {
                if (getView() == null) return;
                getView().showNewsResult(data);
            }

            @Override
            public void onError(ApiException e) {
                if (getView() == null) return;
                // Both requests share this error path, so showNetworkError alone does not tell the
                // view which of them failed.
                getView().showNetworkError(e.detail);
            }
        });
    }
}
