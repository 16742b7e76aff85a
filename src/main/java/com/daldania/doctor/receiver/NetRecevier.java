package com.daldania.doctor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daldania.doctor.constant.TempConstants;

/**
 * Registered by MainActivity for connectivity changes; keeps TempConstants.netWorkState, which the
 * screens check before a request, in step with the network.
 */
public class NetRecevier extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		TempConstants.netWorkState = info != null && info.isConnected();
	}
}
