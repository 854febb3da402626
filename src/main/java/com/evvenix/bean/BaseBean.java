package com.evvenix.bean;

/**
 * Fields every answer of the rest service carries; a bean adds its data in a subclass.
 */
public class BaseBean {

	private String code;	// 200 为成功
	private String msg;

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
}
