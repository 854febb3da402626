/*
 * Carries a list of view templets next to the code and msg from BaseBean. Each ViewTemplet can be
 * written into a Parcel, so it can travel in an Intent or Bundle.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The view templets: each names, by its id, the screen of the viewtemplet package that shows it.
 */
public class ViewTempletListBean extends BaseBean {
	private List<ViewTemplet> data;

	public List<ViewTemplet> getData() {
		return data;
	}

	public void setData(List<ViewTemplet> data) {
		this.data = data;
	}

	public static class ViewTemplet implements Parcelable {
		private String id;
		private String viewTempletName;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getViewTempletName() {
			return viewTempletName;
		}

		public void setViewTempletName(String viewTempletName) {
			this.viewTempletName = viewTempletName;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes id and then viewTempletName; createFromParcel must read them in that same order,
		 * or the two values swap.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(id);
			dest.writeString(viewTempletName);
		}

		/**
		 * Rebuilds a templet by setting its fields directly; strings written as null come back as
		 * null.
		 */
		public static final Creator<ViewTemplet> CREATOR = new Creator<ViewTemplet>() {
			@Override
			public ViewTemplet createFromParcel(Parcel in) {
				ViewTemplet templet = new ViewTemplet();
				templet.id = in.readString();
				templet.viewTempletName = in.readString();
				return templet;
			}

			@Override
			public ViewTemplet[] newArray(int size) {
				return new ViewTemplet[size];
			}
		};
	}
}
