/*
 * Asks the shop dao for one goods item under request code 100 as soon as the activity is created,
 * with itself as the listener. A successful answer fills the banner title, the price and the
 * picture from the first entry of the list. An empty answer or a failure puts a message in the
 * title instead.
 */
package com.evvenix.wallet.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.game.activity.BaseActivity;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.GoodsListBean;
import com.evvenix.wallet.bean.GoodsListDetailBean;
import com.evvenix.wallet.dao.DiscoverShopDao;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One goods item, fetched by the "goods_id" extra: its picture, name and price.
 */
public class GoodsDetailActivity extends BaseActivity implements IRequestStatusListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		DiscoverShopDao dao = new DiscoverShopDao();
		dao.setListener(this);
		// Sent after setContentView, because the callbacks look up views in that layout.
		dao.getGoodsDetail(100, "GoodsDetailActivity", getIntent().getStringExtra("goods_id"));
	}

	@Override
	public void onStart(int requestCode) {
	}

	@Override
	public void onSuccess(int requestCode, BaseBean bean) {
		GoodsListBean list = (GoodsListBean) bean;
		// A null bean, a null list and an empty list all count as a missing item.
		if (list == null || list.getData() == null || list.getData().isEmpty()) {
			((TextView) findViewById(R.id.banner_title)).setText("商品不存在");
			return;
		}
		// Only the first entry is used; any further entries are ignored.
		GoodsListDetailBean goods = list.getData().get(0);
		((TextView) findViewById(R.id.banner_title)).setText(goods.getName());
		((TextView) findViewById(R.id.goods_price)).setText(goods.getPrice());
		// The picture loads in the background and appears in the view when it is ready.
		ImageLoader.getInstance().displayImage(goods.getPic_url(), (ImageView) findViewById(R.id.goods_pic));
	}

	@Override
	public void onError(VolleyError error, int requestCode) {
		((TextView) findViewById(R.id.banner_title)).setText("加载失败");
	}
}
