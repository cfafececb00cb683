/*
 * Loads two kinds of certification data for the contract's view through one
 * CertificationRecordApi: a page of professional certification records and the user's real-name
 * information. The real-name load also writes a non-empty name into the user held by LoginManager
 * before the view sees it. Callbacks return at once when getView() is null, but the stored user is
 * updated whether or not a view is still attached.
 */
package com.jalriza.component_home.presenter;

import android.text.TextUtils;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.membercertification.ProfessionalVerificationPageOuter;
import com.jalriza.component_base.entity.membercertification.RealNameInfo;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_home.contract.RealNameCheckContract;
import com.jalriza.component_home.model.CertificationRecordApi;

public class VerificationPresenter extends RealNameCheckContract.Presenter {
  private CertificationRecordApi model = new CertificationRecordApi<>();

  @Override
  public void loadCertificationRecord(int page, int pageSize, boolean showLoading) {
    if (checkViewAvailable(showLoading)) {
      return;
    }
    // page and pageSize go to the record request unchanged.
    model.getProfessionalCertificationRecord(page, pageSize, getView().lifecycleTransformer(),

        new ResultCallback<BaseResult<ProfessionalVerificationPageOuter>>() {
          @Override
          public void onSuccess(BaseResult<ProfessionalVerificationPageOuter> baseResult) {
            if (getView() == null) {
              return;
            }
            // The record page goes to onSuccess as returned, null included.
            getView().onSuccess(baseResult.getData());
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

  @Override
  public void loadRealNameCertification(boolean isFromDetails, boolean showLoading) {
    if (checkViewAvailable(showLoading)) {
      return;
    }
    // isFromDetails is not part of the request; the callback holds it and uses it only when the
    // response arrives.
    model.getRealNameCertification(getView().lifecycleTransformer(),

        new ResultCallback<BaseResult<RealNameInfo>>() {
          @Override
          public void onSuccess(BaseResult<RealNameInfo> baseResult) {
            // A null baseResult ends the callback without any view call; otherwise the view is
            // told even when getData() is null.
            if (baseResult != null) {
              RealNameInfo realNameInfo = baseResult.getData();
              User user = LoginManager.getUser();
              // All three conditions must hold to update the stored name: data present, a user
              // returned by LoginManager, and a name that TextUtils.isEmpty finds neither null nor
              // empty. Example: a non-empty name with a stored user updates and saves that user;
              // an empty name or no user skips the save, and the view still gets realNameInfo.
              if (realNameInfo != null && user != null && !TextUtils.isEmpty(realNameInfo.getName())) {
                user.setRealName(realNameInfo.getName());
                LoginManager.saveUser(user);
              }
              if (getView() != null) {
                // isFromDetails is passed through untouched for the view to act on.
                getView().showRealNameInfo(realNameInfo, isFromDetails);
              }
            }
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
