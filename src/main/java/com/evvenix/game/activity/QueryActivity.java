/*
 * Hosts a guide query screen, choosing its mode from the launching intent. The intent gives either
 * an entry id and title, from which a QueryHelperModel is built, or a serialized QueryHelperModel.
 * That model's tag picks which menu JSON is parsed. It also decides whether categories come from a
 * drop-down popup with one result page or from a tab strip with one result page per tab. onCreate
 * runs setTag, initView, setTitleBar, initSelectorAndLoadData and showChoosedCate in that order
 * because each later step reads fields the earlier ones fill. Selections update
 * curSelectedCategory and curFragmentPosition, then query the current QueryResultListFragment with
 * the trimmed search text.
 */
package com.evvenix.game.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.RoleFunction;
import com.evvenix.base.ThemeUtil;
import com.evvenix.custom.widget.ClearEditText;
import com.evvenix.custom.widget.GameFragmentPagerAdapter;
import com.evvenix.game.GameParser;
import com.evvenix.game.R;
import com.evvenix.game.fragment.QueryResultListFragment;
import com.evvenix.game.model.CategoryDataModel;
import com.evvenix.game.model.CategoryModel;
import com.evvenix.game.model.QueryHelperModel;
import com.evvenix.game.model.QueryResultBaseModel;
import com.evvenix.game.widget.CategorySelectorPop;
import com.evvenix.game.widget.CategorySelectorTabLayout;
import com.evvenix.support.component.html.TextUtils;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.game.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 攻略查询的主activity
 *
 */
public class QueryActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Argument key under which each result page receives curTag; QueryCollectActivity writes the
	 * same key for its own page.
	 */
	public static final String KEY_TAG = "KEY_TAG";
	public static final String KEY_SELECTE_CATE = "KEY_SELECTE_CATE";
	/**
	 * Intent extra holding a serialized QueryHelperModel, read only when the VIEWTEMPLET_PARAM_ID
	 * extra is empty.
	 */
	public static final String KEY_QUERY_HELPER_MODEL="KEY_QUERY_HELPER_MODEL";
	/**
	 * Modes for setTitleBar: 1 shows the search box and hides the title text, 2 does the reverse.
	 */
	private static final int TITLT_BAR_SEARCH = 1;
	private static final int TITLT_BAR_NAME = 2;
	/**
	 * Request code used when opening QueryCollectActivity in the equipment-selected mode;
	 * onActivityResult acts only on this code paired with result code 100.
	 */
	private static final int REQ_CODE_FOR_SELELCTED = 111;
	private TextView cate_name;
	private ImageView collect;
	private LinearLayout tabLayout;
	private TextView search;
	private ClearEditText search_edit;
	private LinearLayout search_layout;
	private TextView banner_title;
	private LinearLayout filterLayout;
	private ImageView ivFilter;
	private TextView tvFilter;
	private LinearLayout mRootView;
	private View line;
	private CategorySelectorPop categorySelectorPop;
	private CategorySelectorTabLayout categorySelectorTabLayout;
	private ViewPager viewPager;
	private GameFragmentPagerAdapter adapter;
	/**
	 * Result pages in pager order; curFragmentPosition indexes into this list, and every page
	 * added here is a QueryResultListFragment.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Category chain sent with the next query and shown in cate_name; set by the selector init
	 * methods and replaced on popup submit or tab click.
	 */
	private List<CategoryModel> curSelectedCategory;
	private int curFragmentPosition = 0;
	/**
	 * Makes the first popup submit always query, even when the chosen chain equals the defaults
	 * set at init.
	 */
	private boolean isFirstQuery = true;
	private String viewTempletParamId;
	private String viewTempletParamTitle;
	/**
	 * Last result page created; in tab mode this is the last tab's page, not necessarily the
	 * visible one.
	 */
	private QueryResultListFragment mQueryResultListFragment;
	private QueryHelperModel queryHelperModel;
	private String curTag;//当前攻略查询的类型
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hiddenAcitonBar();
		setContentView(R.layout.activity_query);
		// Two entry paths: a non-empty entry id builds the model with flag 0 and the given title,
		// otherwise a serialized model is taken from the extras.
		if (getIntent()!=null) {
			Bundle bundle = getIntent().getExtras();
			viewTempletParamId = bundle.getString("VIEWTEMPLET_PARAM_ID");//获取入口id
			viewTempletParamTitle = bundle.getString("VIEWTEMPLET_PARAM_TITLE");
			if(TextUtils.isEmpty(viewTempletParamId)){
				queryHelperModel= (QueryHelperModel) getIntent().getSerializableExtra(KEY_QUERY_HELPER_MODEL);
			}else{
				queryHelperModel=new QueryHelperModel(0,viewTempletParamTitle,viewTempletParamId);
			}

		}
		setTag();
		initView();
		setTitleBar(TITLT_BAR_NAME,false);
		initSelectorAndLoadData();
		showChoosedCate(curSelectedCategory);//必须放在最后，获取到的curSelectedCategory才不为空
	}
	private void setTag(){

		if (queryHelperModel!=null) {
			curTag=queryHelperModel.getTag();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The collect screen's Intent is passed unchanged to this activity's caller with result
		// code 100, and this screen closes too.
		if(requestCode==REQ_CODE_FOR_SELELCTED&&100==resultCode){
			setResult(100,data);
			finish();
		}
	};

	private void initViewPager() {
		adapter = new GameFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		// Keeps every page alive offscreen, so swiping between tabs does not rebuild their result
		// lists.
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Swipes move the tab highlight so the tab strip and the pager stay in step.
				categorySelectorTabLayout.selectTab(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void initView() {
		mRootView=(LinearLayout) findViewById(R.id.root_view);
		banner_title = (TextView) findViewById(R.id.banner_title);
		cate_name = (TextView) findViewById(R.id.cate_name);
		search_layout = (LinearLayout) findViewById(R.id.search_layout);
		line = findViewById(R.id.line);
		search_edit = (ClearEditText) findViewById(R.id.search_edit);
		search = (TextView) findViewById(R.id.search);
		collect = (ImageView) findViewById(R.id.collect);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		ivFilter = (ImageView) findViewById(R.id.iv_filter);
		tvFilter = (TextView) findViewById(R.id.tv_filter);
		filterLayout = (LinearLayout) findViewById(R.id.filter_layout);
		tabLayout = (LinearLayout) findViewById(R.id.tab_layout);
		search_edit.setOnClickListener(this);
		// The keyboard's search action starts a fresh query on the current page, the same as
		// tapping the search button.
		search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					doFirstSearch();
					handled = true;
				}
				return handled;
			}
		});
		
		findViewById(R.id.banner_back).setOnClickListener(this);
		search.setOnClickListener(this);
		collect.setOnClickListener(this);
		// Title comes from the helper model's name; with no model the layout's own title text
		// stays.
		if (queryHelperModel!=null) {
			TextView banner_title = (TextView) findViewById(R.id.banner_title);
			banner_title.setText(queryHelperModel.getName());
		}
	}

	/**
	 * Besides choosing the title mode, the second argument shows or hides the collect button, so
	 * it is hidden unless a caller passes true.
	 */
	private void setTitleBar(int titleBar,Boolean isBoolean) {

		switch (titleBar) {
		case TITLT_BAR_SEARCH:
			search_layout.setVisibility(View.VISIBLE);
			banner_title.setVisibility(View.GONE);
			break;
		case TITLT_BAR_NAME:
			search_layout.setVisibility(View.GONE);
			banner_title.setVisibility(View.VISIBLE);
			break;
		}

		if (isBoolean) {
			collect.setVisibility(View.VISIBLE);
		}else{
			collect.setVisibility(View.GONE);
		}

	}

	private void initSelectorAndLoadData() {
		// Each known tag maps to a menu JSON under guide/; a tag matching none of these builds no
		// selector and adds no pages.
		if (QueryResultBaseModel.TYPE_EQUMENT.equals(curTag)) {
			CategoryDataModel datasEquip = GameParser.getCategoryData("guide/equipment_menu.json");
			// With flag 1 the first category group defaults to the bound role's id, e.g. a bound
			// role id of 10001 becomes the default key "10001".
			if (queryHelperModel.getFlag()==1) {
				List<CategoryModel> categoryModels = datasEquip.getData();
				String id = "" + RoleFunction.getBindRoleId();
				categoryModels.get(0).setDefaultKey(id);
			}

			initPopCateSelector(datasEquip);
			setTitleBar(TITLT_BAR_SEARCH,true);
		} else if(QueryResultBaseModel.TYPE_EQUMENT_SELECTED.equals(curTag)){
			// Type, role id and equipment name come from the launching intent; the weapon-kind
			// group built from them is inserted at index 0, ahead of the menu's own groups.
			int type = getIntent().getIntExtra("TYPE",0);
			int roleId = getIntent().getIntExtra("ROLE_ID",0);
			String str = getIntent().getExtras().getString("EQUIP");
			List<CategoryModel> lists = getEquipSelectedCate(type,roleId,str);
			CategoryDataModel datasEquip = GameParser.getCategoryData("guide/equipment_selected_menu.json");
			datasEquip.getData().add(0,lists.get(0));
			initPopCateSelector(datasEquip,type,roleId,str);
			setTitleBar(TITLT_BAR_SEARCH,true);
		} else if (QueryResultBaseModel.TYPE_DESIGATION.equals(curTag)) {
			CategoryDataModel datasDesignation = GameParser.getCategoryData("guide/desigation_menu.json");
			initPopCateSelector(datasDesignation);
		} else if (QueryResultBaseModel.TYPE_CARD.equals(curTag)) {
			CategoryDataModel datasCard = GameParser.getCategoryData("guide/card_menu.json");
			initPopCateSelector(datasCard);
			setTitleBar(TITLT_BAR_SEARCH,true);
		} else if (QueryResultBaseModel.TYPE_EXCHANGE.equals(curTag)) {// 兑换
			CategoryDataModel datasExchange = GameParser.getCategoryData("guide/exchange_menu.json");
			initPopCateSelector(datasExchange);
		} else if (QueryResultBaseModel.TYPE_MAINTASK.equals(curTag)) {// 主线
			CategoryDataModel datasMaintask = GameParser.getCategoryData("guide/maintask_menu.json");
			initPopCateSelector(datasMaintask);
		} else if (QueryResultBaseModel.TYPE_PET.equals(curTag)) {// 宠物
			CategoryDataModel datasPet = GameParser.getCategoryData("guide/pet_menu.json");
			// Pets and deputy use the tab strip with one page per tab instead of the popup.
			initTabCateSelector(datasPet);

		} else if (QueryResultBaseModel.TYPE_PET_EQUIP.equals(curTag)) {// 宠物装备
			CategoryDataModel datasPetEquip = GameParser.getCategoryData("guide/petequip_menu.json");
			initPopCateSelector(datasPetEquip);
		} else if (QueryResultBaseModel.TYPE_SHOP.equals(curTag)) {// 商城
			CategoryDataModel datasShop = GameParser.getCategoryData("guide/shop_menu.json");
			initPopCateSelector(datasShop);
		} else if (QueryResultBaseModel.TYPE_DEPUTY.equals(curTag)) {// 副职
			CategoryDataModel datasDeputy = GameParser.getCategoryData("guide/deputy_menu.json");
			initTabCateSelector(datasDeputy);
		} else if (QueryResultBaseModel.TYPE_STORY.equals(curTag)) {// 剧情
			CategoryDataModel datasStory = GameParser.getCategoryData("guide/story_menu.json");
			initPopCateSelector(datasStory);
		}
	}

	/**
	 * Builds one result page per entry in the first category group, so a first group of four
	 * entries gives four tabs and four pages. Every page gets curTag, but only page 0 gets
	 * KEY_SELECTE_CATE. curSelectedCategory is taken from the tab strip's selection while page 0
	 * is built. The pager must be attached before tab 0 is selected.
	 */
	private void initTabCateSelector(CategoryDataModel categoryDataModel) {
		filterLayout.setVisibility(View.GONE);
		tabLayout.setVisibility(View.VISIBLE);

		categorySelectorTabLayout = new CategorySelectorTabLayout(this, categoryDataModel, categorySelectorTabLayoutListener);
		tabLayout.addView(categorySelectorTabLayout);
		// A menu that could not be read has no data: no pages are built and nothing is selected.
		if (categoryDataModel.getData() == null) {
			curSelectedCategory = new ArrayList<CategoryModel>();
			return;
		}
		for (int i = 0; i < categoryDataModel.getData().get(0).getList().size(); i++) {
			mQueryResultListFragment = new QueryResultListFragment();
			Bundle bundle = new Bundle();
			bundle.putString(KEY_TAG, curTag);
			if (i == 0) {
				CategoryDataModel selecedCategoryDataModel = new CategoryDataModel();
				selecedCategoryDataModel.setData(categorySelectorTabLayout.getSelectedCategory());
				curSelectedCategory = categorySelectorTabLayout.getSelectedCategory();
				bundle.putSerializable(KEY_SELECTE_CATE, selecedCategoryDataModel);
			}
			mQueryResultListFragment.setArguments(bundle);
			fragments.add(mQueryResultListFragment);

		}
		initViewPager();

		categorySelectorTabLayout.selectTab(0);

	}

	/**
	 * Popup mode uses a single result page. Clicking filterLayout in code and attaching the pager
	 * happen in a Runnable posted 5 ms later, so the selector opens without user input once the
	 * view is laid out.
	 */
	private void initPopCateSelector(final CategoryDataModel categoryDataModel) {
		tabLayout.setVisibility(View.GONE);
		filterLayout.setVisibility(View.VISIBLE);
		categorySelectorPop = new CategorySelectorPop(this, categoryDataModel, curTag, categorySelectorListener);

		mQueryResultListFragment = new QueryResultListFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_TAG, curTag);
		CategoryDataModel selecedCategoryDataModel = new CategoryDataModel();
		selecedCategoryDataModel.setData(categorySelectorPop.getSelectedCategory());
		curSelectedCategory = categorySelectorPop.getSelectedCategory();
		mQueryResultListFragment.setArguments(bundle);
		fragments.add(mQueryResultListFragment);

		filterLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				filterLayout.performClick();
				initViewPager();
			}
		}, 5);


	}

	/**
	 * Same flow as the single-argument version, but also forwards type, equipment name and role id
	 * as page arguments for the equipment-selected mode.
	 */
	private void initPopCateSelector(final CategoryDataModel categoryDataModel,int type, int roleId, String equip) {
		tabLayout.setVisibility(View.GONE);
		filterLayout.setVisibility(View.VISIBLE);
		categorySelectorPop = new CategorySelectorPop(this, categoryDataModel, curTag, categorySelectorListener);

		mQueryResultListFragment = new QueryResultListFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_TAG, curTag);
		bundle.putInt("TYPE",type);
		bundle.putString("EQUIP",equip);
		bundle.putInt("ROLE_ID",roleId);
		CategoryDataModel selecedCategoryDataModel = new CategoryDataModel();
		selecedCategoryDataModel.setData(categorySelectorPop.getSelectedCategory());
		curSelectedCategory = categorySelectorPop.getSelectedCategory();
		mQueryResultListFragment.setArguments(bundle);
		fragments.add(mQueryResultListFragment);

		filterLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				filterLayout.performClick();
				initViewPager();
			}
		}, 5);


	}

	/**
	 * Toggles the popup, which does nothing until a popup selector exists. Its height fills the
	 * space from the anchor's bottom to the screen bottom: with a 1920 px screen, the anchor at y
	 * 300 and 2 px tall, the height is 1920 - 300 - 2 = 1618.
	 */
	private void showPopupWindowForChooseType(View view) {
		if (categorySelectorPop != null) {
			if (categorySelectorPop.isShowing()) {
				categorySelectorPop.dismiss();
			} else {
				int[] location = new int[2];
				view.getLocationInWindow(location);
				categorySelectorPop.setHeight(UiUtils.getScreenHeight(this) - location[1] - view.getMeasuredHeight());
				categorySelectorPop.showAsDropDown(view);
			}
		}
	}

	/**
	 * onSelected only previews a chain in cate_name. onSubmit commits it, clears the filter
	 * highlight and resets to page 0. It queries afresh only on the first submit or when the chain
	 * differs by name.
	 */
	private CategorySelectorPop.EventListener categorySelectorListener = new CategorySelectorPop.EventListener() {

		@Override
		public void onSubmit(List<CategoryModel> categoryModelList) {
			for (int i = 0; i < categoryModelList.size(); i++) {
				LogTool.e("searchKey:" + categoryModelList.get(i).getKey());
			}
			setFilterCheck(false);
			curFragmentPosition = 0;
			if (isFirstQuery || checkCategoryIsChange(curSelectedCategory, categoryModelList)) {
				curSelectedCategory = categoryModelList;
				showChoosedCate(curSelectedCategory);
				doFirstSearch();
				isFirstQuery = false;
			}
		}

		@Override
		public void onSelected(List<CategoryModel> categoryModelList) {
			showChoosedCate(categoryModelList);
		}
	};
	/**
	 * A tab click switches the pager to that tab's page. It then runs doSearch, not doFirstSearch,
	 * on that page with the tab's category chain.
	 */
	private CategorySelectorTabLayout.EventListener categorySelectorTabLayoutListener = new CategorySelectorTabLayout.EventListener() {

		@Override
		public void onClick(int position, List<CategoryModel> categoryModelList) {
			for (int i = 0; i < categoryModelList.size(); i++) {
				LogTool.e("searchKey:" + categoryModelList.get(i).getKey());
			}
			viewPager.setCurrentItem(position);
			curFragmentPosition = position;
			curSelectedCategory = categoryModelList;
			doSearch();

		}
	};

	/**
	 * Compares chains by position and name only, ignoring keys. A null list or a size difference
	 * counts as changed, so [A, B] against [A, C] is changed and [A, B] against [A, B] is not.
	 */
	private boolean checkCategoryIsChange(List<CategoryModel> oldCategory, List<CategoryModel> nowCategory) {
		if (oldCategory == null || nowCategory == null) {
			return true;
		}
		int size = oldCategory.size();
		if (size != nowCategory.size()) {
			return true;
		}
		for (int i = 0; i < size; i++) {
			if (!oldCategory.get(i).getName().equals(nowCategory.get(i).getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds a breadcrumb that skips entries named 全部, e.g. [全部, 光剑] becomes "> 光剑  ".
	 */
	private void showChoosedCate(List<CategoryModel> cate) {

		StringBuffer sb = new StringBuffer();
		for (CategoryModel categoryModel : cate) {
			if (!"全部".equals(categoryModel.getName())) {
				sb.append("> " + categoryModel.getName()).append("  ");
			}
		}
		cate_name.setText(sb.toString());
	}

	/**
	 * Used for new searches (keyboard action, search button, popup submit), while tab clicks use
	 * doSearch; both hide the keyboard and target the page at curFragmentPosition.
	 */
	private void doFirstSearch() {
		String key = search_edit.getText().toString().trim();
		hideSoftInput();
		((QueryResultListFragment) fragments.get(curFragmentPosition)).queryFirstTime(curSelectedCategory, key);
	}

	private void doSearch() {
		String key = search_edit.getText().toString().trim();
		hideSoftInput();
		((QueryResultListFragment) fragments.get(curFragmentPosition)).query(curSelectedCategory, key);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.banner_back:
			finish();
			break;
		case R.id.collect:

			// The collect screen always gets the current tag. In the equipment-selected mode it
			// also gets this activity's type, role id and equipment extras, and is started for a
			// result so a choice there can close this screen too.
			Bundle bundle = new Bundle();
			bundle.putString(QueryCollectActivity.KEY_CURRENT_TAG,curTag);
			if(QueryResultBaseModel.TYPE_EQUMENT_SELECTED.equals(curTag)){

				RoleFunction.getRoleZZId();
				if(RoleFunction.getRoleCSId()==10048){
				}
				int type = getIntent().getIntExtra("TYPE",0);
				int roleId = getIntent().getIntExtra("ROLE_ID",0);
				String str = getIntent().getExtras().getString("EQUIP");

				bundle.putInt("TYPE",type);
				bundle.putInt("ROLE_ID",roleId);
				bundle.putString("EQUIP",str);
				ActivityUtils.next(QueryActivity.this,QueryCollectActivity.class,bundle,REQ_CODE_FOR_SELELCTED);
			}else{
				ActivityUtils.next(QueryActivity.this,QueryCollectActivity.class,bundle);
			}
			break;
		case R.id.search_edit:
			// The cursor is shown once the field is tapped.
			search_edit.setCursorVisible(true);
			break;
		case R.id.search:
			doFirstSearch();
			break;
		case R.id.filter_layout:
			// Highlights the filter while the popup is being shown; the popup's onSubmit clears
			// the highlight.
			setFilterCheck(true);
			hideSoftInput();
			showPopupWindowForChooseType(findViewById(R.id.line));
			break;

		default:
			break;
		}
	}

	private void setFilterCheck(boolean check) {
		if (check) {
			ThemeUtil.setTextColor(R.attr.t_7, tvFilter);
			ivFilter.setImageResource(R.drawable.icon_filter_p);
		} else {
			ThemeUtil.setTextColor(R.attr.t_3, tvFilter);
			ivFilter.setImageResource(R.drawable.icon_filter);
		}
	}

	/**
	 * Builds one category group named after str. Type 1 fills it with weapon kinds for the given
	 * role id, or only 全部 for a role id not listed. Types 2 and 3 use str itself as the single
	 * entry, and any other type gives only 全部. Each entry uses its text as both name and key, e.g.
	 * type 1 with role 10055 gives 全部, 巨剑, 短剑.
	 */
	private List<CategoryModel> getEquipSelectedCate(int type, int roleId, String str){
		String[] strs = {"全部"};
		if(type==1){
			if(roleId ==10007||roleId ==10012){
				strs = new String[]{"全部", "手弩", "手炮", "步枪", "自动手枪", "左轮枪"};
			}else if(roleId ==10008||roleId ==10013){
				strs = new String[]{"全部", "拳套", "手套", "臂铠", "爪", "东方棍"};
			}else if(roleId ==10014){
				strs = new String[]{"全部", "魔杖", "法杖", "棍棒", "矛"};
			}else if(roleId ==10009){
				strs = new String[]{"全部", "魔杖", "法杖", "棍棒", "扫把", "矛"};
			}else if(roleId ==10006||roleId ==10001){
				strs = new String[]{"全部", "光剑", "巨剑", "短剑", "太刀", "钝器"};
			}else if(roleId ==10010){
				strs = new String[]{"全部", "镰刀", "图腾", "战斧", "念珠", "十字架"};
			}else if(roleId ==10011){
				strs = new String[]{"全部", "匕首", "双剑", "权杖", "苦无"};
			}else if(roleId ==10049){
				strs = new String[]{"全部", "光剑", "巨剑", "短剑", "太刀", "钝器"};
			}else if(roleId ==10050){
				strs = new String[]{"全部", "扫把", "魔杖", "法杖", "棍棒", "矛"};
			}else if(roleId ==10055){
				strs = new String[]{"全部", "巨剑", "短剑"};
			}else if(roleId ==10060){
				strs = new String[]{"全部", "战戟", "长枪"};
			}
		}else if(type == 2||type ==3){
			strs = new String[]{str};
		}else{
			strs = new String[]{"全部"};
		}
		List<CategoryModel> lists = new ArrayList<CategoryModel>();
		for(int i = 0; i < strs.length; i++){
			CategoryModel categoryModel = new CategoryModel();
			categoryModel.setName(strs[i]);
			categoryModel.setKey(strs[i]);
			lists.add(categoryModel);
		}
		List<CategoryModel> mlists = new ArrayList<CategoryModel>();
		CategoryModel categoryModel = new CategoryModel();
		categoryModel.setList(lists);
		categoryModel.setName(str);
		mlists.add(categoryModel);
		return mlists;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// When the result page closes one of its popups, super is skipped so this back press
			// does not leave the activity. Only the page currently shown is asked.
			if(mQueryResultListFragment!=null&&((QueryResultListFragment) fragments.get(viewPager.getCurrentItem())).cancelAllPopwindow()){
				return false;
			}else{
				return super.onKeyUp(keyCode, event);
			}
		}
		// Every key other than back goes straight to the default handling.
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onThemeChange() {
		super.onThemeChange();
		ThemeUtil.setBackGroundColor(R.attr.l_2, line);
		ThemeUtil.setBackGroundColor(R.attr.b_3, mRootView);
		if(mQueryResultListFragment!=null){
			mQueryResultListFragment.onThemeChange();
		}
		if(fragments!=null && fragments.size()>0){
			for(int i = 0; i < fragments.size(); i++){
				((QueryResultListFragment) fragments.get(i)).onThemeChange();
			}
		}
		if(categorySelectorTabLayout!=null){
			categorySelectorTabLayout.onThemeChange();
		}
	}

}
