package com.jalriza.component_base.entity.pay;

/**
 * Outcome of a wallet-password check: status is "success", "failure", "emptyPassword" (no
 * password set yet) or "locked" (too many failures).
 */
public class PasswordCheckResult {

    private String status;

    public String getStatus() {
        return status;
    }
}
