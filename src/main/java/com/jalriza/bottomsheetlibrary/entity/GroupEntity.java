/*
 * Plain holder for one list group: an id, header and footer text, and its ChildEntity children,
 * all set once in the constructor. Getters return every field except the footer.
 */
package com.jalriza.bottomsheetlibrary.entity;

import java.util.ArrayList;

public class GroupEntity {

    private int id;
    private String header;
    private String footer;
    private ArrayList<ChildEntity> children;

    public GroupEntity(int id, String header, String footer, ArrayList<ChildEntity> children) {
        this.id = id;
        this.header = header;
        this.footer = footer;
        this.children = children;
    }

    public int getId() {
        return id;
    }

    public String getHeader() {
        return header;
    }

    public ArrayList<ChildEntity> getChildren() {
        return children;
    }

    @Override
    public String toString() {
        // children must be non-null here, since its toString is called directly.
        return "GroupEntity{" +
                "id=" + id +
                ", header='" + header + '\'' +
                ", footer='" + footer + '\'' +
                ", children=" + children.toString() +
                '}';
    }
}
