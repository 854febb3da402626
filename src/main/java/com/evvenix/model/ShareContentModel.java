/*
 * Unlike the answer models, this holder has no BaseModel parent; a screen fills its nine
 * independent fields, and nothing here checks which of the three picture fields are set, so a
 * caller may set one, several or none.
 */
package com.evvenix.model;

import android.graphics.Bitmap;

/**
 * What a screen hands to a share: texts, links and one picture (a bitmap, a file or a url).
 */
public class ShareContentModel {
	private String title;
	private String text;
	private String titleUrl;
	private String url;
	private String site;
	private String siteUrl;
	private String imageUrl;
	private String imagePath;
	/**
	 * The setter keeps the Bitmap by reference, so the caller still owns it and must not recycle
	 * it while the share may still read it.
	 */
	private Bitmap shareBitmap;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitleUrl() {
		return titleUrl;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getShareBitmap() {
		return shareBitmap;
	}

	public void setShareBitmap(Bitmap shareBitmap) {
		this.shareBitmap = shareBitmap;
	}
}
