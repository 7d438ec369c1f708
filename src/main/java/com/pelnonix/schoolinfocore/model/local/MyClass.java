/*
 * Maps a database table through ORMLite annotations, with an id generated by the database and a
 * class name column. ORMLite uses the no-argument constructor to create instances when it reads
 * rows.
 */
package com.pelnonix.schoolinfocore.model.local;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class MyClass {

    @DatabaseField(generatedId = true)
    private int id;
    public int getId() {
        return id;
    }

    @DatabaseField
    private String className;
    public String getClassName() {
        return className;
    }
    public void setClassName(String className) {
        this.className = className;
    }

    public MyClass() {
    }
}
