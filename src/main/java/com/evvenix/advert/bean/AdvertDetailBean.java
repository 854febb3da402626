/*
 * A plain holder that fastjson fills when AdvertManager converts the ads array. Its field names
 * match the JSON keys, which is why the getters and setters keep the underscores. Download and
 * materials are nested objects mapped to their own holder classes.
 */
package com.evvenix.advert.bean;

import java.util.List;

/**
 * One advert: its id, where a tap leads (target_type, target_content), its downloads and its
 * materials.
 */
public class AdvertDetailBean {

	/**
	 * The key under which AdvertManager stores the advert and hands it to the callback.
	 */
	private String id;
	private String target_type;
	private String target_content;
	private List<DownLoadDetailBean> download;
	private MaterialsDetailBean materials;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTarget_type() {
		return target_type;
	}

	public void setTarget_type(String target_type) {
		this.target_type = target_type;
	}

	public String getTarget_content() {
		return target_content;
	}

	public void setTarget_content(String target_content) {
		this.target_content = target_content;
	}

	public List<DownLoadDetailBean> getDownload() {
		return download;
	}

	public void setDownload(List<DownLoadDetailBean> download) {
		this.download = download;
	}

	public MaterialsDetailBean getMaterials() {
		return materials;
	}

	public void setMaterials(MaterialsDetailBean materials) {
		this.materials = materials;
	}
}
