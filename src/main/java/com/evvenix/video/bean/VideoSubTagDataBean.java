package com.evvenix.video.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * Answer of a parent tag's child tags.
 */
public class VideoSubTagDataBean extends BaseBean {
	private List<VideoSubTagBean> data;

	public List<VideoSubTagBean> getData() {
		return data;
	}

	public void setData(List<VideoSubTagBean> data) {
		this.data = data;
	}
}
