/*
 * Stores compose drafts for the logged-in member in the local drafts table and maps rows back into
 * Draft beans. Each static helper reads the member uid from the application's login info, so
 * drafts are written under and filtered by whoever is logged in at call time. insert assigns the
 * id, timestamp and uid itself, and update refreshes the timestamp and rewrites the uid. The read
 * helpers sort by updatetime, newest first, and build Draft objects through getMapper. sendState
 * holds one of the four send-status constants, and getNeedSendDrafts filters on SENDING.
 */
package com.galvedex.yanyu.vo;

import android.content.Context;
import android.database.Cursor;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.db.DBHelper;
import com.galvedex.yanyu.vo.login.LoginVariables;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

public class Draft implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Send-status codes stored in send_state: 1 not sent, 2 sending, 3 sent, 4 send error.
	 * getNeedSendDrafts queries the literal 2, so a new value for SENDING must also go into that
	 * query.
	 */
	public static final int NOT_SEND = 1;
	public static final int SENDING = 2;
	public static final int SENDED = 3;
	public static final int SEND_ERROR = 4;
	
	/**
	 * Row key: a random UUID string assigned by insert and matched by update and delete.
	 */
	private String id;
	/**
	 * Epoch milliseconds of the last insert or update; every list query sorts on it descending.
	 */
	private long updatetime;
	private String uid;
	private String title;
	private String desc;
	private String fid;
	private String typeid;
	private String sortid;
	private int imageNum;
	private int sendState;
	private String locInfo;
	private int voiceLength;
	private String voicePath;
	
	
	
	public int getVoiceLength() {
		return voiceLength;
	}
	public void setVoiceLength(int voiceLength) {
		this.voiceLength = voiceLength;
	}
	public String getVoicePath() {
		return voicePath;
	}
	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getTypeid() {
		return typeid;
	}
	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}
	public String getSortid() {
		return sortid;
	}
	public void setSortid(String sortid) {
		this.sortid = sortid;
	}
	public int getSendState() {
		return sendState;
	}
	public void setSendState(int sendState) {
		this.sendState = sendState;
	}
	public int getImageNum() {
		return imageNum;
	}
	public void setImageNum(int imageNum) {
		this.imageNum = imageNum;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public long getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public String getLocInfo() {
		return locInfo;
	}
	public void setLocInfo(String locInfo) {
		this.locInfo = locInfo;
	}
	
	@Override
	public String toString() {
		return "Draft [id=" + id + ", updatetime=" + updatetime + ", uid="
				+ uid + ", title=" + title + ", desc=" + desc + ", fid=" + fid
				+ ", typeid=" + typeid + ", sortid=" + sortid + ", imageNum="
				+ imageNum +", sendState="+sendState+ ", locInfo = " + locInfo + "]";
	}
	
	/**
	 * Builds a fresh mapper on each call that copies eleven columns by name into a new Draft;
	 * locInfo and voiceLength are not read here, so mapped drafts keep null and 0 for them.
	 */
	public static DBHelper.Mapper<Draft> getMapper() {
		return new DBHelper.Mapper<Draft>() {
			@Override
			public Draft map(Cursor cursor) {
				Draft draft = new Draft();
				draft.setId(cursor.getString(cursor.getColumnIndex("id")));
				draft.setUpdatetime(cursor.getLong(cursor.getColumnIndex("updatetime")));
				draft.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				draft.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				draft.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
				draft.setImageNum(cursor.getInt(cursor.getColumnIndex("image_num")));
				draft.setSendState(cursor.getInt(cursor.getColumnIndex("send_state")));
				draft.setFid(cursor.getString(cursor.getColumnIndex("fid")));
				draft.setTypeid(cursor.getString(cursor.getColumnIndex("typeid")));
				draft.setSortid(cursor.getString(cursor.getColumnIndex("sortid")));
				draft.setVoicePath(cursor.getString(cursor.getColumnIndex("voice_path")));
				return draft;
			}
		};
	}
	
	public static boolean insert(Context context,Draft drafts) {
		// Any id or uid already on the draft is overwritten, so inserting the same object twice
		// creates two rows with different ids.
		drafts.setId(UUID.randomUUID().toString());
		drafts.setUpdatetime(System.currentTimeMillis());
		// The uid comes from the current login; these casts throw ClassCastException if the
		// application context or the login variables are of another type.
		drafts.setUid(((LoginVariables)((CDFanerApplication)context.getApplicationContext()).
				getLoginInfo().getVariables()).getMemberUid());
		// The eleven values follow the SQL column list position by position, so a new column must
		// be added at the same place in both.
		Object[] arr = new Object[]{drafts.getId(),drafts.getUpdatetime(),drafts.getUid(),drafts.getTitle(),drafts.getDesc(),
				drafts.getImageNum(),drafts.getSendState(),drafts.getFid(),drafts.getTypeid(),drafts.getSortid(),drafts.getVoicePath()};
		return DBHelper.getInstance().insert(context, "insert into drafts(id,updatetime,uid,title,desc,image_num,send_state,fid,typeid,sortid,voice_path) values(?,?,?,?,?,?,?,?,?,?,?)", 
				arr);
	}
	
	/**
	 * Removes the row whose id equals draftsId and returns DBHelper's success flag.
	 */
	public static boolean delete(Context context,String draftsId) {
		return DBHelper.getInstance().delete(context, "delete from drafts where id=?", draftsId);
	}
	
	public static boolean update(Context context,Draft drafts) {
		drafts.setUpdatetime(System.currentTimeMillis());
		// uid is bound from the current login rather than from drafts.getUid(), and the object's
		// own uid field is left unchanged; the draft id goes last to fill the where clause.
		return DBHelper.getInstance().update(context, "update drafts set updatetime=?,title=?,uid=?,desc=?,image_num=?,send_state=?,fid=?,typeid=?,sortid=?,voice_path=? where id=?", 
				drafts.getUpdatetime(),drafts.getTitle(),((LoginVariables)((CDFanerApplication)context.getApplicationContext()).
						getLoginInfo().getVariables()).getMemberUid(),drafts.getDesc(),
				drafts.getImageNum(),drafts.getSendState(),drafts.getFid(),drafts.getTypeid(),drafts.getSortid(),
				drafts.getVoicePath(),drafts.getId());
	}
	
	/**
	 * Orders the current member's drafts by updatetime descending and passes the query to findOne
	 * with the Draft mapper.
	 */
	public static Draft getLastestDraft(Context context) {
		return DBHelper.getInstance().findOne(context, "select * from drafts where uid=? order by updatetime desc", 
				Draft.getMapper(),((LoginVariables)((CDFanerApplication)context.getApplicationContext()).
						getLoginInfo().getVariables()).getMemberUid());
	}
	public static ArrayList<Draft> getDrafts(Context context) {
		return DBHelper.getInstance().getList(context, "select * from drafts where uid=? order by updatetime desc", 
				Draft.getMapper(), ((LoginVariables)((CDFanerApplication)context.getApplicationContext()).
						getLoginInfo().getVariables()).getMemberUid());
		
	}
	
	/**
	 * send_state=2 equals SENDING, so this returns the current member's drafts marked as being
	 * sent, newest first.
	 */
	public static ArrayList<Draft> getNeedSendDrafts(Context context) {
		return DBHelper.getInstance().getList(context, "select * from drafts where uid=? and send_state=2 order by updatetime desc", 
				Draft.getMapper(), ((LoginVariables)((CDFanerApplication)context.getApplicationContext()).
						getLoginInfo().getVariables()).getMemberUid());
		
	}
	
	/**
	 * Counts by loading and mapping every one of the current member's drafts and taking the list
	 * size, so the cost grows with the number of drafts.
	 */
	public static int getDraftsCount(Context context) {
		return DBHelper.getInstance().getList(context, "select * from drafts where uid=? order by updatetime desc", 
				Draft.getMapper(), ((LoginVariables)((CDFanerApplication)context.getApplicationContext()).
						getLoginInfo().getVariables()).getMemberUid()).size();
		
	}

}
