/*
 * Command-line entry point that writes ormlite_config.txt describing the OrmLite table setup for
 * the three local entity classes. SiaOrmLiteHelper loads its settings from the raw resource
 * ormlite_config.
 */
package com.pelnonix.schoolinfocore.db;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;
import com.pelnonix.schoolinfocore.model.local.MyAssignment;
import com.pelnonix.schoolinfocore.model.local.MyClass;
import com.pelnonix.schoolinfocore.model.local.OkaloosaStudent;

import java.io.IOException;
import java.sql.SQLException;

public class SiaOrmLiteConfigUtil extends OrmLiteConfigUtil {

    private static final Class<?>[] classes = {MyClass.class, MyAssignment.class, OkaloosaStudent.class};

    // use this class as main to generate the ormlite_config.txt file
    public static void main(String[] args) throws SQLException, IOException {
        writeConfigFile("ormlite_config.txt", classes);
    }

}
