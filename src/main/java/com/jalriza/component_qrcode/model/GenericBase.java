/*
 * Extends BaseModel with a type parameter T and adds no members.
 */
package com.jalriza.component_qrcode.model;

import com.jalriza.component_base.base.BaseModel;

public class GenericBase<T> extends BaseModel{

}
