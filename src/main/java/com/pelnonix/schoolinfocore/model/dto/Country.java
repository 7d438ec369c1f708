/*
 * Country with id, name and flag URL; id and name can be set, the flag URL only read.
 */
package com.pelnonix.schoolinfocore.model.dto;

public class Country {

    private int id;
    private String name;
    private String flagUrl;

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

    public String getFlagUrl() {
        return flagUrl;
    }
}
