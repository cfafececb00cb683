package com.jalriza.component_base.entity.base;

import com.jalriza.component_base.entity.push.PushQuoteRecord;

/**
 * A PushBean whose subType is engineerQuote:
 * sub is the quote record (id, win).
 */
public class PushBeanEngineerQuote extends PushBean {

    private PushQuoteRecord sub;

    public PushQuoteRecord getSub() {
        return sub;
    }
}
