package com.jalriza.component_base.entity.dictionary;

import java.util.List;

/**
 * A dictionary tree cached in the local database (table of SysDictionaryTreeDao): one row per
 * searchKey ("region", "drawingCategory"), holding the top-level nodes with their children. The
 * DAO stores children as JSON.
 */
public class SysDictionaryTree {

    private Long id;
    private String searchKey;
    private List<CustomCityData> children;

    public SysDictionaryTree(Long id, String searchKey, List<CustomCityData> children) {
        this.id = id;
        this.searchKey = searchKey;
        this.children = children;
    }

    public SysDictionaryTree() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public List<CustomCityData> getChildren() {
        return children;
    }

    public void setChildren(List<CustomCityData> children) {
        this.children = children;
    }
}
