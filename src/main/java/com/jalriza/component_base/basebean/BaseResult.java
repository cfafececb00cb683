package com.jalriza.component_base.basebean;

/**
 * Envelope of every API answer: {"status": int, "msg": String, "data": T}. ProgressObserver treats
 * status 200 as success and hands every other status to ResultCallback.onResult.
 */
public class BaseResult<T> {

    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BaseResult{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
