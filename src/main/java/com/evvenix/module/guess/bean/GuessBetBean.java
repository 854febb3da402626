package com.evvenix.module.guess.bean;

/**
 * A guess that the page offers: isOpen and isBetting are "1" while bets are taken.
 */
public class GuessBetBean {
	private String title;
	private String isOpen;
	private String isBetting;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}

	public String getIsBetting() {
		return isBetting;
	}

	public void setIsBetting(String isBetting) {
		this.isBetting = isBetting;
	}
}
