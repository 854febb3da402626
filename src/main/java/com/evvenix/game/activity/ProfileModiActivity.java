/*
 * Lets the user set their sex and sends it to the server. The radio group stores "1" for male or
 * "2" for female in selectedSex. The done button checks that one was chosen and that the network
 * is up, then asks for confirmation before starting SexUpdateTask. The task shows a loading
 * dialog, calls ApiClient.updateSex with the stored user id and token, and on a "200" code returns
 * the chosen value under the "sex" extra with result code 200.
 */
package com.evvenix.game.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvenix.task.BackgroundTask;
import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.model.BaseModel;
import com.evvenix.net.ApiClient;
import com.evvenix.util.LoadingDialog;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.game.adapter.ViewHolder;

public class ProfileModiActivity extends BaseActivity {

	private RadioGroup genderGroup;
	private TextView titleView;
	private String selectedSex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.profile_modi_activity);
		genderGroup = (RadioGroup) ViewHolder.findView(this,
				R.id.RadioGroup);
		genderGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// Any other id leaves selectedSex unchanged, so it stays null until one of
						// the two buttons is picked.
						switch (checkedId) {
						case R.id.male_radio:
							selectedSex = "1";
							break;
						case R.id.female_radio:
							selectedSex = "2";
							break;
						}
					}
				});
		findViewById(R.id.banner_back).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						finish();
					}
				});
		titleView = (TextView) ViewHolder.findView(this, R.id.banner_title);
		titleView.setText("完善资料");
		findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Both checks run before the dialog, so no request starts without a chosen value
				// or a connection.
				if ("1".equals(selectedSex) || "2".equals(selectedSex)) {
					if (!ApiClient.isNetworkAvailable()) {
						ToastUtil.show("没有网络连接~");
					} else {
						showConfirmDialog();
					}
				} else {
					ToastUtil.show("请选择性别");
				}
			}
		});
	}

	private void showConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("注意");
		builder.setMessage(getString(R.string.change_sex_hint));
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						new SexUpdateTask().execute();
					}
				});
		builder.create().show();
	}

	private class SexUpdateTask extends BackgroundTask {
		private LoadingDialog loadingDialog;

		@Override
		protected void onPreExecute() throws Exception {
			loadingDialog = new LoadingDialog(ProfileModiActivity.this);
			loadingDialog.show();
		}

		/**
		 * Reads the user id and token from UserPrefs when the request runs, not when the screen
		 * opens.
		 */
		public BaseModel requestUpdate() throws Exception {
			BaseModel result = null;
			result = ApiClient.updateSex(
					UserPrefs.getString("userid"), UserPrefs.getString("token"),
					selectedSex);
			return result;
		}

		@Override
		public Object call() throws Exception {
			return requestUpdate();
		}

		/**
		 * A null result gets a generic failure toast, and a code other than "200" shows the
		 * server's own message. Only a "200" sets the result with the new value.
		 */
		protected void handleResult(BaseModel base) throws Exception {
			if (base == null) {
				ToastUtil.show("修改失败，请稍候再试");
				return;
			}
			if (!"200".equals(base.getCode())) {
				ToastUtil.show(base.getMsg());
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("sex", selectedSex);
			setResult(200, intent);
			ToastUtil.showSuccess("设置性别成功");
		}

		@Override
		protected void onPostExecute(Object result) throws Exception {
			// call returns the model as a plain Object, so it is cast back to BaseModel here.
			handleResult((BaseModel) result);
		}

		// Runs once the request is over: closes the loading dialog and the screen
		@Override
		protected void onFinish() throws RuntimeException {
			// This runs after success and after failure alike, so the screen closes either way
			// unless it is already finishing.
			if (!isFinishing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
				finish();
			}
		}

	}
	/**
	 * Same key that handleResult uses for the sex extra in the result intent.
	 */
	public static final String SEX_KEY = "sex";

}
