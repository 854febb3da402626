/*
 * Shows two comment lists in a ViewPager: comments to the user and the user's own comments. A
 * popup opened from the title filters both lists by type, and a hidden input box is used for
 * replying. showType builds the two CommentListFragment pages on its first call and afterwards
 * only passes the new filter to them. Picking a comment in a list calls onItemSelected, which
 * stores the reply target and opens the box. The send button then runs CommentSubmitTask with the
 * credentials reloaded in onResume.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.game.R;
import com.evvenix.game.common.CommentPagerAdapter;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.game.fragment.CommentListFragment;
import com.evvenix.model.DataModel;
import com.evvenix.model.MentionModel;
import com.evvenix.net.ApiClient;
import com.evvenix.net.NetworkUtils;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.game.adapter.ViewHolder;
import com.evvenix.widget.popup.FilterPopup;

import java.util.ArrayList;
import java.util.EnumMap;

public class AllCommentsActivity extends BaseActivity implements CommentListFragment.CommentSelectListener {
    /**
     * 评论的类型：全部、文章、真人秀
     */
    public enum Type {
        /**
         * NONE is not offered in the filter; it is the starting value of loadedType, so the first
         * showType call always builds the pages.
         */
        ALL, ITEM, USER_SHOW, NONE
    }

    /**
     * 顶部Tab的布局
     */
    private HorizontalScrollView tabScrollView;

    private ViewPager viewPager;

    private RadioGroup filterRadioGroup;

    /**
     * Index of the last selected page, compared in onPageSelected to decide which way to scroll
     * the tab strip.
     */
    private int currentPage;

    /**
     * 顶部标题
     */
    private TextView titleView;

    /**
     * 评论框
     */
    private View commentLayout;

    private EditText commentInput;

    private Button sendButton;

    private FilterPopup filterPopup;

    // 筛选内容
    private EnumMap<Type, String> typeLabels;
    // 顶部标题背景
    private StateListDrawable tabBackground;

    // 标签页部分

    private CommentPagerAdapter pagerAdapter;

    /**
     * 顶部Tab
     */
    private ArrayList<TextView> tabViews = new ArrayList<TextView>();

    // 顶部Tab的内容
    private String[] tabTitles = new String[] { "评论我的", "我的评论" };

    /**
     * 单个文章或真人秀 的标识
     */
    protected String itemId, userId, token, replyUserId, replyCommentId, replyNickname, replyContent;

    /**
     * 文章区还是真人秀区
     */
    protected String itemType = "";

    // 标签页部分END

    public static final String typeKey = "KEY_TYPE";

    /**
     * Type chosen in the filter popup; the title text is looked up from typeLabels with it.
     */
    private Type currentType = Type.ALL;// 默认是全部

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Filter values indexed by position: 0 for ALL, 1 for ITEM, 2 for USER_SHOW, matching
     * typeIndex in showType.
     */
    private String[] typeValues = new String[] { "all", "item", "user_show" };

    /**
     * Type whose filter the pages currently hold; showType does nothing when asked for this same
     * type again.
     */
    private Type loadedType = Type.NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_comments);

        typeLabels = new EnumMap<Type, String>(Type.class);
        typeLabels.put(Type.ALL, "全部评论");
        typeLabels.put(Type.ITEM, "文章");
        typeLabels.put(Type.USER_SHOW, "真人秀");

        tabBackground = (StateListDrawable) getResources().getDrawable(R.drawable.filter_btn_bg);
        // Bounds are set to the drawable's minimum size before it becomes the title background,
        // whose selected state shows whether the filter popup is open.
        tabBackground.setBounds(0, 0, tabBackground.getMinimumWidth(), tabBackground.getMinimumHeight());

        initViews();
    }

    private void initViews() {

        titleView = (TextView) ViewHolder.findView(this, R.id.banner_title);
        viewPager = (ViewPager) ViewHolder.findView(this, R.id.comment_vPager);
        tabScrollView = (HorizontalScrollView) ViewHolder.findView(this, R.id.horizonMenu);
        commentLayout = ViewHolder.findView(this, R.id.comment_layout);
        commentInput = (EditText) ViewHolder.findView(this, R.id.comment);
        sendButton = (Button) ViewHolder.findView(this, R.id.send_comment);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because it becomes the content of the filter popup rather than
        // part of this layout.
        filterRadioGroup = (RadioGroup) inflater.inflate(R.layout.popupwindow_comment, null);

        filterPopup = new FilterPopup(filterRadioGroup, this);

        titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        titleView.setPadding(0, 0, AppUtils.dipToPx(this, 14.0f), 0);
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            titleView.setBackground(tabBackground);
        } else {
            titleView.setBackgroundDrawable(tabBackground);
        }

        toggleComment(false);// 初始隐藏评论框
        updateTitle(false);

        // The fragments list is still empty here; showType fills it at the end of this method and
        // then calls notifyDataSetChanged on this adapter.
        pagerAdapter = new CommentPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);

        buildTabs();
        bindListeners();

        // Because loadedType starts as NONE, this call creates both pages with the filter value
        // all.
        showType(Type.ALL);

    }

    /**
     * 更新标题内容
     * 
     * @param isSelected
     *            顶部标题是否出于选备状态
     */
    private void updateTitle(boolean isSelected) {
        // The text follows currentType through typeLabels; clearing the selected state switches
        // the title background back to its unselected look.
        titleView.setText(typeLabels.get(currentType));
        titleView.setSelected(isSelected);
    }

    private void bindListeners() {

        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Index 1 of these attributes is the selected tab background; the array must be
                // recycled once it has been read.
                TypedArray typedArray = obtainTabAttrs();

                // Moving to a higher page scrolls the tab strip right by one tab width (half the
                // screen), and a lower page scrolls it left; reselecting the same page does not
                // scroll.
                if (position > currentPage) { // 向右滚动
                    int tabWidth = tabWidth();
                    tabScrollView.smoothScrollBy(tabWidth, 0);
                } else if (position < currentPage) {// 向左滚动
                    int tabWidth = tabWidth();
                    tabScrollView.smoothScrollBy(-tabWidth, 0);
                }

                currentPage = position;

                // Every tab except the selected one gets the plain buttonb background.
                for (int i = 0; i < tabViews.size(); i++) {
                    final TextView textView = tabViews.get(i);

                    if (position != i) {
                        textView.setBackgroundResource(R.drawable.buttonb);
                    } else {
                        textView.setBackgroundDrawable(typedArray.getDrawable(1));
                    }
                }

                typedArray.recycle();

            }
        });

        filterRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (filterPopup != null) {
                    filterPopup.dismiss();
                }

                // An id not listed here leaves currentType unchanged, and showType then ignores
                // the repeated type.
                switch (checkedId) {
                case R.id.radio_0:// 全部
                    currentType = Type.ALL;
                    break;

                case R.id.radio_1:// 文章
                    currentType = Type.ITEM;
                    break;

                case R.id.radio_2:// 真人秀
                    currentType = Type.USER_SHOW;
                    break;

                }

                // 更新类型
                updateTitle(false);
                showType(currentType);

            }
        });

        // Whenever the popup is dismissed, the title's selected state is cleared so that it
        // matches the closed popup.
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                updateTitle(false);
            }
        });

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The title's selected state doubles as the popup's open or closed flag: selecting
                // shows the popup below the title, and deselecting dismisses it.
                titleView.setSelected(!titleView.isSelected());

                if (titleView.isSelected()) {
                    if (filterPopup != null) {
                        filterPopup.showAsDropDown(titleView);
                    }
                } else {
                    if (filterPopup != null) {
                        filterPopup.dismiss();
                    }
                }

            }
        });

        // Tapping the comment box area hides it together with the keyboard.
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleComment(false);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.show("无网络连接，请检测后重试");
                    return;
                }

                // The credentials come from onResume; when either is missing, the user is sent to
                // LoginActivity instead of posting.
                if (userId == null || token == null) {
                    AppUtils.startActivity(AllCommentsActivity.this, LoginActivity.class);
                } else {

                    if (commentInput.getText() == null || "".equals(commentInput.getText().toString().trim())) {
                        ToastUtil.show("请输入评论内容");
                    } else {
                        toggleComment(false);

                        // The trimmed text is handed to the task before the input is cleared, so
                        // clearing it does not affect what is sent.
                        new CommentSubmitTask().execute(commentInput.getText().toString().trim());

                        commentInput.setText("");
                    }
                }
            }
        });
    }

    /**
     * 发表评论
     */
    private class CommentSubmitTask extends BaseAsyncTask<String, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute after the background work ends; it
         * stays null when no text was passed, and then no message is shown.
         */
        private DataModel result;
        private String content = "";

        public CommentSubmitTask() {
            setMode(0);
        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected Void doInBackground(String... params) {
            if (params != null && params[0] != null) {
                content = params[0];

                // A reply is sent only when both the reply user id and the reply comment id are
                // set and non-empty; otherwise a new comment is posted on itemId.
                if (replyUserId == null || replyCommentId == null || replyUserId.equals("") || replyCommentId.equals("")) {
                    result = ApiClient.postComment(userId, token, itemId, content);
                } else {
                    result = ApiClient.replyComment(userId, token, itemId, content, replyUserId, replyCommentId);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void resultn) {
            if (result != null) {
                // Code 401 asks the user to log in again, and code 800 shows the server's own
                // message. Any other code counts as success only when the returned data is
                // non-empty.
                if ("401".equals(result.getCode())) {
                    ToastUtil.show("请重新登录！");
                } else if ("800".equals(result.getCode())) {
                    ToastUtil.show(result.getMessage());
                } else {
                    if (result.getData() != null && !result.getData().equals("")) {
                        ToastUtil.show("评论成功");
                    } else {
                        ToastUtil.show("评论失败");
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so returning from LoginActivity picks up the new user id and
        // token.
        userId = UserPrefs.getString("userid");
        token = UserPrefs.getString("token");
    }

    /**
     * 切换显示的类型
     * 
     * @param type
     */
    private void showType(Type type) {
        if (loadedType != type) {
            loadedType = type;

            // 记录选择
            int typeIndex = 0;

            // For example, choosing 文章 gives ITEM, index 1 and the filter value item.
            switch (type) {
            case ALL:
                typeIndex = 0;
                break;

            case ITEM:
                typeIndex = 1;
                break;

            case USER_SHOW:
                typeIndex = 2;
                break;
            }

            // On the first call this creates the two pages: the first has isSendToMe true for
            // comments to the user, and the second has false for the user's own comments, matching
            // the tab titles. Later calls only pass the new filter to these same two pages,
            // keeping their flags.
            if (fragments.size() == 0) {
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("isSendToMe", true);
                bundle1.putString(typeKey, typeValues[typeIndex]);
                CommentListFragment fragment1 = new CommentListFragment();
                fragment1.setArguments(bundle1);
                fragments.add(fragment1);

                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("isSendToMe", false);
                bundle2.putString(typeKey, typeValues[typeIndex]);
                CommentListFragment fragment2 = new CommentListFragment();
                fragment2.setArguments(bundle2);
                fragments.add(fragment2);

                pagerAdapter.notifyDataSetChanged();
            } else {
                ((CommentListFragment) fragments.get(0)).setFilter(true, typeValues[typeIndex]);
                ((CommentListFragment) fragments.get(1)).setFilter(false, typeValues[typeIndex]);
            }
        }

    }

    /**
     * 构造出顶部 Tab
     */
    private void buildTabs() {

        // Index 0 gives the tab text colour, defaulting to opaque white, and index 1 gives the
        // selected background.
        TypedArray typedArray = obtainTabAttrs();

        LinearLayout tabLayout = (LinearLayout) ViewHolder.findView(this, R.id.linearLayoutMenu);

        for (int i = 0; i < tabTitles.length; i++) {

            TextView textView = new TextView(this);
            textView.setText(tabTitles[i]);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setTextColor(typedArray.getColor(0, 0xffffffff));

            // Each tab is half the screen wide, so the two tabs together fill the width.
            textView.setLayoutParams(new LinearLayout.LayoutParams(tabWidth(), ViewGroup.LayoutParams.FILL_PARENT, 1));
            textView.setGravity(Gravity.CENTER);

            tabViews.add(textView);

            tabLayout.addView(textView);

            textView.setOnClickListener(new TabClickListener(i));

            // Only the first tab starts highlighted, matching page 0, which the pager opens on.
            if (i == 0) {
                textView.setBackgroundDrawable(typedArray.getDrawable(1));
            }
        }
        typedArray.recycle();
    }

    private int tabWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Half the screen width in pixels, for example 1080 / 2 = 540; integer division drops an
        // odd pixel.
        return dm.widthPixels / 2;
    }

    private TypedArray obtainTabAttrs() {
        // The order of these attributes fixes the indexes that callers read: 0 is the text colour
        // and 1 the selected background.
        return obtainStyledAttributes(new int[] { R.attr.tab_text_color, R.attr.tab_selected_bg, R.attr.item_selector, R.attr.main_bg });
    }

    /**
     * 顶部Tab的点击事件绑定
     */
    public class TabClickListener implements View.OnClickListener {
        private int tabIndex = 0;

        public TabClickListener(int index) {
            tabIndex = index;
        }

        @Override
        public void onClick(View arg0) {
            // Selecting the page fires onPageSelected, which updates the tab backgrounds and the
            // scroll position.
            viewPager.setCurrentItem(tabIndex);
        }
    }

    /**
     * Every call in this class passes false, which hides the box.
     */
    private void toggleComment(boolean isFromMentionList) {
        setCommentVisible(isFromMentionList, null);
    }

    private void setCommentVisible(boolean isFromMentionList, MentionModel.MentionMasterModel masterModel) {
        // When showing, the reply target, hint and focus are filled only if the user is logged in
        // and a comment was given; otherwise the box just becomes visible.
        if (isFromMentionList) {

            commentLayout.setVisibility(View.VISIBLE);

            if (userId != null && token != null && masterModel != null) {
                // 回复他人

                replyUserId = masterModel.getUser_id();
                replyCommentId = masterModel.getId();

                replyNickname = masterModel.getNickname();
                replyContent = masterModel.getContent();
                commentInput.setHint("回复：" + replyNickname);

                // 要得到焦点
                commentInput.setFocusable(true);
                commentInput.setFocusableInTouchMode(true);
                commentInput.requestFocus();

                // 要显示键盘
                commentInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 100 ms after the focus request, so the keyboard opens on the
                        // focused input.
                        ViewHolder.showSoftInput(AllCommentsActivity.this, commentInput);
                    }
                }, 100);

            }
        } else {
            // Hiding also waits 100 ms, then closes the keyboard before removing the box.
            commentInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewHolder.hideKeyboard(AllCommentsActivity.this, commentInput);
                    commentLayout.setVisibility(View.GONE);
                }
            }, 100);
        }
    }

    // mentionList中Item的回调方法
    @Override
    public void onItemSelected(MentionModel.MentionMasterModel masterModel) {
        // The selected comment becomes the reply target and its item becomes the one posted to,
        // before the box is opened; these ids are set even when the user is not logged in.
        itemId = masterModel.getItem_id();
        itemType = masterModel.getItem_type();
        replyUserId = masterModel.getUser_id();
        replyCommentId = masterModel.getId();

        setCommentVisible(true, masterModel);
    }

}
