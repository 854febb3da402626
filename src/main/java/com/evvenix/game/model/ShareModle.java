/*
 * Adds a data field holding one share_url string. ShareModleBean is a non-static inner class, so
 * creating one needs an enclosing ShareModle.
 */
package com.evvenix.game.model;

public class ShareModle extends DressBaseModle {
	public ShareModleBean data;

	public class ShareModleBean {
		public String share_url;
	}

}
