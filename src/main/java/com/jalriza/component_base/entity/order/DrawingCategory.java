package com.jalriza.component_base.entity.order;

import android.text.TextUtils;

import com.jalriza.component_base.db.DBManager;
import com.jalriza.component_base.db.SysDictionaryTreeDao;
import com.jalriza.component_base.entity.dictionary.CustomCityData;
import com.jalriza.component_base.entity.dictionary.SysDictionaryTree;

import java.io.Serializable;
import java.util.List;

/**
 * The drawing category of an order: key is a key of the "drawingCategory" dictionary, value its
 * label when the server sends one. The dictionary tree is cached in the local database
 * (AppSessionManager.fetchDrawingCategoryData, requested by the order screen when missing).
 * Serializable so TaskOrder can parcel it with writeValue.
 */
public class DrawingCategory implements Serializable {

    private String key;
    private String value;

    /**
     * The label to show: value when present, otherwise the label of the node with this key found
     * anywhere in the cached drawingCategory tree, otherwise the key itself (null when there is
     * no key either).
     */
    public String getDisplayValue() {
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        CustomCityData node = find(loadTree(), key);
        if (node != null && !TextUtils.isEmpty(node.getValue())) {
            return node.getValue();
        }
        return key;
    }

    private static CustomCityData find(List<CustomCityData> nodes, String key) {
        if (nodes == null) {
            return null;
        }
        for (CustomCityData node : nodes) {
            if (node == null) {
                continue;
            }
            if (key.equalsIgnoreCase(node.getKey())) {
                return node;
            }
            CustomCityData child = find(node.getChildren(), key);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static List<CustomCityData> loadTree() {
        DBManager manager = DBManager.getInstance();
        if (manager == null || manager.getSession() == null) {
            return null;
        }
        SysDictionaryTree tree = manager.getSession().getSysDictionaryTreeDao().queryBuilder()
                .where(SysDictionaryTreeDao.Properties.SearchKey.eq("drawingCategory")).unique();
        return tree == null ? null : tree.getChildren();
    }
}
