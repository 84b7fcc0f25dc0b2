/*
 * Holds a top UserModel separately from a list of UserModel; nothing here says whether the top one
 * also appears in the list, and either may be null.
 */
package com.galvedex.yanyu.vo.search_result;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user block of the combined search.
 */
public class UserResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private UserModel topModel;
	private ArrayList<UserModel> userList;

	public UserModel getTopModel() {
		return topModel;
	}

	public void setTopModel(UserModel topModel) {
		this.topModel = topModel;
	}

	public ArrayList<UserModel> getUserList() {
		return userList;
	}

	public void setUserList(ArrayList<UserModel> userList) {
		this.userList = userList;
	}
}
