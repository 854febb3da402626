package com.evvenix.model;

/**
 * Fields every server answer carries; a list or detail answer adds its data in a subclass.
 */
public class BaseModel {
	private String code;	// 200 为成功
	private String msg;
	private String version;	// 内容版本，用于缓存

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
