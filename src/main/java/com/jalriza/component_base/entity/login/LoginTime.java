package com.jalriza.component_base.entity.login;

/**
 * One login of a user, kept in the local database (table of LoginTimeDao). time is the login
 * moment in milliseconds; the three flags record which one-off tips (welcome back, quote,
 * technical support) were already shown for this login.
 */
public class LoginTime {

    private Long id;
    private Integer userId;
    private long time;
    private boolean isShowed;
    private boolean isQuoteShowed;
    private boolean isTechnicalSupport;

    public LoginTime(Long id, Integer userId, long time, boolean isShowed, boolean isQuoteShowed,
                     boolean isTechnicalSupport) {
        this.id = id;
        this.userId = userId;
        this.time = time;
        this.isShowed = isShowed;
        this.isQuoteShowed = isQuoteShowed;
        this.isTechnicalSupport = isTechnicalSupport;
    }

    public LoginTime() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean getIsShowed() {
        return isShowed;
    }

    public void setIsShowed(boolean isShowed) {
        this.isShowed = isShowed;
    }

    public boolean getIsQuoteShowed() {
        return isQuoteShowed;
    }

    public void setIsQuoteShowed(boolean isQuoteShowed) {
        this.isQuoteShowed = isQuoteShowed;
    }

    public boolean getIsTechnicalSupport() {
        return isTechnicalSupport;
    }

    public void setIsTechnicalSupport(boolean isTechnicalSupport) {
        this.isTechnicalSupport = isTechnicalSupport;
    }
}
