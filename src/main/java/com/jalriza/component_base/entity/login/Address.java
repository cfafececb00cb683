package com.jalriza.component_base.entity.login;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jalriza.component_base.db.DBManager;
import com.jalriza.component_base.db.SysDictionaryTreeDao;
import com.jalriza.component_base.entity.dictionary.CustomCityData;
import com.jalriza.component_base.entity.dictionary.SysDictionaryTree;

import java.util.List;

/**
 * An address: province, city and district are keys of the "region" dictionary, detail is free
 * text. provinceValue, cityValue and districtValue are the matching labels, filled by
 * convertValue from the region tree cached in the local database (AppSessionManager.fetchRegionData).
 * Written inside PersonalInfo, UpdateMemberInfo, TaskOrder and MyTaskOrder as a nested Parcelable.
 */
public class Address implements Parcelable {

    private String province;
    private String city;
    private String district;
    private String detail;
    private String provinceValue;
    private String cityValue;
    private String districtValue;

    public Address(String province, String city, String district, String detail) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.detail = detail;
    }

    /**
     * Looks the province, city and district keys up in the cached region tree (city among the
     * province's children, district among the city's) and stores their labels. A label that
     * cannot be found keeps its previous value, or becomes "" if it had none, so callers can test
     * it with TextUtils.isEmpty and fall back to the keys.
     */
    public void convertValue() {
        List<CustomCityData> provinces = loadRegionTree();
        CustomCityData provinceNode = findByKey(provinces, province);
        CustomCityData cityNode = provinceNode == null ? null : findByKey(provinceNode.getChildren(), city);
        CustomCityData districtNode = cityNode == null ? null : findByKey(cityNode.getChildren(), district);
        provinceValue = labelOf(provinceNode, provinceValue);
        cityValue = labelOf(cityNode, cityValue);
        districtValue = labelOf(districtNode, districtValue);
    }

    private static String labelOf(CustomCityData node, String current) {
        if (node != null && !TextUtils.isEmpty(node.getValue())) {
            return node.getValue();
        }
        return current == null ? "" : current;
    }

    private static CustomCityData findByKey(List<CustomCityData> nodes, String key) {
        if (nodes == null || TextUtils.isEmpty(key)) {
            return null;
        }
        for (CustomCityData node : nodes) {
            if (node != null && key.equalsIgnoreCase(node.getKey())) {
                return node;
            }
        }
        return null;
    }

    private static List<CustomCityData> loadRegionTree() {
        DBManager manager = DBManager.getInstance();
        if (manager == null || manager.getSession() == null) {
            return null;
        }
        SysDictionaryTree tree = manager.getSession().getSysDictionaryTreeDao().queryBuilder()
                .where(SysDictionaryTreeDao.Properties.SearchKey.eq("region")).unique();
        return tree == null ? null : tree.getChildren();
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getDetail() {
        return detail;
    }

    public String getProvinceValue() {
        return provinceValue;
    }

    public String getCityValue() {
        return cityValue;
    }

    public String getDistrictValue() {
        return districtValue;
    }

    @Override
    public String toString() {
        return "Address{" +
                "province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", detail='" + detail + '\'' +
                ", provinceValue='" + provinceValue + '\'' +
                ", cityValue='" + cityValue + '\'' +
                ", districtValue='" + districtValue + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the same seven strings in the same order.
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.district);
        dest.writeString(this.detail);
        dest.writeString(this.provinceValue);
        dest.writeString(this.cityValue);
        dest.writeString(this.districtValue);
    }

    protected Address(Parcel in) {
        this.province = in.readString();
        this.city = in.readString();
        this.district = in.readString();
        this.detail = in.readString();
        this.provinceValue = in.readString();
        this.cityValue = in.readString();
        this.districtValue = in.readString();
    }

    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
