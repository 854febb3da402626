/*
 * Shows one category group as a title plus a grid of selectable options and reports selection
 * changes to an EventListener. The constructor inflates the layout, stores the listener, then
 * builds the adapter (initView) before binding it (showCateData), because showCateData needs the
 * views and adapter initView creates. The view keeps its own selected index and uses a level
 * string to relate it to the nested view above it.
 */
package com.evvenix.game.widget;

import com.evvenix.widget.GameGridView;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.game.R;
import com.evvenix.game.adapter.CategoryAdapter;
import com.evvenix.game.model.CategoryModel;
import com.evvenix.support.component.html.TextUtils;

import java.util.List;

public class CateGridView extends LinearLayout {

	private TextView tvCateName;
	private GameGridView gvCate;
	private CategoryAdapter categoryAdapter;
	// 是否是嵌套父界面
	private Boolean isLinkView = false;
	// 当前选中第N个
	private int curSelectedPosition = 0;

	private CategoryModel categoryModel;
	private Context mContext;

	private EventListener eventListener;
	private LinearLayout mRootView;
	private String level = "";

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * Drops the last two characters of level, for example "0102" becomes "01"; a level shorter
	 * than two characters throws, and the catch turns that into "".
	 */
	private String getParentLevel() {
		String result = "";
		try {
			result = level.substring(0, level.length() - 2);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Tests whether the given level appears in this view's parent level: with level "010203" the
	 * parent is "0102", so "01" gives true; a null argument throws and gives false.
	 */
	public Boolean isBelongThisLevel(String level) {
		Boolean result = false;
		try {
			String parentLevel = getParentLevel();
			if (parentLevel.contains(level)) {
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	public Boolean getIsLinkView() {
		return isLinkView;
	}

	public void setIsLinkView(Boolean isLinkView) {
		this.isLinkView = isLinkView;
	}

	public CategoryModel getSelectedCategory() {
		return categoryAdapter.getSelectedModel();
	}

	public CateGridView(Context mContext, CategoryModel categoryModel, EventListener listener) {
		super(mContext);
		this.categoryModel = categoryModel;
		this.mContext = mContext;
		this.mRootView = (LinearLayout) LinearLayout.inflate(mContext, R.layout.filter_layout, this);
		setEventListener(listener);
		initView();
		showCateData();
	}

	public void setEventListener(EventListener listener) {
		eventListener = listener;
	}

	private void initView() {
		tvCateName = (TextView) mRootView.findViewById(R.id.cate_name);
		gvCate = (GameGridView) mRootView.findViewById(R.id.cate_grid_view);
		calcCurSelectedPosition(categoryModel);
		categoryAdapter = new CategoryAdapter(mContext, categoryModel.getList());
		categoryAdapter.setCurSelectedPosition(curSelectedPosition);
	}

	private void calcCurSelectedPosition(CategoryModel categoryModel) {
		if (categoryModel == null) {
			curSelectedPosition = 0;
			return;
		}
		List<CategoryModel> models = categoryModel.getList();
		String defaultKey = categoryModel.getDefaultKey();
		if (models == null || TextUtils.isEmpty(defaultKey)) {
			curSelectedPosition = 0;
			return;
		}
		// Picks the first item whose key matches the default key; if none matches, the index keeps
		// its earlier value, which starts at 0.
		for (int i = 0; i < models.size(); i++) {
			if (models.get(i).getKey().equals(defaultKey)) {
				curSelectedPosition = i;
				break;
			}
		}
	}

	private void showCateData() {
		if (categoryModel != null) {
			tvCateName.setText(categoryModel.getName());
			if (categoryModel.getList() != null) {
				gvCate.setAdapter(categoryAdapter);
				gvCate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The adapter is told about every tap, but the listener only hears about a
						// change of position, and it gets isDefault false.
						categoryAdapter.setCurSelectedPosition(position);
						if (position != curSelectedPosition) {
							if (eventListener != null) {
								eventListener.OnItemChange(position, categoryModel.getList().get(position), level, false);
							}
						}
						curSelectedPosition = position;
					}
				});
			}
		}

	}

	/**
	 * Notifies the listener with item 0 and isDefault true even when item 0 is already selected;
	 * an empty or missing list sends nothing.
	 */
	public void selectedFirstPosition() {
		curSelectedPosition = 0;

		if (categoryModel != null && categoryModel.getList() != null && !categoryModel.getList().isEmpty()) {
			if (eventListener != null) {
				eventListener.OnItemChange(0, categoryModel.getList().get(0), level, true);
			}
		}

	}

	public interface EventListener {
		void OnItemChange(int position, CategoryModel categoryModel, String level, Boolean isDefault);
	}
}
