// Stand-in for the Baidu location SDK (a device): a fix, as LocationClient reads it from its setting.
package com.baidu.location;

public class BDLocation {
	private final double latitude, longitude;
	private final String addrStr, province, city, district;

	BDLocation(double latitude, double longitude, String addrStr, String province, String city, String district) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
		this.province = province;
		this.city = city;
		this.district = district;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
