// Stand-in for the Baidu location SDK, written for this project: receives the location found.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
