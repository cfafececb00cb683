/*
 * Serializes any object with Gson into an okhttp JSON request body labelled UTF-8, creating a new
 * Gson instance on every call.
 */
package com.jalriza.component_base.util;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class JsonBodyBuilder<T>{
    public RequestBody toRequestBody(T data){
        Gson gson = new Gson();
        String contactJson = gson.toJson(data);
       return RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                contactJson);
    }

}
