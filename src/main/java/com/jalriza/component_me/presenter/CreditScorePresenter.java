/*
 * Backs the credit score screen with two independent requests on the CreditScore model: a page of
 * score records and the member's personal info. Each request has its own success callback on the
 * view, onSuccess for the scores and onPersonalInfoLoaded for the info. The presenter holds no
 * state shared between them, so they can be issued in any order and answer separately. Both pass
 * the exception's detail field on network errors, and neither calls dismissLoading.
 */
package com.jalriza.component_me.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.creditscore.CreditScoreOuter;
import com.jalriza.component_base.entity.member.PersonalInfo;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_me.model.CreditScore;
import com.jalriza.component_me.contract.CreditScoreContract;

public class CreditScorePresenter extends CreditScoreContract.CreditScorePresenter {
    private CreditScore model = new CreditScore();

    @Override
    public void loadCreditScore(int page, int pageSize, boolean showLoading) {
        // getView() is used right after this guard, so the request must stay behind it.
        if (checkViewAvailable(showLoading)) return;

        model.loadCreditScores(page, pageSize, getView().bindLifecycle(), new ResultCallback<BaseResult<CreditScoreOuter>>() {
            @Override
            public void onSuccess(BaseResult<CreditScoreOuter> returnValue) {
                if (getView() == null) return;

                // The presenter holds no page counter. The caller supplies page and pageSize on
                // every call.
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
    public void loadPersonalInfo(boolean showLoading) {
        if (checkViewAvailable(showLoading)) return;



        model.loadPersonalInfo(getView().bindLifecycle(), new ResultCallback<BaseResult<PersonalInfo>>() {
            @Override
            public void onSuccess(BaseResult<PersonalInfo> returnValue) {
                if (getView() == null) return;

                // This is a separate view method, so the view can tell the info reply from a score
                // page.
                getView().onPersonalInfoLoaded(returnValue.getData());
            }

            @Override
            public void onResult(BaseResult returnValue) {
                if (getView() == null) return;

                // Server-side failures of the info request go to onUnhandledResult, not the
                // showApiError used for scores.
                getView().onUnhandledResult(returnValue);
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if (getView() == null) return;

                getView().showNetworkError(e.detail);
            }
        });
    }

}
