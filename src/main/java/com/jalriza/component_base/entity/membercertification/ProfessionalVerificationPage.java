package com.jalriza.component_base.entity.membercertification;

/**
 * One professional-verification record: its score and when it was verified.
 */
public class ProfessionalVerificationPage {

    private int score;
    private String verificationTime;

    public int getScore() {
        return score;
    }

    public String getVerificationTime() {
        return verificationTime;
    }
}
