/*
 * Holds a check-in place built either empty or from map search values, with name, address, city,
 * phone, postcode, POI type, coordinates and a check-in count.
 */
package com.galvedex.yanyu.vo.locationmark;

import com.baidu.mapapi.search.core.PoiInfo;

import java.io.Serializable;

/**
 * 签到地点 (a check-in place).
 */
public class LocationMarkModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * epoitype, city, phone and postcode have getters but no setters, so only the full constructor
	 * fills them; with the empty constructor they stay null.
	 */
	private PoiInfo.POITYPE epoitype;
	private String city;
	private String phone;
	private String postcode;
	private String address;
	/**
	 * Neither constructor sets checkincount; only its setter does.
	 */
	private String checkincount;
	/**
	 * Boxed Double, so the empty constructor leaves the coordinates null, and unboxing them then
	 * throws NullPointerException.
	 */
	private Double latitude;
	private Double longitude;
	private String name;
	private String poiuid;

	public LocationMarkModel() {
	}

	/** 由百度地图的 POI 生成 (built from a map search result). */
	public LocationMarkModel(String poiuid, String name, String address, String city, String phone,
			String postcode, PoiInfo.POITYPE epoitype, double latitude, double longitude) {
		this.poiuid = poiuid;
		this.name = name;
		this.address = address;
		this.city = city;
		this.phone = phone;
		this.postcode = postcode;
		this.epoitype = epoitype;
		// The double arguments are boxed here, so this constructor always leaves non-null
		// coordinates.
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public PoiInfo.POITYPE getEpoitype() {
		return epoitype;
	}

	public String getCity() {
		return city;
	}

	public String getPhone() {
		return phone;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCheckincount() {
		return checkincount;
	}

	public void setCheckincount(String checkincount) {
		this.checkincount = checkincount;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPoiuid() {
		return poiuid;
	}

	public void setPoiuid(String poiuid) {
		this.poiuid = poiuid;
	}
}
