package com.evvenix.model;

/**
 * Answer of an upload.
 */
public class PostFileModel extends BaseModel {
	private String data;	// 上传后的地址

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
