/*
 * Named list of user ids with its own id. Id and name have setters; the user-id list can only be
 * read and is returned as stored.
 */
package com.pelnonix.schoolinfocore.model.dto;

import java.util.List;

public class TargetList {

    private int id;
    private String name;
    private List<Integer> userIds;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Integer> getUserIds() {
        return userIds;
    }
}
