package com.evvenix.viewtemplet.bean;

/**
 * A tag of a topic's tag strip; is_parent "1" marks a tag whose children are tags again.
 */
public class RingAndImageWallTagBean {
	private String id;
	private String name;
	private String is_parent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIs_parent() {
		return is_parent;
	}

	public void setIs_parent(String is_parent) {
		this.is_parent = is_parent;
	}
}
