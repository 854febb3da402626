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

	/** What the request that got this answer was about, such as a row's position; not sent. */
	private Object params;
	private String arg1;

	public Object getParams() {
		return params;
	}

	public void setParams(Object params) {
		this.params = params;
	}

	public String getArg1() {
		return arg1;
	}

	public void setArg1(String arg1) {
		this.arg1 = arg1;
	}
}
