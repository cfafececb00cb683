/*
 * Declares a view that also supplies a generic Rx transformer.
 */
package com.jalriza.component_base.base;

import io.reactivex.ObservableTransformer;

public interface RxTransformProvider extends BaseView {

    <T> ObservableTransformer<T, T> getTransformer();

}
