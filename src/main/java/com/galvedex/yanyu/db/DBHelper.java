/*
 * Wraps SQLite access behind one shared DBHelper instance, and every query or statement opens a
 * fresh DBOpenHelper, runs, and closes the database within the same call, so no connection is held
 * between calls. Generic reads go through getList with a caller-supplied Mapper that turns each
 * cursor row into an object, and findOne keeps only the first of those. insert, update and delete
 * all route into executeSql. getUsers and addUser work directly on the user table to list and save
 * name and password pairs.
 */
package com.galvedex.yanyu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galvedex.yanyu.vo.SaveUser;

import java.util.ArrayList;
import java.util.List;

public class DBHelper {
    private static DBHelper dbHelper = null;

    private DBHelper() {
    }

    /**
     * Creates the single instance lazily on first call; the class holds no per-instance state, so
     * all callers share the same object.
     */
    public static DBHelper getInstance() {
        if (dbHelper == null) {
            dbHelper = new DBHelper();
        }
        return dbHelper;
    }

    public SQLiteDatabase getReadableDatabase(final Context mContext) {
        return new DBOpenHelper(mContext).getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase(final Context mContext) {
        return new DBOpenHelper(mContext).getWritableDatabase();
    }

    /**
     * Maps rows in cursor order. If any step throws, the exception is printed and the rows mapped
     * so far are returned, so the result is never null but may be partial or empty; the cursor and
     * database are closed in finally either way.
     */
    public <T> ArrayList<T> getList(Context context, String sql, Mapper<T> mapper, String... selectionArgs) {
        ArrayList<T> list = new ArrayList<T>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase(context);
            cursor = db.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                list.add(mapper.map(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDB(db);
        }
        return list;
    }

    /**
     * Returns true only when execSQL completes, with args bound to the ? placeholders in order;
     * any exception is printed and reported as false.
     */
    public boolean executeSql(Context context, String sql, Object... args) {
        boolean success = false;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase(context);
            db.execSQL(sql, args);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db);
        }
        return success;
    }

    /**
     * Runs the full query but keeps only the first mapped row, returning null when there are no
     * rows or the query failed.
     */
    public <T> T findOne(Context context, String sql, Mapper<T> mapper, String... selectionArgs) {
        ArrayList<T> list = getList(context, sql, mapper, selectionArgs);
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    public boolean insert(Context context, String sql, Object... args) {
        return executeSql(context, sql, args);
    }

    public boolean update(Context context, String sql, Object... args) {
        return executeSql(context, sql, args);
    }

    public boolean delete(Context context, String sql, Object... args) {
        return executeSql(context, sql, args);
    }

    public void closeDB(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<SaveUser> getUsers(Context context) {
        List<SaveUser> result = new ArrayList<SaveUser>();
        SQLiteDatabase db = getReadableDatabase(context);
        Cursor cursor = db.query(DBOpenHelper.USER, null, null, null,
                null, null, null);
        // Columns are looked up by name on every row, so the user table must keep its name and
        // password columns.
        while (cursor.moveToNext()) {
            SaveUser temp = new SaveUser();
            temp.setName(cursor.getString(cursor.getColumnIndex("name")));
            temp.setPassword(cursor.getString(cursor
                    .getColumnIndex("password")));
            result.add(temp);
        }
        cursor.close();
        closeDB(db);
        return result;
    }

    //保存用户名和密码到数据库
    public void addUser(Context context, String name, String password) {
        SQLiteDatabase db = getWritableDatabase(context);
        // 判断用户名是否存在
        Cursor c = db.rawQuery("select * from user where name=?",
                new String[]{String.valueOf(name)});
        // An existing name updates the password on every row with that name, writing SQL NULL when
        // password is null; otherwise a new row is inserted, so a repeated call with a new name
        // leaves one row for it.
        if (c.getCount() != 0) {
            if (password != null) {
                db.execSQL("update user SET password=? where name=?",
                        new Object[]{password, name});
            } else {
                Log.v("null", "null");
                db.execSQL("update user SET password = NULL where name=?",
                        new Object[]{name});
                Log.v("ok", "ok");
            }
        } else {
            ContentValues cv = new ContentValues();
            cv.put("name", name);
            cv.put("password", password);
            db.insert(DBOpenHelper.USER, "", cv);
        }
        c.close();
        closeDB(db);
    }

    /**
     * Called once per row with the cursor already positioned on it; it should read only the
     * current row, because getList advances the cursor itself.
     */
    public interface Mapper<T> {
        T map(Cursor cursor);
    }
}
