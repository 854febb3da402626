/*
 * Wraps one AdvertDetail, which holds a list of AdDetailBean entries and a request id, in a
 * BaseBean subclass.
 */
package com.evvenix.inmobi.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

public class AdvertDetailListBean extends BaseBean {
	private AdvertDetail data;

	public AdvertDetail getData() {
		return data;
	}

	public void setData(AdvertDetail data) {
		this.data = data;
	}

	/**
	 * As a non-static inner class, an AdvertDetail can only be created with an enclosing
	 * AdvertDetailListBean instance.
	 */
	public class AdvertDetail {

		private List<AdDetailBean> ads;
		private String requestId;

		public List<AdDetailBean> getAds() {
			return ads;
		}

		public void setAds(List<AdDetailBean> ads) {
			this.ads = ads;
		}

		public void setRequestId(String requestId) {
			this.requestId = requestId;
		}

		public String getRequestId() {
			return requestId;
		}

	}

}
