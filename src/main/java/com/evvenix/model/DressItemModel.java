package com.evvenix.model;

import java.util.ArrayList;

/**
 * One dress item of the old simulator: its slot kind, whether it is worn by default, and its
 * picture layers.
 */
public class DressItemModel {
	private String name;
	private String dresses_kind;
	private int dress_default;
	private ArrayList<DressPicModel> pics = new ArrayList<DressPicModel>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDresses_kind() {
		return dresses_kind;
	}

	public void setDresses_kind(String dresses_kind) {
		this.dresses_kind = dresses_kind;
	}

	public int getDress_default() {
		return dress_default;
	}

	public void setDress_default(int dress_default) {
		this.dress_default = dress_default;
	}

	public ArrayList<DressPicModel> getPics() {
		return pics;
	}

	public void setPics(ArrayList<DressPicModel> pics) {
		this.pics = pics;
	}

	/** The spinners show the item's name. */
	@Override
	public String toString() {
		return name;
	}

	/** One picture layer: its url relative to the picture server, its offset and its depth. */
	public static class DressPicModel {
		private String url;
		private int x;
		private int y;
		private int z;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getX() {
			return x;
		}

		public void setX(int x) {
			this.x = x;
		}

		public int getY() {
			return y;
		}

		public void setY(int y) {
			this.y = y;
		}

		public int getZ() {
			return z;
		}

		public void setZ(int z) {
			this.z = z;
		}
	}
}
