/*
 * Sends an edited professional certificate to the server. The caller's ProfessionalCertificate
 * becomes a JSON body, and the inherited execute sends it with resultCallback and
 * lifecycleTransformer, so the caller's chosen T must match the response.
 */
package com.jalriza.component_me.model;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.entity.member.ProfessionalCertificate;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.JsonBodyBuilder;

import io.reactivex.ObservableTransformer;
import okhttp3.RequestBody;

public class ProfessionalCertificate2<T> extends BaseModel {

    /**
     * Updates an existing professional certificate through the update endpoint.
     * ProfessionalCertificationSubmit uses the create endpoint instead.
     */
    public void updateProfessionalCertificate(ProfessionalCertificate professionalCertificate, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        RequestBody requestBody = new JsonBodyBuilder<ProfessionalCertificate>().toRequestBody(professionalCertificate);
        // Only the endpoint differs from a create call. The body is built the same way, so the
        // entity's fields decide what the server changes.
        execute(apiService.updateProfessionalCertificate(requestBody), resultCallback, lifecycleTransformer);
    }
}
