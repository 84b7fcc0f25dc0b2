/*
 * Adds nothing to Userinfo; it only gives following and follower lists their own type.
 */
package com.galvedex.yanyu.vo.follow;

import com.galvedex.yanyu.vo.user.Userinfo;

/**
 * A following or follower entry; vo.user.Userinfo holds all its fields.
 */
public class FollowUser extends Userinfo {

	/**
	 * Its own serialVersionUID, separate from the parent's.
	 */
	private static final long serialVersionUID = 1L;
}
