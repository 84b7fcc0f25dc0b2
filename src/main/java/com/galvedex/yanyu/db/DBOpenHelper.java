/*
 * Names the app's SQLite file and schema version and builds four tables: drafts, drafts_item
 * (linked to drafts through drafts_id), search_text, and user for name and password pairs.
 * SQLiteOpenHelper calls onCreate for a new database and onUpgrade when the stored version is
 * below the version here. DBHelper reads the USER constant to address the user table.
 */
package com.galvedex.yanyu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBOpenHelper extends SQLiteOpenHelper {
    public static final String USER = "user";
    private static String name = "cdfaner.db";
    /**
     * Raising this number makes existing installs run onUpgrade, which only has steps up to 3.
     */
    private static int version = 3;

    public DBOpenHelper(Context context) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install at version 3 gets voice_path here directly, which is why onUpgrade adds
        // that column only for older databases.
        String sql = "create table drafts("
                + "id varchar(64) primary key,"
                + "updatetime integer,"
                + "uid varchar(64),"
                + "title varchar(64),"
                + "desc varchar(512),"
                + "image_num integer,"
                + "send_state integer,"
                + "fid varchar(64),"
                + "typeid varchar(64),"
                + "sortid varchar(64)," + "voice_path varchar(512)" + ")";
        db.execSQL(sql);

        sql = "create table drafts_item("
                + "id varchar(64) primary key," + "drafts_id varchar(64),"
                + "content_type integer," + "content text,"
                + "attach_id varchar(64),"
                + "url varchar(512)," + "order_num integer" + ")";
        db.execSQL(sql);

        sql = "create table search_text(" + "text varchar(64) primary key)";
        db.execSQL(sql);

        sql = "create table user(" + "name VARCHAR not null," + "password VARCHAR" + ");";
        db.execSQL(sql);

        Log.v("database", "create");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql;
        Log.v("database", oldVersion + " " + newVersion);
        if (oldVersion != newVersion) {
            // Branches on the target version. Going from 1 to 3 creates user and then adds
            // voice_path; going from 2 to 3 only adds the column, since user already exists.
            switch (newVersion) {
                case 2:
                    sql = "create table user(" + "name VARCHAR not null,"
                            + "password VARCHAR" + ")";
                    db.execSQL(sql);
                    break;
                case 3:
                    if (oldVersion == 1) {
                        sql = "create table user(" + "name VARCHAR not null,"
                                + "password VARCHAR" + ")";
                        db.execSQL(sql);
                    }
                    String add_voice_path = "alter table drafts add voice_path varchar(512)";
                    db.execSQL(add_voice_path);
            }
        }
    }
}
