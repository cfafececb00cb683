package com.jalriza.bottomsheetlibrary.entity;

/**
 * One row of a grouped list: its name and id (an employee or an inspection type; 0 for "所有").
 */
public class ChildEntity {

    private String name;
    private int id;

    public ChildEntity(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "ChildEntity{" +
                "name='" + name + '\'' +
                ", id=" + id +
                '}';
    }
}
