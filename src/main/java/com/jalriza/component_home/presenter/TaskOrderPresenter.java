/*
 * Handles task order actions for the contract's view, from loading details in two forms through
 * service, attachments, costs, acceptance, settlement and lost income claims, all sent through one
 * TaskOrderApi. Every remote method returns early when checkViewAvailable(showLoading) is true,
 * passes the view's lifecycleTransformer and a ResultCallback, and in each callback does nothing
 * once getView() is null. Their failures always go to showNetworkError with the exception's
 * detail. Remarks differ: saveRemark and loadRemark read and write a local database table keyed by
 * order id and make no request.
 */
package com.jalriza.component_home.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.db.DBManager;
import com.jalriza.component_base.db.LocalMyTaskOrderRemarkDao;
import com.jalriza.component_base.entity.order.AxbBindModelBean;
import com.jalriza.component_base.entity.order.LocalMyTaskOrderRemark;
import com.jalriza.component_base.entity.order.MyTaskOrder;
import com.jalriza.component_base.entity.order.TaskOrder;
import com.jalriza.component_base.entity.order.TaskOrderAcceptance;
import com.jalriza.component_base.entity.order.TaskOrderAttachment;
import com.jalriza.component_base.entity.order.TaskOrderFeeSettlement;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions;
import com.jalriza.component_home.contract.TaskOrderContract;
import com.jalriza.component_home.model.TaskOrderApi;

public class TaskOrderPresenter extends TaskOrderContract.Presenter {
  /**
   * One TaskOrderApi is created with the presenter and shared by every remote action below.
   */
  private TaskOrderApi model = new TaskOrderApi<>();

  @Override
  public void loadOrder(int orderId, boolean showLoading) {
    if (checkViewAvailable(showLoading)) {
      return;
    }
    // false selects the TaskOrder form of the details; loadMyTaskOrder sends true on the same request
    // for the MyTaskOrder form.
    model.getTaskOrderDetails(orderId, false, getView().lifecycleTransformer(),

        new ResultCallback<BaseResult<TaskOrder>>() {
          @Override
          public void onSuccess(BaseResult<TaskOrder> baseResult) {
            if (getView() == null) {
              return;
            }
            getView().showTaskOrder(baseResult.getData());
          }

          @Override
          public void onResult(BaseResult result) {
            if (getView() == null) {
              return;
            }
            // Result responses of the TaskOrder form go to showResult, while the MyTaskOrder form
            // in loadMyTaskOrder uses showConfirm.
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
  public void loadMyTaskOrder(int orderId, boolean showLoading) {
    if (checkViewAvailable(showLoading)) {
      return;
    }
    // Same request as loadOrder with the flag set to true, so the callback is typed for
    // MyTaskOrder.
    model.getTaskOrderDetails(orderId, true, getView().lifecycleTransformer(),

        new ResultCallback<BaseResult<MyTaskOrder>>() {
          @Override
          public void onSuccess(BaseResult<MyTaskOrder> baseResult) {
            if (getView() == null) {
              return;
            }
            // As in loadOrder, the payload is not null-checked, so null data reaches
            // showMyTaskOrder as null.
            getView().showMyTaskOrder(baseResult.getData());
          }

          @Override
          public void onResult(BaseResult result) {
            if (getView() == null) {
              return;
            }
            getView().showConfirm(result);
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
  public void grabOrder(int orderId, boolean showLoading) {
    if (checkViewAvailable(showLoading)) {
      return;
    }
    // orderNow is sent with only the order id; the callback uses the raw BaseResult type, so the
    // payload is passed on without a declared type.
    model.orderNow(orderId, getView().lifecycleTransformer(),

        new ResultCallback<BaseResult>() {
          @Override
          public void onSuccess(BaseResult baseResult) {
            if (getView() == null) {
              return;
            }
            // orderId is captured from the method parameter and handed back with the data, so the
            // view knows which order the action was for.
            getView().showOrderAction(baseResult.getData(), orderId);
          }

          @Override
          public void onResult(BaseResult result) {
            if (getView() == null) {
              return;
            }
            // Result responses of the grab request go to showPayment, the same view method
            // saveRemark calls with null.
            getView().showPayment(result);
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
  public void startService(int orderId, boolean showLoading) {
    if (checkViewAvailable(showLoading)) {
      return;
    }
    model.startService(orderId, getView().lifecycleTransformer(),

        new ResultCallback<BaseResult>() {
          @Override
          public void onSuccess(BaseResult baseResult) {
            if (getView() == null) {
              return;
            }
            // The raw BaseResult's payload goes to showReview with no type or null check.
            getView().showReview(baseResult.getData());
          }

          @Override
          public void onResult(BaseResult result) {
            if (getView() == null) {
              return;
            }
            // showStatusUpdate also receives createIncreaseCost's success payload, so the view
            // gets both kinds of value through it.
            getView().showStatusUpdate(result);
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
  public void completeService(int orderId, TaskOrderAttachment attachment, boolean showLoading) {
    if (checkViewAvailable(showLoading)) {
      return;
    }
    // orderId and the attachment go to completeService unchanged.
    model.completeService(orderId, attachment, getView().lifecycleTransformer(),

        new ResultCallback<BaseResult>() {
          @Override
          public void onSuccess(BaseResult baseResult) {
            if (getView() == null) {
              return;
            }
            // The completion payload goes to showConfirm, which loadMyTaskOrder also uses for its
            // result responses.
            getView().showConfirm(baseResult.getData());
          }

          @Override
          public void onResult(BaseResult result) {
            if (getView() == null) {
              return;
            }
            getView().showRefusal(result);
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
  public void saveRemark(int orderId, String content, boolean showLoading) {
    if (checkViewAvailable(showLoading)) {
      return;
    }
    // The remark is only kept in the local database
    LocalMyTaskOrderRemarkDao remarkDao = DBManager.getInstance().getSession().getLocalMyTaskOrderRemarkDao();
    // Finds the row whose TId equals the order id widened to long; null means no remark is stored
    // for this order yet and leads to the insert branch below.
    LocalMyTaskOrderRemark unique = remarkDao.queryBuilder()
        .where(LocalMyTaskOrderRemarkDao.Properties.TId.eq((long) orderId))
        .unique();
    // Both branches set the same content, and the new branch also sets TId so later lookups find
    // the row. Example: the first save for order 42 creates a row with TId 42; a second save for
    // 42 overwrites that row's content.
    if (unique == null) {
      unique = new LocalMyTaskOrderRemark();
      unique.setTId((long) orderId);
      unique.setContent(content);
    } else {
      unique.setContent(content);
    }
    // insertOrReplace writes the new row or overwrites the existing one, so one call covers both
    // branches.
    remarkDao.insertOrReplace(unique);
    // Detaches cached entities, so a later read such as loadRemark loads the row again from
    // the database.
    remarkDao.detachAll();

    // The database write happens before this check, so the remark is kept even if the view has
    // gone by now.
    if (getView() == null) {
      return;
    }
    // Casting null to Object settles which showPayment signature the call binds to; the view
    // receives null rather than any saved value.
    getView().showPayment((Object) null);
  }

  /**
   * Reads the local remark for order orderId. showLoading is not used and no view check is made, so this
   * works without a view. Returns "" when no remark exists, otherwise the content exactly as it
   * was saved.
   */
  @Override
  public String loadRemark(int orderId, boolean showLoading) {
    // Same lookup as saveRemark: the order id widened to long matched against TId.
    LocalMyTaskOrderRemarkDao remarkDao = DBManager.getInstance().getSession().getLocalMyTaskOrderRemarkDao();
    LocalMyTaskOrderRemark unique = remarkDao.queryBuilder()
        .where(LocalMyTaskOrderRemarkDao.Properties.TId.eq((long) orderId))
        .unique();
    String content = "";
    if (unique != null) {
      content = unique.getContent();
    }
    return content;
  }

  /**
   * amount is an int sent as given; no range or sign check is made here.
   */
  @Override
  public void createIncreaseCost(int orderId, int amount, String reason, boolean showLoading) {
    if (checkViewAvailable(showLoading)) {
      return;
    }
    // orderId, amount and reason go to createIncreaseCost unchanged.
    model.createIncreaseCost(orderId, amount, reason, getView().lifecycleTransformer(),

        new ResultCallback<BaseResult>() {
          @Override
          public void onSuccess(BaseResult baseResult) {
            if (getView() == null) {
              return;
            }
            // The success payload is reported through showStatusUpdate and result responses
            // through showCompletion, which confirmAcceptance also uses for its success payload.
            getView().showStatusUpdate(baseResult.getData());
          }

          @Override
          public void onResult(BaseResult result) {
            if (getView() == null) {
              return;
            }
            getView().showCompletion(result);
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

  /**
   * The flag comes first here, unlike the other methods. orderId is a boxed Integer passed to
   * getAxbBindPhone as is.
   */
  @Override
  public void getAxbBindPhone(boolean showLoading, Integer orderId) {
    if (checkViewAvailable(showLoading)) {
      return;
    }
    // orderId is boxed, so a null here reaches getAxbBindPhone as null; the methods taking int
    // cannot pass null.
    model.getAxbBindPhone(orderId, getView().lifecycleTransformer(),

        new ResultCallback<BaseResult<AxbBindModelBean>>() {
          @Override
          public void onSuccess(BaseResult<AxbBindModelBean> baseResult) {
            if (getView() == null) {
              return;
            }
            // The AxbBindModelBean payload is delivered through showRefusal, the same method
            // completeService uses for its result responses.
            getView().showRefusal(baseResult.getData());
          }

          @Override
          public void onResult(BaseResult result) {
            if (getView() == null) {
              return;
            }
            getView().showEvaluation(result);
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
  public void addServiceEndAttachment(int orderId, TaskOrderAttachment attachment, boolean showLoading) {
    if (checkViewAvailable(showLoading)) {
      return;
    }
    // orderId and the attachment go to addServiceEndAttachment unchanged.
    model.addServiceEndAttachment(orderId, attachment, getView().lifecycleTransformer(),

        new ResultCallback<BaseResult>() {
          @Override
          public void onSuccess(BaseResult baseResult) {
            if (getView() == null) {
              return;
            }
            // Both the success payload and any result response go to showCancellation, so the view
            // receives either kind of value there.
            getView().showCancellation(baseResult.getData());
          }

          @Override
          public void onResult(BaseResult result) {
            if (getView() == null) {
              return;
            }
            getView().showCancellation(result);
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
  public void sendAcceptanceVerificationCode(int orderId, boolean showLoading) {
    if (checkViewAvailable(showLoading)) {
      return;
    }
    model.sendAcceptanceVerificationCode(orderId, getView().lifecycleTransformer(),

        new ResultCallback<BaseResult>() {
          @Override
          public void onSuccess(BaseResult baseResult) {
            if (getView() == null) {
              return;
            }
            // showLoading is captured from the method parameter and returned with the payload, so
            // the view sees the flag the request was started with.
            getView().showOrderActionDone(baseResult.getData(), showLoading);
          }

          @Override
          public void onResult(BaseResult result) {
            if (getView() == null) {
              return;
            }
            getView().showAcceptance(result);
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
  public void confirmAcceptance(int orderId, TaskOrderAcceptance acceptance, boolean showLoading) {
    if (checkViewAvailable(showLoading)) {
      return;
    }
    // The acceptance object is sent with order orderId as given.
    model.confirmAcceptance(orderId, acceptance, getView().lifecycleTransformer(),

        new ResultCallback<BaseResult>() {
          @Override
          public void onSuccess(BaseResult baseResult) {
            if (getView() == null) {
              return;
            }
            // showCompletion also receives createIncreaseCost's result responses, so two actions
            // share it.
            getView().showCompletion(baseResult.getData());
          }

          @Override
          public void onResult(BaseResult result) {
            if (getView() == null) {
              return;
            }
            getView().showAttachmentRemoval(result);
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
  public void previewExpenseSettlement(int orderId, boolean showLoading) {
    if (checkViewAvailable(showLoading)) {
      return;
    }
    // Only the order id is sent, and the presenter stores nothing from the preview.
    model.previewExpenseSettlement(orderId, getView().lifecycleTransformer(),

        new ResultCallback<BaseResult<TaskOrderFeeSettlement>>() {
          @Override
          public void onSuccess(BaseResult<TaskOrderFeeSettlement> baseResult) {
            if (getView() == null) {
              return;
            }
            // Unlike confirmMoney, this callback is typed, so the payload reaches
            // showFeeSettlement as a TaskOrderFeeSettlement.
            getView().showFeeSettlement(baseResult.getData());
          }

          @Override
          public void onResult(BaseResult result) {
            if (getView() == null) {
              return;
            }
            getView().showAttachmentAdded(result);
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
  public void confirmMoney(int orderId, boolean showLoading) {
    if (checkViewAvailable(showLoading)) {
      return;
    }
    model.confirmMoney(orderId, getView().lifecycleTransformer(),

        new ResultCallback<BaseResult>() {
          @Override
          public void onSuccess(BaseResult baseResult) {
            if (getView() == null) {
              return;
            }
            // The raw payload goes to showEvaluation, which getAxbBindPhone also uses for its
            // result responses.
            getView().showEvaluation(baseResult.getData());
          }

          @Override
          public void onResult(BaseResult result) {
            if (getView() == null) {
              return;
            }
            getView().showOrderLoaded(result);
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
  public void createLostIncomeApplication(int orderId, String reason, boolean showLoading) {
    if (checkViewAvailable(showLoading)) {
      return;
    }
    // orderId and reason are forwarded unchanged.
    model.createLostIncomeApplication(orderId, reason, getView().lifecycleTransformer(),

        new ResultCallback<BaseResult>() {
          @Override
          public void onSuccess(BaseResult baseResult) {
            if (getView() == null) {
              return;
            }
            // The success payload is not read; the view is only told to clear its order.
            getView().clearOrder();
          }

          @Override
          public void onResult(BaseResult result) {
            if (getView() == null) {
              return;
            }
            getView().showRecordSaved(result);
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
