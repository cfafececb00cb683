package com.jalriza.component_base.entity.creditscore;

/**
 * One credit-score change: the score and when it was recorded ("yyyy-MM-dd HH:mm:ss").
 */
public class CreditScoreItem {

    private String creationTime;
    private Integer score;

    public String getCreationTime() {
        return creationTime;
    }

    public Integer getScore() {
        return score;
    }
}
