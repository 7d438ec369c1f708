package com.pelnonix.schoolinfocore.model.local;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.view.SiaCell;

/**
 * Maps a table row through ORMLite with a generated id and a name, and shows the name in a SiaCell
 * with an arrow. Filtering matches on that name. ORMLite uses the empty constructor to build
 * instances from rows.
 */
@DatabaseTable
public class OkaloosaStudent implements ISiaCellModel {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String name;

    public OkaloosaStudent() {
    }

    @Override
    public void bindToSIACell(SiaCell cell) {
        cell.setCenterText(name, 1);
        cell.showNavigationArrow();
    }

    @Override
    public boolean matchesFilter(String s) {
        return FilterHelper.filter(s, name);
    }
}
