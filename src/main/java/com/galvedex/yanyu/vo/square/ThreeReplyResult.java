/*
 * Pairs an ArrayList of ThreeReply items with a total kept as text. The two are set separately, so
 * nothing keeps total equal to the list size, and the list is stored without copying.
 */
package com.galvedex.yanyu.vo.square;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The latest replies of a feed thread.
 */
public class ThreeReplyResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<ThreeReply> threeReplyList;
	private String total;

	public ArrayList<ThreeReply> getThreeReplyList() {
		return threeReplyList;
	}

	public void setThreeReplyList(ArrayList<ThreeReply> threeReplyList) {
		this.threeReplyList = threeReplyList;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
