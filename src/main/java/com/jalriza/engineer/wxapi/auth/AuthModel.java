/*
 * Adds nothing to BaseModel; each AuthPresenter creates one.
 */
package com.jalriza.engineer.wxapi.auth;

import com.jalriza.component_base.base.BaseModel;

public class AuthModel<T> extends BaseModel {
}
