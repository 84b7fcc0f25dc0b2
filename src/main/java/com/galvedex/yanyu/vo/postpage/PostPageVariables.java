/*
 * Holds a post page's variables: the raw floor string and a page number derived from it, plus a
 * converter that fills both from the "floor" key of a JSON response.
 */
package com.galvedex.yanyu.vo.postpage;

import android.content.Context;

import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;

import org.json.JSONException;
import org.json.JSONObject;

public class PostPageVariables extends Variables {

	private String floor;
	/**
	 * Starts at 1, so a response without a usable floor still yields page 1; setPage skips the
	 * zero and parse checks.
	 */
	public int page = 1;
	private static final long serialVersionUID = 1L;




	public String getFloor() {
		return floor;
	}

	/**
	 * Stores the floor and derives the page from it; anything unparsable or zero gives page 1.
	 */
	public void setFloor(String floor) {
		this.floor = floor;
		this.page =  1;
		try{
			// Example: "4" gives 4, "0" gives 1, "abc" or null throws NumberFormatException and
			// gives 1, while "-2" stays -2.
			this.page = Integer.valueOf(floor);
			if(this.page == 0) {
				this.page = 1;
			}
		} catch(Exception e) {
			this.page = 1;
		}
	}
	public int getPage(){
		return this.page;
	}

	public void setPage(int page){
		this.page = page;
	}



	public static CDFanerVO<Variables> convert(Context context,
											   JSONObject response, CDFanerVO<Variables> cdfaner) {

		return CDFanerVO.convertJsonToCDFanerVO(context, response, cdfaner,
				new JsonToVariables<Variables>() {

					@Override
					public Variables getVariableInstance() {
						return new PostPageVariables();
					}

					@Override
					public Variables convert(Variables obj, JSONObject variablesJson) {
						if (variablesJson.has("floor") && !variablesJson.isNull("floor")) {
							// A JSONException while reading floor is ignored, so page keeps its
							// default of 1.
							try {
								((PostPageVariables)obj).setFloor(variablesJson.getString("floor"));
							} catch (JSONException e) {
							}
						}
						return obj;
					}
				});
	}


}
