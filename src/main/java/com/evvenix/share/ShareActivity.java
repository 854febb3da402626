package com.evvenix.share;

import com.evvenix.game.activity.BaseActivity;
import com.evvenix.net.ApiClient;

/**
 * Base of the screens that share an item; an item's share page is DEFAULT_SHARE_URL + its id.
 */
public class ShareActivity extends BaseActivity {

	public static final String DEFAULT_SHARE_URL = ApiClient.BASE_URL + "/mobiles/shareout/";

	public static final String shareUrlPrefix = ApiClient.BASE_URL + "/mobiles/shareout/";
}
