/*
 * Shows the user's favourited shows as a paged list on the single page of a ViewPager. onCreate
 * reads the user id and token, builds one tab and one page, places an XListView with a ShowAdapter
 * on page 0 and starts the first ShowListTask. Pull-to-refresh resets page to 1, while load-more
 * requests the current page. Each task captures page when created and applies its result only if
 * page still has that value: first-page results replace shows, later ones append. ShowAdapter
 * draws each show and opens the detail screen for a tapped row.
 */
package com.evvenix.game.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.task.BaseAsyncTask;
import com.evvenix.base.AppUtils;
import com.evvenix.base.ImageConfig;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.adapter.PageViewAdapter;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.game.adapter.ViewHolder;
import com.evvenix.game.listener.UserProfileClickListener;
import com.evvenix.model.UserShowListModel;
import com.evvenix.model.UserShowModel;
import com.evvenix.net.ApiClient;
import com.evvenix.net.NetworkUtils;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class MyFavUserShowActivity extends BaseActivity {
	
	private HorizontalScrollView tabScroll;
	private XListView listView;
	private ViewPager pager;
	private String userId;
	private String token;
	
	private ShowAdapter adapter;
    private ArrayList<TextView> tabViews = new ArrayList<TextView>();
    private List<View> pageViews = new ArrayList<View>();
    private ArrayList<Integer> tabIds = new ArrayList<Integer>();
    private ArrayList<Boolean> tabSelected = new ArrayList<Boolean>();
    /**
     * Index of the selected page, used by PageChangeListener to decide which way to scroll the tab
     * strip.
     */
    private int currentTab = 0;
    private List<String> tabTitles = new ArrayList<String>();
	private ArrayList<UserShowModel> shows = new ArrayList<UserShowModel>();
    /**
     * Next page to request: 1 before any load and after refresh, plus one after each non-empty
     * result.
     */
    private int page = 1;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_community);
		this.initBanner();
		
		userId = UserPrefs.getValue("userid");
		token = UserPrefs.getValue("token");
		
		tabScroll = (HorizontalScrollView)findViewById(R.id.horizonMenu);
		// The tab strip is hidden, though initTabs still fills it.
		tabScroll.setVisibility(View.GONE);
		pager = (ViewPager)findViewById(R.id.fresh_vPager);
		
		String t1 = "真人show";
		tabTitles.add(t1);
		
		// initTabs and initPager both read tabTitles, so the title is added first; the
		// ShowListTask started next captures page 1.
		initTabs();
		initPager();
		new ShowListTask().executeTask();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	private void initBanner(){
		((TextView)findViewById(R.id.banner_title)).setText("我收藏的真人show");
		((View)findViewById(R.id.banner_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyFavUserShowActivity.this.finish();
			}});
	}
    /**
     * Rebuilds one TextView per title from scratch; tabViews, tabSelected and tabIds are cleared
     * and refilled together so their indices line up with tabTitles. Tab 0 starts highlighted and
     * selected.
     */
    private void initTabs(){
    	tabViews.clear();
    	tabSelected.clear();
    	tabIds.clear();
    	LinearLayout tabLayout = (LinearLayout)findViewById(R.id.linearLayoutMenu);
    	tabLayout.removeAllViews();
    	for(int i=0; i<tabTitles.size(); i++){
    		TextView tv = new TextView(this);
			tv.setText(tabTitles.get(i));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tv.setTextColor(getResources().getColor(R.color.tv_8));
			// Each tab is a third of the screen width, with weight 1.
			ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(tabWidth(), ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
			tv.setLayoutParams(lp);
			tv.setGravity(Gravity.CENTER);
			tabViews.add(tv);
			tabLayout.addView(tv);
			tv.setOnClickListener(new TabClickListener(i));
			
			boolean flag = false;			
			if(i == 0){
				flag = true;
				tv.setBackgroundResource(R.drawable.buttona);
				tv.setTextColor(getResources().getColor(R.color.tv_16));
			}
	
			Integer tabid = null;
			tabid = Integer.valueOf(1);
			
			tabSelected.add(Boolean.valueOf(flag));
			tabIds.add(tabid);
    	}
    }
    /**
     * A third of the display width in pixels, e.g. 1080 px gives 360; the tab width and the
     * tab-strip scroll step both use it.
     */
    private int tabWidth(){
    	DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
    	return dm.widthPixels/3;
    }
    public boolean isFirstPage(){
    	return (pager.getCurrentItem() == 0);
    }
    /**
     * With one title, both isFirstPage and isLastPage are true on page 0.
     */
    public boolean isLastPage(){
    	return (pager.getCurrentItem() == (tabTitles.size()-1));
    }
    private void initPager(){
    	// On the first call pageViews is empty and tabTitles has one entry, so one full-size
    	// RelativeLayout is created, filled and attached through the pager adapter.
    	if(tabTitles.size() != pageViews.size()){
			pageViews.clear();
			for(int i=0; i<tabTitles.size(); i++){
				RelativeLayout layout = new RelativeLayout(this);
				ViewGroup.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				layout.setLayoutParams(rlp);
				pageViews.add(layout);
			}
			
			initPageContent(0);
			initPageContent(1);
			pager.setAdapter(new PageViewAdapter(pageViews));
			pager.setCurrentItem(0);
			pager.setOnPageChangeListener(new PageChangeListener());
    	}else{
    		initPageContent(0);
    	}
    }
	/**
	 * Only index 0 has content, the favourites list; other indexes add nothing.
	 */
	private void initPageContent(int index){
		if(index == 0){
			setupListPage();
		}
	}
	/**
	 * Creates listView and adapter, which ShowListTask's post-execute uses, so this must run
	 * before any task finishes; onCreate calls initPager before starting the first task.
	 */
	private void setupListPage(){
		RelativeLayout allLayout = (RelativeLayout)pageViews.get(0);
		listView = new XListView(this);
    	RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	listView.setLayoutParams(rlp);
    	allLayout.addView(listView);
    	listView.setDividerHeight(0);
    	listView.setCacheColorHint(0);
    	listView.setPullRefreshEnable(true);
    	listView.setPullLoadEnable(true);
		adapter = new ShowAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
		    	// Setting page first makes the new task capture 1, and any load-more still running
		    	// then sees a page different from its own and drops its result.
		    	page = 1;
		    	new ShowListTask().executeTask();
		    }
			@Override
		    public void onLoadMore() {
		    	new ShowListTask().executeTask();
		    }});
	}
	/**
	 * The null check covers calls made before setupListPage has created the list.
	 */
	private void finishListLoading(XListView listView){
		if(listView != null){
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime("刚刚");
		}
	}
	
	public class PageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageSelected(int arg0) {
			// Scrolls the tab strip one tab width toward the newly selected page, then restyles
			// every tab so only the selected one uses the highlighted background and colour.
			if(arg0 > currentTab){
				int w = tabWidth();
				tabScroll.smoothScrollBy(w, 0);
			}else if(arg0 < currentTab){
				int w = tabWidth();
				tabScroll.smoothScrollBy(-w, 0);
			}
			currentTab = arg0;
			for(int i=0; i<tabViews.size(); i++){
				if(arg0 != i){
					tabViews.get(i).setBackgroundResource(R.drawable.buttonb);
					tabViews.get(i).setTextColor(getResources().getColor(R.color.tv_8));
				}else{
					tabViews.get(i).setBackgroundResource(R.drawable.buttona);
					tabViews.get(i).setTextColor(getResources().getColor(R.color.tv_16));
				}
			}
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}
	public class TabClickListener implements View.OnClickListener{
		private int tabIndex = 0;
		public TabClickListener(int index){
			tabIndex = index;
		}
		@Override
		public void onClick(View arg0) {
			pager.setCurrentItem(tabIndex);
		}
	}
	/**
	 * Reads shows directly, so shows must change only on the main thread, followed by
	 * notifyDataSetChanged.
	 */
	private class ShowAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
		@Override
		public int getCount() {
			return shows.size();
		}
		public UserShowModel getShow(int position){
			return shows.get(position);
		}
		@Override
		public Object getItem(int arg0) {
			return getShow(arg0);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// A recycled row is reused as is, so every field below is set again to overwrite the
			// previous show.
			if(null != convertView){
				view = convertView;
			}else{
				view = LayoutInflater.from(MyFavUserShowActivity.this).inflate(R.layout.community_zrshow_cell, null);
			}
			
			ImageView avatarIV = (ImageView)ViewHolder.get(view, R.id.imageView_avatar);
			TextView nameTV = (TextView)ViewHolder.get(view, R.id.textView_name);
			ImageView sexIV = (ImageView)ViewHolder.get(view, R.id.imageView_sex);
			TextView timeTV = (TextView)ViewHolder.get(view, R.id.textView_publishtime);
			TextView bindTV = (TextView)ViewHolder.get(view, R.id.textView_bind);
			TextView descTV = (TextView)ViewHolder.get(view, R.id.textView_desc);
			ImageView showIV = (ImageView)ViewHolder.get(view, R.id.imageView_show);
			TextView goodTV = (TextView)ViewHolder.get(view, R.id.textView_good);
			TextView commentTV = (TextView)ViewHolder.get(view, R.id.textView_comment);
			
			UserShowModel show = getShow(position);
			ImageLoader.getInstance().displayImage(show.getAvatar(), avatarIV, ImageConfig.DEFAULT_IMAGE_OPTIONS);
			UserProfileClickListener profileListener = new UserProfileClickListener(MyFavUserShowActivity.this, show.getUser_id());
			avatarIV.setOnClickListener(profileListener);
			nameTV.setText(show.getNickname());
			nameTV.setOnClickListener(profileListener);
			// The sex icon is blanked first so a recycled row loses its old icon; "1" and "2" pick
			// an icon, and any other value or null leaves it blank.
			sexIV.setImageDrawable(new BitmapDrawable());
			if(show.getSex() != null){
				if(show.getSex().equals("1")){
					sexIV.setImageResource(R.drawable.male);
				}else if(show.getSex().equals("2")){
					sexIV.setImageResource(R.drawable.female);
				}	
			}
			try{
				// Timestamp.valueOf needs the JDBC yyyy-mm-dd hh:mm:ss form; milliseconds divided
				// by 1000 give seconds as text for formatTime. A null or badly formed time throws,
				// is caught, and the time text is left unchanged.
				timeTV.setText(AppUtils.formatTime(Integer.valueOf((int) (Timestamp.valueOf(show.getCreated()).getTime()/1000)).toString()));
			}catch(Exception e){
				e.printStackTrace();
			}
			String areaStr = show.getArea() == null ? "" : show.getArea();
			// The area is split on spaces and the second token is shown when there are at least
			// two, e.g. "A B C" gives "B", while a single-token or empty area is shown whole.
			String[] apps = areaStr.split(" ");
			String app;
			if(apps != null && apps.length > 1){
				app = apps[1];
			}else{
				app = areaStr;
			}
			// Example: app "B" and summoner "S" give "(B) S" followed by four spaces.
			bindTV.setText("(" + app + ") " + show.getSummoner() + "    ");
			bindTV.setOnClickListener(profileListener);
			descTV.setText(show.getDesc());
			ImageLoader.getInstance().displayImage(show.getPic_url_small(), showIV, ImageConfig.DEFAULT_IMAGE_OPTIONS);
			// Concatenating with an empty string turns each count into text.
			goodTV.setText(""+show.getGood());
			commentTV.setText(""+show.getComment());
			
			// The share control is hidden on every row.
			view.findViewById(R.id.card_share).setVisibility(View.INVISIBLE);
			return view;
		}
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Network check
        	if(!NetworkUtils.isNetworkAvailable()){
        		ToastUtil.showToast("网络连接不可用");
        		return;
        	}

        	// arg2 counts the list header, so the first show is at arg2 1 and p 0; taps on the
        	// header or footer fall outside 0..count-1 and do nothing.
        	int p = arg2-1;
			if((p >= 0) && (p < getCount())){
				Intent intent = new Intent(MyFavUserShowActivity.this, UserShowDetailActivity.class);
				intent.putExtra("id", getShow(p).getId());
				startActivity(intent);
			}
		}}
	private class ShowListTask extends BaseAsyncTask<Void, Void, Void> {
		private UserShowListModel result;
		private boolean firstPage = false;
		/**
		 * Set when the task object is constructed, before it runs, so later changes to page do not
		 * alter what this task requests.
		 */
		private final int requestPage = page;

		@Override
		protected Void doInBackgroundTask(Void... params) {
			// firstPage is decided from the page captured when the task was created.
			if(requestPage <= 1){
				firstPage = true;
			}
			result = ApiClient.fetchUserShows(userId, token, requestPage);
			return null;
		}
		@Override
		protected void onPostExecuteTask(Void res) {
			// A result for a page that is no longer the current one is dropped.
			if(requestPage != page)
				return;
			// Clearing happens before the result is checked, so a failed or empty first page
			// leaves the list empty.
			if(firstPage)
				shows.clear();
			
			if(result != null && result.getData() != null && result.getData().size() > 0){
				// page advances only when data arrived, so a failed or empty load-more asks for
				// the same page next time.
				page++;
				shows.addAll(result.getData());
			}else{
				// Only pages past the first show a toast: a null result takes the first toast and
				// a non-null empty result the second. Example: page 3 returning no items shows the
				// second toast and page stays 3.
				if(result == null && page > 1){
					ToastUtil.showToast("加载失败");
				}else if(page > 1){
					ToastUtil.showToast("已经到最后咯");
				}
			}
			adapter.notifyDataSetChanged();
			finishListLoading(listView);
		}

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
}
