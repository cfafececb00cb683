/*
 * Uses one MemberCertification repository for two requests from a technical support price screen:
 * submitting an UpdateTechnicalSupportPrice and loading a list of CustomCityData categories. Each
 * request starts only when the base availability check returns false, and each is bound to the
 * view's screen lifecycle. Every callback drops its result when the view has been detached. No
 * branch of either path calls dismissLoading, and transport failures always report the exception's
 * detail field.
 */
package com.jalriza.component_me.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.dictionary.CustomCityData;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;
import com.jalriza.component_base.entity.membercertification.UpdateTechnicalSupportPrice;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_me.model.MemberCertification;
import com.jalriza.component_me.contract.TechnicalSupportPriceContract;

import java.util.List;

public class TechnicalSupportPresenter extends TechnicalSupportPriceContract.TechnicalSupportPricePresenter {
    /**
     * Package-private and shared by both requests; it is set once, in the constructor.
     */
    MemberCertification repository;

    public TechnicalSupportPresenter() {
        this.repository = new MemberCertification();
    }


    @Override
    public void updateTechnicalSupportPrice(UpdateTechnicalSupportPrice priceContent, boolean showProgress) {
        if (checkViewAvailable(showProgress)) {
            return;
        }
        repository.updateTechnicalSupportPrice(priceContent, getView().bindToScreenLifecycle(), new ResultCallback<BaseResult<ProfessionalCertification>>() {
            @Override
            public void onSuccess(BaseResult<ProfessionalCertification> result) {
                if (getView() == null) {
                    return;
                }

                // Success carries a typed ProfessionalCertification, which goes to
                // onCertificationSaved rather than to onSuccess.
                getView().onCertificationSaved(result.getData());
            }

            @Override
            public void onResult(BaseResult result) {
                if (getView() == null) {
                    return;
                }

                // Server-side failures of the price submission go to onUpdateFailed with the whole
                // result.
                getView().onUpdateFailed(result);
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if (getView() == null) {
                    return;
                }

                getView().showNetworkError(e.detail);
            }
        });
    }

    @Override
    public void loadTechnicalSupportCategories(boolean showProgress) {
        if (checkViewAvailable(showProgress)) {
            return;
        }

        // The categories come from the repository's loadSewageRegionParentKey call and arrive as a
        // list, which goes to the view's onSuccess unchanged.
        repository.loadSewageRegionParentKey(getView().bindToScreenLifecycle(), new ResultCallback<BaseResult<List<CustomCityData>>>() {
            @Override
            public void onSuccess(BaseResult<List<CustomCityData>> result) {
                if (getView() == null) {
                    return;
                }

                getView().onSuccess(result.getData());
            }

            @Override
            public void onResult(BaseResult result) {
                if (getView() == null) {
                    return;
                }

                // Unlike the price update, server failures of this load go to the generic
                // showApiError.
                getView().showApiError(result);
            }

            @Override
            public void onError(Exceptions.ApiException e) {
                if (getView() == null) {
                    return;
                }

                getView().showNetworkError(e.detail);
            }
        });
    }

}
