/*
 * Submits a professional certification through CertificationApi and reports the outcome to the
 * contract's view, and each callback returns at once when getView() is null.
 */
package com.jalriza.component_home.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_home.contract.ProfessionalCertificationContract;
import com.jalriza.component_home.model.CertificationApi;

public class ProfessionalCertificationPresenter extends ProfessionalCertificationContract.Presenter {
  /**
   * Has no access modifier, so code in the same package can reach it.
   */
  CertificationApi model = new CertificationApi<>();

  @Override
  public void submitCertification(ProfessionalCertification certification, boolean arg) {
    // arg acts as the show-loading flag given to checkViewAvailable; a true return skips the
    // submission.
    if (checkViewAvailable(arg)) {
      return;
    }
    model.createProfessionalCertification(certification, getView().lifecycleTransformer(),

        new ResultCallback<BaseResult>() {
          @Override
          public void onSuccess(BaseResult baseResult) {
            if (getView() == null) {
              return;
            }
            // The response body is ignored: the view receives the certification object that was
            // submitted, captured from the method parameter.
            getView().showCertification(certification);
          }

          @Override
          public void onResult(BaseResult result) {
            if (getView() == null) {
              return;
            }
            getView().showResult(result);
          }

          @Override
          public void onError(Exceptions.ApiException exception) {
            if (getView() == null) {
              return;
            }
            getView().showNetworkError(exception.detail);
          }
        }
    );
  }
}
