/*
 * Plain data holder for one book of the shelf. Every field is a String that is set through the
 * full constructor or the setters, and the getters hand it back unchanged.
 */
package com.evvenix.game.model;

/**
 * One book of the shelf; file_url is its 7z archive of chapter pages.
 */
public class BookItemModel {
	/**
	 * Defaults to "0" so a model built with the no-argument constructor still has a non-null id.
	 * The other fields start as null until they are set.
	 */
	private String id = "0";
	private String name;
	private String desc;
	/**
	 * Size and ch_max are kept as text, so a caller that needs numbers has to parse them itself.
	 */
	private String size;
	private String ch_max;
	private String pic_url;
	private String file_url;

	public BookItemModel() {
	}

	public BookItemModel(String id, String name, String desc, String size, String ch_max, String pic_url, String file_url) {
		this.id = id;
		this.name = name;
		this.desc = desc;
		this.size = size;
		this.ch_max = ch_max;
		this.pic_url = pic_url;
		this.file_url = file_url;
	}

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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getCh_max() {
		return ch_max;
	}

	public void setCh_max(String ch_max) {
		this.ch_max = ch_max;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}
}
