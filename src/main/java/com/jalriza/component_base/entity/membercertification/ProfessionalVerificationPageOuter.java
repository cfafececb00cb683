package com.jalriza.component_base.entity.membercertification;

import java.util.List;

/**
 * One page of professional-verification records, in the paging shape of
 * entity.order.TaskOrderItemOuter ({total, pageCount, page, pageSize, rows}). Only rows is read.
 */
public class ProfessionalVerificationPageOuter {

    private List<ProfessionalVerificationPage> rows;

    public List<ProfessionalVerificationPage> getRows() {
        return rows;
    }
}
