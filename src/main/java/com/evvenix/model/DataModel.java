package com.evvenix.model;

/**
 * An answer that carries only its code and message, such as a follow or a save.
 */
public class DataModel extends BaseModel {

	private Object data;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
	// 写入成功时为新内容的 id
	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
