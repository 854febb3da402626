package com.evvenix.advert.bean;

/**
 * Where an advert's download points: dst_type tells whether it is a plain URL.
 */
public class DownLoadDetailBean {

	private String dst_type;

	public String getDst_type() {
		return dst_type;
	}

	public void setDst_type(String dst_type) {
		this.dst_type = dst_type;
	}
}
