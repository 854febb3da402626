/*
 * Shows and changes the user's links to three social platforms and to a phone number. On creation
 * it fills the phone row from saved preferences. For each platform that is already authorized, it
 * turns the switch on and shows the cached nickname, or asks the SDK for the profile when none is
 * cached. Tapping a switch either offers to unlink an authorized platform or starts authorization
 * through showUser. The three listener callbacks wrap each outcome in a Message for the handler,
 * which updates the row and, on success, reports the platform account to the server in the
 * background.
 */
package com.evvenix.game.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.evvenix.task.TaskExecutor;
import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.net.ApiClient;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.game.adapter.ViewHolder;

import java.util.HashMap;

/**
 * 三方账号绑定界面
 */
public class SnsBindActivity extends BaseActivity implements OnClickListener,PlatformActionListener {
	/**
	 * Sent when launching the phone verification screen; onActivityResult reacts only to the
	 * result code, never to this request code.
	 */
	public static final int PHONE_AUTH_REQUEST_CODE = 4;
	public static final int BIND_RESULT_CODE = 400;
	/**
	 * Receives the formatted number only when a phone number is stored.
	 */
	private TextView phoneNumView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sns_bind);
		
		TextView titleView = (TextView)findViewById(R.id.banner_title);
		titleView.setText("账号绑定");
		
		Button backBtn = (Button)findViewById(R.id.banner_back);
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SnsBindActivity.this.finish();
			}
		});
		
		findViewById(R.id.bind_qzone_switch).setOnClickListener(this);
		findViewById(R.id.bind_sina_switch).setOnClickListener(this);
		findViewById(R.id.bind_tencentweibo_switch).setOnClickListener(this);
		// Must be looked up before refreshPhoneState, which writes to it.
		phoneNumView = (TextView) ViewHolder.findView(SnsBindActivity.this, R.id.phone_num);
		
		refreshPhoneState();


		// The SDK is initialised before any getPlatform call below.
		ShareSDK.initSDK(SnsBindActivity.this);
		
		Platform[] plats = new Platform[] {
				ShareSDK.getPlatform(SnsBindActivity.this, QZone.NAME),
				ShareSDK.getPlatform(SnsBindActivity.this, SinaWeibo.NAME),
				ShareSDK.getPlatform(SnsBindActivity.this, TencentWeibo.NAME)
		};
		
		for(Platform plat : plats) {
			Platform platform = plat;
			// Only authorized platforms are updated here; the other rows keep the state their
			// layout gives them.
			if (platform.isValid()) {
				View[] views = getPlatformViews(platform);
				if (views != null && views.length == 2) {
					final TextView text = (TextView) views[0];
					ImageView imageView = (ImageView) views[1];
					imageView.setImageResource(R.drawable.switch_on);
					
					String nickname = platform.getDb().get("nickname");
					// The literal text "null" counts as missing too. The row then shows the
					// platform name, and showUser asks for the profile; its result returns through
					// onComplete and the handler, which reads the nickname again.
					if(nickname == null || nickname.length() <= 0 || "null".equals(nickname)) {
						nickname = getPlatformDisplayName(platform);
						platform.setPlatformActionListener(this);
						platform.showUser(null);
					}

					text.setTextColor(getHeaderTextColor());
					text.setText(nickname);
				}
			}
		}
	}

	/**
	 * With no saved number, the row is enabled, the arrow shows and a tap opens
	 * MessageAuthActivity. With a saved number, the row is disabled, the arrow is hidden and the
	 * formatted number is shown.
	 */
	private void refreshPhoneState() {
		String number = UserPrefs.getString(UserPrefs.KEY_PHONE);
		if (TextUtils.isEmpty(number)) {
			findViewById(R.id.phone_go).setVisibility(View.VISIBLE);
			findViewById(R.id.phone_layout).setEnabled(true);
			findViewById(R.id.phone_layout).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(SnsBindActivity.this, MessageAuthActivity.class);
					it.putExtra("from", "personalinfo");
					SnsBindActivity.this.startActivityForResult(it, PHONE_AUTH_REQUEST_CODE);
				}
			});
		} else {
			findViewById(R.id.phone_go).setVisibility(View.INVISIBLE);
			findViewById(R.id.phone_layout).setEnabled(false);
			phoneNumView.setText(AppUtils.formatPhoneNumber(number));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request that returns 700 re-reads the saved phone number, so the row switches to its
		// bound state.
		if (resultCode == 700) {
			refreshPhoneState();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 根据Platform对象取得此平台在本页对应的view对象
	 * @param plat Platform对象
	 * @return 此平台在本页的view对象
	 */
	private View[] getPlatformViews(Platform plat) {
		View[] result = null;
		
		if(plat != null) {
			String platName = plat.getName();
			View switchView = null, textView = null;
			if(platName != null) {
				if(QZone.NAME.equals(platName)) {
					textView = findViewById(R.id.bind_qzone_tv);
					switchView = findViewById(R.id.bind_qzone_switch);
				}
				else if(SinaWeibo.NAME.equals(platName)) {
					textView = findViewById(R.id.bind_sina_tv);
					switchView = findViewById(R.id.bind_sina_switch);
				}
				else if(TencentWeibo.NAME.equals(platName)) {
					textView = findViewById(R.id.bind_tencentweibo_tv);
					switchView = findViewById(R.id.bind_tencentweibo_switch);
				}
			}
			
			// Returns null unless both views exist and have the expected types. Otherwise the
			// array is {text, switch}, which is why every caller checks for length 2 before
			// casting.
			if(switchView != null && textView != null) {
				if(switchView instanceof ImageView && textView instanceof TextView) {
					result = new View[] {textView, switchView};
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 根据switch的view的id，取得对该平台的对象Platform
	 * @param viewId 该平台的switch的view的id
	 * @return Platform对象
	 */
	private Platform getPlatformByViewId(int viewId) {
		Platform result = null;
		String platName = null;
		// Ids other than the three switches leave platName null, so the method returns null and
		// onClick does nothing.
		switch(viewId) {
		case R.id.bind_qzone_switch: 
			platName = QZone.NAME;
			break;
		case R.id.bind_sina_switch:
			platName = SinaWeibo.NAME;
			break;
		case R.id.bind_tencentweibo_switch:
			platName = TencentWeibo.NAME;
			break;
		}
		
		if(platName != null) {
			result = ShareSDK.getPlatform(SnsBindActivity.this, platName);
		}
		
		return result;
	}
	
	/**
	 * 取得一个平台的name的对应本地化名字
	 * @param plat Platform对象
	 * @return 本地化名字，未知平台返回其name
	 */
	private String getPlatformDisplayName(Platform plat) {
		String result = null;
		
		if(plat != null) {
			String platName = plat.getName();
			if(platName != null) {
				int nameId = 0;
				if(QZone.NAME.equals(platName)) {
					nameId = R.string.qzone;
				}
				else if(SinaWeibo.NAME.equals(platName)) {
					nameId = R.string.sinaweibo;
				}
				else if(TencentWeibo.NAME.equals(platName)) {
					nameId = R.string.tencentweibo;
				}
				
				// A nameId of 0 means no known platform matched, so the raw SDK name is returned
				// instead of a localized one.
				if(nameId == 0) {
					result = platName;
				}
				else {
					result = getResources().getString(nameId);
				}
			}
		}
		
		return result;
	}
	
	private int getHeaderTextColor() {
		// Reads the colour from the current theme and falls back to white when the theme does not
		// define it. recycle returns the TypedArray for reuse.
		TypedArray ta = obtainStyledAttributes(new int[]{R.attr.content_header_textcolor});
		int color = ta.getColor(0, Color.WHITE);
		ta.recycle();
		return color;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.trackResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.trackPause(this);
	}
	
	/**
	 * Created during construction on the activity's thread. The listener callbacks post here, so
	 * toasts and view changes run on that thread whichever thread the SDK used.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Platform plat = (Platform) msg.obj;
			String text = getPlatformDisplayName(plat);
			
			// arg1 is 1 for complete, 2 for error and 3 for cancel, set by the three listener
			// methods. arg2 carries the action but is not read here.
			switch (msg.arg1) {
			case 1: {
				// 成功
				text += "绑定成功";
				ToastUtil.show(text);
				
				View[] views = getPlatformViews(plat);
				if(views != null && views.length == 2) {
					TextView textView = (TextView) views[0];
					ImageView imageView = (ImageView) views[1];
					imageView.setImageResource(R.drawable.switch_on);
					
					// Uses the same nickname fallback as onCreate, so a profile without a nickname
					// still shows the platform name.
					String nickName = plat.getDb().get("nickname");
					if(nickName == null || nickName.length() <= 0 || "null".equals(nickName)) {
						nickName = getPlatformDisplayName(plat);
					}
					textView.setTextColor(getHeaderTextColor());
					textView.setText(nickName);
				}

				
				final Platform platform = plat ;
				// The network call runs on the shared executor rather than the UI thread. It sends
				// the platform user id, token and name together with the local user id from
				// preferences.
				TaskExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						String userId = UserPrefs.getString("userid");
						ApiClient.bindSnsAccount(platform.getDb().getUserId(),userId,platform.getDb().getToken(),platform.getName());
					}
				});
			};break;
			case 2: {
				// 失败
				text += "绑定失败";
				ToastUtil.show(text);
			};break;
			case 3: {
				// 取消
				text += "绑定取消";
				ToastUtil.show(text);
				
			};break;
			}
		};
	};

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// onComplete follows showUser, the only platform action this screen starts, from both
		// onCreate and onClick.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Prints the stack trace, then reports the failure like the other callbacks do.
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = platform;
		handler.sendMessage(msg);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		handler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		Platform plat = getPlatformByViewId(v.getId());
		
		if(plat != null) {
			View[] views = getPlatformViews(plat);
			if(views != null && views.length == 2) {
				final TextView textView = (TextView) views[0];
				final ImageView imageView = (ImageView) views[1];
				// An authorized platform gets a confirmation dialog to unlink it; an unauthorized
				// one starts authorization.
				if(plat.isValid()) {
					final String platName = getPlatformDisplayName(plat);
					final Platform platform = plat;
					
					AlertDialog.Builder dialog = new AlertDialog.Builder(SnsBindActivity.this);
					dialog.setMessage("是否取消" + platName + "绑定？");
					dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 取消授权并删除
							platform.removeAccount();
							textView.setTextColor(getHeaderTextColor());
							textView.setText("未授权");
							imageView.setImageResource(R.drawable.switch_off);
							ToastUtil.show("已取消" + platName + "绑定");
						}
					});
					dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
				else {
					// The listener must be set before showUser so that the outcome comes back
					// through onComplete, onError or onCancel.
					plat.setPlatformActionListener(this);
					plat.showUser(null);
				}
			}
		}
	}
}
