/*
 * Gets lucky-role data for registered listeners and offers helpers for checking a role's time
 * window and mapping abbreviations to parent ids. getLuckyRole registers a listener in a static
 * list, then runs a local-cache task whose finally step starts the network task when asked. Both
 * tasks report results through notifyLuckRoleUpdate, which calls every registered listener with a
 * flag saying whether the data came from the cache. The static isLoading flag is shared by all
 * instances, so only one network load runs at a time.
 */
package com.evvenix.game.util.manager;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evvenix.game.model.LuckyRoleModel;
import com.evvenix.game.model.LuckyRoleModel.LuckyRoleDataModel;
import com.evvenix.game.net.NetWork;
import com.evvenix.mission.SafeAsyncTask;

import java.util.ArrayList;
import java.util.Iterator;

public class LuckyRoleManager {

	/**
	 * Shared by every instance; set by the task that starts a load and cleared only by that same
	 * task.
	 */
	private static boolean isLoading = false;
	private static ArrayList<LuckyRoleUpdateListener> luckyRoleUpdateListeners;

	public interface LuckyRoleUpdateListener {
		void updateLuckyRole(boolean isLocalCache, LuckyRoleDataModel model);
	}

	public void getLuckyRole(LuckyRoleUpdateListener listener, boolean useNetWork) {
		// The listener stays registered after this call, so later loads started by any caller
		// notify it as well.
		getluckyRoleList().add(listener);

		new GetLocalCacheTask(useNetWork).execute();
	}

	private ArrayList<LuckyRoleUpdateListener> getluckyRoleList() {
		if (luckyRoleUpdateListeners == null) {
			luckyRoleUpdateListeners = new ArrayList<LuckyRoleManager.LuckyRoleUpdateListener>();
		} else if (luckyRoleUpdateListeners.size() > 20) {
			luckyRoleUpdateListeners.clear();
		}
		return luckyRoleUpdateListeners;
	}

	private class GetLuckyRoleTask extends SafeAsyncTask<LuckyRoleModel> {
		/**
		 * Records whether this task set isLoading, so a task that skipped its load does not clear
		 * a flag another task still holds.
		 */
		private boolean shouldChangeStatus = false;

		@Override
		protected void onPreExecute() throws Exception {

		}

		@Override
		public LuckyRoleModel call() throws Exception {
			// A second request made while a load is running returns null, and onSuccess then
			// notifies nobody.
			if (isLoading == true) {
				Log.d("TAG", "LuckyRoleManager:GetLuckyRoleTask.call() 已经在加载网络，所以不重复加载");
				shouldChangeStatus = false;
				return null;
			}

			isLoading = true;
			shouldChangeStatus = true;
			LuckyRoleModel result = NetWork.getLuckyRole();
			return result;
		}

		@Override
		protected void onSuccess(LuckyRoleModel arg0) throws Exception {
			if (arg0 != null && arg0.getData() != null) {
				notifyLuckRoleUpdate(false, arg0.getData());
			}
		}

		@Override
		protected void onFinally() throws RuntimeException {
			if (shouldChangeStatus)
				isLoading = false;
		}

	}

	private class GetLocalCacheTask extends SafeAsyncTask<LuckyRoleDataModel> {
		private boolean useNetWork = false;

		public GetLocalCacheTask(boolean useNetWork) {
			this.useNetWork = useNetWork;
		}

		@Override
		public LuckyRoleDataModel call() throws Exception {
			return null;
		}

		@Override
		protected void onSuccess(LuckyRoleDataModel arg0) throws Exception {
			if (arg0 != null)
				notifyLuckRoleUpdate(true, arg0);
		}

		@Override
		protected void onFinally() throws RuntimeException {
			// Runs whether or not the cache step produced data, so the network load follows the
			// cache attempt.
			if (useNetWork)
				new GetLuckyRoleTask().execute();
		}

	}

	private void notifyLuckRoleUpdate(boolean isLocalCache, LuckyRoleDataModel localMode) {
		Iterator<LuckyRoleUpdateListener> it = getluckyRoleList().iterator();
		// The explicit iterator lets null listeners be removed during the walk without a
		// ConcurrentModificationException.
		while (it.hasNext()) {
			LuckyRoleUpdateListener listener = it.next();
			if (listener != null) {
				listener.updateLuckyRole(isLocalCache, localMode);
			} else {
				it.remove();
			}
		}
	}

	public static boolean isAvailable(LuckyRoleDataModel model) {
		boolean result = false;
		try {
			if (model != null) {
				// Start and end are compared in seconds, and both bounds are inclusive: with start
				// 100 and end 200, a current time of 150 or 200 gives true, and 201 gives false.
				Long time = System.currentTimeMillis() / 1000;
				Long statTime = Long.parseLong(model.getStart());
				Long endTime = Long.parseLong(model.getEnd());
				if (statTime <= time && time <= endTime) {
					result = true;
				}
			}
		} catch (Exception e) {
			Log.e("TAG", "LuckyRoleManager:isAvailable() " + e.getMessage());
		}

		return result;
	}

	public static String getParentIdByAbbr(String abbr) {
		String result = "";
		// Empty, null or unknown abbreviations all give an empty string.
		if (TextUtils.isEmpty(abbr)) {
			return result;
		}
		if (abbr.equals("shz")) {
			result = "10055";
		} else if (abbr.equals("gjsfemale")) {
			result = "10001";
		} else if (abbr.equals("dlzy")) {
			result = "10048";
		} else if (abbr.equals("gjs")) {
			result = "10006";
		} else if (abbr.equals("gdjmale")) {
			result = "10013";
		} else if (abbr.equals("gdjfemale")) {
			result = "10008";
		} else if (abbr.equals("sqsmale")) {
			result = "10007";
		} else if (abbr.equals("sqsfemale")) {
			result = "10012";
		} else if (abbr.equals("mfsmale")) {
			result = "10014";
		} else if (abbr.equals("mfsfemale")) {
			result = "10009";
		} else if (abbr.equals("szz")) {
			result = "10010";
		} else if (abbr.equals("aysz")) {
			result = "10011";
		}

		return result;
	}

	private LuckyRoleModel parseJsonObject(String jsonString) {
		LuckyRoleModel localMode = null;
		try {
			// Returns null when parsing fails, so callers must check the result.
			localMode = JSON.parseObject(jsonString, LuckyRoleModel.class);
		} catch (Exception e) {
			Log.e("TAG", "LuckyRoleManager:parseJsonObject() " + e.getMessage());
		}
		return localMode;
	}

	private String toJsonString(Object object) {
		String result = null;
		try {
			result = JSON.toJSONString(object);
		} catch (Exception e) {
			Log.e("TAG", "LuckyRoleManager:toJsonString() " + e.getMessage());
		}
		return result;
	}

}
