/*
 * Holds process-wide settings and the signed-in user's profile fields in one lazily created
 * singleton. Values live only in memory, so the setters must run again after the process restarts.
 * Until they do, getters return null, false, an empty string or 0.
 */
package com.jalriza.component_base;

public class AppConfig<T> {
    /**
     * Marked volatile so that the double-checked locking in getInstance hands other threads a
     * fully built object.
     */
    private static volatile AppConfig instance;
    private String shareBaseUrl;
    private String avatar;
    private String userId;
    private String phone;
    private String nickname;
    private boolean debug;
    private AppConfig() {}

    private String baseUrl = "";

    private long versionCode = 0;

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static AppConfig getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, made while
        // holding the lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }


    public String getShareBaseUrl() {
        return shareBaseUrl;
    }

    public void setShareBaseUrl(String shareBaseUrl) {
        this.shareBaseUrl = shareBaseUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setNickname(String nickname) {
        this.nickname=nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
