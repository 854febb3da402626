/*
 * Builds the side menu. When checkLogin returns true, a row's click handler asks the hosting
 * activity to show a screen, marks that row through selectMenu, and logs an analytics event with
 * MobclickAgent. Login state lives in a static flag that onResume refreshes from AccountManager,
 * and the login and personal-center rows read it. The tip and ad dots are shown from online config
 * parameters plus SharedPreferences flags, and the first tap on their row stores false so they
 * stay hidden. After all listeners are set, onActivityCreated hands rootView to the callback if
 * one was registered.
 */
package com.evvenix.game.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.base.AccountManager;
import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.activity.WebPlayActivity;
import com.evvenix.util.ThemeManager;
import com.umeng.analytics.MobclickAgent;

public class LeftFragment extends BaseFragment {

	private ViewCallback callback = null;
	/**
	 * Static, so every LeftFragment instance shares one value; onResume overwrites it, and
	 * setLoggedIn can set it in between.
	 */
	private static boolean loggedIn = false;
	
	public boolean isLoggedIn(){
		return loggedIn;
	}
	
	public void setLoggedIn(boolean bool){
		loggedIn = bool;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_left, null);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		rootView.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkLogin()){
					// The same flag picks both the screen and the event label: logged-in users get
					// the personal page, others the login page.
					if(loggedIn){
						activity.showPersonal();
						
						MobclickAgent.onEvent(activity, "LeftFragment", "个人中心");
					}else {
						activity.showLogin();
						
						MobclickAgent.onEvent(activity, "LeftFragment", "登录");
					}
				}
			}
		});
		
		rootView.findViewById(R.id.personal_center).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkLogin()){
					if(loggedIn){
						activity.showPersonal();
					}else {
						activity.showLogin();
					}
					
					// Unlike the login row, this also marks personal_center as the selected menu
					// item, whichever screen was opened.
					activity.selectMenu("personal_center");

					MobclickAgent.onEvent(activity, "LeftFragment", "个人中心");
				}
			}
		});
		rootView.findViewById(R.id.helper).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkLogin()){
					activity.showGameHelper();
					
					activity.selectMenu("helper");
					
					MobclickAgent.onEvent(activity, "LeftFragment", "查询助手");
				}
			}
		});
		rootView.findViewById(R.id.guide).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkLogin()){
					activity.refreshRoleGuide();
					
					activity.selectMenu("guide");
					
					MobclickAgent.onEvent(activity, "LeftFragment", "职业相关");
				}
			}
		});
		rootView.findViewById(R.id.news).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkLogin()){
					activity.showInfo(true);

					activity.selectMenu("news");
					
					MobclickAgent.onEvent(activity, "LeftFragment", "新闻资讯");
				}
			}
		});
		rootView.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The badge is cleared before checkLogin, so a tap removes it even when the
				// handler does nothing else.
				ThemeManager.init(getActivity());
				ThemeManager.clearBadge("SETTING_BADGE");
				if(checkLogin()){
					activity.showSetting();

					activity.selectMenu("setting");
					
					MobclickAgent.onEvent(activity, "LeftFragment", "系统设置");
				}
			}
		});
		
		String new_tips = MobclickAgent.getConfigParams(getActivity(), "show_greeting_card");
		String show_tip = MobclickAgent.getConfigParams(getActivity(), "show_divi");
		SharedPreferences sp = getActivity().getSharedPreferences("AROUND_TIPS_TAG", Context.MODE_PRIVATE);
		boolean showTag = sp.getBoolean("SHOW_TIPS", true);
		// Example: show_greeting_card is "true", show_divi is unset, and SHOW_TIPS has never been
		// written, so the default true applies and the dot is shown. Once SHOW_TIPS is false,
		// neither parameter brings it back.
		if(((new_tips!= null && new_tips.equals("true")) || (show_tip != null && show_tip.equals("true"))) && showTag){
			rootView.findViewById(R.id.show_new_tips).setVisibility(View.VISIBLE);
		}
		
		rootView.findViewById(R.id.around).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dot's visibility decides whether to persist SHOW_TIPS as false. This runs
				// before checkLogin, so any tap dismisses the dot for good.
				if(rootView.findViewById(R.id.show_new_tips).getVisibility() == View.VISIBLE){
					SharedPreferences sp = getActivity().getSharedPreferences("AROUND_TIPS_TAG", Context.MODE_PRIVATE);
					sp.edit().putBoolean("SHOW_TIPS", false).commit();
					rootView.findViewById(R.id.show_new_tips).setVisibility(View.GONE);
				}
				if(checkLogin()){
					activity.showGameAround();
					
					activity.selectMenu("around");
					
					MobclickAgent.onEvent(activity, "LeftFragment", "周边娱乐");
				}
			}
		});
		
		rootView.findViewById(R.id.game_video).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkLogin()){
					activity.showVideo();
					
					activity.selectMenu("video");
					
					MobclickAgent.onEvent(activity, "LeftFragment", "游戏视频");
				}
			}
		});
		
		rootView.findViewById(R.id.community).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ThemeManager.init(getActivity());
				ThemeManager.clearBadge("COMMUNITY_BADGE");
				if(checkLogin()){
					activity.showCommunity();

					activity.selectMenu("community");
					
					MobclickAgent.onEvent(activity, "LeftFragment", "玩家社区");
				}
			}
		});
		
		TextView commutextView =	(TextView)rootView.findViewById(R.id.community_text);
		ThemeManager.init(getActivity());
		// Called after ThemeManager.init, as in the click handlers that clear the same
		// COMMUNITY_BADGE key.
		ThemeManager.showBadge(commutextView,"","COMMUNITY_BADGE");
		
		String show_ad = MobclickAgent.getConfigParams(getActivity(), "show_ad_tencent");
		// The ad row is made visible only here, when show_ad_tencent is "true". Its tip dot
		// follows AD_SHOWN, which defaults to true until the first tap stores false.
		if(show_ad != null && show_ad.equals("true")){
			SharedPreferences sp1 = getActivity().getSharedPreferences("AROUND_AD_TAG", Context.MODE_PRIVATE);
			boolean showAdTag = sp1.getBoolean("AD_SHOWN", true);
			if(showAdTag){
				rootView.findViewById(R.id.show_ad_tips).setVisibility(View.VISIBLE);
			}else {
				rootView.findViewById(R.id.show_ad_tips).setVisibility(View.GONE);
			}
			rootView.findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);
		}
		rootView.findViewById(R.id.ad_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(rootView.findViewById(R.id.show_ad_tips).getVisibility() == View.VISIBLE){
					SharedPreferences sp1 = getActivity().getSharedPreferences("AROUND_AD_TAG", Context.MODE_PRIVATE);
					sp1.edit().putBoolean("AD_SHOWN", false).commit();
					rootView.findViewById(R.id.show_ad_tips).setVisibility(View.GONE);
				}
				// This handler does not consult checkLogin; it opens WebPlayActivity with the
				// ad_tencent_url config value as url and a fixed title.
				Bundle mbundle = new Bundle();
				String url = MobclickAgent.getConfigParams(getActivity(), "ad_tencent_url");
				mbundle.putString("url", url);
				mbundle.putString("title", "精品手游");
				AppUtils.startActivity(getActivity(), WebPlayActivity.class, mbundle);
			}
		});
		// The callback fires only if setCallback ran before onActivityCreated; it then gets
		// rootView with all listeners already attached.
		if(callback != null){
			callback.onClick2(rootView);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on every resume, so any change in AccountManager's login state since the last
		// resume reaches the login and personal-center rows.
		if(AccountManager.isLoggedIn(activity)){
			loggedIn = true;
		}else {
			loggedIn = false;
		}
		PageTracker.onPageStart(this);
	}
	
	/**
	 * Lets the host receive the inflated menu view once onActivityCreated has wired it.
	 */
	public interface ViewCallback{
		void onClick2(View rootView);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		PageTracker.onPageEnd(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * The result is activity.getSlidingMenu().isMenuShowing(). It gates every menu action above.
	 */
	private boolean checkLogin() {
		return activity.getSlidingMenu().isMenuShowing();
	}

	public void setCallback(ViewCallback callback) {
		this.callback = callback;
	}
}
