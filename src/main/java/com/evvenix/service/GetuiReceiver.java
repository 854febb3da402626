/*
 * Handles push broadcasts keyed by the int extra "action": 10001 carries a byte payload parsed as
 * JSON, and 10002 carries a push client id. A payload whose custom_content has message_type 2
 * becomes a CLICK_TIPS_ACTION intent with item-type-specific extras, but only while the stored
 * "bindId" is "1" or empty. That intent is wrapped in a broadcast PendingIntent and posted as a
 * sound notification. Client ids are saved under "push_id" and reported on an AsyncTask once a
 * user id and token are stored. The static notificationManager and notification fields are
 * overwritten on every post.
 */
package com.evvenix.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.corelib.GameApplication;
import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.net.ApiClient;

import org.json.JSONObject;

import java.util.List;

public class GetuiReceiver extends BroadcastReceiver {

	public static NotificationManager notificationManager;
	public static Notification notification;
	public static final String CLICK_TIPS_ACTION = "dnf_click_tips";
	private String bindType = "1";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Any other action value matches no case and the broadcast is ignored.
		switch (bundle.getInt("action")) {
		// 获取透传数据
		case 10001:
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				// The bytes are decoded with the platform default charset before JSON parsing.
				String data = new String(payload);
				Log.i("TAG", "GeTui data: " + data);
				handlePayload(context, data);
			}
			break;
		// 获取个推API中的cid
		case 10002:
			String cid = bundle.getString("clientid");
			Log.i("TAG", "GeTui cid: " + cid);
			onClientIdReceived(context, cid);
			break;
		}
	}

	private void handlePayload(Context context, String data) {
		String userID = UserPrefs.get("userid");
		String token = UserPrefs.get("token");
		/**
		 * 获取现在前台显示的Activity，这里可以通过判断来选择是否弹出Tips
		 */
		ActivityManager activityManager = (ActivityManager) GameApplication.appContext
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager
				.getRunningTasks(1);
		ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfoList
				.isEmpty() ? null : runningTaskInfoList.get(0);
		ComponentName topActivity = runningTaskInfo == null ? null
				: runningTaskInfo.topActivity;
		try {
			JSONObject jsonObject = new JSONObject(data);
			// When custom_content is missing or JSON null, this branch posts nothing; only the
			// message_type 2 path below can lead to a notification.
			if (jsonObject.isNull("custom_content")) {
				if (userID != null && token != null && !userID.equals("")
						&& token.equals("")) {
				}
			} else {
				JSONObject jSonObject = jsonObject
						.getJSONObject("custom_content");
				// getInt throws if message_type is absent or not numeric; the catch below prints
				// the trace and the message is dropped.
				int messageType = jSonObject.getInt("message_type");
				System.out.println("customContentJson===" + jSonObject);
				if (messageType == 2) {
					// An empty or missing "bindId" keeps the current bindType, which starts as
					// "1". For example, a stored "0" blocks the tip and a stored "1" lets it
					// through.
					if (!TextUtils.isEmpty(UserPrefs.get("bindId"))) {
						bindType = UserPrefs.get("bindId");
					}
					System.out.println("message_type==bindId======" + bindType);
					if (bindType.equals("1")) {// 这里设置值为"1"表示推送提示框可用，设置为”0“就表示不可用
						handleCustomContent(jsonObject, jSonObject, context);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The root "title" becomes the ticker and content title, and the root "description" becomes
	 * the content text. item_type decides which custom_content keys are copied into the extras. An
	 * unknown type still posts, with only item_type and type set. Any missing key throws, so no
	 * notification is shown.
	 */
	private void handleCustomContent(JSONObject jsonObject,
			JSONObject customContentJson, Context context) {
		try {
			String recommend = jsonObject.getString("title");
			String title = jsonObject.getString("description");
			int newsItemType = customContentJson.getInt("item_type");
			String itemId = customContentJson.getString("item_id");
			Intent intent = new Intent(CLICK_TIPS_ACTION);
			Bundle bundle = new Bundle();
			bundle.putInt("item_type", newsItemType);
			bundle.putInt("type", 1);
			/* 0 = 资讯，1 = 视频，2 = 专题，3 = 打开web页 */
			if (newsItemType == 0) {// 新闻
				String staticUrl = customContentJson.getString("live_url");
				bundle.putString("INTENT_INFODETAIL_ITEMID", itemId);
				bundle.putString("cattype", "news");
				bundle.putString("live_url", staticUrl);
			} else if (newsItemType == 1) {// 视频
				String video_id = customContentJson.getString("catword_id");
				bundle.putString("catwordid", video_id);
				bundle.putString("catid", itemId);
				bundle.putString("cattype", "video");
				String url = customContentJson.getString("pic_url");
				bundle.putString("url", url);
				String desc = customContentJson.getString("catword_desc");
				bundle.putString("desc", desc);
				String name = customContentJson.getString("catword_name");
				bundle.putString("name", name);

			} else if (newsItemType == 2) {// 专题
				String topicName = customContentJson.getString("topic_name");
				String pcictureUrl = customContentJson.getString("topic_pic");
				bundle.putString("topic_id", itemId);
				bundle.putString("topic_name", topicName);
				// Only the image path arrives in the payload; it is appended to a fixed host
				// prefix before being passed on.
				bundle.putString("topic_pic", "http://images.example/" + pcictureUrl);
			} else if (newsItemType == 3) {
				bundle.putString("from", "tips");
				String enableShare = customContentJson.getString("title");
				String webUrl = customContentJson.getString("url");
				bundle.putString("title", enableShare);
				bundle.putString("url", webUrl);
			}
			intent.putExtras(bundle);
			showNotification(title, recommend, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showNotification(String title, String recommend, Intent intent) {
		notificationManager = (NotificationManager) GameApplication.appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = R.drawable.tips_ic;
		notification.tickerText = recommend;
		// 设置通知方式
		notification.defaults |= Notification.DEFAULT_SOUND;
		// 设置通知标记
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.when = System.currentTimeMillis();

		// Every tip uses the same action and request code 0. With FLAG_UPDATE_CURRENT, a new tip
		// replaces the extras of the existing PendingIntent rather than creating a second one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				GameApplication.appContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// recoverBuilder carries the icon, ticker, defaults, flags and time of the legacy object
		// into a builder so the title, text and click intent can be set.
		notification = Notification.Builder.recoverBuilder(GameApplication.appContext, notification)
				.setContentTitle(recommend).setContentText(title).setContentIntent(pendingIntent).build();
		// The fixed id 0 means each new tip replaces the previous one in the status bar.
		notificationManager.notify(0, notification);
	}

	/**
	 * Uploads the id passed as params[0], with "1" as the final argument, only when the user id,
	 * token and id are all non-empty; otherwise it returns without doing anything.
	 */
	private static class CidReportTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			String userID = UserPrefs.get("userid");
			String token = UserPrefs.get("token");
			if (!TextUtils.isEmpty(userID) && !TextUtils.isEmpty(token)
					&& !TextUtils.isEmpty(params[0])) {
				ApiClient.uploadPushId(userID, params[0], token, "1");
			}
			return null;
		}
	}

	/**
	 * 具体的Cid上报代码
	 */
	public static void onClientIdReceived(Context context, String cid) {
		// post to server
		new CidReportTask().execute(cid);
		// The id is saved at once, independent of the background upload, so it is stored even when
		// the upload is skipped.
		UserPrefs.put("push_id", cid);
	}
}
