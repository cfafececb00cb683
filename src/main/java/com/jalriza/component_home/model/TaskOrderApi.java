/*
 * Wraps the task order workflow calls for a single order: details, ordering or quoting, starting
 * and completing service, extra cost, attachments, acceptance, settlement and lost income. Every
 * method takes the order id first and ends by giving one request, the caller's callback and
 * transformer to the inherited execute. Where a body is needed the item is serialized to JSON with
 * JsonBodyBuilder; createIncreaseCost and createLostIncomeApplication build that item themselves
 * from plain arguments. The class holds no state, so this code imposes no call order.
 */
package com.jalriza.component_home.model;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.entity.increase.CreateIncreaseCost;
import com.jalriza.component_base.entity.losttime.CreateLostIncomeApplication;
import com.jalriza.component_base.entity.order.TaskOrderAcceptance;
import com.jalriza.component_base.entity.order.TaskOrderAttachment;
import com.jalriza.component_base.entity.order.TaskOrderEngineerQuote;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.JsonBodyBuilder;

public class TaskOrderApi<T> extends BaseModel {


    /**
     * isMine picks the endpoint: true reads the order through the "my task order" details call,
     * false through the general details call, with the same id either way.
     */
    public void getTaskOrderDetails(int orderId, boolean isMine, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        if (isMine)
            execute(apiService.getMyTaskOrderDetailsById(orderId), callback, transformer);
        else
            execute(apiService.getTaskOrderDetailsById(orderId), callback, transformer);
    }

    public void orderNow(int orderId, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.orderNowById(orderId), callback, transformer);
    }

    /**
     * The quote object is serialized as the JSON body and sent together with the order id.
     */
    public void quoteNow(int orderId, TaskOrderEngineerQuote item, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.quoteNowById(orderId, new JsonBodyBuilder<>().toRequestBody(item)), callback, transformer);
    }

    public void startService(int orderId, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.startServiceById(orderId), callback, transformer);
    }

    /**
     * completeService and addServiceEndAttachment both send a TaskOrderAttachment body and differ
     * only in the endpoint.
     */
    public void completeService(int orderId, TaskOrderAttachment item, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.completeServiceById(orderId, new JsonBodyBuilder<>().toRequestBody(item)), callback, transformer);
    }

    /**
     * The amount is an int, so no fractional value can be sent; for example amount 150 with reason
     * "parts" becomes a CreateIncreaseCost holding those two fields before serialization.
     */
    public void createIncreaseCost(int orderId, int amount, String reason, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        CreateIncreaseCost item = new CreateIncreaseCost();
        item.setAmount(amount);
        item.setReason(reason);
        execute(apiService.createIncreaseCost(orderId, new JsonBodyBuilder<>().toRequestBody(item)), callback, transformer);
    }

    /**
     * orderNo is a boxed Integer, unlike the int ids elsewhere, so a null reaches the endpoint
     * unchanged.
     */
    public void getAxbBindPhone(Integer orderNo, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.getAxbBindPhone(orderNo), callback, transformer);
    }

    public void addServiceEndAttachment(int orderId, TaskOrderAttachment item, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.addServiceEndAttachmentById(orderId, new JsonBodyBuilder<>().toRequestBody(item)), callback, transformer);
    }

    /**
     * Only requests the code; confirmAcceptance is the separate call that submits a
     * TaskOrderAcceptance body.
     */
    public void sendAcceptanceVerificationCode(int orderId, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.sendTaskOrderAcceptanceVerificationCode(orderId), callback, transformer);
    }

    public void confirmAcceptance(int orderId, TaskOrderAcceptance item, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.confirmAcceptance(orderId, new JsonBodyBuilder<>().toRequestBody(item)), callback, transformer);
    }

    /**
     * Settlement preview and confirmMoney send only the order id; no amount is passed from this
     * side.
     */
    public void previewExpenseSettlement(int orderId, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.previewExpenseSettlement(orderId), callback, transformer);
    }

    public void confirmMoney(int orderId, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.confirmMoney(orderId), callback, transformer);
    }

    public void createLostIncomeApplication(int orderId, String reason, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        // The reason is set through the constructor, whereas createIncreaseCost fills its item
        // with setters.
        CreateLostIncomeApplication item= new CreateLostIncomeApplication(reason);
        execute(apiService.lostIncomeApplication(orderId, new JsonBodyBuilder<>().toRequestBody(item)), callback, transformer);
    }
}
