/*
 * Serializable holder for a single poiuid string with a plain getter and setter.
 */
package com.galvedex.yanyu.vo.locationmark;

import java.io.Serializable;

public class TodayMarkModel implements Serializable{

    private static final long serialVersionUID = 1L;

    private String poiuid;

	public String getPoiuid() {
		return poiuid;
	}

	public void setPoiuid(String poiuid) {
		this.poiuid = poiuid;
	}
    
    
    
    
}
