package com.evvenix.game.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.game.net.HttpProcess;
import com.evvenix.game.prefs.UserPrefs;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.Callable;

import server.MockServer;

/** Waits for the simulators' background work, taps list rows, and signs a user in on the server replacement. */
final class SimulatorTestHelper {

	static void waitUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** The content of the popup window shown last. */
	static android.view.View latestPopup() {
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The list's row at the position, as its adapter binds it. */
	static android.view.View row(RecyclerView list, int position) {
		RecyclerView.Adapter adapter = list.getAdapter();
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		return holder.itemView;
	}

	/** Registers a new user by phone on the replacement and keeps it as the signed-in user. */
	static void signIn() throws Exception {
		String base = MockServer.start() + "/apis/rest/";
		String phone = "139" + (10000000 + new Random().nextInt(89999999));
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("phone", phone);
		HttpProcess.httpPostFile(base + "passwords/getVerifyCode", null, null, p, false);
		p.put("username", "u" + phone);
		p.put("password", "pw");
		p.put("code", MockServer.codeSentTo(phone));
		JSONObject user = JSON.parseObject(HttpProcess.httpPostFile(base + "UsersService/regByPhone", null, null, p, false))
				.getJSONObject("data");
		UserPrefs.put("userid", user.getString("userid"));
		UserPrefs.put("token", user.getString("token"));
		UserPrefs.put("nickname", user.getString("nickname"));
	}
}
