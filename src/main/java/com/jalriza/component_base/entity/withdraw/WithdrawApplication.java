package com.jalriza.component_base.entity.withdraw;

/**
 * One withdraw application (GET app/v1/withdraw-application/{id}). Only used as a response type
 * so far; no member is read.
 */
public class WithdrawApplication {
}
