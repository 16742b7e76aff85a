// Stand-in for the Baidu location SDK, written for this project: a location fix; city, province and
// address stay empty, as no geocoder is at hand.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return "";
	}

	public String getProvince() {
		return "";
	}

	public String getAddrStr() {
		return "";
	}
}
