package com.evvenix.model;

/**
 * Answer of the verify-code routes.
 */
public class MessageVertifyCodeModel extends BaseModel {
	private String status;	// 5 已发送，7 验证成功，2 号码已绑定，6 验证码错误

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
