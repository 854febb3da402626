/*
 * Shows a three-column grid of dress plans for one role, either the user's own plans or the
 * featured list when the intent action is ACTION_FEATURED. Pages of 12 are fetched from the
 * scheme.listbycareer API using the id of the last plan received as a cursor. They are appended to
 * a list that the adapter reads directly. Edit mode lets the user select plans and delete them
 * with one scheme.delete call. A local broadcast with ACTION_PLAN_CHAGE, or a pull-to-refresh,
 * resets the cursor and reloads from the first page.
 */
package com.evvenix.game.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.UMengAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.UserBean;
import com.evvenix.game.R;
import com.evvenix.game.adapter.DressPlanAdapter;
import com.evvenix.game.model.DressBaseModle;
import com.evvenix.game.model.DressPlan;
import com.evvenix.game.model.DressPlanBean;
import com.evvenix.game.model.DressPlanInfo;
import com.evvenix.game.net.DressHttpUtil;
import com.evvenix.game.net.NetWork;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.game.widget.RecyclerViewLayout;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.game.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class DressPlanListActivity extends BaseActivity implements View.OnClickListener,DressPlanAdapter.OnPlanSelected ,RecyclerViewLayout.OnRefreshLoadMoreListener{

    /**
     * Request tags; the list tag is what onRefresh and onDestroy pass to cancelPost to drop a
     * pending list request.
     */
    private static final String HTTP_LIST_PLAN = "http.scheme.listbycareer";
    private static final String HTTP_DEL_PLAN = "http.scheme.delete";
    public static final String ACTION_FEATURED = "action_featured";
    /**
     * Any local broadcast with this action makes the receiver below call onRefresh.
     */
    public static final String ACTION_PLAN_CHAGE = "com.evvenix.game.dress.plan_list_change";
    public static final String ACTION_STR = "action";
    public static final String RESULT_DATA = "data";

    /**
     * Read from the ROLE_ID extra (0 when absent) and sent as the career_id parameter.
     */
    private int role_id;
    String action;

    /**
     * The same list instance is handed to the adapter, so every change here is followed by
     * notifyDataSetChanged.
     */
    ArrayList<DressPlan> data = new ArrayList<>();
    /**
     * Pagination cursor: 0 requests the first page and also makes the next successful response
     * replace the list instead of appending to it.
     */
    int last_id = 0;
    boolean onLoad = false;
    RecyclerViewLayout mRecyclerViewLayout;
    private DressPlanAdapter adapter;
    private LinearLayout mFuncLayout;
    private LoadingProgressUtil lp;
    View mDel;
    DressPlanBean mDressPlanBean;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRefresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dress_plan_list);
        hiddenAcitonBar();
        role_id = getIntent().getIntExtra("ROLE_ID", 0);
        action = getIntent().getStringExtra(DressPlanListActivity.ACTION_STR);
        
        // Splits the screen width into three columns with four margins, one on each edge and two
        // between columns, and gives each cell a 4:3 height. For example, 1080 px wide with a 30
        // px margin gives (1080 - 120) / 3 = 320 px wide and a height of 426 px after truncation.
        DisplayMetrics d = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(d);
    	int mWindowWidth = d.widthPixels;
    	float leftMargen = getResources().getDimension(R.dimen.dress_role_margen_top);
    	int itemWidth = (int) ((mWindowWidth-4.0F*leftMargen)/3.0);
        int itemHeigh = (int)(itemWidth*4.0/3.0);
        
        // The featured list has no edit function, so its edit button is hidden and the title
        // replaced.
        if (ACTION_FEATURED.equals(action)) {
            findViewById(R.id.talent_list_edit).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.dress_title)).setText("推荐搭配");
        }
        mRecyclerViewLayout = (RecyclerViewLayout) findViewById(R.id.talent_listview);
        mRecyclerViewLayout.getmRecyclerView().setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new DressPlanAdapter(this,data,action,role_id,itemWidth,itemHeigh);
        adapter.setOnPlanSelected(this);
        mRecyclerViewLayout.setAdapter(adapter);
        mRecyclerViewLayout.setOnRefreshLoadMoreListener(this);

        initViews();
        loadData();
        // The receiver is registered after the first load starts and is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter(ACTION_PLAN_CHAGE);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,intentFilter);
    }

    private void loadData() {
        // onLoad blocks overlapping requests, so a load-more during a pending request is dropped;
        // onRefresh cancels the pending request first. Both the response and error listeners clear it.
        if (!onLoad) {
            onLoad = true;
            HashMap<String, String> params = DressHttpUtil.getCommonParam();
            params.put("params[career_id]", String.valueOf(role_id));// 角色id
            params.put("params[lastId]", String.valueOf(last_id));// 最后一条id,用于分页
            params.put("params[page_size]", "12");// 每页请求个数
            params.put("api", "scheme.listbycareer");
            // Featured requests send "0" credentials; the other branch needs a logged-in user,
            // because getUser's result is read directly.
            params.put("params[default]", ACTION_FEATURED.equals(action)?"true":"false");

            if(ACTION_FEATURED.equals(action)){
                params.put("userId", "0");
                params.put("userToken", "0");
            }else{
                UserBean.UserMasterBean user = AppEngine.getInstance().getUserInfoHelper().getUser();
                params.put("userId", user.getUser_id());
                params.put("userToken", user.getToken());
            }


            GameApiClient.postReqWithUrl(params, HTTP_LIST_PLAN, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // The flag is cleared and the spinner hidden before parsing, so a malformed
                    // response cannot leave further loads blocked.
                    onLoad = false;
                    lp.hide();
                    mRecyclerViewLayout.onRefreshComplete();
                    try {
                        mDressPlanBean = JSON.parseObject(s, DressPlanBean.class);
                        if(200 == mDressPlanBean.code && mDressPlanBean.data != null){
                            // The list is cleared only when the cursor is still 0, before the loop
                            // below advances it, so a refresh replaces the list while later pages
                            // append.
                            if (last_id == 0) data.clear();
                            for (DressPlan item : mDressPlanBean.data) {
                                try {
                                    // If one plan's content fails to parse, its info stays null
                                    // but the plan is still added to the list.
                                    item.info = JSON.parseObject(item.content, DressPlanInfo.class); // 获取完整数据
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                item.content = null; // 原始数据不用了
                                // After the loop the cursor holds the id of the last plan in this
                                // page. An empty page leaves it unchanged, so a further load-more
                                // repeats the same request.
                                last_id = item.id;
                            }
                            data.addAll(mDressPlanBean.data);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStart() {
                    // The progress helper is created lazily here; the response and error listeners
                    // call hide on it, which relies on onStart having run first.
                    if (lp == null) {
                        lp = new LoadingProgressUtil(DressPlanListActivity.this);
                    }
                    lp.show();
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    onLoad = false;
                    lp.hide();
                    mRecyclerViewLayout.onRefreshComplete();
                }
            }, false, NetWork.DRESS_URL);
        }
    }

    /**
     * 描述：初始化视图
     */
    private void initViews() {
        mFuncLayout = (LinearLayout) findViewById(R.id.talent_list_func);
        mFuncLayout.setVisibility(View.GONE);
        findViewById(R.id.banner_back).setOnClickListener(this);
        findViewById(R.id.talent_list_edit).setOnClickListener(this);
        findViewById(R.id.talent_list_func_cancel).setOnClickListener(this);
        mDel = findViewById(R.id.talent_list_func_delete);
        mDel.setEnabled(false);
        mDel.setOnClickListener(this);
    }

    private void deletePlans() {
        // Collects the selected plans and their ids joined by commas; for example ids 5, 9 and 12
        // become "5,9,12" once the trailing comma is removed.
        final ArrayList<DressPlan> del = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(DressPlan item:data){
            if(item.select){
                del.add(item);
                sb.append(item.id).append(",");
            }
        }
        if(sb.length()>0){
            sb.deleteCharAt(sb.length() - 1);
        }

        // The request is sent only if something is selected; otherwise edit mode is simply closed.
        if(sb.length()>0){
            HashMap<String, String> params = DressHttpUtil.getCommonParam();
            UserBean.UserMasterBean user = AppEngine.getInstance().getUserInfoHelper().getUser();
            params.put("userId", user.getUser_id());
            params.put("userToken", user.getToken());
            params.put("api", "scheme.delete");
            params.put("params[scheme_id]", sb.toString());
            GameApiClient.postReqWithUrl(params, HTTP_DEL_PLAN, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.e("ddd",s);
                    lp.hide();
                    try {
                        DressBaseModle bean = JSON.parseObject(s, DressBaseModle.class);
                        if(bean!=null&&200==bean.code){
                                adapter.setEditMode(false);
                                // Plans leave the list only after the server answers with code
                                // 200, and only the objects collected before the request are
                                // removed.
                                data.removeAll(del);
                                mFuncLayout.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();
                                ToastUtil.showToast("删除成功");
                        }else{
                            ToastUtil.showToast("删除失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToast("删除失败");
                    }

                }

                @Override
                public void onStart() {
                    if (lp == null) {
                        lp = new LoadingProgressUtil(DressPlanListActivity.this);
                    }
                    lp.show();
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    lp.hide();
                    ToastUtil.showToast("保存失败");
                }
            }, false, NetWork.DRESS_URL);
        }else{
            // With no selection this behaves like the cancel button.
            mFuncLayout.setVisibility(View.GONE);
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate. Cancelling by tag stops a pending
        // list request from updating this finished activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        GameApiClient.cancelPost(HTTP_LIST_PLAN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.banner_back:
                finish();
                break;
            case R.id.talent_list_edit:
                // Entering edit mode starts with the delete button disabled until onPlanSelected
                // reports a selection.
                if(!adapter.isEdit()){
                    adapter.setEditMode(true);
                    adapter.notifyDataSetChanged();
                    mDel.setEnabled(false);
                    mFuncLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.talent_list_func_cancel:
                adapter.setEditMode(false);
                adapter.notifyDataSetChanged();
                mFuncLayout.setVisibility(View.GONE);
                break;
            case R.id.talent_list_func_delete:
                deletePlans();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The pending request is cancelled before the flag is cleared, so loadData can start again
        // even if the cancelled request never reports back.
        GameApiClient.cancelPost(HTTP_LIST_PLAN);
        onLoad = false;
        last_id = 0;
        loadData();
    }

    @Override
    public void onLoaderMore() {
        loadData();
    }

    @Override
    public void onPlanSelected(boolean isSelect) {
        // A deselect disables delete only if no plan in the list is still selected, while any
        // select enables it at once.
        if(!isSelect){
            boolean hadSelected = false;
            for(DressPlan item : data){
                if(item.select){
                    hadSelected = true;
                    break;
                }
            }
            if(!hadSelected){
                mDel.setEnabled(false);
                return;
            }
        }
        mDel.setEnabled(true);
    }
}
