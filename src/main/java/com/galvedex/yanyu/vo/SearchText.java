/*
 * Keeps a history of search strings in the local search_text table. search returns the stored
 * texts that start with the typed prefix, and insert adds a new entry.
 */
package com.galvedex.yanyu.vo;

import android.content.Context;
import android.database.Cursor;

import com.galvedex.yanyu.db.DBHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchText implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public static DBHelper.Mapper<String> getMapper() {
		return new DBHelper.Mapper<String>() {
			@Override
			public String map(Cursor cursor) {
				String str = cursor.getString(cursor.getColumnIndex("text"));
				return str;
			}
		};
	}
	
	public static ArrayList<String> search(Context context,String text) {
		// Prefix match: "ab" binds as "ab%", so any '%' or '_' typed by the user also act as
		// wildcards, and a null text binds as "null%".
		return DBHelper.getInstance().getList(context, "select text from search_text where text like ?",
	    		SearchText.getMapper(), text + "%");
	}
	
	
	public static boolean insert(Context context,String text) {
		Object[] arr = new Object[]{text};
		// Stores the text as given; this method does not look for an equal existing row first.
		return DBHelper.getInstance().insert(context, "insert into search_text(text) values(?)", arr);
	}
}
