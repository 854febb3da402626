package com.evvenix.game;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvenix.game.util.ToastUtil;

/**
 * The network state: 1 when connected; otherwise 0, and the user is told.
 */
public class NetworkState {

	public static int getState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return 1;
		}
		ToastUtil.show("网络不可用，请检查网络设置");
		return 0;
	}

	/** Like getState; without a network it also opens the network settings for a result. */
	public static int getStateForResult(android.support.v4.app.Fragment fragment, int requestCode) {
		int state = getState(fragment.getActivity());
		if (state != 1) {
			fragment.startActivityForResult(new android.content.Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS), requestCode);
		}
		return state;
	}
}
