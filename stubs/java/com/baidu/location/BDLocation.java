// Stand-in for the Baidu location SDK, written for this project: a location fix, with the city,
// province and address Android's Geocoder gave for it ("" where it gave none).
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String city;
	private final String province;
	private final String addrStr;

	public BDLocation(double latitude, double longitude, String city, String province, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city == null ? "" : city;
		this.province = province == null ? "" : province;
		this.addrStr = addrStr == null ? "" : addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
