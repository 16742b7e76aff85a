// Stand-in for the Baidu location SDK, written for this project: start() reports the device's last
// known location from Android's LocationManager, with its city, province and address from Android's
// Geocoder (looked up on a thread of its own), to the registered listeners, on the main thread; with
// no fix, nothing is reported.
package com.baidu.location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final Context context;
	private final Geocoder geocoder;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
		this.context = context;
		this.geocoder = new Geocoder(context);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		Location fix = null;
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (fix == null || l.getTime() > fix.getTime())) {
					fix = l;
				}
			}
		} catch (SecurityException e) {
			// no location permission: no fix
		}
		if (fix == null) {
			return;
		}
		final Location at = fix;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Address a = null;
				try {
					List<Address> found = geocoder.getFromLocation(at.getLatitude(), at.getLongitude(), 1);
					a = found == null || found.isEmpty() ? null : found.get(0);
				} catch (IOException e) {
					// no geocoding service: the names stay empty
				}
				final BDLocation location = a == null ? new BDLocation(at.getLatitude(), at.getLongitude(), "", "", "")
						: new BDLocation(at.getLatitude(), at.getLongitude(), a.getLocality(), a.getAdminArea(), a.getAddressLine(0));
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
							listener.onReceiveLocation(location);
						}
					}
				});
			}
		}).start();
	}
}
