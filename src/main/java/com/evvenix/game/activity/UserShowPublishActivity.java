/*
 * Screen for publishing a live-show photo with a description and the user's bound server and role.
 * The image path comes from the launch intent or a later pick result and is previewed via
 * loadPicture. On the first focus it shows a notice popup once, then records that in shared
 * preferences. Submit checks login, image and agreement, then PostFileTask uploads on a background
 * thread with a loading dialog and reacts to the server's result code.
 */
package com.evvenix.game.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.task.BaseAsyncTask;
import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.model.PostFileModel;
import com.evvenix.net.ApiClient;
import com.evvenix.util.BitmapHelper;
import com.evvenix.util.LoadingDialog;
import com.evvenix.game.util.ToastUtil;

/**
 * 发布真人秀
 * 
 */
public class UserShowPublishActivity extends BaseActivity {

	public static final int REQUEST_PICK_CODE = 11;

	public static final int RESULT_PICKED = 1;

	/**
	 * Created anew by each upload in onPreExecute and dismissed in onPostExecute.
	 */
	public LoadingDialog loadingDialog;

	/**
	 * 相关参数
	 */
	public String userId;

	/**
	 * With userId, re-read from UserPrefs in onCreate and onResume; a null value means the user is
	 * not logged in.
	 */
	public String token;

	/**
	 * Read from the bind prefs in initViews and sent with the post; stays set even after a 701
	 * result clears those prefs.
	 */
	private String serverName; // 服务器名称

	private String roleName; // 角色名称

	/**
	 * 图片全路径
	 */
	private String imagePath = "";

	/**
	 * 是否同意条约
	 */
	private boolean agreed = true;

	/**
	 * Its image mirrors agreed: icon_check when true, icon_uncheck when false.
	 */
	private ImageView agreeCheck;

	/**
	 * Built once by initNoticePopup; showNoticePopup does nothing while it is null.
	 */
	private PopupWindow noticePopup;

	/**
	 * True until the notice has been shown once; stored under SHOW_NOTICE in the SHOW_TAG
	 * preferences.
	 */
	private boolean showNotice;

	/**
	 * 图片预览视图
	 */
	private ImageView previewImage;

	/**
	 * 说点什么
	 */
	private EditText descInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_show_publish);
		// Read before the window gains focus, so onWindowFocusChanged sees the stored value.
		loadNoticeFlag();
		((TextView) this.findViewById(R.id.banner_title)).setText("发布真人show");
		((Button) this.findViewById(R.id.banner_back)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				finish();
			}
		});

		initViews();
		// Read after initViews; the submit handler reads the fields at click time, so the order
		// does not matter.
		userId = UserPrefs.getString("userid");
		token = UserPrefs.getString("token");
	}

	private void loadNoticeFlag() {
		// Defaults to true, so on first launch the notice appears automatically.
		showNotice = this.getSharedPreferences("SHOW_TAG", 0).getBoolean("SHOW_NOTICE", true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The popup is anchored to the decor view, so it waits for window focus; after the first
		// showing showNotice is false and later focus changes do nothing.
		if (hasFocus && showNotice) {
			showNoticePopup();
		}
	}

	private void initViews() {
		previewImage = (ImageView) this.findViewById(R.id.imageView_pic);
		// Without intent data imagePath stays "" and submit will ask for a photo.
		Uri uri = this.getIntent().getData();
		if (uri != null) {
			imagePath = uri.getPath();
		}
		loadPicture(imagePath);

		// 绑定区服 召唤师相关信息
		TextView textView_area = (TextView) findViewById(R.id.textView_area);
		TextView textView_summoner = (TextView) findViewById(R.id.textView_summoner);
		serverName = UserPrefs.getString("BIND_FN_1");
		roleName = UserPrefs.getString("BIND_SUMMONER_NAME_1");
		// Labels are filled only when both bind values exist; otherwise the layout's text stays.
		if (serverName != null && roleName != null) {
			textView_area.setText(Html.fromHtml("服务器：" + serverName));
			textView_summoner.setText(Html.fromHtml("角色：" + roleName));
		}

		this.findViewById(R.id.submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View clickView) {
				// Checks run in order: login, then image, then agreement; e.g. logged in, no photo
				// and unchecked box gives only the photo toast.
				if (userId == null || token == null) {
					// 未登录
					AppUtils.startActivity(UserShowPublishActivity.this, LoginActivity.class);
				} else if (imagePath == null || imagePath.equals("")) {
					ToastUtil.showShort("请上传照片");
				} else if (!agreed) {
					ToastUtil.showShort("请阅读并接受《掌游宝发布须知》");
				} else {
					// A new task per tap; the path arrives as args[0].
					new PostFileTask().execute(imagePath);
				}
			}
		});
		this.descInput = (EditText) this.findViewById(R.id.editText_desc);

		TextView agreement = (TextView) this.findViewById(R.id.show_agreement);
		String noticeTxt = "<u>已经阅读并接受<font color='blue'>《掌游宝发布须知》</font></u>";
		agreement.setText(Html.fromHtml(noticeTxt));
		agreement.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showNoticePopup();
			}
		});

		agreeCheck = (ImageView) this.findViewById(R.id.show_agreement_check);
		agreeCheck.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (agreed) {
					agreed = false;
					agreeCheck.setImageResource(R.drawable.icon_uncheck);
				} else {
					agreed = true;
					agreeCheck.setImageResource(R.drawable.icon_check);
				}
			}
		});
		initNoticePopup();
	}
	private void hideKeyboard(){
		try{
			InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService( Context.INPUT_METHOD_SERVICE );
			// Any failure, such as no focused view, is ignored.
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
		}catch(Exception e){}
	}
	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.trackResume(this);
		// Refreshed so returning from LoginActivity picks up new credentials.
		userId = UserPrefs.getString("userid");
		token = UserPrefs.getString("token");
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.trackPause(this);
	}

	private void initNoticePopup() {
		LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int popWidth = wm.getDefaultDisplay().getWidth();
		int popHeight = wm.getDefaultDisplay().getHeight();

		View popupView = layoutInflater.inflate(R.layout.popup_notice, null);

		// Fills the screen and is focusable so it takes input while shown.
		noticePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		// PopupWindow needs a background drawable to dismiss on outside touch or Back.
		noticePopup.setBackgroundDrawable(new BitmapDrawable());
		Button popupButton = (Button) popupView.findViewById(R.id.popup_commit);

		popupButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (noticePopup != null && noticePopup.isShowing()) {
					noticePopup.dismiss();
				}
			}
		});

		((TextView) popupView.findViewById(R.id.popup_title)).setText("发布须知");

		((TextView) popupView.findViewById(R.id.popup_content)).setText(AppUtils.readAsset(this, "show_notice.txt"));
	}

	private void showNoticePopup() {
		if (noticePopup != null) {
			if (showNotice) {
				showNotice = false;
				// Persisted as false, so the notice only appears on later launches when the
				// agreement text is tapped.
				this.getSharedPreferences("SHOW_TAG", 0).edit().putBoolean("SHOW_NOTICE", showNotice).commit();
			}
			noticePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("UserShowPublishActivity", "resultCode=" + resultCode);

		// Reacts to any request code whose result code is RESULT_PICKED (1) with data; a null URI
		// keeps and reloads the previous path.
		if (resultCode == RESULT_PICKED && data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				imagePath = uri.getPath();
			}
			loadPicture(imagePath);
		}
	}

	private void setPreviewBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			int width = 500;
			int height = 500;
			float scaleWidth = ((float) width / (float) bitmap.getWidth());
			float scaleHeight = ((float) height / (float) bitmap.getHeight());
			float scale = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			previewImage.setImageBitmap(newBitmap);
		}
	}

	/**
	 * BitmapHelper loads the file at path into the preview view.
	 */
	private void loadPicture(String path) {
		BitmapHelper.getInstance(this).display(previewImage, path);
	}

	private class PostFileTask extends BaseAsyncTask<String, Void, Void> {

		private PostFileModel postResult;

		public PostFileTask() {
			super();
			this.setMode(0);
		}

		@Override
		protected void onPreExecute() {
			loadingDialog = new LoadingDialog(UserShowPublishActivity.this);
			loadingDialog.show();
		}

		@Override
		protected Void doInBackground(String... args) {
			String desc = descInput.getText().toString();
			String path = args[0];
			try {
				// Any exception leaves postResult null, which onPostExecute reports as a load
				// failure.
				postResult = ApiClient.postUserShow(userId, token, path, serverName, roleName, desc);
			} catch (Exception e) {
				Log.e("TAG", "UserShowPublishActivity:PostFile_doInBackground()", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (postResult != null && postResult.getCode() != null) {
				if (postResult.getCode().equals("200")) {
					// If the activity is already finishing, no dialog is shown.
					if (isFinishing()) {
						loadingDialog.dismiss();
						return;
					}
					// Both buttons close this screen; the positive one opens MyCommunityActivity
					// first.
					AlertDialog.Builder builder = new AlertDialog.Builder(UserShowPublishActivity.this);
					builder.setMessage("发布成功，已经入审核状态，您可以到我的社区查看审核状态");
					builder.setPositiveButton("进入我的社区", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							startActivity(new Intent(UserShowPublishActivity.this, MyCommunityActivity.class));
							finish();
						}
					});
					builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
					builder.show();

				}
				// 有问题 需要重新绑定
				else if (postResult.getCode().equals("701")) {
					// Clears every bind key so the stale server and role are not offered again
					// after the screen is recreated.
					UserPrefs.remove("BIND_FN_1");
					UserPrefs.remove("BIND_SN_1");
					UserPrefs.remove("BIND_SUMMONER_NAME_1"); // 召唤师昵称
					UserPrefs.remove("BIND_ZDL_1"); // 战斗力
					UserPrefs.remove("BIND_RANK_1"); // 排名
					ToastUtil.showLong("绑定信息有误,请重新绑定");
				} else if (postResult.getCode().equals("800")) {
					ToastUtil.showLong("发布失败[错误代码:800]");
				} else if (postResult.getCode().equals("703")) {
					ToastUtil.showLong("发布失败[错误代码:703]");
				} else {
					ToastUtil.showLong("发布失败，请稍后再试");
				}
			} else {
				ToastUtil.showShort("数据加载失败，请重试");
			}
			// Reached on every path except a success while finishing, which dismisses and returns
			// early.
			loadingDialog.dismiss();
		}
	}

}
