package com.evvenix.game.model;

/**
 * One entry of the game-around list: its icon, name and whether it needs a login.
 */
public class GameAroundModel {
	private int icon;
	private String name;
	private boolean needLogin;

	public GameAroundModel(int icon, String name, boolean needLogin) {
		this.icon = icon;
		this.name = name;
		this.needLogin = needLogin;
	}

	public int getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public boolean isNeedLogin() {
		return needLogin;
	}
}
