package com.jalriza.component_base.db;

import com.google.gson.Gson;
import com.jalriza.component_base.entity.login.User;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a User as its JSON text (the same JSON the server sends), so every field survives a
 * restart without a column of its own.
 */
public class UserConverter implements PropertyConverter<User, String> {

    private final Gson gson = new Gson();

    @Override
    public User convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return gson.fromJson(databaseValue, User.class);
    }

    @Override
    public String convertToDatabaseValue(User entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        return gson.toJson(entityProperty);
    }
}
