/*
 * Stand-in for the Getui push SDK's tag (not served by any registry): a named label.
 */
package com.igexin.sdk;

public class Tag {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
