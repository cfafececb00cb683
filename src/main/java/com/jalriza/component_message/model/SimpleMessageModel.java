/*
 * An empty generic model that declares nothing beyond BaseModel.
 */
package com.jalriza.component_message.model;

import com.jalriza.component_base.base.BaseModel;

public class SimpleMessageModel<T>  extends BaseModel{

}
