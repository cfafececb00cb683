/*
 * Submits a professional certification as a new record. The caller's ProfessionalCertification is
 * turned into a JSON body, and the inherited execute sends it with resultCallback and
 * lifecycleTransformer, the same path ProfessionalCertificate2 uses for updates.
 */
package com.jalriza.component_me.model;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.JsonBodyBuilder;

import io.reactivex.ObservableTransformer;
import okhttp3.RequestBody;

public class ProfessionalCertificationSubmit<T> extends BaseModel {

    /**
     * Submits a new professional certification. JsonBodyBuilder serializes the entity, so its
     * fields make up the request body.
     */
    public void submitProfessionalCertification(ProfessionalCertification professionalCertification, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        RequestBody requestBody = new JsonBodyBuilder<ProfessionalCertification>().toRequestBody(professionalCertification);
        // createProfessionalCertification is the create endpoint. To change an existing
        // certificate, use ProfessionalCertificate2.updateProfessionalCertificate rather than
        // submitting again here.
        execute(apiService.createProfessionalCertification(requestBody), resultCallback, lifecycleTransformer);
    }
}
