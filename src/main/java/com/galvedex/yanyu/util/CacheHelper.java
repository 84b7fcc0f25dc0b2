/*
 * Wraps one private SharedPreferences file, "saveInfo", as a process-wide singleton. init must run
 * once with a Context before getInstance, which otherwise throws. The preferences and one Editor
 * are static and shared, and every setter writes through that editor and commits at once. Board
 * data and its timestamp are kept per user by adding "_" and the uid to the key, while the other
 * values are global.
 */
package com.galvedex.yanyu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * @brief 用户偏好设置
 */
public class CacheHelper {
	public static final String PREFERENCE_NAME = "saveInfo";
	private static SharedPreferences mSharedPreferences;
	private static CacheHelper mPreferenceUtils;
	private static SharedPreferences.Editor editor;
	
	private String SHARED_KEY_BOARD = "board";
	private String SHARED_KEY_BOARD_TIME = "board_time";
	private String SHARED_KEY_IS_EDITPWD = "iseditpwd";
	private String SHARED_KEY_INDEX = "search_index";
	private String SHARED_KEY_JOIN_SUCCESS = "join_success";

	private CacheHelper(Context cxt) {
		mSharedPreferences = cxt.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		editor = mSharedPreferences.edit();
	}

	/**
	 * It is synchronized so that racing first calls create a single instance. Later calls keep the
	 * first Context's preferences and ignore their own argument.
	 */
	public static synchronized void init(Context cxt) {
		if (mPreferenceUtils == null) {
			mPreferenceUtils = new CacheHelper(cxt);
		}
	}

	/**
	 * This check is not synchronized and only reads the static field. Calling it before init
	 * throws an unchecked exception.
	 */
	public static CacheHelper getInstance() {
		if (mPreferenceUtils == null) {
			throw new RuntimeException("please init first!");
		}
		return mPreferenceUtils;
	}
	
	/**
	 * 存数据版块
	 * 
	 * @param boardStr
	 * @param uid
	 */
	public void setBoardList(String boardStr,String uid) {
		Log.e("", "setList="+boardStr);
		// With uid "42" the key becomes "board_42", so each user's boards are stored separately.
		editor.putString(SHARED_KEY_BOARD+"_"+uid, boardStr);
		editor.commit();
	}
	
	/**
	 * 取版块数据
	 * 
	 * @param uid
	 * @return
	 */
	public String getBoardList(String uid) {
		return mSharedPreferences.getString(SHARED_KEY_BOARD+"_"+uid, "");
	}
	
	public void setBoardListTime(String uid){
		// Stores the current epoch milliseconds under "board_time_" plus the uid. The getter
		// returns 0 when nothing was stored.
		editor.putLong(SHARED_KEY_BOARD_TIME+"_"+uid, System.currentTimeMillis());
		editor.commit();
	}
	
	public long getBoardListTime(String uid){
		return mSharedPreferences.getLong(SHARED_KEY_BOARD_TIME+"_"+uid, 0);
	}
	
	public boolean isEditPwd(){
		// Defaults to true when the flag was never written.
		return mSharedPreferences.getBoolean(SHARED_KEY_IS_EDITPWD, true);
	}
	
	public void setEditPwd(boolean isEditPwd){
		editor.putBoolean(SHARED_KEY_IS_EDITPWD, isEditPwd);
		editor.commit();
	}
	
	public String getSearchIndex() {
		return mSharedPreferences.getString(SHARED_KEY_INDEX, "");
	}

	public void setSearchIndex(String index) {
		editor.putString(SHARED_KEY_INDEX, index);
		editor.commit();
	}
	
	public boolean getJoinSuccess() {
		return mSharedPreferences.getBoolean(SHARED_KEY_JOIN_SUCCESS, false);
	}

	public void setJoinSuccess(boolean success ) {
		editor.putBoolean(SHARED_KEY_JOIN_SUCCESS, success);
		editor.commit();
	}

}
