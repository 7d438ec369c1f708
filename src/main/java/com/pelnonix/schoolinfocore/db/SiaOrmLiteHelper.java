/*
 * Opens the app's SQLite database through OrmLite, with a schema of three tables, one per local
 * entity class. On a fresh install onCreate builds the tables, and on a version change onUpgrade
 * discards them and their rows and rebuilds them through onCreate. Table settings are read from
 * the raw ormlite_config resource passed to the constructor.
 */
package com.pelnonix.schoolinfocore.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.local.MyAssignment;
import com.pelnonix.schoolinfocore.model.local.MyClass;
import com.pelnonix.schoolinfocore.model.local.OkaloosaStudent;

import java.sql.SQLException;

public class SiaOrmLiteHelper extends OrmLiteSqliteOpenHelper {
    // name of the database file
    private static final String DATABASE_NAME = "SchoolInfoApp_DB";
    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 10;

    public SiaOrmLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        Class<?> clazz = SiaOrmLiteHelper.class;
        try {
            Log.i(clazz.getName(), "onCreate");

            TableUtils.createTable(connectionSource, MyClass.class);
            TableUtils.createTable(connectionSource, MyAssignment.class);
            TableUtils.createTable(connectionSource, OkaloosaStudent.class);
        } catch (SQLException e) {
            // The SQLException is rethrown unchecked, so opening the database fails instead of
            // going on with a partial schema.
            Log.e(SiaOrmLiteHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Class<?> clazz = SQLiteDatabase.class;
        try {
            Log.i(SiaOrmLiteHelper.class.getName(), "onUpgrade");

            // Drops run in the reverse of creation order and ignore errors, so a missing table
            // does not stop the upgrade. oldVersion and newVersion are not consulted, so every
            // upgrade loses the stored rows.
            TableUtils.dropTable(connectionSource, OkaloosaStudent.class, true);
            TableUtils.dropTable(connectionSource, MyAssignment.class, true);
            TableUtils.dropTable(connectionSource, MyClass.class, true);

            onCreate(database, connectionSource);
        } catch (SQLException e) {
            Log.e(clazz.getName(), "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }
}
