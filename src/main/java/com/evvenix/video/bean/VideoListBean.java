package com.evvenix.video.bean;

import com.evvenix.bean.BaseBean;
import com.evvenix.model.GameVideoModel.GameVideoMasterModel;

import java.util.List;

/**
 * Answer of one page of a tag's videos.
 */
public class VideoListBean extends BaseBean {
	private List<GameVideoMasterModel> data;

	public List<GameVideoMasterModel> getData() {
		return data;
	}

	public void setData(List<GameVideoMasterModel> data) {
		this.data = data;
	}
}
