/*
 * Models one block of a draft (text, image or voice, per the TYPE constants) and stores blocks in
 * the drafts_item table through DBHelper. getMapper turns a cursor row into an item; the static
 * helpers update one row, list a draft's rows by order_num, delete all of a draft's rows and
 * insert a batch. updateDraftItems replaces a draft's blocks by deleting and then inserting, so
 * order_num is renumbered from list position on every save.
 */
package com.galvedex.yanyu.vo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.galvedex.yanyu.db.DBHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

public class ContentItem implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VOICE = 2;

    /**
     * In the database row, insertBatch writes the list index, not this field.
     */
    private int orderNum;
    private String id;
    private String draftsId;
    private int type;
    private String content;
    private String url;
    private String attachmentId;
    /**
     * Not read by the mapper or written by any SQL here, so it does not survive a save and reload.
     */
    private String origin;
    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }
    public ContentItem() {

    }

    public ContentItem(int type, String content, String url, String attachmentId, String origin) {
        this.type = type;
        this.content = content;
        this.url = url;
        this.attachmentId = attachmentId;
        this.origin = origin;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDraftsId() {
        return draftsId;
    }

    public void setDraftsId(String draftsId) {
        this.draftsId = draftsId;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    @Override
    public String toString() {
        return "ContentItem [type=" + type + ", content=" + content + ", url=" + url + ", attachmentId="
                + attachmentId + ", draftsId=" + draftsId + ", orderNum=" + orderNum + ", id=" + id + "]";
    }

    /**
     * Column names must match those written by insertBatch; getColumnIndex gives -1 for a column
     * the query did not return.
     */
    public static DBHelper.Mapper<ContentItem> getMapper() {
        return new DBHelper.Mapper<ContentItem>() {
            @Override
            public ContentItem map(Cursor cursor) {
                ContentItem item = new ContentItem();
                item.setId(cursor.getString(cursor.getColumnIndex("id")));
                item.setType(cursor.getInt(cursor.getColumnIndex("content_type")));
                item.setContent(cursor.getString(cursor.getColumnIndex("content")));
                item.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                item.setAttachmentId(cursor.getString(cursor.getColumnIndex("attach_id")));
                item.setOrderNum(cursor.getInt(cursor.getColumnIndex("order_num")));
                item.setDraftsId(cursor.getString(cursor.getColumnIndex("drafts_id")));
                return item;
            }
        };
    }

    /**
     * Matches on id, so the item must already carry the id given at insert; an id with no row
     * updates nothing.
     */
    public static void updateContentItem(Context ctx, ContentItem item) {
        DBHelper.getInstance()
                .update(ctx,
                        "update drafts_item set content=?,url=?,attach_id=?,content_type=?,order_num=?,drafts_id=? where id=?",
                        item.getContent(), item.getUrl(), item.getAttachmentId(), item.getType(), item.getOrderNum(),
                        item.getDraftsId(), item.getId());
    }

    /**
     * Ordered by order_num so items come back in the sequence insertBatch gave them.
     */
    public static ArrayList<ContentItem> getDraftItemList(Context ctx, String draft_id) {
        ArrayList<ContentItem> list = DBHelper
                .getInstance().getList(ctx, "select * from drafts_item where drafts_id=? order by order_num asc", getMapper(),
                        draft_id);
        return list;
    }

    public static boolean deleteByDraftsId(Context ctx, String id) {
        return DBHelper.getInstance().delete(ctx, "delete from drafts_item where drafts_id=?", id);
    }

    /**
     * Returns the number of rows inserted: 0 for a null or empty list, and also 0 when draftId is
     * empty because every item is then skipped. Example: three items with draftId "d1" insert rows
     * with order_num 0, 1 and 2 and return 3.
     */
    public static int insertBatch(Context ctx, ArrayList<ContentItem> items, String draftId) {
        int size = items == null ? 0 : items.size();
        int row = 0;
        if (size != 0) {
            String sql = "INSERT INTO drafts_item(id, drafts_id,content_type,content,attach_id,url,order_num) VALUES (?, ?, ?, ?, ?, ?, ?)";
            SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase(ctx);
            db.beginTransaction();
            SQLiteStatement stmt = null;
            try {
            // Compiled once and reused for every row, with bindings cleared after each execute.
            stmt = db.compileStatement(sql);
            ContentItem item;
            for (int i = 0; i < size; i++) {
                item = items.get(i);
                if (!TextUtils.isEmpty(draftId)) {
                    item.setDraftsId(draftId);
                    // Existing ids are kept, so saved items keep their id across a replace; new
                    // items get a random UUID written back into the object.
                    String uuid = item.getId();
                    if (TextUtils.isEmpty(uuid)) {
                        uuid = UUID.randomUUID().toString();
                        item.setId(uuid);
                    }
                    stmt.bindString(1, uuid);
                    stmt.bindString(2, draftId);
                    stmt.bindLong(3, item.getType());
                    // bindString rejects null, so null or empty content, attachment id and url are
                    // stored as empty strings.
                    stmt.bindString(4, TextUtils.isEmpty(item.getContent()) ? "" : item.getContent());
                    stmt.bindString(5, TextUtils.isEmpty(item.getAttachmentId()) ? "" : item.getAttachmentId());
                    stmt.bindString(6, TextUtils.isEmpty(item.getUrl()) ? "" : item.getUrl());
                    // order_num comes from the list index, not from the item's orderNum.
                    stmt.bindLong(7, i);
                    stmt.execute();
                    stmt.clearBindings();
                    row++;
                }
            }
            db.setTransactionSuccessful();
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
                // If a statement throws, endTransaction still runs and the transaction is rolled back.
                db.endTransaction();
                DBHelper.getInstance().closeDB(db);
            }
        }
        return row;
    }

    public static void updateDraftItems(Context ctx, Draft draft, ArrayList<ContentItem> items) {
        // Delete and insert are separate database calls; the transaction in insertBatch covers
        // only the new rows.
        deleteByDraftsId(ctx, draft.getId());
        insertBatch(ctx, items, draft.getId());
    }
}
