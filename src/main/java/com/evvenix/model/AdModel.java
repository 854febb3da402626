/*
 * Holds a list of advertisement entries, each pairing an id with an image path; the whole list is
 * replaced or read through one accessor pair and may be null until set.
 */
package com.evvenix.model;

import java.util.ArrayList;

public class AdModel{
	//广告
	private ArrayList<AdMasterModel> data;

	public ArrayList<AdMasterModel> getData() {
		return data;
	}

	public void setData(ArrayList<AdMasterModel> data) {
		this.data = data;
	}
	
	/**
	 * Static nested, so entries can be created without an AdModel instance.
	 */
	public static class AdMasterModel{
		private String id;//广告id
		private String pic_ad_url;//广告path
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getPic_ad_url() {
			return pic_ad_url;
		}
		public void setPic_ad_url(String pic_ad_url) {
			this.pic_ad_url = pic_ad_url;
		}
	}
}
