/*
 * Declares the task order detail flow. The presenter acts on one order at a time through its
 * lifecycle: grabbing, starting service, extra costs, acceptance, settlement, completion, remarks
 * and money confirmation. The view gets each outcome through a dedicated callback. Many callbacks
 * are paired under one name, and the argument's declared type decides which one runs.
 */
package com.jalriza.component_home.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.order.MyTaskOrder;
import com.jalriza.component_base.entity.order.TaskOrder;
import com.jalriza.component_base.entity.order.TaskOrderAcceptance;
import com.jalriza.component_base.entity.order.TaskOrderAttachment;
import com.jalriza.component_base.entity.order.TaskOrderFeeSettlement;

import io.reactivex.ObservableTransformer;

/**
 * Every order operation takes the order id as a primitive int, except getAxbBindPhone.
 */
public interface TaskOrderContract {
    interface View extends BaseView {
        void showMyTaskOrder(MyTaskOrder output);

        void showReview(Object review);

        void showTaskOrder(TaskOrder output);

        void showResult(BaseResult baseResult);

        void showFeeSettlement(TaskOrderFeeSettlement output);

        void showAcceptance(BaseResult baseResult);

        void showOrderAction(Object o, int id);

        void showAttachmentRemoval(BaseResult result);

        void showAttachmentAdded(BaseResult result);

        void showRecordSaved(BaseResult result);

        void showOrderLoaded(BaseResult result);

        /**
         * This callback and the paired ones below are overloaded on Object and BaseResult. Java
         * picks the overload at compile time, so an argument declared as Object goes to the Object
         * version even when it holds a BaseResult.
         */
        void showConfirm(Object confirm);

        void showConfirm(BaseResult confirm);

        void showPayment(Object payment);

        void showPayment(BaseResult payment);

        void showStatusUpdate(Object update);

        void showStatusUpdate(BaseResult update);

        void showRefusal(Object refusal);

        void showRefusal(BaseResult refusal);

        void showCompletion(Object completion);

        void showCompletion(BaseResult completion);

        void showEvaluation(Object evaluation);

        void showEvaluation(BaseResult evaluation);

        void showCancellation(Object cancellation);

        void showCancellation(BaseResult cancellation);

        /**
         * Although named id, the second parameter here is a boolean, unlike the int id of
         * showOrderAction.
         */
        void showOrderActionDone(Object o, boolean id);
         <T> ObservableTransformer<T, T> lifecycleTransformer() ;

        void clearOrder();
    }

    /**
     * View2 adds no methods, so a View2 can be used wherever the presenter expects View.
     */
    interface View2 extends View {
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void grabOrder(int orderId, boolean showLoading);
        public abstract void startService(int orderId, boolean showLoading);
        /**
         * amount is a primitive int, so zero or negative values compile. reason is a reference and
         * may be null.
         */
        public abstract void createIncreaseCost(int orderId, int amount, String reason, boolean showLoading);
        public abstract void sendAcceptanceVerificationCode(int orderId, boolean showLoading);
        public abstract void previewExpenseSettlement(int orderId, boolean showLoading);
        public abstract void loadMyTaskOrder(int orderId, boolean showLoading);
        public abstract void loadOrder(int orderId, boolean showLoading);


        public abstract void confirmAcceptance(int orderId, TaskOrderAcceptance acceptance, boolean showLoading);


        public abstract void completeService(int orderId, TaskOrderAttachment attachment, boolean showLoading);

        public abstract void createLostIncomeApplication(int orderId, String reason, boolean showLoading);

        public abstract void saveRemark(int orderId, String content, boolean showLoading);

        /**
         * loadRemark is the only presenter method here that returns a value instead of using a
         * view callback.
         */
        public abstract String loadRemark(int orderId, boolean showLoading);

        /**
         * This method and completeService share the same parameter types, so only the method name
         * tells them apart.
         */
        public abstract void addServiceEndAttachment(int orderId, TaskOrderAttachment attachment, boolean showLoading);

        public abstract void confirmMoney(int orderId, boolean showLoading);
        /**
         * orderId is a boxed Integer, may be null, and comes after the flag, unlike the other order
         * methods.
         */
        public abstract void getAxbBindPhone(boolean showLoading, Integer orderId);

    }
}
