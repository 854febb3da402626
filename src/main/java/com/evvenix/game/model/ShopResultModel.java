/*
 * Adapts one mall item to the result-row methods: name is the title, price is the content, and the
 * picture is loaded from the fixed picture server followed by pic.
 */
package com.evvenix.game.model;

import android.widget.ImageView;

import com.evvenix.GlobalDefine;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Mall item row for query results: the key (name, pic) of one item of a shop table.
 */
public class ShopResultModel extends QueryResultBaseModel {

	private static final String PIC_SERVER = "http://pic.evvenix.com/";

	public String name;
	public String pic;
	public String price;
	public String level;

	@Override
	public String loadPicIntoView(ImageView imageView) {
		// The address is plain concatenation, so pic is taken as a path below the server root. The
		// full address is returned even when no view is given.
		String fullUrl = PIC_SERVER + this.pic;
		if (imageView != null) {
			ImageLoader.getInstance().displayImage(fullUrl, imageView, GlobalDefine.roleImageOption);
		}
		return fullUrl;
	}

	@Override
	public String getTitleForShow() {
		return name;
	}

	@Override
	public String getContentForShow() {
		return price;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}
}
