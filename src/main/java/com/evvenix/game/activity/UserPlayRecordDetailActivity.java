/*
 * Shows one user's game profile card and lets it be shared as an image. onCreate reads the
 * "userid" extra, wires the back and share buttons, builds the share popup once, and then starts
 * LoadRecordTask. The task fetches the user detail off the UI thread, parses its card JSON into
 * gameData, and calls bindPlayerInfo, which fills the header and shows or hides each section. The
 * two adapters read the lists that bindPlayerInfo builds. Each share channel button calls
 * saveScreenshot, which renders infoLayout to a JPEG file and passes its path on, so sharing only
 * works once infoLayout has been laid out.
 */
package com.evvenix.game.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.ImageConfig;
import com.evvenix.base.PageTracker;
import com.evvenix.base.RoleFunction;
import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.model.GameDataModel;
import com.evvenix.model.UserInfoDetailModel;
import com.evvenix.net.ApiClient;
import com.evvenix.net.NetworkUtils;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.util.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserPlayRecordDetailActivity extends BaseActivity {

	/**
	 * infoLayout is both the view drawn into the shared screenshot and the anchor the share popup
	 * is shown over.
	 */
	private LinearLayout infoLayout;//游戏信息layout
	
	/**
	 * These defaults are replaced in onPostExecute, and gameData becomes null there when the
	 * response has no card string.
	 */
	private UserInfoDetailModel.UserInfoDetailMasterModel masterInfo = new UserInfoDetailModel.UserInfoDetailMasterModel();
	private GameDataModel gameData = new GameDataModel();
	private PopupWindow popupWindow;
	
	/**个人游戏资料数据**/
	private List<Map<String, String>> proInfoList;
	/**
	 * DAILY_TAGS and PRO_ICONS are parallel arrays of nine entries each: the label at index i gets
	 * the icon at index i, so both must change together.
	 */
	public static final String[] DAILY_TAGS = {"做每日", "搬砖党", "撸深渊", "激情PK", "站街发呆", "入坑异界", "调戏凯丽", "玩克伦特", "我是商人"};
	// 定义每日标签的图标
	private static final int[] PRO_ICONS = { R.drawable.pic_mei, 
		R.drawable.pic_ban, R.drawable.pic_lu, R.drawable.pic_p, R.drawable.pic_zhan,
		R.drawable.pic_keng, R.drawable.pic_kai, R.drawable.pic_ke, R.drawable.pic_shang };
	/**
	 * userId is the profile owner. It is sent to the API and in the share arguments, and it is
	 * compared with the logged-in id to pick the empty-profile message.
	 */
	private String userId;
	private ProfessionAdapter proAdapter;
	private DailyTagAdapter dailyAdapter;
	private LoadingDialog loadingDialog;
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_user_play_record_detail);
		
		/**
		 * 解析页面intent
		 */
		this.userId = getIntent().getStringExtra("userid");
		
		((TextView) findViewById(R.id.banner_title)).setText("地下城与勇士资料");

		infoLayout = (LinearLayout) findViewById(R.id.player_info_record);
		
		// 点击返回
		findViewById(R.id.banner_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						UserPlayRecordDetailActivity.this.finish();
					}

				});
		/**初始化弹出窗，用于第三方分享**/
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	    View layout = inflater.inflate(R.layout.talent_popup_info_share,null);
	    // The popup is built once here and reused by every showSharePopup call. Making it
	    // focusable and touchable outside, with a non-null background drawable, lets outside
	    // touches and the back key close it.
	    this.popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.popupWindow.setFocusable(true);
		this.popupWindow.setOutsideTouchable(true);
		
		findViewById(R.id.share_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSharePopup();
				
			}
		});
		
		// The task starts last, so every view and the popup already exist when onPostExecute binds
		// data into them.
		new LoadRecordTask().execute();
	}

	/**
	 * 绑定用户数据
	 */
	private void bindPlayerInfo() {
		// Runs after LoadRecordTask has set gameData. It fills the main-role header, then sets the
		// info, other-profession and daily sections, the share button and the empty-state hint.
		ImageView head = (ImageView) findViewById(R.id.homepage_dnf_head);
		TextView name = (TextView) findViewById(R.id.homepage_dnf_name);
		TextView area = (TextView) findViewById(R.id.homepage_dnf_area);
		TextView level = (TextView) findViewById(R.id.homepage_dnf_level);
		TextView duelLevel = (TextView) findViewById(R.id.homepage_dnf_dual_level);
		TextView zdl = (TextView) findViewById(R.id.homepage_dnf_zdl);
		TextView union = (TextView) findViewById(R.id.homepage_dnf_union_tv);
		TextView onlineTime = (TextView) findViewById(R.id.homepage_dnf_online_time_tv);
		TextView subRole = (TextView) findViewById(R.id.sub_role_tv);
		GridView otherPro = (GridView) findViewById(R.id.other_pro_gv);
		GridView dailyDo = (GridView) findViewById(R.id.daily_do_gv);
		
		Map<String, String> mProInfo;
		String unionStr, onlineTimeStr, subRoleStr, mainLevelStr, dualLevelStr, mainNameStr, mainAreaStr, mainRole, roleName, roleZzzd, wakeName, secondWeakname, mainArea, mainLevel;
		String dailyDoStr, otherProStr;
		// A null gameData means the response had no card. The whole section is skipped and a blank
		// model is stored, so player_info_ll keeps its layout default.
		if(gameData != null) { 
			// 主角信息
			findViewById(R.id.player_info_ll).setVisibility(View.VISIBLE);
			mainNameStr = gameData.getMain_role_name();
			name.setText(mainNameStr);
			mainArea = gameData.getMain_role_service();
			// Keeps only the text after the first space; for example, "Region Server3" becomes
			// "Server3". With no space, indexOf gives -1 and the whole string is kept.
			mainAreaStr = mainArea.substring(mainArea.indexOf(" ") + 1, mainArea.length());
			area.setText(mainAreaStr);
			mainLevel = gameData.getMain_role_level();
			if(TextUtils.isEmpty(mainLevel)) {
				level.setVisibility(View.GONE);
			} else {
				mainLevelStr = "LV" + mainLevel;
				level.setText(mainLevelStr);
				level.setVisibility(View.VISIBLE);
			}
			// The duel level row is shown only when the value is non-empty.
			if(!gameData.getDuel_level().equals("")){
				dualLevelStr = gameData.getDuel_level();
				duelLevel.setText(dualLevelStr);
				duelLevel.setVisibility(View.VISIBLE);
			} else{
				duelLevel.setVisibility(View.GONE);
			}
			mainRole = gameData.getMain_role_pro();
			mProInfo = RoleFunction.getRoleDetail(mainRole);
			roleName = mProInfo.get("GAME_PREF_ROLE_NAME");
			roleZzzd = mProInfo.get("ATTR_ROLE_ZZNAME");
			wakeName = mProInfo.get("GAME_PREF_ROLE_WAKENAME");
			secondWeakname = mProInfo.get("GAME_PREF_ROLE_SECOND_WEAKNAME");
			// The title depends on the level. Below 50 it uses roleZzzd, falling back to roleName.
			// From 50 to 74 it prefers wakeName, and from 75 up it prefers secondWeakname, each
			// falling back down the same chain. For example, level "62" with an empty wakeName and
			// a roleZzzd of "X" shows "X". An empty or non-numeric level makes parseInt throw, and
			// the catch shows roleName.
			try {
				if(Integer.parseInt(mainLevel) < 50) {
					if(TextUtils.isEmpty(roleZzzd)) {
						zdl.setText(roleName);
					} else {
						zdl.setText(roleZzzd);
					}
				} else  if(Integer.parseInt(mainLevel) < 75){
					if(TextUtils.isEmpty(wakeName)) {
						if(TextUtils.isEmpty(roleZzzd)) {
							zdl.setText(roleName);
						} else {
							zdl.setText(roleZzzd);
						}
					} else {
						zdl.setText(wakeName);
					}
				} else {
					if(TextUtils.isEmpty(secondWeakname)) {
						if(TextUtils.isEmpty(wakeName)) {
							if(TextUtils.isEmpty(roleZzzd)) {
								zdl.setText(roleName);
							} else {
								zdl.setText(roleZzzd);
							}
						} else {
							zdl.setText(wakeName);
						}
					} else {
						zdl.setText(secondWeakname);
					}
				} 
			} catch (Exception e) {
				zdl.setText(roleName);
			}
			
			// The head image comes from the same role map, under its ATTR_ROLE_PIC_M key.
			RoleFunction.setImage(head, UserPlayRecordDetailActivity.this, mProInfo.get("ATTR_ROLE_PIC_M"));
			
			// 公会信息、挂机时间、职业
			unionStr = gameData.getUnion().trim();
			onlineTimeStr = gameData.getOnline_time().trim();
			subRoleStr = gameData.getSub_role_pro().trim();
			// bInfoBool records whether any of union, online time or sub-role has text, and it
			// later gates the share button.
			boolean bInfoBool = false;
			// When all three are empty, the title is made INVISIBLE, which keeps its space, while
			// the body is made GONE.
			if(TextUtils.isEmpty(unionStr) && TextUtils.isEmpty(onlineTimeStr) && TextUtils.isEmpty(subRoleStr)) {
				findViewById(R.id.info_tx).setVisibility(View.INVISIBLE);
				findViewById(R.id.info_linear).setVisibility(View.GONE);
			} else {
				bInfoBool = true;
				findViewById(R.id.info_tx).setVisibility(View.VISIBLE);
				findViewById(R.id.info_linear).setVisibility(View.VISIBLE);
				union.setText(unionStr);
				onlineTime.setText(onlineTimeStr);
				// Strips the text before the first space, as for the area. The emptiness check on
				// sub_role_linear below sees this stripped value.
				subRoleStr = subRoleStr.substring(subRoleStr.indexOf(" ") + 1, subRoleStr.length());
				subRole.setText(subRoleStr);
				if(TextUtils.isEmpty(unionStr)) {
					findViewById(R.id.union_linear).setVisibility(View.GONE);
				} 
				if(TextUtils.isEmpty(onlineTimeStr)) {
					findViewById(R.id.online_time_linear).setVisibility(View.GONE);
				} 
				if(TextUtils.isEmpty(subRoleStr)) {
					findViewById(R.id.sub_role_linear).setVisibility(View.GONE);
				} 
			}
			
			// 异界职业
			otherProStr = gameData.getOther_pro();
			if(!otherProStr.equals("")) {
				findViewById(R.id.pro_tx).setVisibility(View.VISIBLE);
				findViewById(R.id.pro_linear).setVisibility(View.VISIBLE);
				// The field is a comma-separated list of role codes. Each is turned into a detail
				// map, and proInfoList is rebuilt before the adapter that reads it is attached.
				String[] otherProAttr = otherProStr.split(",");
				proInfoList = new ArrayList<Map<String, String>>();
				
				for(int j = 0; j < otherProAttr.length; j++) {
					mProInfo = RoleFunction.getRoleDetail(otherProAttr[j]);
					proInfoList.add(mProInfo);
				}

				if(proInfoList != null) {
					proAdapter = new ProfessionAdapter(this);
					otherPro.setAdapter(proAdapter);
				}
			} else {
				findViewById(R.id.pro_tx).setVisibility(View.GONE);
				findViewById(R.id.pro_linear).setVisibility(View.GONE);
			}
			
			// 日常生活
			dailyDoStr = gameData.getDaily_do();
			if(!dailyDoStr.equals("")) {
				findViewById(R.id.daily_tx).setVisibility(View.VISIBLE);
				findViewById(R.id.daily_linear).setVisibility(View.VISIBLE);
				// Newlines and surrounding spaces are removed so each entry can match a DAILY_TAGS
				// label exactly in DailyTagAdapter.
				String[] dailyDoAttr = dailyDoStr.split(",");
				for(int i= 0; i < dailyDoAttr.length; i++){
					dailyDoAttr[i] = dailyDoAttr[i].replace("\n", "");
					dailyDoAttr[i] = dailyDoAttr[i].trim();
				}
				dailyAdapter = new DailyTagAdapter(this, dailyDoAttr, DAILY_TAGS, PRO_ICONS);
				dailyDo.setAdapter(dailyAdapter);
			} else {
				findViewById(R.id.daily_tx).setVisibility(View.GONE);
				findViewById(R.id.daily_linear).setVisibility(View.GONE);
			}
			
			// The share button is shown only when the daily, other-profession and info sections
			// all have content. It is not hidden here, so otherwise the layout default decides.
			if(!TextUtils.isEmpty(dailyDoStr) && !TextUtils.isEmpty(otherProStr) && bInfoBool) {
				findViewById(R.id.share_btn).setVisibility(View.VISIBLE);
			} 
			
			// The empty-state hint appears only when all five sources are empty. Its text depends
			// on whether the viewer is the profile owner.
			if(TextUtils.isEmpty(dailyDoStr) && TextUtils.isEmpty(otherProStr) && TextUtils.isEmpty(unionStr) && TextUtils.isEmpty(onlineTimeStr) && TextUtils.isEmpty(subRoleStr)) {
				TextView bottomNoInfo = (TextView) findViewById(R.id.noinfo_tx);
				if(userId.equals(UserPrefs.getUserId())) {
					bottomNoInfo.setText("你没有更多的资料，快去完善吧！");
				} else {
					bottomNoInfo.setText("这位朋友暂无更多游戏信息哦！");
				}
				findViewById(R.id.noinfo_img).setVisibility(View.VISIBLE);
				bottomNoInfo.setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.noinfo_img).setVisibility(View.GONE);
				findViewById(R.id.noinfo_tx).setVisibility(View.GONE);
			}
		} else {
			gameData = new GameDataModel();
		}
		
	}
	
	/**
	 * 异界职业列表适配器
	 */
	private class ProfessionAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;

		public ProfessionAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the outer proInfoList, so this adapter must be attached only after
			// bindPlayerInfo has built that list.
			return proInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return proInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses recycled rows: a new row stores its looked-up views in a ViewHolder tag, and
			// later calls read them back instead of searching again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.activity_personal_detail_item,
						null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.pro_imge);
				holder.name = (TextView) convertView.findViewById(R.id.pro_tx);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Map<String, String> mProInfo = proInfoList.get(position);
			String roleName = mProInfo.get("GAME_PREF_ROLE_NAME");
			holder.name.setText(roleName);
			RoleFunction.setImage(holder.icon, context, mProInfo.get("ATTR_ROLE_PIC_M"));
			return convertView;
		}
	}

	/**
	 * 日常生活标签适配器
	 */
	private class DailyTagAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private String[] tags,labels;
		private int[] icon;
		private Context context;
		
		/**
		 * tags are the cleaned user entries to display. labels and icon are the parallel
		 * DAILY_TAGS and PRO_ICONS arrays used to find each entry's icon.
		 */
		public DailyTagAdapter(Context context, String[] tags, String[] labels, int[] icon) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.tags = tags;
			this.labels = labels;
			this.icon = icon;
		}

		@Override
		public int getCount() {
			return tags.length;
		}

		@Override
		public Object getItem(int position) {
			return tags[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.activity_personal_detail_item,
						null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.pro_imge);
				holder.name = (TextView) convertView.findViewById(R.id.pro_tx);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String tagStr = tags[position];
			// The shown name is the text after the first "-". For example, "3-Foo" shows "Foo",
			// and an entry with no dash is shown whole.
			String tagName = tagStr.substring(tagStr.indexOf("-") + 1, tagStr.length());
             holder.name.setText(tagName);
            // The shown name must equal a label exactly to get its icon.
            // Unmatched tags keep whatever background the reused view had.
            if(tagStr.contains("-")) tagStr = tagName;
			// A linear scan over the labels. When an entry equals labels[i], the row gets icon[i];
			// for example, an entry equal to DAILY_TAGS[0] gets PRO_ICONS[0].
			for(int i = 0; i < labels.length; i++) {
				if(tagStr.equals(labels[i]))
					holder.icon.setBackgroundResource(icon[i]);
			}
			return convertView;
		}
	}

	/**
	 * Both adapters share this holder because they inflate the same item layout with the same two
	 * views.
	 */
	private class ViewHolder {
		ImageView icon;
		TextView name;
	}
	
	/**
	 * 进入用户游戏信息页面进行数据获取的后台异步处理
	 * 
	 */
	private class LoadRecordTask extends BaseAsyncTask<Void, Void, Void> {

		/**
		 * detail is written on the background thread and read in onPostExecute on the UI thread
		 * after the task finishes.
		 */
		private UserInfoDetailModel detail;
		@Override
		protected void onPreExecute() {
			// The dialog is kept in an activity field so onPostExecute can dismiss it.
			loadingDialog = new LoadingDialog(UserPlayRecordDetailActivity.this);
			loadingDialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Sends the profile owner's id together with the logged-in user's id and token.
			detail = ApiClient.getUserInfoDetail(UserPlayRecordDetailActivity.this.userId, UserPrefs.getUserId(), 
					UserPrefs.getToken());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A missing response or missing data closes the screen. An empty card string sets
			// gameData to null, so bindPlayerInfo skips the profile section.
			if (detail != null && detail.getData() != null) {
				masterInfo = detail.getData();
				String cardInfo = masterInfo.getCard();
				if (cardInfo != null && !cardInfo.equals("")) {
					gameData = (GameDataModel) NetworkUtils.parseJson(cardInfo,
							GameDataModel.class);
				} else {
					gameData = null;
				}
				System.out.println("mGameData====" + gameData);
				bindPlayerInfo();
			} else {
				UserPlayRecordDetailActivity.this.finish();
			}
			// The dialog is dismissed in both branches, after binding or after finish has been
			// called.
			if(loadingDialog != null) loadingDialog.dismiss();
		}

	}
	
	/**
	 * 用于游戏信息页面的第三方分享显示
	 */
	@SuppressWarnings("deprecation")
	// 分享
	public void showSharePopup() {
		// A single Bundle is shared by the three Bundle-based channels, and each click overwrites
		// the channel and picture path before the share screen opens. Click listeners are attached
		// again on every call, replacing the earlier ones.
		if (popupWindow != null) {
			final Bundle args = new Bundle();
			args.putString("SNS_INTENT_TYPE", "role");
			args.putString("SNS_INTENT_USERID", this.userId);
			args.putString("SNS_INTENT_ID", "");
			args.putString("SNS_INTENT_TITLE", "DNF掌游宝专属游戏名片");
			args.putString("SNS_INTENT_DESC", "这是在DNF掌游宝制作的专属游戏名片，你也想来一张吗？值得拥有哦~");
			View popView = popupWindow.getContentView();
			View qzone = popView
					.findViewById(R.id.sns_qzone_layout);
			qzone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					args.putString("SNS_INTENT_CHANNEL", "qzone");
					// The screenshot is taken at click time, so it shows the card as currently
					// laid out. An empty path means the image could not be saved.
					args.putString("SNS_INTENT_PICPATH", saveScreenshot());
					AppUtils.startActivity(UserPlayRecordDetailActivity.this, SnsShareActivity.class, args);
					if (popupWindow != null)
						if (popupWindow != null && popupWindow.isShowing())
							popupWindow.dismiss();
				}
			});
			View friend = popView
					.findViewById(R.id.sns_weixin_layout);
			friend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This channel saves its own screenshot and calls the share method on a new
					// SnsShareActivity instance directly. Unlike the other channels, it does not
					// start a screen or close the popup.
					String pic = saveScreenshot();
					SnsShareActivity share = new SnsShareActivity();
					String title = "DNF掌游宝专属游戏名片";
					String content = "这是在DNF掌游宝制作的专属游戏名片，你也想来一张吗？值得拥有哦~";
					String targetUrl = "http://share.example/app_index.php?app=dnf";
					share.shareToWechatMoments(UserPlayRecordDetailActivity.this, false, title, content, targetUrl,
							pic);
				}
			});
			View tencent = popView
					.findViewById(R.id.sns_tencentweibo_layout);
			tencent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					args.putString("SNS_INTENT_CHANNEL", "tencentweibo");
					args.putString("SNS_INTENT_PICPATH", saveScreenshot());
					AppUtils.startActivity(UserPlayRecordDetailActivity.this, SnsShareActivity.class, args);
					if (popupWindow != null)
						if (popupWindow != null && popupWindow.isShowing())
							popupWindow.dismiss();
				}
			});
			View sina = popView
					.findViewById(R.id.sns_weibo_layout);
			sina.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					args.putString("SNS_INTENT_CHANNEL", "weibo");
					args.putString("SNS_INTENT_PICPATH", saveScreenshot());
					AppUtils.startActivity(UserPlayRecordDetailActivity.this, SnsShareActivity.class, args);
					if (popupWindow != null)
						if (popupWindow != null && popupWindow.isShowing())
							popupWindow.dismiss();
				}
			});
			View cancle = popView.findViewById(R.id.cancle_btn);
			cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});

			// The popup is shown centered over infoLayout, and with MATCH_PARENT sizes it covers
			// the screen.
			this.popupWindow.showAtLocation(infoLayout, Gravity.CENTER, 0, 0);
		}
	}
	/**
	 * 将需要分享的游戏名片页面保存至生成图片
	 */
	private String saveScreenshot() {
		// Draws infoLayout into an RGB_565 bitmap, which uses 2 bytes per pixel; for example, a
		// 720x1280 layout needs about 1.8 MB. An OutOfMemoryError leaves screenshot null.
		Bitmap screenshot = null;
		try {
			screenshot = Bitmap.createBitmap(infoLayout.getWidth(), infoLayout.getHeight(),
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(screenshot);
			infoLayout.draw(canvas);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Uses ImageConfig.IMAGE_DIR when external storage is mounted and its root exists, and
		// otherwise the app's files directory. Each call writes the same file name, so each share
		// replaces the last image.
		String imagePath = "";
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			if (Environment.getExternalStorageDirectory().exists())
				imagePath = ImageConfig.IMAGE_DIR + "userplayrecord.jpg";
			else
				imagePath = getApplication().getFilesDir().getAbsolutePath()
						+ "/userplayrecord.jpg";
		} else {
			imagePath = getApplication().getFilesDir().getAbsolutePath()
					+ "/userplayrecord.jpg";
		}
		File path = new File(imagePath);
		FileOutputStream fos = null;
		try {
			// Any old file is deleted and a new one created before writing, so no stale image
			// remains.
			if (path.exists()) {
				path.delete();
			}
			path.createNewFile();
			fos = new FileOutputStream(path);
			if (null != fos) {
				// Writes JPEG at quality 50. If the bitmap could not be created, this call throws
				// and the catch returns an empty path.
				screenshot.compress(Bitmap.CompressFormat.JPEG, 50, fos);
				fos.flush();
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An empty string is the failure value that callers pass on as the picture path.
			imagePath = "";
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Only the file path is returned, so the bitmap is recycled here to free its memory right
		// away.
		if (null != screenshot) {
			if (!screenshot.isRecycled()) {
				screenshot.recycle();
				System.gc();
			}
		}
		return imagePath;
	}

	/**
	 * PageTracker pause and resume calls are paired with the activity lifecycle.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.trackPause(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.trackResume(this);
	}
}
