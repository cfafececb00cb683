/*
 * Drives four home screen requests through one HomeApi model: home counts, the task order total, a
 * banner list and a filtered message page. Each load method first asks
 * checkViewAvailable(showLoading), then gives the model the view's lifecycleTransformer and a
 * ResultCallback. Each callback checks getView() for null because the response can arrive after
 * the view has been detached. All four send failures to showNetworkError with the exception's
 * detail, while success and result responses go to view methods chosen per request.
 */
package com.jalriza.component_home.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.ad.AdBanner;
import com.jalriza.component_base.entity.message.MessagePageOuter;
import com.jalriza.component_base.entity.order.TaskOrderCount;
import com.jalriza.component_base.entity.order.TaskOrderItemOuter;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_home.contract.HomeContract;
import com.jalriza.component_home.model.HomeApi;

import java.util.List;

public class HomeDataPresenter extends HomeContract.Presenter {
  /**
   * One HomeApi instance is created with the presenter and reused by all four loads.
   */
  private HomeApi model = new HomeApi<>();

  @Override
  public void loadHomeCount(boolean showLoading) {
    if (checkViewAvailable(showLoading)) {
      return;
    }
    // getView() is dereferenced here without a null test of its own; only the checkViewAvailable
    // result guards it.
    model.getHomeCount(getView().lifecycleTransformer(),

        new ResultCallback<BaseResult<TaskOrderCount>>() {
          @Override
          public void onSuccess(BaseResult<TaskOrderCount> baseResult) {
            if (getView() == null) {
              return;
            }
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
  public void loadTaskOrderCount(boolean showLoading) {
    if (checkViewAvailable(showLoading)) {
      return;
    }
    model.getAllTaskOrderCount(getView().lifecycleTransformer(),

        new ResultCallback<BaseResult<TaskOrderItemOuter>>() {
          @Override
          public void onSuccess(BaseResult<TaskOrderItemOuter> baseResult) {
            if (getView() == null) {
              return;
            }
            // A missing payload is shown as zero rather than skipped, so on success the view
            // always receives a count: null data gives showUnreadCount(0), and a payload whose
            // total is 7 gives showUnreadCount(7).
            TaskOrderItemOuter data = baseResult.getData();
            if (data != null) {
              getView().showUnreadCount(data.getTotal());
            } else {
              getView().showUnreadCount(0);
            }
          }

          @Override
          public void onResult(BaseResult result) {
            if (getView() == null) {
              return;
            }
            // Result responses of the count request go to showSubmitResult, not to showResult as
            // in loadHomeCount.
            getView().showSubmitResult(result);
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
  public void loadBanners(String bannerType, boolean showLoading) {
    if (checkViewAvailable(showLoading)) {
      return;
    }
    // bannerType goes to the banner request unchanged.
    model.getBannerList(bannerType, getView().lifecycleTransformer(),

        new ResultCallback<BaseResult<List<AdBanner>>>() {
          @Override
          public void onSuccess(BaseResult<List<AdBanner>> baseResult) {
            if (getView() == null) {
              return;
            }
            // The banner list is handed over as returned, whether null, empty or filled.
            getView().showData(baseResult.getData());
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
  public void loadHomeMessages(String type, String startDate, String endDate, Integer pageIndex, Integer pageSize, boolean showLoading) {
    if (checkViewAvailable(showLoading)) {
      return;
    }
    // None of the five filter and paging arguments is checked or defaulted here, so a null Integer
    // or date string reaches getHomeMessage as null.
    model.getHomeMessage(type, startDate, endDate, pageIndex, pageSize, getView().lifecycleTransformer(),

        new ResultCallback<BaseResult<MessagePageOuter>>() {
          @Override
          public void onSuccess(BaseResult<MessagePageOuter> baseResult) {
            if (getView() == null) {
              return;
            }
            getView().showMessagePage(baseResult.getData());
          }

          @Override
          public void onResult(BaseResult result) {
            if (getView() == null) {
              return;
            }
            getView().showDeleteResult(result);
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
