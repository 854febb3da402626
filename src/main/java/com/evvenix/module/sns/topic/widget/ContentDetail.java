/*
 * Renders a topic into a web view it creates, keeps the last shown content for getShareContent,
 * and destroys the view on release; getVideoBean answers null, and changeDownloadIcon and
 * onPlatformAction do nothing.
 */
package com.evvenix.module.sns.topic.widget;

import android.app.Activity;
import android.webkit.WebView;

import com.evvenix.bean.VideoBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.listener.ContentDetailListener;
import com.evvenix.model.ShareContentModel;
import com.evvenix.share.ShareActivity;
import com.evvenix.share.interfaces.ShareEnum;

/**
 * The head of a topic screen: the topic's title and content in a web view.
 */
public class ContentDetail {

	private final WebView webView;

	private TopicContentBean.TopicContent content;

	public ContentDetail(Activity activity, ContentDetailListener listener) {
		webView = new WebView(activity);
	}

	public void show(TopicContentBean.TopicContent content) {
		this.content = content;
		// Title and content go into the page as raw HTML, so markup in either is rendered; with a
		// null base URL, relative links resolve against about:blank.
		webView.loadDataWithBaseURL(null, "<html><head><meta charset=\"utf-8\"></head><body><h2>" + content.getTitle()
				+ "</h2>" + content.getContent() + "</body></html>", "text/html", "utf-8", null);
	}

	public WebView getWebView() {
		return webView;
	}

	/** The topic's video, none for a topic of text. */
	public VideoBean getVideoBean() {
		return null;
	}

	public void changeDownloadIcon() {
	}

	public void releaseWebView() {
		webView.destroy();
	}

	public ShareContentModel getShareContent(ShareEnum.PlatformType platformType) {
		ShareContentModel model = new ShareContentModel();
		if (content != null) {
			model.setTitle(content.getTitle());
			model.setText(content.getTitle());
			// With id "42" the link is DEFAULT_SHARE_URL followed by "42"; before show runs, the
			// model is returned empty.
			model.setUrl(ShareActivity.DEFAULT_SHARE_URL + content.getId());
			model.setTitleUrl(model.getUrl());
		}
		return model;
	}

	public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
	}
}
