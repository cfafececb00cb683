/*
 * Holds one certificate entry, made of a name, a serial number and a photo string, that Gson can
 * fill from JSON and that Android can pass through a Parcel. The photo is read from and written to
 * the JSON key "certificate". writeToParcel and the Parcel constructor must keep the same order of
 * three strings. CREATOR is what the platform calls to rebuild instances, through the protected
 * constructor.
 */
package com.jalriza.component_base.entity.membercertification;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CertificateComponent implements Parcelable {
    private String name;
    private String serialNumber;

    /**
     * Gson binds this field to the JSON key "certificate", not to the field name.
     */
    @SerializedName("certificate")
    private String certificatePhoto;

    @Override
    public String toString() {
        return "CertificateComponent{" +
                "name='" + name + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", certificatePhoto='" + certificatePhoto + '\'' +
                '}';
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getCertificatePhoto() {
        return certificatePhoto;
    }

    public void setCertificatePhoto(String certificatePhoto) {
        this.certificatePhoto = certificatePhoto;
    }

    public CertificateComponent(String name, String serialNumber,  String certificatePhoto) {
        this.name = name;
        this.serialNumber = serialNumber;
        this.certificatePhoto = certificatePhoto;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings are written in this order and the Parcel constructor reads them back
        // in the same order. Values are positional, so reordering only one side would swap them
        // silently. Null strings survive the round trip.
        dest.writeString(this.name);
        dest.writeString(this.serialNumber);
        dest.writeString(this.certificatePhoto);
    }

    protected CertificateComponent(Parcel in) {
        this.name = in.readString();
        this.serialNumber = in.readString();
        this.certificatePhoto = in.readString();
    }

    public static final Creator<CertificateComponent> CREATOR = new Creator<CertificateComponent>() {
        @Override
        public CertificateComponent createFromParcel(Parcel source) {
            return new CertificateComponent(source);
        }

        @Override
        public CertificateComponent[] newArray(int size) {
            return new CertificateComponent[size];
        }
    };
}
