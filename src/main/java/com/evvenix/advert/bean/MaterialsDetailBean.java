package com.evvenix.advert.bean;

import java.util.List;

/**
 * What an advert shows: its type (image, ...) and its images.
 */
public class MaterialsDetailBean {

	private String type;
	private List<ImageDetailBean> img;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<ImageDetailBean> getImg() {
		return img;
	}

	public void setImg(List<ImageDetailBean> img) {
		this.img = img;
	}
}
