/*
 * Shows a single-tab paged screen that lists user photo posts fetched page by page through
 * ApiClient, with filters for server, sex and order, plus share and publish flows.
 * onActivityCreated fills tabNames first, then builds the tab strip (buildTabs) and the page
 * containers (setupPages), which fills page 0 through buildPage with a filter header, a publish
 * footer and an XListView backed by UserShowAdapter. Filter picks, pull gestures and the first
 * build each start a UserShowLoadTask. That task reads the shared fields pageNo, pageSession,
 * serverFilter, sexFilter and orderType, then replaces or extends userShows. Choosing a photo
 * returns through onActivityResult, which opens the publish activity.
 */
package com.evvenix.game.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.ConfigLoader;
import com.evvenix.base.ImageConfig;
import com.evvenix.base.PageTracker;
import com.evvenix.game.NetworkState;
import com.evvenix.game.R;
import com.evvenix.game.activity.MyCommunityActivity;
import com.evvenix.game.activity.PhotoChooseActivity;
import com.evvenix.game.activity.SnsShareActivity;
import com.evvenix.game.activity.UserShowDetailActivity;
import com.evvenix.game.activity.UserShowPublishActivity;
import com.evvenix.game.listener.UserProfileClickListener;
import com.evvenix.game.adapter.PageViewAdapter;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.model.GameServiceModel;
import com.evvenix.model.UserShowListModel;
import com.evvenix.model.UserShowModel;
import com.evvenix.net.ApiClient;
import com.evvenix.net.NetworkUtils;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.util.LoadingDialog;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.widget.XListView;
import com.evvenix.widget.picker.ServerPickerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityFragment extends BaseFragment {

	/**
	 * Keeps the sliding menu, the tab strip scroll and the tab highlight in step with the pager,
	 * and uses currentPage to tell the direction of each page change.
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		
		@Override
		public void onPageSelected(int position) {
			// With the single tab built here, page 0 is both first and last; the first branch
			// wins, so the menu stays slidable. menuEnabled is static, so the last value is shared
			// by every instance and is restored by onHiddenChanged.
			if(isFirstPage()){
				activity.getSlidingMenu().setCanSliding(true,false);
				menuEnabled = true;
			}else if(isLastPage()){
				activity.getSlidingMenu().setCanSliding(false,false);
				menuEnabled = false;
			}else{
				activity.getSlidingMenu().setCanSliding(false,false);
				menuEnabled = false;
			}
			// 把当前选中标签的指示条向前或向后移动
			if (position > currentPage) {

				// Scrolls exactly one tab width (a third of the screen) per selection, whatever
				// the distance between the old and new position.
				int src = getTabWidth();
				menuScroll.smoothScrollBy(src, 0);
			} else if (position < currentPage) {
				int src = getTabWidth();
				menuScroll.smoothScrollBy(-src, 0);
			} 
			currentPage = position;
			// Restyles every tab on each selection: the selected one gets buttona and tv_16, all
			// others buttonb and tv_8.
			for (int i = 0; i < tabViews.size(); i++) {
				if (position != i) {// 非选中
					tabViews.get(i).setBackgroundResource(R.drawable.buttonb);
					tabViews.get(i).setTextColor(activity.getResources().getColor(R.color.tv_8));
				} else {// 选中
					tabViews.get(i).setBackgroundResource(R.drawable.buttona);
					tabViews.get(i).setTextColor(activity.getResources().getColor(R.color.tv_16));
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// State 0 is ViewPager.SCROLL_STATE_IDLE. When the pager settles on a page other than
			// 0 whose tabFlags entry is false, the entry is set to true so this block runs at most
			// once per page.
			if (arg0 == 0) {
				if (currentPage != 0) {
					if (tabFlags.get(currentPage) == false) {
						if (currentPage == 1) {
							
						} else if (currentPage == 2) {
							
						}
						tabFlags.set(currentPage, true);
					}
				}
			}
		}
	}

	/**
	 * Click handler bound to one fixed tab index, given when buildTabs creates the tab.
	 */
	public class TabClickListener implements OnClickListener {

		private int index = 0;

		public TabClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// While the menu is showing, a tab click goes to activity.refreshMenuState() and the page does
			// not change.
			if(activity.getSlidingMenu().isMenuShowing()){
				activity.refreshMenuState();
			}else{
				pager.setCurrentItem(index);
			}
		}

	}

	/**
	 * Tab strip that PageChangeListener scrolls when the selected page changes.
	 */
	private HorizontalScrollView menuScroll;
	/**
	 * tabViews, tabCounts and tabFlags are parallel to tabNames and are cleared and refilled
	 * together by buildTabs.
	 */
	private ArrayList<TextView> tabViews = new ArrayList<TextView>();
	private ViewPager pager;
	private List<View> pageViews = new ArrayList<View>();
	private ArrayList<Integer> tabCounts = new ArrayList<Integer>();
	private ArrayList<Boolean> tabFlags = new ArrayList<Boolean>();
	/**
	 * Last selected pager position; compared with the new position to pick the scroll direction.
	 */
	private int currentPage = 0;
	private List<String> tabNames = new ArrayList<String>();
	/**
	 * Static, so this sliding state outlives a single fragment instance.
	 */
	private static boolean menuEnabled = true;

	@Override
	public View onCreateView(LayoutInflater infalter, ViewGroup parent,
			Bundle outState) {
		// rootView is set before delegating to super, and super's return value becomes the
		// fragment view.
		rootView = infalter.inflate(R.layout.fragment_community, null);
		return super.onCreateView(infalter, parent, outState);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters: tabNames must hold its entry before buildTabs and setupPages, which size
		// everything from it, and setupPages starts the first data load.
		super.onActivityCreated(savedInstanceState);
		setCategoryTitle();
		activity.selectMenu("community");
		loadServerNames();
		menuScroll = (HorizontalScrollView) rootView.findViewById(R.id.horizonMenu);	
		pager = (ViewPager) rootView.findViewById(R.id.fresh_vPager);
		tabNames.add("真人show");
		
		rootView.findViewById(R.id.my_community).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the personal community screen only when NetworkState.getState returns 1;
				// any other value does nothing here.
				if (NetworkState.getState(activity) == 1) {
					startActivity(new Intent(activity, MyCommunityActivity.class));
				}
			}
		});
		buildTabs();
		setupPages();
		initSharePopups();		
	}
	
	@Override
	public void onHiddenChanged(boolean isVisibleToUser) {
		super.onHiddenChanged(isVisibleToUser);
		if(!isVisibleToUser){
			activity.getSlidingMenu().setCanSliding(menuEnabled,false);
			updateBindText();
		}else{
			activity.getSlidingMenu().setCanSliding(true,false);
		}
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 设置标题
	 */
	private void setCategoryTitle() {
		((TextView)rootView.findViewById(R.id.cattype)).setText("真人秀");
	}

	/**
	 * Rebuilds one tab TextView per name. Tab 0 starts selected with its tabFlags entry true,
	 * because page 0 is filled eagerly. Each tabCounts entry starts at 1.
	 */
	private void buildTabs() {
		tabViews.clear();
		tabFlags.clear();
		tabCounts.clear();
		LinearLayout linearMenu = (LinearLayout) rootView.findViewById(R.id.linearLayoutMenu);
		linearMenu.removeAllViews();
		for (int i = 0; i < tabNames.size(); i++) {
			TextView textTab = new TextView(activity);
			textTab.setText(tabNames.get(i));
			textTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			textTab.setTextColor(activity.getResources().getColor(R.color.tv_8));
			// Each tab is a third of the screen wide, with weight 1.
			textTab.setLayoutParams(new LinearLayout.LayoutParams(getTabWidth(),
					LayoutParams.MATCH_PARENT, 1));
			textTab.setGravity(Gravity.CENTER);
			tabViews.add(textTab);
			linearMenu.addView(textTab);
			textTab.setOnClickListener(new TabClickListener(i));
			boolean flag = false;
			if (i == 0) {
				flag = true;
				// The selected look comes from theme attributes, with white as the fallback text
				// color. Each TypedArray is recycled right after it is read.
				TypedArray a = activity.obtainStyledAttributes(new int[] { R.attr.tab_selected_bg });
				Drawable bgDrawable = a.getDrawable(0);
				a.recycle();
				textTab.setBackgroundDrawable(bgDrawable);
				int[] attributes = {R.attr.tab_text_color };
				a = activity.obtainStyledAttributes(attributes);
				textTab.setTextColor(a.getColor(0, 0xffffffff));
				a.recycle();
			}
			Integer flEntryId = new Integer(1);
			tabFlags.add(flag);
			tabCounts.add(flEntryId);
		}
		showTipsIfNeeded();
	}
	
	/**
	 * Shows the popup_main tips overlay until the user taps either dismiss or tips. Both handlers
	 * write the same preference flag with a synchronous commit, so the overlay stays hidden on
	 * later launches.
	 */
	private void showTipsIfNeeded() {
		boolean isShown = getActivity().getSharedPreferences("USER_SHOW_TIPS_TAG",
				getActivity().MODE_PRIVATE).getBoolean("USER_SHOW_TIPS_SHOWN", false);
		if (isShown) {
			rootView.findViewById(R.id.popup_main).setVisibility(View.GONE);
		} else {
			rootView.findViewById(R.id.popup_main).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.dismiss)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							getActivity()
									.getSharedPreferences("USER_SHOW_TIPS_TAG",
											getActivity().MODE_PRIVATE)
									.edit()
									.putBoolean("USER_SHOW_TIPS_SHOWN", true)
									.commit();
							rootView.findViewById(R.id.popup_main).setVisibility(View.GONE);
						}
					});
			rootView.findViewById(R.id.tips).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							getActivity()
									.getSharedPreferences("USER_SHOW_TIPS_TAG",
											getActivity().MODE_PRIVATE)
									.edit()
									.putBoolean("USER_SHOW_TIPS_SHOWN", true)
									.commit();
							rootView.findViewById(R.id.popup_main).setVisibility(
									View.GONE);
						}
					});
		}
	}

	/**
	 * Reads the current display width on each call; for example, a 1080-pixel wide screen gives
	 * 360 per tab.
	 */
	private int getTabWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels / 3;
	}

	public boolean isFirstPage() {
		return pager.getCurrentItem() == 0;
	}
	
	/**
	 * onActivityResult takes no action for either of these result codes.
	 */
	public static final int RESULT_CODE_PUBLISH_OK = 700;
	public static final int RESULT_CODE_PUBLISH_CANCEL = 800;
	
	protected void openPhotoChooser() {
		// Opens the chooser only when NetworkState.getStateForResult returns 1. The chooser is
		// limited to one photo and uses request code 11, which onActivityResult handles.
		if(NetworkState.getStateForResult(this, 1) == 1){		
			Intent intent = new Intent(activity,PhotoChooseActivity.class);
			intent.putExtra("max", 1);
			startActivityForResult(intent, 11);
		}
	}

	protected void clearState() {
	}
	
	private void updateBindText(){
		// Does nothing while bindText is null. Shows both saved values joined by a space, or an
		// empty text if either value is null.
		if(bindText != null){
			String fn = UserPrefs.getString("BIND_FN_1");
			String summoner = UserPrefs.getString("BIND_SUMMONER_NAME_1");
			if(fn!=null&&summoner!=null){
				bindText.setText(fn + " " + summoner);
			}else{
				bindText.setText("");
			}
		}
	}
	
	public boolean isLastPage() {
		// With one tab, size minus one is 0, so this gives the same answer as isFirstPage.
		return pager.getCurrentItem() == tabNames.size() - 1;
	}
	
	private void setupPages() {
		// Creates one empty RelativeLayout per tab only when the counts differ, and fills page 0
		// before the adapter is attached. The listener is registered after setCurrentItem(0), so
		// that call triggers no callback.
		if (tabNames.size() != pageViews.size()) {
			pageViews.clear();
			for (int i = 0; i < tabNames.size(); i++) {
				RelativeLayout pageLayout = new RelativeLayout(activity);
				pageLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				pageViews.add(pageLayout);
			}
			ensurePageLoaded(0);
			pager.setAdapter(new PageViewAdapter(pageViews));
			pager.setCurrentItem(0);
			pager.setOnPageChangeListener(new PageChangeListener());
		} else {
			ensurePageLoaded(0);
		}
	}
	
	
	/**
	 * 加载指定页面
	 * @param index 页面索引
	 */
	private void ensurePageLoaded(int index) {
		// Only index 0 gets content; any other index is left as it is.
		if (index == 2) {
			
		}else if (index == 0) {
			buildPage(index);
		}
	}


	private PopupWindow sharePopup;
	private PopupWindow dropdownPopup;
	private XListView listView;
	private UserShowAdapter adapter;
	private ArrayList<UserShowModel> userShows = new ArrayList<UserShowModel>();
	/**
	 * Next page number to request. A value of 1 or less makes the task treat the load as a
	 * refresh.
	 */
	private int pageNo = 1;
	/**
	 * Server order code chosen from orderNames, starting at 0.
	 */
	private int orderType = 0;
	/**
	 * Session value returned by the server with each page and sent back with the next request;
	 * reset to 0 on refresh.
	 */
	private int pageSession = 0;	
	/**
	 * Empty means no server filter; otherwise it holds "service region" as set by the server
	 * picker.
	 */
	private String serverFilter = "";
	/**
	 * Empty at start, then the chosen sexNames position as a string.
	 */
	private String sexFilter = "";
	private TextView bindText;
	private TextView titleView;
	
	/**
	 * Filled by loadServerNames with "全部" first; static, so it is shared by all instances.
	 */
	public static String[] serverNames = new String[]{};	
	public static String[] sexNames = new String[]{"全部","男","女"};
	public static String[] orderNames = new String[]{"最新","日榜","周榜","总榜"};
	private TextView serverView;
	private TextView sexView;
	private TextView orderView;
	private String[] dropdownItems;
	private LoadingDialog loadingDialog;

	public static final int PHOTO_REQUEST_CODE = 8;
	public static final int PERMISSION_REQUEST_CODE = 7;
	
	/** 创建分享菜单 */
	protected void initSharePopups() {
		// 分享菜单
		View shareView = (LayoutInflater.from(activity)).inflate(
				R.layout.play_popup_share, null);
		sharePopup = new PopupWindow(shareView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		sharePopup.setBackgroundDrawable(new BitmapDrawable());
		sharePopup.setFocusable(true);
		sharePopup.setOutsideTouchable(true);
		sharePopup.getContentView().findViewById(R.id.cancel_share)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (sharePopup != null && sharePopup.isShowing()) {
							sharePopup.dismiss();
						}
					}
				});
		
		// 下拉列表
		View listView = (LayoutInflater.from(activity)).inflate(
				R.layout.popup_listview, null);
		dropdownPopup = new PopupWindow(listView, AppUtils.dipToPx(activity, 160),
				LayoutParams.WRAP_CONTENT);
		dropdownPopup.setBackgroundDrawable(new BitmapDrawable());
		dropdownPopup.setFocusable(true);
		dropdownPopup.setOutsideTouchable(true);
	}
	
	/**
	 * 分享Show
	 * @param view
	 * @param title
	 * @param id
	 */
	protected void showSharePopup(final View view, final String title, final String id, final String type) {
		// Rebinds the four channel buttons on every call, so each handler captures this call's
		// bundle, id and type. Three channels launch SnsShareActivity with the bundle, the channel
		// name and a picture path taken at click time. WeChat calls shareToWechatMoments directly,
		// with a URL built only for type "user_show". Every handler dismisses the popup
		// afterwards.
		if (sharePopup != null) {
			final Bundle bundle = new Bundle();
			bundle.putString("SNS_INTENT_TYPE", type);
			bundle.putString("SNS_INTENT_USERID", UserPrefs.getString("userid"));
			bundle.putString("SNS_INTENT_ID", id);
			bundle.putString("SNS_INTENT_TITLE", title);
			bundle.putString("SNS_INTENT_DESC", "");
			View contentView = sharePopup.getContentView();
			/** 分享QQ空间 */
			contentView.findViewById(R.id.sns_qzone_layout).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							bundle.putString("SNS_INTENT_CHANNEL", "qzone");
							bundle.putString("SNS_INTENT_ID", id);
							bundle.putString("SNS_INTENT_PICPATH", AppUtils.getSharePicPath(activity, view));
							AppUtils.startActivity(activity, SnsShareActivity.class, bundle);
							if (sharePopup != null && sharePopup.isShowing()) {
								sharePopup.dismiss();
							}
						}
					});
			/** 分享微信 */
			contentView.findViewById(R.id.sns_weixin_layout).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							String pic = AppUtils.getSharePicPath(activity, view);
							String url = "";
							if (type.equals("user_show")) {
								url = SnsShareActivity.USER_SHOW_SHARE_URL + id;
							}
							new SnsShareActivity().shareToWechatMoments(activity, false, title, "", url, pic);
							if (sharePopup != null && sharePopup.isShowing()) {
								sharePopup.dismiss();
							}
						}
					});
			/** 分享腾讯微博 */
			contentView.findViewById(R.id.sns_tencentweibo_layout).setOnClickListener( new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					bundle.putString("SNS_INTENT_CHANNEL", "tencentweibo");
					bundle.putString("SNS_INTENT_ID", id);
					bundle.putString("SNS_INTENT_PICPATH", AppUtils.getSharePicPath(activity, view));
					AppUtils.startActivity(activity, SnsShareActivity.class, bundle);
					if (sharePopup != null && sharePopup.isShowing()) {
						sharePopup.dismiss();
					}
				}				
			});
			/** 分享微博 */
			contentView.findViewById(R.id.sns_weibo_layout).setOnClickListener( new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					bundle.putString("SNS_INTENT_CHANNEL", "weibo");
					bundle.putString("SNS_INTENT_ID", id);
					bundle.putString("SNS_INTENT_PICPATH", AppUtils.getSharePicPath(activity, view));
					AppUtils.startActivity(activity, SnsShareActivity.class, bundle);
					if (sharePopup != null && sharePopup.isShowing()) {
						sharePopup.dismiss();
					}
				}
			});				
			sharePopup.showAtLocation(activity.getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}
	


	/**
	 * @param view
	 * @param type
	 *            1:服务器 2:性别 3:排序
	 */
	private void showDropdown(View view, int type) {
		// Swaps the adapter and click listener on the one shared popup list for the given type,
		// sets its width in dp (120 for servers, 80 for the others) and anchors the popup under
		// the view.
		if (dropdownPopup != null) {
			ListView listview = (ListView) dropdownPopup.getContentView()
					.findViewById(R.id.popup_listview);
			if (type == 1) {
				dropdownPopup.setWidth(AppUtils.dipToPx(activity, 120));
				listview.setAdapter(new ArrayAdapter<String>(activity,
						R.layout.droplist_item, serverNames));
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(
									AdapterView<?> adapterView, View itemView, int position,long id) {
								if(position >= 0 && position < serverNames.length){
									// Position 0 is the "全部" entry, which clears the filter
									// instead of storing the label.
									if(position == 0){
										serverFilter = "";
									}else{
										serverFilter = serverNames[position];
									}
									serverView.setText(serverNames[position]);
									// Each pick resets pageNo to 1, so the task clears the list
									// and requests from the start.
									pageNo = 1;
									new UserShowLoadTask().execute();									
								}
								dropdownPopup.dismiss();
							}
						});
			} else if (type == 2) {
				dropdownPopup.setWidth(AppUtils.dipToPx(activity, 80));
				listview.setAdapter(new ArrayAdapter<String>(activity,
						R.layout.droplist_item, sexNames));
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(
									AdapterView<?> adapterView, View itemView, int position,long id) {
								if(position >= 0 && position < sexNames.length){
									// Stores the position itself, for example "1" for 男 and "2"
									// for 女, the same codes getView checks to pick the sex icon.
									sexFilter = ""+position;
									sexView.setText(sexNames[position]);
									pageNo = 1;
									new UserShowLoadTask().execute();								
								}
								dropdownPopup.dismiss();
							}
						});
			} else if (type == 3) {
				dropdownPopup.setWidth(AppUtils.dipToPx(activity, 80));
				listview.setAdapter(new ArrayAdapter<String>(activity,
						R.layout.droplist_item, orderNames));
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(
									AdapterView<?> adapterView, View itemView, int position,long id) {
								if(position >= 0 && position < orderNames.length){
									// Maps menu position to server order code: 0→0, 1→4, 2→2, 3→3.
									switch(position){
									case 0:
										orderType = 0;break;
									case 1:
										orderType = 4;break;
									case 2:
										orderType = 2;break;
									case 3:
										orderType = 3;break;
									}
									orderView.setText(orderNames[position]);
									pageNo = 1;
									new UserShowLoadTask().execute();									
								}
								dropdownPopup.dismiss();
							}
						});
			}
			dropdownPopup.showAsDropDown(view);
		}
	}
	
	/**
	 * 构建真人show页面
	 * @param i 页面索引
	 */
	private void buildPage(int i) {
			// Stacks the page: the header is pinned to the top with id 2828, the 45dp footer to
			// the bottom with id 1527, and the list is placed BELOW and ABOVE those same ids.
			// Changing an id in one place breaks the layout. Building ends by starting the first
			// load.
			RelativeLayout pageLayout = (RelativeLayout) pageViews.get(i);
			View inflateHead = LayoutInflater.from(activity).inflate(R.layout.community_zrshow_head, null);
			
			RelativeLayout.LayoutParams paramsHead = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			paramsHead.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			inflateHead.setLayoutParams(paramsHead);
			inflateHead.setId(2828);
			pageLayout.addView(inflateHead);
			serverView = (TextView)inflateHead.findViewById(R.id.server_name);
			serverView.setText("全部");
			serverView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The server filter uses the full-screen picker from showServerMenu rather
					// than showDropdown.
					showServerMenu(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				}
			});
			
			sexView = (TextView) inflateHead.findViewById(R.id.sex);
			sexView.setText("全部");
			sexView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showDropdown(v,2);					
				}
				
			});
			
			orderView= (TextView) inflateHead.findViewById(R.id.usershow_order);
			orderView.setText("最新");
			orderView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showDropdown(v,3);					
				}
			});
			
			
			View inflateFoot = LayoutInflater.from(activity).inflate(R.layout.community_zrshow_foot, null);
			RelativeLayout.LayoutParams paramsFoot = new LayoutParams(LayoutParams.MATCH_PARENT,AppUtils.dipToPx(activity, 45));
			paramsFoot.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			inflateFoot.setLayoutParams(paramsFoot);
			inflateFoot.setId(1527);
			Button addButton = (Button) inflateFoot.findViewById(R.id.zrshow_add_button);
			addButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					openPhotoChooser();
				}
			});
			pageLayout.addView(inflateFoot);
			listView= new XListView(activity);
			RelativeLayout.LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.BELOW, 2828);
			params.addRule(RelativeLayout.ABOVE,1527);
			listView.setLayoutParams(params);
			pageLayout.addView(listView);
			
			// 禁用分割线
			listView.setDividerHeight(0);
			listView.setCacheColorHint(0);
			listView.setPullRefreshEnable(true);
			listView.setPullLoadEnable(true);			
			adapter = new UserShowAdapter();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(adapter);
			// Refresh resets pageNo so page 1 is fetched again; load-more keeps pageNo, which the
			// last successful load already advanced.
			listView.setLoadListener(new XListView.LoadListener() {				
				@Override
				public void onRefresh() {
					pageNo = 1;
					new UserShowLoadTask().execute();
				}
				
				@Override
				public void onLoadMore() {
					new UserShowLoadTask().execute();
				}
			});
			
			new UserShowLoadTask().execute();	
			
		}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		Log.i("CommunityFragment","resultCode="+resultCode);
		// Result codes are checked before request codes, so any request returning 100 goes to the
		// second branch. Only request 1 re-opens the chooser there.
		if(resultCode == RESULT_CODE_PUBLISH_OK || 
				resultCode == RESULT_CODE_PUBLISH_CANCEL){
		}else if(resultCode == 100){
			if(requestCode == 1){
				openPhotoChooser();
			}
		} else if(requestCode == 11){//相册跳转返回
			// For the chooser's request 11, result 1 gives a URI, taken from getData or else the
			// "filter_image_uri" extra. Result 3 gives a file path in "image_path". Both open the
			// publish screen with that data.
			if(resultCode == 1){
				if(data != null){
					Uri uri = data.getData();
					if(uri==null){
						uri = data.getParcelableExtra("filter_image_uri");
					}
					Intent intent = new Intent(activity,UserShowPublishActivity.class);
					intent.setData(uri);
					startActivity(intent);					
				}
			} else if(resultCode == 3){
				String path = data.getStringExtra("image_path");
				Intent intent = new Intent(activity,UserShowPublishActivity.class);
				intent.setData(Uri.fromFile(new File(path)));
				startActivity(intent);					
			}				
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 读取服务器名称列表
	 */
	private void loadServerNames(){
		// Parses the config JSON array and collects each object's "fn" after a leading "全部". For
		// example, [{"fn":"A"},{"fn":"B"}] gives ["全部","A","B"]. On any exception the previous
		// array is kept.
		try {
			String config = ConfigLoader.getServerConfig();
			if (null != config) {
				JSONArray serviceArray = new JSONArray(config);
				ArrayList<String> serverlist = new ArrayList<String>();
				serverlist.add("全部");
				for(int i =0; i< serviceArray.length(); i++){					
					JSONObject jsonObject = serviceArray.getJSONObject(i);
					serverlist.add(jsonObject.getString("fn"));
				}
				serverNames = (String[])serverlist.toArray(serverNames);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Builds a new full-screen popup on each call. The asset file is parsed into servers and into
	 * region lists keyed by the same index, and both start with "全部" at index 0 so the indexes
	 * line up. The current filter is preselected, and a pick stores the filter and reloads.
	 * Nothing is shown if parsing fails or the data is null.
	 */
	private void showServerMenu(View view, int gravity, int x , int y) {
		Activity activity = getActivity();
		if (activity != null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dmView = inflater.inflate(R.layout.submenu_popu, null);
			final PopupWindow popWindow = new PopupWindow(dmView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			popWindow.setBackgroundDrawable(new BitmapDrawable());
			popWindow.setFocusable(true);
			popWindow.setOutsideTouchable(true);
			View contentView = popWindow.getContentView();
			contentView.findViewById(R.id.popup_main).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							popWindow.dismiss();
						}
					});
			try {
				GameServiceModel service = (GameServiceModel) NetworkUtils
						.parseJson(AppUtils.readAssetFile(activity, "dnfService.json"),
								GameServiceModel.class);
				if (service != null && service.getData() != null) {
					ArrayList<GameServiceModel.GameServiceMasterModel> list = service.getData();
					ArrayList<String> servers = new ArrayList<String>();
					servers.add("全部");
					SparseArray<LinkedList<String>> serverChildren = new SparseArray<LinkedList<String>>();
					LinkedList<String> childList = new LinkedList<String>();
					childList.add("全部");
					serverChildren.put(0, childList);
					for (int i = 0; i < list.size(); i++) {
						GameServiceModel.GameServiceMasterModel masterModel = list.get(i);
						servers.add(masterModel.getService());
						// Regions are comma-separated. For example, "X,Y" for the first server
						// becomes ["全部","X","Y"] under key 1.
						String[] children = masterModel.getRegion().split(",");
						childList = new LinkedList<String>();
						childList.add("全部");
						for (int j = 0; j < children.length; j++) {
							childList.add(children[j]);
						}
						serverChildren.put((i + 1), childList);
					}
					ServerPickerView picker = new ServerPickerView(activity,
							servers, serverChildren);
					if(!TextUtils.isEmpty(serverFilter)){
						// serverFilter has the form "service region", so splitting on a space
						// gives the two picker labels to select.
						selectServerPosition(picker,servers,serverChildren,serverFilter.split(" "));
					}
					LinearLayout container = (LinearLayout) contentView
							.findViewById(R.id.ll_main);
					container.removeAllViews();
					container.addView(picker);
					TextView tab = (TextView)contentView.findViewById(R.id.title);
					tab.setText("服务器");
					picker.setOnItemSelectedListener(new ServerPickerView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(String service, String region) {
							// For example, service "S1" with region "全部" stores "S1 全部" and labels
							// the view "S1"; service "全部" clears the filter.
							if(service.equals("全部")){
								serverFilter = "";
							}else{
								serverFilter = service + " " + region;
							}
							// 选择
							if(region.equals("全部")){
								serverView.setText(service);								
							}else{
								serverView.setText(region);
							}
							pageNo = 1;
							new UserShowLoadTask().execute();									
							popWindow.dismiss();
						}
					});
					popWindow.showAtLocation(view, gravity, x, y);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void selectServerPosition(ServerPickerView picker ,
			ArrayList<String> servers, SparseArray<LinkedList<String>>children ,String[] serverFilter){
		// Finds the index of the service name, then the region's index within that service's list.
		// A missing region leaves the second offset 0, and a missing service leaves both 0. For
		// example, servers ["全部","S1","S2"] with children of 2 = ["全部","R1","R2"] and filter
		// ["S2","R2"] gives setSelection(2,2).
		int leftOff = 0;
		int rightOff = 0;
		int currentOff = 0;
		if(serverFilter == null){
			return;
		}
		if(picker == null) {
			return;
		}
		for(int i=0;i<servers.size();i++){
			String  leftStr = servers.get(i);
			if (leftStr.equals(serverFilter[0])) {
				leftOff = i;
				if(serverFilter.length == 1){
					break;
				}else{
					for(int j=0;j<children.get(i).size();j++){
						if(children.get(i).get(j).equals(serverFilter[1])){
							currentOff = j;
							break;
						}
					}
				}
			}
		}
		picker.setSelection(leftOff,currentOff);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		PageTracker.onResume(this);
		updateBindText();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		PageTracker.onPause(this);
	}

	private void finishListLoad(XListView lv) {
		// Ends both pull animations and stamps the refresh label; a null list is skipped.
		if (lv != null) {
			lv.stopRefresh();
			lv.stopLoadMore();
			lv.setRefreshTime("刚刚");
		}
	}
	
	/**
	 * Reads userShows directly, so the data changes made by UserShowLoadTask appear once
	 * notifyDataSetChanged runs. Also handles item clicks.
	 */
	private class UserShowAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

		@Override
		public Object getItem(int position) {
			return getShow(position);
		}

		@Override
		public int getCount() {
			return userShows.size();
		}
		
		public UserShowModel getShow(int position) {
			return userShows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every view in the row is set again for each position.
			View view = convertView;
			if(view == null){
				view = LayoutInflater.from(activity).inflate(R.layout.community_zrshow_cell, null);
			}
			ImageView imageView_avatar = (ImageView) view.findViewById(R.id.imageView_avatar);
			TextView textView_name = (TextView) view.findViewById(R.id.textView_name);
			ImageView imageView_sex = (ImageView) view.findViewById(R.id.imageView_sex);
			TextView textView_publishTime = (TextView) view.findViewById(R.id.textView_publishtime);			
			TextView textView_bind = (TextView) view.findViewById(R.id.textView_bind);
			TextView textView_desc = (TextView) view.findViewById(R.id.textView_desc);
			ImageView imageView_show = (ImageView) view.findViewById(R.id.imageView_show);
			final TextView textView_good = (TextView) view.findViewById(R.id.textView_good);
			TextView textView_comment = (TextView) view.findViewById(R.id.textView_comment);
			
			final UserShowModel show = getShow(position);
			if(show != null){
				ImageLoader.getInstance().displayImage(show.getAvatar(), imageView_avatar,
						ImageConfig.avatarOptions);
				UserProfileClickListener listener = new UserProfileClickListener(activity,show.getUser_id());
				imageView_avatar.setOnClickListener(listener);
				textView_name.setText(show.getNickname());
				textView_name.setOnClickListener(listener);
				// Clears the sex icon first, so a recycled row with a sex other than "1" or "2"
				// shows none.
				imageView_sex.setImageDrawable(new BitmapDrawable());
				if(show.getSex() != null){
					if(show.getSex().equals("1")){
						imageView_sex.setImageResource(R.drawable.male);
					}else if(show.getSex().equals("2")){
						imageView_sex.setImageResource(R.drawable.female);
					}
					
				}
				try {
					// created must be in the java.sql.Timestamp text form. It is turned into whole
					// epoch seconds as a string for AppUtils.formatTime. A parse failure leaves
					// whatever text the recycled row had.
					textView_publishTime.setText(AppUtils.formatTime(Integer.valueOf((int)(Timestamp.valueOf(show.getCreated()).getTime()/1000)).toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}				
				String service = "";
				// area holds "service region", and only the second word is shown. For example, "S1
				// R1" with summoner "N" gives "(R1) N    "; an empty area gives blank text.
				if(!TextUtils.isEmpty(show.getArea())){
					service = show.getArea();
					String[] serviceArray = service.split(" ");
					if(serviceArray!=null&&serviceArray.length>1){
						service = serviceArray[1];
					}
				}
				String summoner = show.getSummoner();
				if(TextUtils.isEmpty(summoner)){
					summoner = "";				
				}
				if(!TextUtils.isEmpty(service)){
					textView_bind.setText("("+service+") " + summoner+ "    ");					
				}else{
					textView_bind.setText("");
				}
				textView_bind.setOnClickListener(listener);
				textView_desc.setText(show.getDesc());
				ImageLoader.getInstance().displayImage(show.getPic_url_small(), imageView_show, ImageConfig.pictureOptions);				
				textView_good.setText(""+show.getGood());
				textView_comment.setText(""+show.getComment());
				view.findViewById(R.id.share_content_layout);
				view.findViewById(R.id.card_share).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes a null view, so SnsShareActivity gets whatever picture path
						// AppUtils.getSharePicPath returns for null.
						showSharePopup(null, "真人show分享" ,show.getId(), "user_show");
					}
				});
			}
			return view;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(!NetworkUtils.isNetworkAvailable()){
				ToastUtil.show("网络连接不可用");
			}else{
				// List positions are offset by one from userShows indexes. Out-of-range results,
				// and clicks while offline, open nothing.
				int pos = position - 1;
				if(pos >= 0 && pos < getCount()){
					Intent intent = new Intent(activity,UserShowDetailActivity.class);
					intent.putExtra("id", getShow(pos).getId());
					intent.putExtra("title", "分享：DNF掌游宝玩家真人show");
					intent.putExtra("desc", "DNF掌游宝玩家真人show分享");
					intent.putExtra("picurl", getShow(pos).getPic_url());
					startActivity(intent);
				}
			}			
		}

		@Override
		public void notifyDataSetChanged() {
			// userShows goes through AppUtils.normalizeList before every redraw.
			AppUtils.normalizeList(userShows);
			super.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * A new task is created for each load. Its background step reads the shared filter and paging
	 * fields, and onPostExecute changes userShows and the list views on the UI thread. The loading
	 * dialog is created once and shown for every load.
	 */
	private class UserShowLoadTask extends BaseAsyncTask<Void, Void, Void>{

		private UserShowListModel userShowList;
		private boolean isRefresh = false;
		
		@Override
		protected void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(activity);
			}
			loadingDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// A pageNo of 1 or less marks a refresh: the session restarts at 0 here, and the list
			// is cleared in onPostExecute.
			if(pageNo <= 1){
				isRefresh = true;	
				pageSession = 0;
			}
			userShowList = ApiClient.getUserShowList(pageSession,pageNo, serverFilter,sexFilter, orderType);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if(isRefresh){
				userShows.clear();
			}
			// Data advances pageNo by one and stores the returned session. For example, a refresh
			// requests page 1 and leaves pageNo at 2 for the next load-more. With no data on a
			// later page, a null reply shows a failure toast and an empty one shows the
			// end-of-list toast. A refresh with no data shows no toast and leaves the list empty.
			if (userShowList != null && userShowList.getData() != null && userShowList.getData().size() > 0) {
				pageNo += 1;
				userShows.addAll(userShowList.getData());
				pageSession = userShowList.getPage_session();
			}else if(userShowList == null && pageNo > 1){
				ToastUtil.show("加载失败");
			}else if(pageNo > 1){
				ToastUtil.show("已经到最后咯");
			}
			adapter.notifyDataSetChanged();
			// Pull gestures are enabled again after every load, whether it succeeded or not.
			listView.setPullRefreshEnable(true);
			listView.setPullLoadEnable(true);
			finishListLoad(listView);
			// Only a refresh scrolls back to the top; load-more keeps the current position.
			if(isRefresh){
				listView.setSelection(0);
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
		
	}
}
