/*
 * Lets greenDAO keep a list of CustomCityData in one text column by turning it into JSON with Gson
 * and back.
 */
package com.jalriza.component_base.db;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalriza.component_base.entity.dictionary.CustomCityData;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Stores a dictionary tree (nodes with their nested children) as JSON text.
 */
public class CustomCityDataListConverter implements PropertyConverter<List<CustomCityData>, String> {

    /**
     * TypeToken keeps the generic element type that erasure would lose, so Gson builds
     * CustomCityData objects rather than maps.
     */
    private static final Type LIST_TYPE = new TypeToken<List<CustomCityData>>() {
    }.getType();

    private final Gson gson = new Gson();

    @Override
    public List<CustomCityData> convertToEntityProperty(String databaseValue) {
        // A null column maps to a null list and back, not to an empty one.
        if (databaseValue == null) {
            return null;
        }
        return gson.fromJson(databaseValue, LIST_TYPE);
    }

    @Override
    public String convertToDatabaseValue(List<CustomCityData> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        return gson.toJson(entityProperty, LIST_TYPE);
    }
}
