/*
 * Pairs an ArrayList of DaShangModel items with a separate text total. Nothing ties total to the
 * list size, and the list is stored and returned without copying.
 */
package com.galvedex.yanyu.vo.threaddetail;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The rewards of a thread.
 */
public class DaShangResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<DaShangModel> daShangList;
	private String total;

	public ArrayList<DaShangModel> getDaShangList() {
		return daShangList;
	}

	public void setDaShangList(ArrayList<DaShangModel> daShangList) {
		this.daShangList = daShangList;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
