/*
 * Shows the signed-in user's mentions and own comments as two swipeable tabs, each an XListView
 * page inside a ViewPager. onCreate reads the "type" extra and the stored user id and token,
 * builds the tabs and pages, then runs MentionLoadTask to fill tab 0. Tab 1 is fetched by
 * CommentLoadTask only when the pager first settles on it. Pull-to-refresh and load-more come back
 * through onRefresh and onLoadMore, which start a task for currentPage. The tasks fill the shared
 * commentItems and mentionItems lists that back the adapters, and record the last fetched page per
 * tab in pageCounters.
 */
package com.evvenix.game.activity;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.ImageConfig;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.adapter.CommentAdapter;
import com.evvenix.game.adapter.PageViewAdapter;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.game.adapter.ViewHolder;
import com.evvenix.model.CommentModel;
import com.evvenix.model.CommentModel.CommentMasterModel;
import com.evvenix.model.MentionModel;
import com.evvenix.model.MentionModel.MentionMasterModel;
import com.evvenix.net.ApiClient;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.util.LoadingDialog;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.widget.XListView;
import com.evvenix.widget.facewidget.FaceConverter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCommentActivity extends BaseActivity implements XListView.LoadListener
{
	
	/**
	 * Replaced by loadPage and by CommentRefreshTask; CommentMoreTask only notifies whichever
	 * instance is current, so it must be the one bound to commentItems.
	 */
	private CommentAdapter commentAdapter;
	/**
	 * Stays null until MentionLoadTask gets data; the refresh and load-more tasks restart the
	 * activity when they find it still null.
	 */
	private MentionAdapter mentionAdapter;
	private HorizontalScrollView tabScroll;
	
	private UserPrefs dbHelper;
	/**
	 * Indices follow the attribute order in initTitle: 0 is the tab text colour and 1 is the
	 * selected-tab background. It is recycled in onDestroy, so no lookup may run after that.
	 */
	private TypedArray styleAttrs;
	
	/**
	 * Each map holds the keys ID, TITLE, CREATE, CONTENT, LIVEURL, NICKNAME and DESC, with "" in
	 * place of null fields; CommentAdapter reads this same list.
	 */
	public ArrayList<Map<String, Object>> commentItems = new ArrayList<Map<String, Object>>();
	
	public ArrayList<MentionModel.MentionMasterModel> mentionItems = new ArrayList<MentionModel.MentionMasterModel>();
	public LoadingDialog loadingDialog;
	
	private ViewPager viewPager;
	private List<View> pageViews;
	private Handler handler;
	
	// last loaded page number of each tab
	private ArrayList<Integer> pageCounters = new ArrayList<Integer>();
	
	/**
	 * Read from the intent extra "type" and compared against "item" and "user_show"; every branch
	 * on it assumes it is non-null.
	 */
	private String type;
	
	/**
	 * userId and token are set together only when both prefs exist; otherwise both stay null and
	 * the requests are sent with nulls.
	 */
	private String userId;
	private String token;
	/**
	 * Sent as "cattype" to detail screens; nothing here changes it.
	 */
	private String category = "fav"; // 用来传递的类型
	
	/**
	 * The array length sets how many tabs, pages, pageLoaded flags and pageCounters entries are
	 * made. Index 0 is mentions and index 1 is my comments, which is what the page checks in the
	 * tasks rely on.
	 */
	private String[] tabTitles =
		{
			"提及我的", "我的评论"
		};
	
	private ArrayList<TextView> tabViews = new ArrayList<TextView>();
	/**
	 * One flag per tab; tab 0 starts true because its data is requested from onCreate.
	 */
	private ArrayList<Boolean> pageLoaded = new ArrayList<Boolean>();
	/**
	 * Set by onPageSelected. finishRefresh and the constructors of the refresh and load-more tasks
	 * read it.
	 */
	private int currentPage = 0;
	
	public class PageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int state)
		{
			Log.d("k", "onPageScrollStateChanged - " + state);
			// Waiting for the idle state starts the load only after a swipe has fully settled.
			// Only tab 1 is loaded lazily.
			if (state == ViewPager.SCROLL_STATE_IDLE)
			{
				if (currentPage == 1 && !pageLoaded.get(currentPage))
				{
					// load data
					new CommentLoadTask().execute();
					// The flag is set right after starting the task, so later idle events on tab 1
					// never start a second CommentLoadTask, even if this one fails.
					pageLoaded.set(currentPage, true);
				}
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
			
		}
		
		@Override
		public void onPageSelected(int position)
		{
			int previousPage = currentPage;
			currentPage = position;
			// Scrolls the tab strip one tab width in the direction of the change; on a 1080 px
			// wide screen that is 270 px.
			if (position > previousPage)
			{
				int width = getTabWidth();
				tabScroll.smoothScrollBy(width, 0);
			} else if (position < previousPage)
			{
				int width = getTabWidth();
				tabScroll.smoothScrollBy(-width, 0);
			}
			// Every tab but the selected one gets the plain background, so exactly one tab is
			// highlighted.
			for (int i = 0; i < tabViews.size(); i++)
			{
				if (position != i)
					tabViews.get(i).setBackgroundResource(R.drawable.buttonb);
				else
					tabViews.get(i).setBackgroundDrawable(styleAttrs.getDrawable(1));
			}
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_comment);
		tabScroll = (HorizontalScrollView) findViewById(R.id.horizonMenu);
		viewPager = (ViewPager) findViewById(R.id.comment_vPager);
		// initTitle must run before setupViews, because createTabs reads styleAttrs and the tasks
		// read type. loadUser must run before the mention request, which needs userId and token.
		initTitle();
		loadUser();
		setupBackButton();
		setupViews();
		new MentionLoadTask().execute(new Void[0]);
	}
	
	private void setupViews()
	{
		createTabs();
		createPages();
	}
	
	private void loadUser()
	{
		Log.d("HeroDb", "set up databases");
		dbHelper = new UserPrefs(this);
		// Both values are required; if only one is stored, neither is used.
		if (dbHelper.getValue("userid") != null && dbHelper.getValue("token") != null)
		{
			userId = dbHelper.getValue("userid");
			token = dbHelper.getValue("token");
		}
		
		dbHelper.close();
		
	}
	
	/**
	 * Binds tab `page`'s list to commentItems through a fresh CommentAdapter and registers this
	 * activity for refresh and load-more. createPages calls it for tab 0, and MentionLoadTask
	 * later swaps tab 0's adapter. CommentLoadTask calls it for tab 1.
	 */
	private void loadPage(int page)
	{
		XListView listView = (XListView) pageViews.get(page);
		listView.setPullLoadEnable(true);
		
		commentAdapter = new CommentAdapter(MyCommentActivity.this, commentItems);
		listView.setAdapter(commentAdapter);
		listView.setLoadListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				try
				{
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) commentItems.get(position - 1);
					String infoId = map.get("ID").toString();
					String title = map.get("TITLE").toString();
					// For "item", the row's description, picture and video URL are passed along as
					// well. Other types go through openDetail.
					if (type.equals("item"))
					{
						Bundle bundle = new Bundle();
						bundle.putString("SNS_INTENT_TITLE", title);
						bundle.putString("SNS_INTENT_DESC", (String) map.get("DESC"));
						bundle.putString("SNS_INTENT_PICURL", (String) map.get("PICURL"));
						bundle.putString("SNS_INTENT_VIDEOURL", (String) map.get("VIDEOURL"));
						bundle.putInt("theme_change_id", 7);
						AppUtils.startItemDetail(MyCommentActivity.this, infoId, bundle);
						
					} else
					{
						openDetail(infoId, title);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					Log.e("XListView", "item id error!");
				}
				
			}
			
		});
		// onRefresh posts through this handler, so it must exist before the first pull-to-refresh.
		handler = new Handler();
	}
	
	protected void openDetail(String rowid, String title)
	{
		// "item" and any unknown type both open the item detail with the same bundle; only
		// "user_show" goes to UserShowDetailActivity, with just the id.
		if (type.equals("item"))
		{
			Bundle bundle = new Bundle();
			bundle.putString("info_id", rowid);
			bundle.putString("cattype", category);
			bundle.putString("SNS_INTENT_TITLE", title);
			bundle.putInt("theme_change_id", 7);
			AppUtils.startItemDetail(MyCommentActivity.this, rowid, bundle);
			
		} else if (type.equals("user_show"))
		{
			Bundle bundle = new Bundle();
			bundle.putString("id", rowid);
			AppUtils.startActivity(MyCommentActivity.this, UserShowDetailActivity.class,
					bundle);
			
		} else
		{
			Bundle bundle = new Bundle();
			bundle.putString("info_id", rowid);
			bundle.putString("cattype", category);
			bundle.putString("SNS_INTENT_TITLE", title);
			bundle.putInt("theme_change_id", 7);
			AppUtils.startItemDetail(MyCommentActivity.this, rowid, bundle);
		}
		
	}
	
	public void setupBackButton()
	{
		View backButton = findViewById(R.id.banner_back);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	
	private void initTitle()
	{
		// The array order sets the indices used later: getColor(0) and getDrawable(1).
		styleAttrs = this.obtainStyledAttributes(new int[]
			{
				R.attr.tab_text_color, R.attr.tab_selected_bg, R.attr.item_selector, R.attr.main_bg
			});
		
		TextView title = (TextView) findViewById(R.id.banner_title);
		// Requires the launching intent to carry extras with a "type" string; restartActivity
		// passes the same key.
		type = getIntent().getExtras().getString("type");
		if (type.equals("item"))
		{
			title.setText("文章的评论");
		} else if (type.equals("user_show"))
		{
			title.setText("真人show的评论");
		} else
		{
			title.setText("我的评论");
		}
		
	}
	
	private void createTabs()
	{
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayoutMenu);
		for (int i = 0; i < tabTitles.length; i++)
		{
			TextView textView = new TextView(this);
			String tabTitle = tabTitles[i];
			textView.setText(tabTitle);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			textView.setTextColor(styleAttrs.getColor(0, Color.WHITE));
			// Each tab is a quarter of the screen width with weight 1.
			textView.setLayoutParams(new LayoutParams(getTabWidth(),
					LayoutParams.MATCH_PARENT, 1.0f));
			textView.setGravity(Gravity.CENTER);
			tabViews.add(textView);
			linearLayout.addView(textView);
			
			textView.setOnClickListener(new TabClickListener(i));
			
			// Tab 0 starts highlighted and marked loaded, matching the page shown first.
			boolean loaded = false;
			if (i == 0)
			{
				textView.setBackgroundDrawable(styleAttrs.getDrawable(1));
				loaded = true;
			}
			pageLoaded.add(loaded);
			// Counters start at 1, so the first load-more asks for page 2.
			Integer pageCount = new Integer(1);
			pageCounters.add(pageCount);
		}
	}
	
	public class TabClickListener implements View.OnClickListener
	{
		
		private int position = 0;
		
		public TabClickListener(int position)
		{
			super();
			this.position = position;
		}
		
		@Override
		public void onClick(View v)
		{
			// Selecting the page fires onPageSelected, which handles the highlight and the strip
			// scroll.
			viewPager.setCurrentItem(position);
		}
		
	}
	
	private void createPages()
	{
		pageViews = new ArrayList<View>();
		for (int i = 0; i < tabTitles.length; i++)
		{
			XListView listView = new XListView(this);
			listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			listView.setCacheColorHint(0);
			pageViews.add(listView);
		}
		
		// Tab 0 first gets a comment adapter over the empty commentItems; MentionLoadTask replaces
		// it once mentions arrive.
		loadPage(0);
		viewPager.setAdapter(new PageViewAdapter(pageViews));
		viewPager.setCurrentItem(0);
		// The listener is attached after the initial setCurrentItem(0), so that call doesn't go
		// through onPageSelected.
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}
	
	public int getTabWidth()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// Integer division drops the remainder: 1080 gives 270, and 1081 also gives 270.
		int widthForOne = width / 4;
		return widthForOne;
	}
	
	private class CommentRefreshTask extends BaseAsyncTask<Void, Void, Void>
	{
		
		private int page;
		
		private CommentModel commentResult;
		private MentionModel mentionResult;
		
		public CommentRefreshTask()
		{
			super();
			// The page is captured at construction, so the result goes to the tab that was current
			// when the refresh started, even if the user swipes meanwhile.
			this.page = currentPage;
		}
		
		@Override
		protected void onPreExecute()
		{
			// With no network, a toast is shown and finishRefresh stops the list's indicators at
			// once.
			if (!ApiClient.isNetworkAvailable())
			{
				cancel();
				ToastUtil.show("网络连接不可用");
				finishRefresh();
			}
		}
		
		@Override
		protected Void doInBackground(Void... arg0)
		{
			// Tab 1 refetches the comments; tab 0 refetches mentions page "1".
			if (page == 1)
			{
				commentResult = ApiClient.getComments(type, userId, token);
			} else
			{
				mentionResult = ApiClient.getMentions(type, userId, token, "1");
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void nouse)
		{
			if (page == 1)
			{
				// A non-empty result replaces commentItems entirely. Null fields become "" so the
				// adapter can read every key.
				if (commentResult != null && commentResult.getData() != null
						&& commentResult.getData().size() != 0)
				{
					ArrayList<CommentMasterModel> commentData = commentResult
							.getData();
					commentItems.clear();
					for (int i = 0; i < commentData.size(); i++)
					{
						CommentMasterModel cmm = commentData.get(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("ID", cmm.getItem_id());
						if (cmm.getTitle() != null)
						{
							map.put("TITLE", cmm.getTitle());
						} else
						{
							map.put("TITLE", "");
						}
						if (cmm.getCreated() != null)
						{
							map.put("CREATE", cmm.getCreated());
						} else
						{
							map.put("CREATE", "");
						}
						
						if (cmm.getContent() != null)
						{
							map.put("CONTENT", cmm.getContent());
						} else
						{
							map.put("CONTENT", "");
						}
						
						if (cmm.getLive_url() != null)
						{
							map.put("LIVEURL", cmm.getLive_url());
						} else
						{
							map.put("LIVEURL", "");
						}
						
						if (cmm.getNickname() != null)
						{
							map.put("NICKNAME", cmm.getNickname());
						} else
						{
							map.put("NICKNAME", "");
						}
						if (cmm.getDesc() != null)
						{
							map.put("DESC", cmm.getDesc());
						} else
						{
							map.put("DESC", "");
						}
						commentItems.add(map);
						commentAdapter = new CommentAdapter(MyCommentActivity.this,commentItems);
						XListView comment_list = (XListView) pageViews.get(page);
						comment_list.setAdapter(commentAdapter);
						
					}
					// The list now holds only the first page, so the next load-more asks for page
					// 2 again.
					pageCounters.set(page, 1);
					finishRefresh();
					
				} else if (commentResult != null
						&& commentResult.getData() != null
						&& commentResult.getData().size() == 0)
				{
					// With an empty result, the current rows are kept and only a toast is shown.
					ToastUtil.show("暂时没有更新");
					finishRefresh();
				} else
				{
					ToastUtil.show("数据加载失败，请重试");
					finishRefresh();
				}
			} else
			{
				// Any non-null mention list, even an empty one, replaces mentionItems.
				if (mentionResult != null && mentionResult.getData() != null)
				{
					
					if (mentionAdapter == null)
					{
						// A null mentionAdapter means the first mention load never bound tab 0, so
						// the screen is rebuilt from scratch.
						restartActivity();
					} else
					{
						mentionItems.clear();
						mentionItems.addAll(mentionResult.getData());
						mentionAdapter.notifyDataSetChanged();
						pageCounters.set(page, 1);
						finishRefresh();
					}
				} else if (mentionResult != null
						&& mentionResult.getData() != null
						&& mentionResult.getData().size() == 0)
				{
					ToastUtil.show("暂时没有更新");
					finishRefresh();
				} else
				{
					ToastUtil.show("数据加载失败，请重试");
					finishRefresh();
				}
				
			}
		}
	}
	
	/**
	 * Acts on currentPage, not on the page a task captured, so it stops the indicators of
	 * whichever tab is visible.
	 */
	private void finishRefresh()
	{
		((XListView) pageViews.get(currentPage)).stopRefresh();
		((XListView) pageViews.get(currentPage)).stopLoadMore();
		((XListView) pageViews.get(currentPage)).setRefreshTime("刚刚");
	}
	
	@Override
	public void onRefresh()
	{
		// The task is built after the 500 ms delay, so it captures currentPage as it is when the
		// delay ends.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				new CommentRefreshTask().execute(new Void[0]);
			}
		}, 500);
	}
	
	@Override
	public void onLoadMore()
	{
		new CommentMoreTask().execute(new Void[0]);
	}
	
	private class CommentMoreTask extends BaseAsyncTask<Void, Void, Void>
	{
		
		private int page;
		private int pageNumber;
		private CommentModel commentResult;
		private MentionModel mentionResult;
		
		public CommentMoreTask()
		{
			super();
			this.page = currentPage;
			// pageNumber is the last page loaded for this tab, and the request asks for the next
			// one. For example, a counter of 1 fetches page 2 and, on success, becomes 2.
			pageNumber = pageCounters.get(page);
		}
		
		@Override
		protected void onPreExecute()
		{
			if (!ApiClient.isNetworkAvailable())
			{
				cancel();
				ToastUtil.show("网络连接不可用");
				finishRefresh();
			}
		}
		
		@Override
		protected Void doInBackground(Void... arg0)
		{
			if (page == 1)
			{
				// The comments call takes the page as an int, while the mentions call takes it as
				// a string.
				commentResult = ApiClient.getCommentsPage(type, userId, token, pageNumber + 1);
			} else
			{
				mentionResult = ApiClient.getMentions(type, userId, token,
						String.valueOf(pageNumber + 1));
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void nouse)
		{
			if (page == 1)
			{
				if (commentResult != null && commentResult.getData() != null
						&& commentResult.getData().size() > 0)
				{
					// Appending needs a bound adapter; if there is none, the activity restarts
					// instead.
					if (commentAdapter == null)
					{
						restartActivity();
					} else
					{
						ArrayList<CommentMasterModel> commentData = commentResult
								.getData();
						for (int i = 0; i < commentData.size(); i++)
						{
							CommentMasterModel cmm = commentData.get(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("ID", cmm.getItem_id());
							if (cmm.getTitle() != null)
							{
								map.put("TITLE", cmm.getTitle());
							} else
							{
								map.put("TITLE", "");
							}
							if (cmm.getCreated() != null)
							{
								map.put("CREATE", cmm.getCreated());
							} else
							{
								map.put("CREATE", "");
							}
							
							if (cmm.getContent() != null)
							{
								map.put("CONTENT", cmm.getContent());
							} else
							{
								map.put("CONTENT", "");
							}
							
							if (cmm.getLive_url() != null)
							{
								map.put("LIVEURL", cmm.getLive_url());
							} else
							{
								map.put("LIVEURL", "");
							}
							
							if (cmm.getNickname() != null)
							{
								map.put("NICKNAME", cmm.getNickname());
							} else
							{
								map.put("NICKNAME", "");
							}
							if (cmm.getDesc() != null)
							{
								map.put("DESC", cmm.getDesc());
							} else
							{
								map.put("DESC", "");
							}
							// Rows are appended to the list the adapter already holds, and a
							// single notify after the loop redraws them.
							commentItems.add(map);
							
						}
						commentAdapter.notifyDataSetChanged();
						pageCounters.set(page, pageNumber + 1);
						finishRefresh();
						
					}
				} else if (commentResult != null
						&& commentResult.getData() != null
						&& commentResult.getData().size() == 0)
				{
					// An empty page is taken as the end of the data; the counter is left
					// unchanged, so the next attempt asks for the same page.
					ToastUtil.show("已经到最后咯");
					finishRefresh();
				} else
				{
					ToastUtil.show("数据加载失败，请重试");
					finishRefresh();
				}
			} else
			{
				if (mentionResult != null && mentionResult.getData() != null
						&& mentionResult.getData().size() != 0)
				{
					if (mentionAdapter == null)
					{
						restartActivity();
					} else
					{
						mentionItems.addAll(mentionResult.getData());
						mentionAdapter.notifyDataSetChanged();
						pageCounters.set(page, pageNumber + 1);
						finishRefresh();
					}
				} else if (mentionResult != null
						&& mentionResult.getData() != null
						&& mentionResult.getData().size() == 0)
				{
					ToastUtil.show("已经到最后咯");
					finishRefresh();
				} else
				{
					ToastUtil.show("数据加载失败，请重试");
					finishRefresh();
				}
				
			}
		}
	}
	
	/**
	 * 重新开启本Activity
	 */
	private void restartActivity()
	{
		// Only "type" is carried over; the new instance reloads the user from prefs and refetches
		// everything.
		Bundle b = new Bundle();
		b.putString("type", type);
		this.finish();
		AppUtils.startActivity(MyCommentActivity.this, MyCommentActivity.class, b);
	}
	
	private class MentionLoadTask extends BaseAsyncTask<Void, Void, Void>
	{
		private MentionModel mentionResult;
		
		@Override
		protected void onPreExecute()
		{
			// The loading dialog is created only when the network is available, so loadingDialog
			// can remain null.
			if (!ApiClient.isNetworkAvailable())
			{
				cancel();
				ToastUtil.show("网络连接不可用");
			} else
			{
				loadingDialog = new LoadingDialog(MyCommentActivity.this);
				loadingDialog.show();
			}
			
		}
		
		@Override
		protected Void doInBackground(Void... arg0)
		{
			mentionResult = ApiClient.getMentions(type, userId, token, "1");
			return null;
		}
		
		@Override
		protected void onPostExecute(Void nouse)
		{
			// On success, tab 0 is rebuilt around the mentions: the CommentAdapter from
			// loadPage(0) is replaced and mentionAdapter becomes the click handler. On failure,
			// mentionAdapter stays null.
			if (mentionResult != null && mentionResult.getData() != null)
			{
				mentionItems.addAll(mentionResult.getData());
				XListView listView = (XListView) pageViews.get(0);
				listView.setPullLoadEnable(true);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
					{
						
					}
					
				});
				listView.setLoadListener(MyCommentActivity.this);
				mentionAdapter = new MentionAdapter();
				listView.setAdapter(mentionAdapter);
				// This replaces the empty click listener set just above.
				listView.setOnItemClickListener(mentionAdapter);
				
			}
			if (loadingDialog != null)
			{
				loadingDialog.dismiss();
			}
		}
	}
	
	private class CommentLoadTask extends AsyncTask<Void, Void, Void>
	{
		
		private CommentModel comment;
		
		@Override
		protected void onPreExecute()
		{
			// Reuses the dialog that MentionLoadTask created, if one exists; there is no network
			// check here.
			if (loadingDialog != null)
			{
				loadingDialog.show();
			}
		}
		
		@Override
		protected Void doInBackground(Void... arg0)
		{
			comment = ApiClient.getComments(type, userId, token);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void nouse)
		{
			// Rows are appended to commentItems, and loadPage(1) then binds tab 1 to that list. An
			// empty result only shows a toast, and a null result shows nothing.
			if (comment != null && comment.getData() != null
					&& comment.getData().size() != 0)
			{
				ArrayList<CommentMasterModel> commentData = comment.getData();
				for (int i = 0; i < commentData.size(); i++)
				{
					CommentMasterModel cmm = commentData.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("ID", cmm.getItem_id());
					if (cmm.getTitle() != null)
					{
						map.put("TITLE", cmm.getTitle());
					} else
					{
						map.put("TITLE", "");
					}
					if (cmm.getCreated() != null)
					{
						map.put("CREATE", cmm.getCreated());
					} else
					{
						map.put("CREATE", "");
					}
					
					if (cmm.getContent() != null)
					{
						map.put("CONTENT", cmm.getContent());
					} else
					{
						map.put("CONTENT", "");
					}
					
					if (cmm.getLive_url() != null)
					{
						map.put("LIVEURL", cmm.getLive_url());
					} else
					{
						map.put("LIVEURL", "");
					}
					
					if (cmm.getNickname() != null)
					{
						map.put("NICKNAME", cmm.getNickname());
					} else
					{
						map.put("NICKNAME", "");
					}
					if (cmm.getDesc() != null)
					{
						map.put("DESC", cmm.getDesc());
					} else
					{
						map.put("DESC", "");
					}
					commentItems.add(map);
					
				}
				loadPage(1);
			} else if (comment != null && comment.getData() != null
					&& comment.getData().size() == 0)
			{
				ToastUtil.show("数据为空");
			}
			if (loadingDialog != null)
			{
				loadingDialog.dismiss();
			}
		}
		
	}
	
	private class MentionAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener
	{
		
		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}
		
		public MentionMasterModel getMentionAt(int position) {
			// Positions at or past the count give null, which onItemClick checks for.
			return position >= getCount() ? null : mentionItems.get(position);
		}
		
		@Override
		public int getCount() {
			return mentionItems.size();
		}
		
		@Override
		public Object getItem(int position) {
			return getMentionAt(position);
		}
		
		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			// A fresh row is inflated on every call, so the append calls below add to the layout's
			// starting text only once per row.
			View listItemView =
					LayoutInflater.from(parent.getContext()).inflate(
							R.layout.mention_cell,
							parent, false);
			
			TextView nicknameTextView = (TextView) ViewHolder.get(listItemView,
					R.id.textView_name);
			TextView titleTextView = (TextView) ViewHolder.get(listItemView,
					R.id.title);
			TextView timeTextView = (TextView) ViewHolder.get(listItemView,
					R.id.textView_publishtime);
			TextView contentTextView = (TextView) ViewHolder.get(listItemView,
					R.id.textView_content);
			TextView myContentTextView = (TextView) ViewHolder.get(listItemView,
					R.id.textView_replay_content);
			
			MentionMasterModel mentionMasterModel = getMentionAt(position);
			ImageView avatar = (ImageView) listItemView
					.findViewById(R.id.avatar);
			ImageLoader.getInstance().displayImage(
					mentionMasterModel.getUser_avatar(), avatar,
					ImageConfig.DEFAULT_IMAGE_OPTIONS);
			nicknameTextView.setText(mentionMasterModel.getNickname());
			// The title line reads " 在 ", then an underlined blue title (a fixed label for
			// "user_show"), then the reply suffix.
			titleTextView.append(" 在 ");
			if (type.equals("user_show"))
			{
				titleTextView
						.append(Html
								.fromHtml("<u><font color='#5281c8'>真人秀</font></u>"));
			} else
			{
				titleTextView
						.append(Html.fromHtml("<u><font color='#5281c8'>"
								+ mentionMasterModel.getTitle() + "</font></u>"));
			}
			
			titleTextView
					.append(" 中回复了我的评论：");
			// FaceConverter turns the reply text into a SpannableString, which is shown wrapped in
			// quotes.
			SpannableString content = FaceConverter
					.getInstance().convert(
							MyCommentActivity.this,
							mentionMasterModel.getContent());
			contentTextView.append("\"");
			contentTextView.append(content);
			contentTextView.append("\"");
			
			myContentTextView.setText(FaceConverter
					.getInstance().convert(MyCommentActivity.this,
							mentionMasterModel.getMy_content()));
			
			// If formatting the time fails, the time view keeps its layout text.
			try
			{
				timeTextView.setText(AppUtils.formatTime(mentionMasterModel
						.getCreated()));
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return listItemView;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Uses the same one-position offset as the comment list.
			if (getMentionAt(position - 1) == null)
			{
				return;
			}
			String item_id = getMentionAt(position - 1).getItem_id();
			String live_url = getMentionAt(position - 1).getLive_url();
			// An "item" mention that has a live URL opens InfoDetailActivity with that URL; all
			// others go through openDetail.
			if (type.equals("item") && !TextUtils.isEmpty(live_url))
			{
				Bundle bundle = new Bundle();
				bundle.putString("info_id", item_id);
				bundle.putString("cattype", category);
				bundle.putString("live_url", live_url);
				bundle.putString("SNS_INTENT_TITLE",
						getMentionAt(position - 1).getTitle());
				AppUtils.startActivity(MyCommentActivity.this, InfoDetailActivity.class,
						bundle);
			} else
			{
				openDetail(item_id, getMentionAt(position - 1).getTitle());
			}
		}
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// PageTracker receives each resume and pause of this screen.
		PageTracker.trackResume(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		PageTracker.trackPause(this);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Releases the styled attributes; after this, styleAttrs must not be read.
		if (styleAttrs != null)
		{
			styleAttrs.recycle();
		}
	}
	
}
