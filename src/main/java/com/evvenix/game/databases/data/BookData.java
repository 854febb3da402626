/*
 * Maps the book table for ORMLite, with bookid as the primary key. Of all the fields, only
 * curChapter and curPosition, the reading place, have setters and can change after construction.
 */
package com.evvenix.game.databases.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A book of the shelf as book.db keeps it: its reading place and whether its archive is
 * downloaded and extracted (downloaded 1).
 */
@DatabaseTable(tableName = "book")
public class BookData {
	/**
	 * id = true makes bookid the primary key exactly as the caller gives it, so two objects with
	 * the same bookid share one row's key.
	 */
	@DatabaseField(id = true)
	private int bookid;
	@DatabaseField
	private String name;
	@DatabaseField
	private String desc;
	@DatabaseField
	private String size;
	@DatabaseField
	private String pic_url;
	@DatabaseField
	private String file_url;
	@DatabaseField
	private int maxChapter;
	@DatabaseField
	private int curChapter;
	@DatabaseField
	private float curPosition;
	@DatabaseField
	private int downloaded;

	/**
	 * ORMLite builds objects for rows read from the table through this no-argument constructor, so
	 * it has to stay; package access is enough for that.
	 */
	BookData() {
	}

	public BookData(int bookid, String name, String desc, String size, String pic_url, String file_url, int maxChapter,
			int curChapter, float curPosition, int downloaded) {
		this.bookid = bookid;
		this.name = name;
		this.desc = desc;
		this.size = size;
		this.pic_url = pic_url;
		this.file_url = file_url;
		this.maxChapter = maxChapter;
		this.curChapter = curChapter;
		this.curPosition = curPosition;
		this.downloaded = downloaded;
	}

	public int getBookid() {
		return bookid;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getSize() {
		return size;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getFile_url() {
		return file_url;
	}

	public int getMaxChapter() {
		return maxChapter;
	}

	public int getCurChapter() {
		return curChapter;
	}

	public void setCurChapter(int curChapter) {
		this.curChapter = curChapter;
	}

	public float getCurPosition() {
		return curPosition;
	}

	public void setCurPosition(float curPosition) {
		this.curPosition = curPosition;
	}
}
