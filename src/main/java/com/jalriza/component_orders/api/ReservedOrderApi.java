/*
 * A BaseModel subclass, generic in T, that declares no members.
 */
package com.jalriza.component_orders.api;

import com.jalriza.component_base.base.BaseModel;

public class ReservedOrderApi<T> extends BaseModel {
}
