package com.jalriza.component_base.entity.attentioncategory;

/**
 * The member's attention categories (GET app/v1/attention-category). Only used as a response type
 * so far; no member is read.
 */
public class AttentionCategory {
}
