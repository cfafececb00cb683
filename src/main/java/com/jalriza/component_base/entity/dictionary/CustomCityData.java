package com.jalriza.component_base.entity.dictionary;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

/**
 * A node of a dictionary tree (GET app/v1/dictionary/{parentKey}/subtree, e.g. "region",
 * "sewage", "drawingCategory"): key is the code sent to and received from the server, value the
 * label shown, children the next level. For sewage categories the technical-support price screens
 * also keep the entered amount and summary and whether the entry is selected.
 */
public class CustomCityData {

    private String key;
    private String value;
    private List<CustomCityData> children;
    private String amount;
    private String summary;
    private boolean selected;

    public CustomCityData(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Removes, in place, the entries a picker cannot offer: null entries and entries without a
     * key or without a label. A null list is left alone.
     */
    public static void filterList(List<CustomCityData> list) {
        if (list == null) {
            return;
        }
        Iterator<CustomCityData> iterator = list.iterator();
        while (iterator.hasNext()) {
            CustomCityData data = iterator.next();
            if (data == null || TextUtils.isEmpty(data.getKey()) || TextUtils.isEmpty(data.getValue())) {
                iterator.remove();
            }
        }
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public List<CustomCityData> getChildren() {
        return children;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "CustomCityData{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", amount='" + amount + '\'' +
                ", summary='" + summary + '\'' +
                ", selected=" + selected +
                '}';
    }
}
