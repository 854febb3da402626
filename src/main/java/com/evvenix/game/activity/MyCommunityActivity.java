/*
 * Shows the signed-in user's own shows as a paged, pull-to-refresh list inside a one-tab
 * ViewPager, with share and delete actions on each row. onCreate reads the user id and token from
 * UserPrefs, builds the tab strip and pages, and setupListView attaches an XListView to page 0 and
 * starts the first ShowListTask. ShowListTask and DeleteShowTask both change the shared shows
 * list, then ask ShowAdapter to redraw, and both reuse one loadingDialog. Tab clicks move the
 * pager, and PageChangeListener restyles the tabs and scrolls the strip. The share popup is built
 * in onCreate, and its buttons are rebound each time a show is shared.
 */
package com.evvenix.game.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.ImageConfig;
import com.evvenix.base.PageTracker;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.game.R;
import com.evvenix.game.adapter.PageViewAdapter;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.game.adapter.ViewHolder;
import com.evvenix.game.listener.UserProfileClickListener;
import com.evvenix.model.DataModel;
import com.evvenix.model.UserShowListModel;
import com.evvenix.model.UserShowModel;
import com.evvenix.net.ApiClient;
import com.evvenix.net.NetworkUtils;
import com.evvenix.util.LoadingDialog;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class MyCommunityActivity extends BaseActivity {

	private HorizontalScrollView tabScrollView;
	private ViewPager pager;
	/**
	 * Tab TextViews in display order; an index here matches the same index in tabTitles and the
	 * pager's page.
	 */
	private ArrayList<TextView> tabViews = new ArrayList<TextView>();// 存放menu
	private List<View> pageLayouts = new ArrayList<View>();
	/**
	 * One entry per tab, each set to 1 by initTabs.
	 */
	private ArrayList<Integer> tabCounts = new ArrayList<Integer>();
	/**
	 * Per-tab flag, true once the pager has settled on that tab; tab 0 starts true.
	 */
	private ArrayList<Boolean> tabSelectedFlags = new ArrayList<Boolean>();// 是否选中

	/**
	 * Index of the last selected page; onPageSelected compares the new position with it to pick
	 * the direction the tab strip scrolls.
	 */
	private int currentPage = 0;
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	public static final int MODE_THREE = 3;

	private List<String> tabTitles = new ArrayList<String>();

	private String userId;
	private String token;
	
	// showListView
	private ShowAdapter showAdapter;
	/**
	 * Rows shown by ShowAdapter; ShowListTask fills it and DeleteShowTask removes from it.
	 */
	private ArrayList<UserShowModel> shows = new ArrayList<UserShowModel>();
	private XListView listView;
	/**
	 * Next page to request, starting at 1. A refresh resets it to 1, and each non-empty result
	 * advances it by one.
	 */
	private int pageNumber = 1;
	/**
	 * Created by whichever task runs first and then shared by both tasks.
	 */
	private LoadingDialog loadingDialog;
	
	// share
	private PopupWindow sharePopup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_community);

		initTitleBar();

		// Read once here, and ShowListTask uses these cached fields; DeleteShowTask reads the
		// token from UserPrefs again itself.
		userId = UserPrefs.getString("userid");
		token = UserPrefs.getString("token");

		tabScrollView = (HorizontalScrollView) findViewById(R.id.horizonMenu);
		pager = (ViewPager) findViewById(R.id.fresh_vPager);

		// Only one title is added, so initTabs and initPages each build exactly one tab and one
		// page; the list must be filled before those calls.
		tabTitles.add("真人show");

		// Order matters: tabs and their flag list must exist before initPages installs the
		// PageChangeListener, which indexes them by page position.
		initTabs();
		initPages();
		
		// showSharePopup does nothing while sharePopup is null, so this must run before any share
		// button can work.
		initSharePopup();
	}

	@Override
	public void finish() {

		super.finish();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.banner_title);
		title.setText("我的社区");

		View homeIcon = findViewById(R.id.banner_back);
		// The back icon closes the activity through finish().
		homeIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Clears the three per-tab lists and the menu layout first, so a repeated call does not
	 * duplicate tabs, then adds one TextView per title, keeping tabViews, tabSelectedFlags and
	 * tabCounts index-aligned.
	 */
	private void initTabs() {
		tabViews.clear();
		tabSelectedFlags.clear();
		tabCounts.clear();

		LinearLayout menu = (LinearLayout) this
				.findViewById(R.id.linearLayoutMenu);
		menu.removeAllViews();

		for (int i = 0; i < tabTitles.size(); i++) {
			TextView tv = new TextView(this);

			tv.setText(tabTitles.get(i));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tv.setTextColor(getResources().getColor(R.color.tv_8));
			// Each tab is a third of the screen wide (see getTabWidth), so about three tabs fit
			// before the HorizontalScrollView has to scroll.
			tv.setLayoutParams(new LayoutParams(getTabWidth(),
					LayoutParams.MATCH_PARENT, 1.0f));
			tv.setGravity(Gravity.CENTER);

			tabViews.add(tv);
			menu.addView(tv);

			tv.setOnClickListener(new TabClickListener(i));

			boolean tabSelectedFlag = false;

			// Only tab 0 starts selected, styled from theme attributes with white text as
			// fallback; the TypedArrays are recycled after reading. Later selections use
			// PageChangeListener's drawables and colours instead.
			if (i == 0) {
				TypedArray bgAttrs = obtainStyledAttributes(
						new int[]{R.attr.tab_selected_bg});
				tv.setBackgroundDrawable(bgAttrs.getDrawable(0));
				bgAttrs.recycle();
				TypedArray colorAttrs = obtainStyledAttributes(
						new int[]{R.attr.tab_text_color});
				tv.setTextColor(colorAttrs.getColor(0,
						Color.WHITE));
				colorAttrs.recycle();
				tabSelectedFlag = true;
			}

			Integer tabCount = new Integer(1);

			tabSelectedFlags.add(tabSelectedFlag);
			tabCounts.add(tabCount);
		}
	}

	/**
	 * Width of one tab: one third of the screen width in pixels, e.g. 1080 px gives 360. It is
	 * also the step by which the tab strip scrolls.
	 */
	private int getTabWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels / 3;
	}

	public boolean isFirstPage() {
		return pager.getCurrentItem() == 0;
	}

	/**
	 * With a single title, page 0 is both first and last, so isFirstPage and isLastPage are both
	 * true there.
	 */
	public boolean isLastPage() {
		return pager.getCurrentItem() == tabTitles.size() - 1;
	}

	/**
	 * Builds one empty RelativeLayout per title and wires the pager only when the page count no
	 * longer matches the titles; otherwise it only loads page 0 again. Page 0 is filled before
	 * setAdapter, so its list is already in place when the pager first lays it out.
	 */
	private void initPages() {
		if (tabTitles.size() != pageLayouts.size()) {
			pageLayouts.clear();

			for (int i = 0; i < tabTitles.size(); i++) {
				View view = null;

				RelativeLayout rl = new RelativeLayout(this);
				rl.setLayoutParams(new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

				view = rl;

				pageLayouts.add(view);
			}

			ensureLoaded(0);

			pager.setAdapter(new PageViewAdapter(pageLayouts));
			pager.setCurrentItem(0);
			pager.setOnPageChangeListener(new PageChangeListener());
		} else {
			ensureLoaded(0);
		}
	}

	/**
	 * Only page 0 has content; any other position is ignored.
	 */
	private void ensureLoaded(int position) {
		if (position == 0) {
			setupListView(position);
		}
	}

	/**
	 * Each call adds a new XListView and ShowAdapter to the page, replaces the listView and
	 * showAdapter fields, and starts a fetch with the current pageNumber.
	 */
	private void setupListView(int position) {
		RelativeLayout rl = (RelativeLayout) pageLayouts.get(position);
		
		listView = new XListView(this);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(lp);
		rl.addView(listView);
		 
		listView.setDividerHeight(0);
		listView.setCacheColorHint(0);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		
		showAdapter = new ShowAdapter();
		listView.setAdapter(showAdapter);
		listView.setOnItemClickListener(showAdapter);
		// Refresh restarts at page 1, which makes ShowListTask clear the list; load-more reuses
		// pageNumber, which already points past the last page loaded.
		listView.setXListViewListener(new XListView.LoadListener() {
			@Override
			public void onRefresh() {
				pageNumber = 1;
				new ShowListTask().execute();
			}

			@Override
			public void onLoadMore() {
				new ShowListTask().execute();
			}
		});
		
		new ShowListTask().execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	// 刷新更新控件
	private void onLoadComplete(XListView listView) {
		// Both indicators are stopped because this one handler ends either a pull-refresh or a
		// load-more; a null list is skipped.
		if (listView != null) {
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime("刚刚");
		}
	}

	/**
	 * Moving the pager fires PageChangeListener.onPageSelected, which does the tab restyling.
	 */
	public class TabClickListener implements View.OnClickListener {
		private int position = 0;

		public TabClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			pager.setCurrentItem(position);
		}

	}

	public class PageChangeListener implements OnPageChangeListener {
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int position) {
			if (position > currentPage) { // 右滑，tabbar要向右移動一個單位的距離

				// The strip moves one tab width per selection whatever the distance, e.g. a jump
				// from page 0 to page 2 on a 1080 px screen still scrolls only 360 px.
				int screenWidth = getTabWidth();
				tabScrollView.smoothScrollBy(screenWidth, 0);

			} else if (position < currentPage) {// 左滑，tabbar要向左移動一個單位的距離

				int screenWidth = getTabWidth();
				tabScrollView.smoothScrollBy(-screenWidth, 0);
			}
			currentPage = position;

			// Every tab is restyled: the selected one gets buttona with colour tv_16, the rest
			// buttonb with tv_8.
			for (int i = 0; i < tabViews.size(); i++) {
				if (position != i) {
					tabViews.get(i).setBackgroundResource(R.drawable.buttonb);
					tabViews.get(i).setTextColor(
							getResources().getColor(R.color.tv_8));
				} else {
					tabViews.get(i).setBackgroundResource(R.drawable.buttona);
					tabViews.get(i).setTextColor(
							getResources().getColor(R.color.tv_16));
				}
			}
		}

		public void onPageScrollStateChanged(int state) {
			// Runs when the pager settles. The first settle on an unvisited page other than 0 sets
			// its flag, so the body runs at most once per page; page 0 is left out because its
			// flag starts true.
			if (state == ViewPager.SCROLL_STATE_IDLE && currentPage != 0
					&& !tabSelectedFlags.get(currentPage)) {
				if (currentPage == 1) {
				} else if (currentPage == 2) {
				}
				tabSelectedFlags.set(currentPage, true);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with trackPause in onPause.
		PageTracker.trackResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.trackPause(this);
	}

	/**
	 * Binds shows to rows and handles row clicks; the same instance serves as the list's adapter
	 * and its item-click listener.
	 */
	private class ShowAdapter extends BaseAdapter implements OnItemClickListener {

		@Override
		public Object getItem(int position) {
			return getShow(position);
		}

		@Override
		public int getCount() {
			return shows.size();
		}

		public UserShowModel getShow(int position) {
			return shows.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so each view below is set again from the current show rather than
			// only when a value exists.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyCommunityActivity.this).inflate(
						R.layout.community_my_zrshow_cell, null);
			}

			ImageView imageViewAvatar = (ImageView) ViewHolder.get(convertView,
					R.id.imageView_avatar);
			TextView textViewName = (TextView) ViewHolder.get(convertView,
					R.id.textView_name);
			ImageView imageViewSex = (ImageView) ViewHolder.get(convertView,
					R.id.imageView_sex);
			TextView textViewPublishtime = (TextView) ViewHolder.get(convertView,
					R.id.textView_publishtime);
			TextView textViewBind = (TextView) ViewHolder.get(convertView,
					R.id.textView_bind);
			TextView textViewDesc = (TextView) ViewHolder.get(convertView,
					R.id.textView_desc);
			ImageView imageViewShow = (ImageView) ViewHolder.get(convertView,
					R.id.imageView_show);
			TextView textViewGood = (TextView) ViewHolder.get(convertView,
					R.id.textView_good);
			TextView textViewComment = (TextView) ViewHolder.get(convertView,
					R.id.textView_comment);

			final UserShowModel show = getShow(position);

			ImageLoader.getInstance().displayImage(show.getAvatar(),
					imageViewAvatar, ImageConfig.DEFAULT_IMAGE_OPTIONS);
			// One listener on the avatar, the name and the bind text opens the poster's profile.
			OnClickListener onClickListener = new UserProfileClickListener(
					MyCommunityActivity.this, show.getUser_id());
			imageViewAvatar.setOnClickListener(onClickListener);
			textViewName.setText(show.getNickname());
			textViewName.setOnClickListener(onClickListener);
			// Cleared first so a recycled row does not keep the previous show's icon; a sex other
			// than "1" or "2", or null, leaves it empty.
			imageViewSex.setImageDrawable(new BitmapDrawable());
			if (show.getSex() != null) {
				if (show.getSex().equals("1")) {
					imageViewSex.setImageResource(R.drawable.male);
				} else if (show.getSex().equals("2")) {
					imageViewSex.setImageResource(R.drawable.female);
				}
			}
			try {
				// Timestamp.valueOf needs "yyyy-mm-dd hh:mm:ss[.f]". Milliseconds are cut to whole
				// seconds, e.g. 86400123 becomes 86400, which is passed as "86400". On a parse
				// failure the text is cleared.
				textViewPublishtime.setText(AppUtils.formatTime(((Long) (Timestamp
						.valueOf(show.getCreated()).getTime() / 1000)).intValue()
						+ ""));
			} catch (Exception e) {
				e.printStackTrace();
				textViewPublishtime.setText("");
			}
			String word;
			// Uses the second space-separated word of the area when there is one, e.g. "A B" gives
			// "B" and the text "(B) summoner"; a single word is shown whole, and null is treated
			// as empty.
			String area = show.getArea() == null ? "" : show.getArea();
			String[] areas = area.split(" ");
			if (areas != null && areas.length > 1) {
				word = areas[1];
			} else {
				word = area;
			}
			textViewBind.setText("(" + word + ") " + show.getSummoner());
			textViewBind.setOnClickListener(onClickListener);
			textViewDesc.setText(show.getDesc());
			ImageLoader.getInstance().displayImage(show.getPic_url_small(),
					imageViewShow, ImageConfig.DEFAULT_IMAGE_OPTIONS);
			textViewGood.setText("" + show.getGood());
			textViewComment.setText("" + show.getComment());
			ViewHolder.get(convertView, R.id.share_content_layout);
			// New listeners are set on every bind and capture this row's show and position, so a
			// recycled row acts on the show it currently displays.
			convertView.findViewById(R.id.card_share).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null view is passed, so the qzone, weibo and tencentweibo buttons send no
					// picture path.
					showSharePopup(null, "真人show分享", show.getId(), "user_show");
				}
			});
			convertView.findViewById(R.id.card_delete).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(MyCommunityActivity.this);
					builder.setMessage("确定删除该真人show吗？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DeleteShowTask task = new DeleteShowTask();
							task.show = show;
							task.execute(position);
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
			});
			
			LinearLayout stateLayout = (LinearLayout) ViewHolder.get(convertView, R.id.stateLayout);
			TextView stateTextView = (TextView) ViewHolder.get(convertView, R.id.state);
			TextView stateDescTextView = (TextView) ViewHolder.get(convertView, R.id.stateDesc);
			
			// Made visible first because a recycled row may still be hidden from a show in another
			// state. State 1 is green, 2 blue, 3 red; any other value hides the band.
			stateLayout.setVisibility(View.VISIBLE);
			if (show.getState() == 1) {
				stateLayout.setBackgroundResource(R.drawable.gradient_green_bg);
				stateTextView.setText("已通过");
				stateDescTextView.setText("点击查看真人秀详情");
			} else if (show.getState() == 3) {
				stateLayout.setBackgroundResource(R.drawable.gradient_red_bg);
				stateTextView.setText("未通过");
				stateDescTextView.setText("点击查看审核规则");
			} else if (show.getState() == 2) {
				stateLayout.setBackgroundResource(R.drawable.gradient_blue_bg);
				stateTextView.setText("审核中");
				stateDescTextView.setText("点击查看审核规则");
			} else {
				stateLayout.setVisibility(View.GONE);
			}
			
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// When offline a click only shows a toast and nothing opens.
			if (!NetworkUtils.isNetworkAvailable()) {
				ToastUtil.show("网络连接不可用");
			} else {
				// 列表头占一个位置
				position = position - 1;
				// The range check drops clicks on the header and on any row after the last show,
				// e.g. list position 0 becomes -1 and is ignored.
				if (position >= 0 && position < getCount()) {
					// Only state 1 opens the detail screen with the show id; every other state
					// opens the reject screen, which gets no id.
					if (getShow(position).getState() == 1) {
						Intent intent = new Intent(MyCommunityActivity.this, UserShowDetailActivity.class);
						intent.putExtra("id", getShow(position).getId());
						startActivity(intent);
					} else {
						Intent intent = new Intent(MyCommunityActivity.this, UserShowRejectActivity.class);
						startActivity(intent);
					}
				} 
			}
		}
	}
	
	/**
	 * Fetches one page of the user's shows and either replaces or extends shows with it.
	 */
	private class ShowListTask extends BaseAsyncTask<Void, Void, Void> {

		private boolean refresh = false;
		private UserShowListModel result;

		@Override
		protected void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(MyCommunityActivity.this);
			}
			loadingDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// A page number of 1 or less marks this run as a refresh, so onPostExecute replaces
			// the list rather than appending to it.
			if (pageNumber <= 1) {
				refresh = true;
			}
			result = ApiClient.getUserShowList(userId, token, pageNumber);
			return null;
		}

		@Override
		protected void onPostExecute(Void result0) {
			// Example: pageNumber 1 returns 10 shows, so the list is cleared, 10 are added and
			// pageNumber becomes 2; the next load-more asks for page 2, and an empty page 2 leaves
			// pageNumber at 2 and shows the end-of-list toast.
			if (refresh) {
				shows.clear();
			}
			if (result != null && result.getData() != null
					&& result.getData().size() > 0) {
				pageNumber++;
				shows.addAll(result.getData());
			} else {
				// Toasts are skipped on the first page, so an empty or failed first result shows
				// no toast.
				if (result == null && pageNumber > 1) {
					ToastUtil.show("加载失败");
				} else if (pageNumber > 1) {
					ToastUtil.show("已经到最后咯");
				}
			}
			// Called in every case, so a refresh that returns nothing still empties the displayed
			// list.
			showAdapter.notifyDataSetChanged();
			onLoadComplete(listView);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	}
	
	/**
	 * Deletes one show on the server, then drops it from shows when the server reports success.
	 */
	private class DeleteShowTask extends BaseAsyncTask<Integer, Void, Void> {
		private DataModel data;
		private UserShowModel show;
		private int position;
		
		@Override
		protected void onPreExecute() {
			// The shared loadingDialog field is reused, so a list fetch and a delete show the same
			// dialog.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(MyCommunityActivity.this);
			}
			loadingDialog.show();
		}
		
		@Override
		protected Void doInBackground(Integer... params) {
			// params[0] is the row position handed over by the confirm dialog.
			position = params[0];
			if (show != null) {
				// The show is taken from the row when the delete is confirmed. Nothing is sent
				// when no show was given, so data stays null and the failure toast shows.
				String token = UserPrefs.getString("token");
				data = ApiClient.deleteUserShow("user_show", userId, token, show.getId());
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// The row is removed only when the server answers code "200" and a show was read. It
			// is removed by identity, so changes to the order of shows do not matter.
			if (data != null && data.getCode() != null && data.getCode().equals("200")) {
				ToastUtil.show("删除成功");
				if (show != null) {
					shows.remove(show);
					showAdapter.notifyDataSetChanged();
				}
			} else {
				ToastUtil.show("删除失败");
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	}
	
	/***************************分享相关start*********************************/
	protected void initSharePopup() {
    	// Builds the share popup at full-screen size. A background drawable together with
    	// focusable and outside-touchable lets an outside tap or the Back key close it; the cancel
    	// button closes it too.
    	LayoutInflater inflater = LayoutInflater.from(this);
		View popupLayout = inflater.inflate(R.layout.play_popup_share, null);
		
		int width = LayoutParams.MATCH_PARENT;
		int height = LayoutParams.MATCH_PARENT;
		sharePopup = new PopupWindow(popupLayout, width, height);
		sharePopup.setBackgroundDrawable(new BitmapDrawable());
		sharePopup.setFocusable(true);
		sharePopup.setOutsideTouchable(true);
		
		sharePopup.getContentView().findViewById(R.id.cancel_share).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sharePopup != null && sharePopup.isShowing()) {
					sharePopup.dismiss();
				}
			}
		});
	}
	
	/**
	 * Fills a Bundle with type, user id, id and title for SnsShareActivity, rebinds the four
	 * channel buttons so they use this call's arguments, then shows the popup centred on the
	 * window.
	 */
	protected void showSharePopup(final View view, final String title, final String id, final String type) {
		if (sharePopup != null) {
			final Bundle bundle = new Bundle();
			bundle.putString("SNS_INTENT_TYPE", type);
			bundle.putString("SNS_INTENT_USERID", UserPrefs.getString("userid"));
			bundle.putString("SNS_INTENT_ID", id);
			// The title key stays empty; the title argument goes in under the description key.
			bundle.putString("SNS_INTENT_TITLE", "");
			bundle.putString("SNS_INTENT_DESC", title);
			
			View v = sharePopup.getContentView();
			v.findViewById(R.id.sns_qzone_layout).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each channel button writes its own channel into the same bundle before
					// starting SnsShareActivity, and adds the picture path only when a view was
					// passed.
					bundle.putString("SNS_INTENT_CHANNEL", "qzone");
					bundle.putString("SNS_INTENT_ID", id);
					if (view != null) {
						bundle.putString("SNS_INTENT_PICPATH", AppUtils.captureView(MyCommunityActivity.this, view));
					}
					AppUtils.startActivity(MyCommunityActivity.this, SnsShareActivity.class, bundle);
					
					if (sharePopup != null && sharePopup.isShowing()) {
						sharePopup.dismiss();
					}
				}
			});
			v.findViewById(R.id.sns_weixin_layout).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// WeChat skips SnsShareActivity: the link is the type's base URL plus the id,
					// e.g. type "user_show" gives USER_SHOW_SHARE_URL + id, and any other type
					// leaves the link empty.
					String filePath = AppUtils.captureView(MyCommunityActivity.this, view);
					String shareUrl = "";
					if (type.equals("userplay")) {
						shareUrl = SnsShareActivity.USER_PLAY_SHARE_URL + id;
					} else if (type.equals("companion")) {
						shareUrl = SnsShareActivity.COMPANION_SHARE_URL + id;
					} else if (type.equals("user_show")) {
						shareUrl = SnsShareActivity.USER_SHOW_SHARE_URL + id;
					}
					new SnsShareActivity().shareToWechatMoments(MyCommunityActivity.this, false, "", title, shareUrl, filePath);
					
					if (sharePopup != null && sharePopup.isShowing()) {
						sharePopup.dismiss();
					}
				}
			});
			v.findViewById(R.id.sns_tencentweibo_layout).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					bundle.putString("SNS_INTENT_CHANNEL", "tencentweibo");
					bundle.putString("SNS_INTENT_ID", id);
					if (view != null) {
						bundle.putString("SNS_INTENT_PICPATH", AppUtils.captureView(MyCommunityActivity.this, view));
					}
					AppUtils.startActivity(MyCommunityActivity.this, SnsShareActivity.class, bundle);
					
					if (sharePopup != null && sharePopup.isShowing()) {
						sharePopup.dismiss();
					}
				}
			});
			v.findViewById(R.id.sns_weibo_layout).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					bundle.putString("SNS_INTENT_CHANNEL", "weibo");
					bundle.putString("SNS_INTENT_ID", id);
					if (view != null) {
						bundle.putString("SNS_INTENT_PICPATH", AppUtils.captureView(MyCommunityActivity.this, view));
					}
					AppUtils.startActivity(MyCommunityActivity.this, SnsShareActivity.class, bundle);
					
					if (sharePopup != null && sharePopup.isShowing()) {
						sharePopup.dismiss();
					}
				}
			});
			
			// Anchored to the window's decor view, so the popup covers the whole screen.
			sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0 , 0);
		}
		
	}
	/***************************分享相关end*********************************/
}
