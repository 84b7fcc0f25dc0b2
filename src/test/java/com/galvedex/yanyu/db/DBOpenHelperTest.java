package com.galvedex.yanyu.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBOpenHelperTest {
	@Test
	public void draftRowRoundTripsThroughTheDraftTables() {
		SQLiteDatabase db = new DBOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		ContentValues draft = new ContentValues();
		draft.put("id", "d1");
		draft.put("title", "标题");
		draft.put("fid", "1321");
		draft.put("voice_path", "");
		db.insert("drafts", null, draft);
		ContentValues item = new ContentValues();
		item.put("id", "i1");
		item.put("drafts_id", "d1");
		item.put("content", "正文");
		item.put("order_num", 0);
		db.insert("drafts_item", null, item);
		Cursor c = db.rawQuery("select d.title, d.fid, i.content from drafts d join drafts_item i on i.drafts_id = d.id where d.id = ?", new String[] { "d1" });
		c.moveToFirst();
		assertEquals("标题", c.getString(0));
		assertEquals("1321", c.getString(1));
		assertEquals("正文", c.getString(2));
		c.close();
		db.close();
	}
}
