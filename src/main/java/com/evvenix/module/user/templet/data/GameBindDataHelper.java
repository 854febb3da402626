package com.evvenix.module.user.templet.data;

import android.content.Context;

import com.evvenix.base.AppUtils;
import com.evvenix.game.databases.BaseDBTask;
import com.evvenix.module.user.bean.GridTempletBean;

/**
 * The tile templates of the game binding, read from the JSON files under assets/templet/.
 */
public class GameBindDataHelper {

	public static Object getEveryTastData(Context context) {
		return getOtherRolesData(context, "game_userinfo_bind_everytask");
	}

	public static Object getOtherRolesData(Context context, String templetName) {
		return BaseDBTask.parseJsonObject(AppUtils.readAsset(context, "templet/" + templetName + ".json"), GridTempletBean.class);
	}
}
