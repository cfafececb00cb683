/*
 * Holds wallet figures as a Parcelable: balance, frozen balance and security deposit as boxed
 * Doubles, plus a flag for whether the wallet password is empty. Because the money fields may be
 * null, they are parcelled with writeValue and readValue rather than writeDouble. The parcel order
 * is balance, securityDeposit, freezeBalance, emptyPassword.
 */
package com.jalriza.component_base.entity.wallet;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 钱包信息
 */

public class WalletInfo implements Parcelable {

    /**
     * balance and securityDeposit start as null. freezeBalance starts at 0.0, but setFreezeBalance
     * can still set it to null.
     */
    private Double balance;//余额
    private Double freezeBalance = 0d;//冻结金额
    private Double securityDeposit;//保证金
    private boolean emptyPassword;//钱包密码是否为空

    public WalletInfo() {
    }

    protected WalletInfo(Parcel in) {
        // The read order follows writeToParcel, not the field declarations. A written null comes
        // back as null, which overrides the 0.0 initializer of freezeBalance.
        balance = (Double) in.readValue(Double.class.getClassLoader());
        securityDeposit = (Double) in.readValue(Double.class.getClassLoader());
        freezeBalance = (Double) in.readValue(Double.class.getClassLoader());
        emptyPassword = in.readByte() != 0;
    }

    public static final Creator<WalletInfo> CREATOR = new Creator<WalletInfo>() {
        @Override
        public WalletInfo createFromParcel(Parcel in) {
            return new WalletInfo(in);
        }

        @Override
        public WalletInfo[] newArray(int size) {
            return new WalletInfo[size];
        }
    };

    public Double getFreezeBalance() {
        return freezeBalance;
    }

    public void setFreezeBalance(Double freezeBalance) {
        this.freezeBalance = freezeBalance;
    }

    public boolean isEmptyPassword() {
        return emptyPassword;
    }

    public void setEmptyPassword(boolean emptyPassword) {
        this.emptyPassword = emptyPassword;
    }

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public Double getSecurityDeposit() {
        return securityDeposit;
    }

    public void setSecurityDeposit(Double securityDeposit) {
        this.securityDeposit = securityDeposit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag with each value, so a null Double survives the trip.
        // writeDouble would unbox and throw NullPointerException on null.
        dest.writeValue(balance);
        dest.writeValue(securityDeposit);
        dest.writeValue(freezeBalance);
        // The flag is one byte, 1 or 0. The reader maps any nonzero byte to true.
        dest.writeByte(this.emptyPassword ? (byte) 1 : (byte) 0);
    }
}
