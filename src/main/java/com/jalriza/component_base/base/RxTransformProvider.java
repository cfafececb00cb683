package com.jalriza.component_base.base;

import c.a.s;

/**
 * A view that also supplies a same-type transformer, the shape BaseModel.execute accepts.
 */
public interface RxTransformProvider extends BaseView {

    <T> s<T, T> getTransformer();

}
