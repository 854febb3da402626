/*
 * Holds the data for one ad as a mutable bean: content strings, landing addresses, per-key groups
 * of tracking URLs and free-form status text. Each setter stores its argument as given and each
 * getter returns it unchanged, with no checks, defaults or derived values.
 */
package com.evvenix.inmobi.bean;

import com.evvenix.bean.BaseBean;

import java.util.Map;

public class AdDetailBean extends BaseBean {

	private String pubContent;
	private String landingPage;

	/**
	 * setEventTracking stores the caller's map by reference, so later changes the caller makes to
	 * that map show through getEventTracking; null is kept as is.
	 */
	private Map<String, AdvertURLS> eventTracking;
	/**
	 * Both report statuses are plain strings with no enum or value check, so any value, including
	 * null, is accepted.
	 */
	private String reportShowStatus;
	private String reportClickStatus;

	private String advertTime;
	/**
	 * Stored apart from landingPage; setting one never updates the other.
	 */
	private String landURL;
	private String cta;
	private String advertStatus;

	public void setPubContent(String pubContent) {
		this.pubContent = pubContent;
	}

	public String getPubContent() {
		return pubContent;
	}

	public void setLandingPage(String landingPage) {
		this.landingPage = landingPage;
	}

	public String getLandingPage() {
		return landingPage;
	}

	public Map<String, AdvertURLS> getEventTracking() {
		return eventTracking;
	}

	public void setEventTracking(Map<String, AdvertURLS> eventTracking) {
		this.eventTracking = eventTracking;
	}

	public String getReportShowStatus() {
		return reportShowStatus;
	}

	public void setReportShowStatus(String reportShowStatus) {
		this.reportShowStatus = reportShowStatus;
	}

	public String getReportClickStatus() {
		return reportClickStatus;
	}

	public void setReportClickStatus(String reportClickStatus) {
		this.reportClickStatus = reportClickStatus;
	}

	public String getAdvertTime() {
		return advertTime;
	}

	public void setAdvertTime(String advertTime) {
		this.advertTime = advertTime;
	}

	public String getLandURL() {
		return landURL;
	}

	public void setLandURL(String landURL) {
		this.landURL = landURL;
	}

	public String getCta() {
		return cta;
	}

	public void setCta(String cta) {
		this.cta = cta;
	}

	public String getAdvertStatus() {
		return advertStatus;
	}

	public void setAdvertStatus(String advertStatus) {
		this.advertStatus = advertStatus;
	}

}
