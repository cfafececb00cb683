package com.jalriza.component_base.entity.login;

/**
 * Answer of POST app/v1/login, also the stored login (table of LoginResultDao, keyed by userId,
 * with user stored as JSON). success is false when the account is not registered
 * (status "Unknown"), banned ("Banned", with banReason and banEndTime) or locked ("Locked").
 * userId is not part of the JSON; the app sets it from user.id before storing.
 */
public class LoginResult {

    private Long userId;
    private boolean success;
    private String status;
    private String banReason;
    private String banEndTime;
    private User user;

    public LoginResult(Long userId, boolean success, String status, String banReason, String banEndTime, User user) {
        this.userId = userId;
        this.success = success;
        this.status = status;
        this.banReason = banReason;
        this.banEndTime = banEndTime;
        this.user = user;
    }

    public LoginResult() {
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBanReason() {
        return banReason;
    }

    public void setBanReason(String banReason) {
        this.banReason = banReason;
    }

    public String getBanEndTime() {
        return banEndTime;
    }

    public void setBanEndTime(String banEndTime) {
        this.banEndTime = banEndTime;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return "LoginResult{" +
                "userId=" + userId +
                ", success=" + success +
                ", status='" + status + '\'' +
                ", banReason='" + banReason + '\'' +
                ", banEndTime='" + banEndTime + '\'' +
                ", user=" + user +
                '}';
    }
}
