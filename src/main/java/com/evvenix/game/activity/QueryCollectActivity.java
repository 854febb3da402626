/*
 * Shows the collected items for one guide query type by hosting a single QueryResultListFragment
 * in content_layout. The tag and, for the equipment-selected mode, the type, role id and equipment
 * extras come from the launching intent. They are forwarded as page arguments along with
 * QUERY_TYPE set to TYPE_COLLECT. curTag is read before initView because the title choice depends
 * on it.
 */
package com.evvenix.game.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.evvenix.game.R;
import com.evvenix.game.fragment.QueryResultListFragment;
import com.evvenix.game.model.QueryResultBaseModel;
import com.evvenix.game.activity.BaseActivity;

/**
 * 攻略查询的收藏activity
 *
 */
public class QueryCollectActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra key for the query tag, set by QueryActivity's collect button.
	 */
	public static final String KEY_CURRENT_TAG = "KEY_CURRENT_TAG";
	public static final String KEY_BIND_ROLE_ID = "ROLE_ID";
	private QueryResultListFragment queryResultListFragment;
	private String curTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_collect);
		hiddenAcitonBar();
		if (getIntent()!=null) {
			curTag = getIntent().getExtras().getString(KEY_CURRENT_TAG);	
		}
		initView();
		initFragment();
	}

	private void initFragment() {
		queryResultListFragment = new QueryResultListFragment();
		// Missing int extras default to 0, matching how QueryActivity reads the same keys.
		int type = getIntent().getIntExtra("TYPE",0);
		int roleId = getIntent().getIntExtra("ROLE_ID",0);
		String str = getIntent().getExtras().getString("EQUIP");

		Bundle bundle = new Bundle();
		// Unlike QueryActivity's pages, this page is given QUERY_TYPE set to TYPE_COLLECT.
		bundle.putString("QUERY_TYPE", "TYPE_COLLECT");
		bundle.putString(QueryActivity.KEY_TAG, curTag);
		bundle.putInt("TYPE",type);
		bundle.putInt("ROLE_ID",roleId);
		bundle.putString("EQUIP",str);
		queryResultListFragment.setArguments(bundle);
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
		beginTransaction.add(R.id.content_layout, queryResultListFragment);
		beginTransaction.commit();
	}

	private void initView() {
		findViewById(R.id.banner_back).setOnClickListener(this);
		TextView textView = (TextView) findViewById(R.id.banner_title);
		// Both equipment modes share one title string; every other tag gets the other one.
		if (QueryResultBaseModel.TYPE_EQUMENT.equals(curTag)||QueryResultBaseModel.TYPE_EQUMENT_SELECTED.equals(curTag)) {
			textView.setText(R.string.query_collect_title_guanzhu);
		}else{
			textView.setText(R.string.query_collect_title_shoucang);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.banner_back:
			finish();
			break;

		default:
			break;
		}
	}


}
