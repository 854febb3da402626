/*
 * Handles broadcasts from the push SDK. A bundle whose "action" is 10001 carries a JSON payload,
 * and its "type" field decides the outcome: rebroadcast unread counts, toast a task message, or
 * post a system notification. A bundle whose "action" is 10002 carries a client ID, which is saved
 * to preferences and then triggers tag registration. onReceive stores the context in mContext
 * first, because setGeTuiTag, getDnfGeTuiTag and showNotification all read that field rather than
 * taking a parameter. The static isSetTag flag is shared by every instance in the process, so
 * after one successful registration later client-ID broadcasts skip it.
 */
package com.evvenix.corelib.receiver;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.evvenix.GlobalDefine;
import com.evvenix.corelib.R;
import com.evvenix.support.component.html.TextUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.game.activity.BaseActivity;
import com.evvenix.wallet.ui.activity.MyExploreActivity;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetuiReceiver extends BroadcastReceiver {
    public static NotificationManager mManager;
    public static Notification mNotification;
    private Context mContext;
    /**
     * Holds the payload's "type" value. If parsing fails it keeps its previous value (null on a
     * new instance), so no branch below matches.
     */
    private String type;

    /**
     * Payload "type" values are compared as strings; JSONObject.getString returns numeric JSON
     * values in their text form, so both "1" and 1 match.
     */
    public static final String PUSH_TYPE_TOPIC = "0";
    public static final String PUSH_TYPE_ANNOUNCEMENT = "1";
    public static final String PUSH_TYPE_TASK_MSG = "2";
    public static final String PUSH_TYPE_VIDEO_LIVE = "3";
    public static final String PUSH_TYPE_NEWS = "4";

    public static final String PUSH_TYPE_GET_REWARD = "151";//获得奖励
    public static final String PUSH_TYPE_SEND_REWARD = "152";//有人赠送奖励

    /**
     * Static so that one success stops every later instance from calling setTag again; it resets
     * only when the process restarts.
     */
    private static boolean isSetTag = false;
    private String bindId = "1";
    /**
     * Payload key whose value fills the placeholder in the video_live_notify format string.
     */
    private static final String VIDEO_LIVE_ANCHOR = "anchor_name";

    private Activity mRunningActivity;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.mContext = context;
        mRunningActivity = BaseActivity.getCurrentActivity();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Any "action" value other than the two handled cases falls to default and is ignored.
            switch (bundle.getInt("action")) {
                case 10001:
                    // 获取透传数据
                    byte[] payload = bundle.getByteArray("payload");
                    if (payload != null) {
                        // Decodes with the platform default charset, which is UTF-8 on Android.
                        String data = new String(payload);
                        JSONObject dataJson = null;
                        try {
                            // On invalid JSON, dataJson stays null and the exception is only
                            // logged.
                            dataJson = new JSONObject(data);
                            type = dataJson.getString("type");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.e("GetuiReceiver dataJson", String.valueOf(dataJson));
                        // 话题相关&新公告数量
                        if (PUSH_TYPE_TOPIC.equals(type)
                                || PUSH_TYPE_ANNOUNCEMENT.equals(type)) {
                            Intent i = new Intent();
                            // Uses the app's package name as the action, so only receivers
                            // registered for that action get the counts.
                            i.setAction(AndroidApiUtils.getPackageName(context));
                            i.putExtra("isUpData", true);
                            i.putExtra("getui", true);
                            if (dataJson != null) {
                                try {
                                    // The four counts are read in order; a missing key throws and
                                    // skips the rest, but the broadcast below is still sent with
                                    // whatever was added.
                                    i.putExtra("totalNum",
                                            dataJson.getString("totalNum"));
                                    i.putExtra("imNum",
                                            dataJson.getString("imNum"));
                                    i.putExtra("notificationNum",
                                            dataJson.getString("notificationNum"));
                                    i.putExtra("announcementNum",
                                            dataJson.getString("announcementNum"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            Log.e("GetuiReceiver", data);
                            context.sendBroadcast(i);
                        } else if (PUSH_TYPE_TASK_MSG.equals(type)) {
                            showTaskMessage(context, data);
                        } else if (PUSH_TYPE_VIDEO_LIVE.equals(type)) {
                            try {
                                // room_id becomes the item id carried by the notification's tap
                                // intent.
                                String content = String.format(mContext.getResources().getString(R.string.video_live_notify), dataJson.getString(VIDEO_LIVE_ANCHOR));
                                showNotification(type, mContext.getResources().getString(R.string.video_play_remind), content, dataJson.getString("room_id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (PUSH_TYPE_NEWS.equals(type)) {
                            try {
                                // A missing title, content or id throws into the catch, so no
                                // notification is posted.
                                showNotification(type, dataJson.getString("title"), dataJson.getString("content"), dataJson.getString("id"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (PUSH_TYPE_GET_REWARD.equals(type) || PUSH_TYPE_SEND_REWARD.equals(type)) {
                            try {
                                // getJSONObject throws rather than returning null when
                                // custom_content is missing. A notification is posted only for a
                                // non-empty user_id, titled with the app name and using user_id as
                                // its item id.
                                JSONObject customObj = dataJson.getJSONObject("custom_content");
                                if (customObj != null) {
                                    String userId = customObj.getString("user_id");
                                    if (!TextUtils.isEmpty(userId)) {
                                        String msg = customObj.getString("msg");
                                        Intent intentMyExplore = new Intent(mContext, MyExploreActivity.class);
                                        intentMyExplore.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intentMyExplore.putExtra("GetuiReceiver", true);
                                        showNotification(type, mContext.getResources().getString(R.string.app_name), msg, userId);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10002:
                    // 获取ClientID(CID)
                    String cid = bundle.getString("clientid");
                    LogTool.e("cid", cid);
                    // Saves the client ID under "cid" in the "GeTui" preferences file; mode 0 is
                    // MODE_PRIVATE, and apply writes asynchronously.
                    SharedPreferences pushSp = mContext.getSharedPreferences(
                            "GeTui", 0);
                    SharedPreferences.Editor pushEditor = pushSp.edit();
                    pushEditor.putString("cid", cid);
                    pushEditor.apply();
                    // Runs on every client-ID broadcast, but returns at once once isSetTag is
                    // true.
                    setGeTuiTag();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps the setTag status code to a log message. Only code 0 sets isSetTag, so any failure lets
     * the next client-ID broadcast retry; an unlisted code logs an empty string.
     */
    private void setGeTuiTag() {
        if (isSetTag)
            return;
        String msg = "";
        int tagState = PushManager.getInstance().setTag(mContext, getDnfGeTuiTag());  //设置标签
        switch (tagState) {
            case 0:
                msg = "设置标签成功";
                isSetTag = true;
                break;
            case 20001:
                msg = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;
            case 20002:
                msg = "设置标签失败, 频率过快, 两次间隔应大于1s";
                break;
            case 20003:
                msg = "设置标签失败, 标签重复";
                break;
            case 20004:
                msg = "设置标签失败, 服务未初始化成功";
                break;
            case 20005:
                msg = "设置标签失败, 未知异常";
                break;
            case 20006:
                msg = "设置标签失败, tag 为空";
                break;

        }
        Log.e("getTuiTag", msg);
    }

    /**
     * Builds one tag named after the installed versionCode (e.g. "215" for version code 215), plus
     * "dnf_new" when GlobalDefine.APP_NAME is "dnf", giving one or two tags. If the package lookup
     * throws, the version tag is "0".
     */
    private Tag[] getDnfGeTuiTag() {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
        }
        List<String> versionList = new ArrayList<>();
        versionList.add(String.valueOf(versionCode));
        if ("dnf".equals(GlobalDefine.APP_NAME)) {
            versionList.add("dnf_new");
        }
        Tag[] tags = new Tag[versionList.size()];
        for (int i = 0; i < versionList.size(); i++) {
            Tag tag = new Tag();
            tag.setName(versionList.get(i));
            tags[i] = tag;
        }
        Log.e("getTuiTag", tags.toString());
        return tags;
    }

    /**
     * Re-parses the raw payload and toasts its "msg" field; bad JSON or a missing field is only
     * logged.
     */
    private void showTaskMessage(Context context, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            ToastUtil.showToast(context, jsonObject.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an auto-cancelling notification whose tap sends a broadcast to
     * GeTuiNotificationReceiver with the item id, push type and package name as extras.
     */
    private void showNotification(String type, String title, String content, String itemId) {
        // Empty or null title and content are replaced by a single space before reaching the
        // builder.
        if (TextUtils.isEmpty(title)) {
            title = " ";
        }
        if (TextUtils.isEmpty(content)) {
            content = " ";
        }
        Intent intent = new Intent(mContext, GeTuiNotificationReceiver.class);
        intent.putExtra("getui_id", itemId);
        intent.putExtra("getui_type", type);
        intent.putExtra("getui_pkg_name", mContext.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call share one PendingIntent, whose
        // extras are replaced by the latest item.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true);
        Notification notication = builder.build();
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 2 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(2, notication);
    }
}
