/*
 * Shows a user's profile page and lets the viewer follow or unfollow that user. On create,
 * HomePageLoadTask fetches the profile for the "userid" extra, or for the signed-in user when the
 * extra is empty. It stores the result in userInfo, parses its card JSON into gameData, and then
 * calls showUserInfo to fill the views. The follow and unfollow tasks change userInfo's
 * paid_attention flag and fan count locally, then rewrite the button text and fansCountView, a
 * view that showUserInfo assigns. Coming back from the settings screen with result code 100 reruns
 * the load.
 */
package com.evvenix.game.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.task.BackgroundTask;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.base.AppUtils;
import com.evvenix.base.ImageConfig;
import com.evvenix.base.PageTracker;
import com.evvenix.base.RoleFunction;
import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.model.DataModel;
import com.evvenix.model.GameDataModel;
import com.evvenix.model.UserInfoDetailModel;
import com.evvenix.net.ApiClient;
import com.evvenix.net.NetworkUtils;
import com.evvenix.util.LoadingDialog;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.game.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

public class PersonalHomePageActivity extends BaseActivity {
	/*
	 * 关注
	 */
	private TextView attentionButton;


	private LoadingDialog progressDialog;
	private UserPrefs userSession;

	/**
	 * Starts as an empty model so that isPaidAttention and checkLoginAndNetwork have an object to
	 * read before loading ends; HomePageLoadTask replaces it with the server data.
	 */
	private UserInfoDetailModel.UserInfoDetailMasterModel userInfo;
	
	/**
	 * Set from the profile's card JSON after loading, or to null when the card is empty;
	 * showUserInfo swaps a null back to an empty model.
	 */
	private GameDataModel gameData;

	private String userId;//这个id特指现在正在显示的个人主页id，和自己id不一定一样

	public PersonalHomePageActivity() {
		gameData=new GameDataModel();
		userInfo = new UserInfoDetailModel.UserInfoDetailMasterModel();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_homepage);

		((TextView) findViewById(R.id.banner_title)).setText("个人主页");
		findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		userSession = new UserPrefs(this);
		View banner_search = findViewById(R.id.banner_set);
		attentionButton = (TextView) ViewHolder.findView(this, R.id.banner_attention);
		// May be null or empty here; HomePageLoadTask.onPrepare then fills it with the signed-in
		// user's id, so later list screens and follow requests use that id.
		userId = getIntent().getStringExtra("userid");



		// The settings entry shows only for a signed-in viewer on their own page, which means no
		// "userid" extra or one equal to their own id. Everyone else sees the follow button. A
		// signed-out viewer who taps it is sent to login by checkLoginAndNetwork.
		if(TextUtils.isEmpty(UserPrefs.getUserId())){
			banner_search.setVisibility(View.GONE);
			attentionButton.setVisibility(View.VISIBLE);
		}else{
			if(TextUtils.isEmpty(userId)){
				banner_search.setVisibility(View.VISIBLE);
				attentionButton.setVisibility(View.GONE);
			}else{
				if(userId.equals(UserPrefs.getUserId())){
					banner_search.setVisibility(View.VISIBLE);
					attentionButton.setVisibility(View.GONE);
				}else{
					banner_search.setVisibility(View.GONE);
					attentionButton.setVisibility(View.VISIBLE);
				}
			}
		}
		
		banner_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(PersonalHomePageActivity.this, PersonalInfoActivity.class);
				intent.putExtra("type", "home");
				// Request code 0 is not checked; onActivityResult reacts only to result code 100.
				startActivityForResult(intent, 0);
			}
		});
		
		attentionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkLoginAndNetwork()){
					if(isPaidAttention()){
						//取消关注
						unfollowUser();
					}else{
						//关注
						followUser();
					}
				}
			}
		});
		
		HomePageLoadTask task = new HomePageLoadTask();
		task.execute();
	}

	
	/**
	 * Returns true only when the session holds both userid and token, userInfo is non-null, and
	 * the network is up. Missing credentials open LoginActivity, and no network shows a toast.
	 */
	private boolean checkLoginAndNetwork() {
		if( userSession.getValue("userid") == null
				|| userSession.getValue("token") == null ) {
			AppUtils.startActivity(this, LoginActivity.class);  
			return false;
		} 
		
		if(userInfo == null) {
			return false;
		}

		if(NetworkUtils.isNetworkAvailable()) {
			return true;
		} else {
			ToastUtil.show("无网络连接，请检测后重试");
			return false;
		}
	}

	private boolean isPaidAttention(){
		// Only the exact string "1" counts as following; null, empty or any other value means not
		// following.
		return !TextUtils.isEmpty(userInfo.getPaid_attention()) && userInfo.getPaid_attention().equals("1");
	}
	
	
	/**
	 * 填充个人页面
	 */
	private void showUserInfo(){
		if(userInfo == null) return;
		if(!TextUtils.isEmpty(userInfo.getNickname())){
			((TextView) findViewById(R.id.banner_title)).setText(userInfo.getNickname());
		}
		
		//档案信息
		String userid = userInfo.getUserid();
		if(!TextUtils.isEmpty(userid)){
			((TextView) findViewById(R.id.homepage_id)).setText("掌游宝ID："+userid);
		}else{
			((TextView) findViewById(R.id.homepage_id)).setText("掌游宝ID：");
		}
		
		
		//设置关注按钮
		if(isPaidAttention()){
			attentionButton.setText("取消关注");
		}else{
			attentionButton.setText("关注TA");
		}

		//粉丝or关注数目
		attentionCountView = (TextView) ViewHolder.findView(this, R.id.homepage_attention);
		fansCountView = (TextView) ViewHolder.findView(this, R.id.homepage_fan);

		attentionCountView.setText(userInfo.getAttentions()+"");
		fansCountView.setText(userInfo.getFans()+"");

		// Both lists get this page's userId; the isMyFans flag picks the followed-users list
		// (false) or the fans list (true).
		findViewById(R.id.homepage_attention_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putString("userid", userId);
				bundle.putBoolean("isMyFans", false);
				AppUtils.startActivity(PersonalHomePageActivity.this, UserFanAndAttentionActivity.class,bundle);
			}
		});
		findViewById(R.id.homepage_fan_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putString("userid", userId);
				bundle.putBoolean("isMyFans", true);
				AppUtils.startActivity(PersonalHomePageActivity.this, UserFanAndAttentionActivity.class,bundle);
			}
		});


		
		//个人信息
		ImageView headImage = (ImageView) findViewById(R.id.homepage_head);
		ImageView sexIcon=(ImageView) findViewById(R.id.homepage_sex);
		LinearLayout sexAgeLayout=(LinearLayout) findViewById(R.id.homepage_sex_age_layout);
		TextView ageText=(TextView) findViewById(R.id.homepage_age);
		TextView constellationText=(TextView) findViewById(R.id.homepage_constellation);
		TextView signatureText=(TextView) findViewById(R.id.homepage_signature);
		
		//游戏角色信息
		LinearLayout bindLayout=(LinearLayout) findViewById(R.id.homepage_bind_layout);
		ImageView dnfHeadView=(ImageView) findViewById(R.id.homepage_dnf_head);
		TextView dnfNameView=(TextView) findViewById(R.id.homepage_dnf_name);
		TextView dnfAreaView=(TextView) findViewById(R.id.homepage_dnf_area);
		TextView dnfLevelView=(TextView) findViewById(R.id.homepage_dnf_level);
		TextView dnfZdlView=(TextView) findViewById(R.id.homepage_dnf_zdl);
		TextView dnfDualLevelView=(TextView) findViewById(R.id.homepage_dnf_dual_level);

		
		
		
		//显示信息，加载头像
		try {
			if(userInfo != null) {
				ImageLoader.getInstance().displayImage(userInfo.getAvatar(), headImage, ImageConfig.DEFAULT_IMAGE_OPTIONS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sex 1 and 2 pick the male or female icon and background; any other value keeps the
		// layout's defaults.
		if (userInfo.getSex() == 1) {
			sexIcon.setImageResource(R.drawable.male_white);
			sexAgeLayout.setBackgroundColor(getResources().getColor(R.color.bg_sex_male));
		} else if (userInfo.getSex() == 2) {
			sexIcon.setImageResource(R.drawable.female_white);
			sexAgeLayout.setBackgroundColor(getResources().getColor(R.color.bg_sex_female));
		}
		
		ageText.setText(userInfo.getAge());
		constellationText.setText(userInfo.getConstellation());
		
		if(TextUtils.isEmpty(userInfo.getSignature()))
			signatureText.setText("该家伙很懒，未设置签名");
		else
			signatureText.setText(userInfo.getSignature());
		
		//游戏角色
		bindLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putString("userid", userId);
				AppUtils.startActivity(PersonalHomePageActivity.this, UserPlayRecordDetailActivity.class, bundle);
			}
		});
		
		// gameData is null when the profile had no card, and then the role block is hidden.
		if(gameData!=null){
			String service=gameData.getMain_role_service();
			String name=gameData.getMain_role_name();
			String level=gameData.getMain_role_level();
			String pro=gameData.getMain_role_pro();
			// The role block shows only when server, name, level and profession are all non-empty.
			if (!TextUtils.isEmpty(service) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(level) && !TextUtils.isEmpty(pro)){
				bindLayout.setVisibility(View.VISIBLE);
				
				dnfNameView.setText(name);
				// Keeps the text after the first space, so "A B" becomes "B"; with no space
				// indexOf gives -1 and the whole string is kept.
				dnfAreaView.setText(service.substring(service.indexOf(" ")+1, service.length()));
				if(TextUtils.isEmpty(level)){
					dnfLevelView.setVisibility(View.GONE);
				}else{
					dnfLevelView.setText("LV"+level);
					dnfLevelView.setVisibility(View.VISIBLE);
				}
				
				if(!gameData.getDuel_level().equals("")){
					dnfDualLevelView.setText(gameData.getDuel_level());
					dnfDualLevelView.setVisibility(View.VISIBLE);
				}else{
					dnfDualLevelView.setVisibility(View.GONE);
				}
				
				// The role map for the profession supplies the display names read below and the
				// head image key used at the end.
				Map<String, String> userMapInfo=RoleFunction.getRoleDetail(pro);
				String roleName=userMapInfo.get("GAME_PREF_ROLE_NAME");
				String attrRoleZZName=userMapInfo.get("ATTR_ROLE_ZZNAME");
				String weakName=userMapInfo.get("GAME_PREF_ROLE_WAKENAME");
				String secWeakName=userMapInfo.get("GAME_PREF_ROLE_SECOND_WEAKNAME");
				try {
					// The title depends on level. Below 50 it uses the ZZ name, falling back to
					// the role name. From 50 to 74 it prefers the wake name, then the ZZ name,
					// then the role name. At 75 and above the second wake name comes first, then
					// the same chain. For example, level "60" with an empty wake name and ZZ name
					// "X" shows "X". A level that does not parse as a number falls to the catch
					// and shows the role name.
					if(Integer.parseInt(level) < 50){
						if(TextUtils.isEmpty(attrRoleZZName)){
							dnfZdlView.setText(roleName);
						}else{
							dnfZdlView.setText(attrRoleZZName);
						}
					}else if(Integer.parseInt(level) < 75){
						if(TextUtils.isEmpty(weakName)){
							if(TextUtils.isEmpty(attrRoleZZName)){
								dnfZdlView.setText(roleName);
							}else{
								dnfZdlView.setText(attrRoleZZName);
							}
						}else{
							dnfZdlView.setText(weakName);
						}
					}else{
						if(TextUtils.isEmpty(secWeakName)){
							if(TextUtils.isEmpty(weakName)){
								if(TextUtils.isEmpty(attrRoleZZName)){
									dnfZdlView.setText(roleName);
								}else{
									dnfZdlView.setText(attrRoleZZName);
								}
							}else{
								dnfZdlView.setText(weakName);
							}
						}else{
							dnfZdlView.setText(secWeakName);
						}
					}
				} catch (Exception e) {
					dnfZdlView.setText(roleName);
				}
				
				RoleFunction.setImage(dnfHeadView, this, userMapInfo.get("ATTR_ROLE_PIC_M"));
			}else
				bindLayout.setVisibility(View.GONE);
		}else{
			bindLayout.setVisibility(View.GONE);
			gameData=new GameDataModel();
		}
	}
	
	private void followUser() {
		AttentionTask task = new AttentionTask();
		task.execute();
	}
	
	private void unfollowUser(){
		CancelAttentionTask task = new CancelAttentionTask();
		task.execute();
	}


	/**
	 * 加载该用户个人信息
	 *
	 */
	private class HomePageLoadTask extends BaseAsyncTask<Void, Void, Void>{
		/**
		 * Written on the background thread and read in onFinish once the request returns.
		 */
		private UserInfoDetailModel loadedInfo;

		@Override
		protected void onPrepare() {
			progressDialog = new LoadingDialog(PersonalHomePageActivity.this);
			progressDialog.show();
			// With no target id the page loads the viewer's own profile.
			if (TextUtils.isEmpty(userId)){
				userId = UserPrefs.getUserId();
			}
		}
		@Override
		protected Void runInBackground(Void... params) {
			// Sends the target id together with the viewer's id and token; the response's
			// paid_attention is what isPaidAttention reads.
			loadedInfo = ApiClient.getUserInfoDetail(userId, UserPrefs.getUserId(), UserPrefs.getToken());
			return null;
		}
		@Override
		protected void onFinish(Void result) {
			// A missing response or missing data closes the page instead of showing an empty
			// profile.
			if(loadedInfo == null || loadedInfo.getData()==null){
				finish();
			}else{
				userInfo= loadedInfo.getData();
				String card=userInfo.getCard();
				if(card!=null&&!card.equals("")){
					gameData=(GameDataModel) NetworkUtils.parseJson(card, GameDataModel.class);
				}else{
					gameData=null;
				}
				
				showUserInfo();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

	}

	/**
	 * Shows the shared loading dialog, sends the follow request in call, and applies the result on
	 * the UI side; onFinish hides the dialog.
	 */
	private class AttentionTask extends BackgroundTask {

		@Override
		protected void onPreExecute() throws Exception {
			progressDialog = new LoadingDialog(PersonalHomePageActivity.this);
			progressDialog.show();
		}
		
		@Override
		public Object call() throws Exception {
			return requestFollow();
		}

		public DataModel requestFollow() throws Exception {
			return ApiClient.followUser(userSession.getValue("userid"),
					userSession.getValue("token"), userId);
		}
		
		@Override
		protected void onPostExecute(Object result) throws Exception {
			handleResult((DataModel) result);
		}
		
		protected void handleResult(DataModel result) throws Exception {
			if(result != null && result.getCode() != null ) {
				String code = result.getCode();
				// 700 表示已关注过，按成功处理但不提示
				if (code.equals("200") || code.equals("700")) {
					if(!code.equals("700")){
						ToastUtil.show("关注用户成功");
					}
					userInfo.setPaid_attention("1");
					attentionButton.setText("取消关注");
					int fand=userInfo.getFans()+1;
					userInfo.setFans(fand);
					fansCountView.setText(userInfo.getFans()+"");
				} else {
					// Any other non-null code leaves the flag and count unchanged.
					ToastUtil.show("关注用户失败");
				}
			}
		}
		
		@Override
		protected void onFinish() throws RuntimeException {
			// progressDialog is one field shared by the load and follow tasks, and each task
			// overwrites it when it starts.
			if (progressDialog.isShowing()) {
	            progressDialog.dismiss();
	        }
		}
	}
	


	

	/**
	 * Assigned in showUserInfo and updated by the follow and unfollow result handlers.
	 */
	private TextView fansCountView;
	private TextView attentionCountView;

	/**
	 * Mirrors AttentionTask, but only code 200 counts as success.
	 */
	private class CancelAttentionTask extends BackgroundTask {

		@Override
		protected void onPreExecute() throws Exception {
			progressDialog = new LoadingDialog(PersonalHomePageActivity.this);
			progressDialog.show();
		}
		
		@Override
		public Object call() throws Exception {
			return requestCancelAttention();
		}

		public DataModel requestCancelAttention() throws Exception {
			return ApiClient.cancelFollowUser(userSession.getValue("userid"),
					userSession.getValue("token"), userId);
		}
		
		@Override
		protected void onPostExecute(Object result) throws Exception {
			handleResult((DataModel) result);
		}
		
		protected void handleResult(DataModel result) throws Exception {
			if(result != null && result.getCode() != null ) {
				if (result.getCode().equals("200")) {
					ToastUtil.show("取消关注成功");
					// An empty string makes isPaidAttention false, so the next tap follows again.
					userInfo.setPaid_attention("");
					attentionButton.setText("关注TA");
					int fand=userInfo.getFans()-1;
					// Clamps at zero, so a local count of 0 becomes -1 and then 0 again.
					fand = fand < 0 ? 0:fand;
					userInfo.setFans(fand);
					fansCountView.setText(userInfo.getFans()+"");
				} else {
					ToastUtil.show("取消关注失败");
				}
			}
		}
		
		@Override
		protected void onFinish() throws RuntimeException {
			if (progressDialog.isShowing()) {
	            progressDialog.dismiss();
	        }
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 100, sent back from the settings screen, reloads the profile; the
		// request code is ignored.
		switch(resultCode) {
		case 100:
			HomePageLoadTask task = new HomePageLoadTask();
			task.execute();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Page tracking is paired with the resume call below.
		PageTracker.trackPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.trackResume(this);
	}
	
}
