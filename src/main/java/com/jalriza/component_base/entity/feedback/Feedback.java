package com.jalriza.component_base.entity.feedback;

/**
 * Body of POST app/v1/feedback.
 */
public class Feedback {

    /**
     * Kind of feedback, e.g. "建议".
     */
    private String type;
    private String nick;
    private String mobilePhone;
    private String content;

    public Feedback(String type, String nick, String mobilePhone, String content) {
        this.type = type;
        this.nick = nick;
        this.mobilePhone = mobilePhone;
        this.content = content;
    }
}
