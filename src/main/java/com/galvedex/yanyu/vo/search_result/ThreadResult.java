/*
 * Pairs a list of ThreadModel with a total count kept as text; nothing ties total to list.size(),
 * so the two may differ, and both start as null.
 */
package com.galvedex.yanyu.vo.search_result;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The thread block of the combined search.
 */
public class ThreadResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<ThreadModel> list;
	private String total;

	public ArrayList<ThreadModel> getList() {
		return list;
	}

	public void setList(ArrayList<ThreadModel> list) {
		this.list = list;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
