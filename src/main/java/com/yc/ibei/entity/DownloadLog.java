/*
 * Plain record of one downloaded section: the book and section ids and names, plus two flags that
 * say whether its word audio and example-sentence audio have been downloaded.
 */
package com.yc.ibei.entity;

public class DownloadLog {
	/**
	 * Flag values for wordSound and lijuSound; DbUtil.downloadSmeWord stores Un_Sound in both.
	 */
	public static final int Un_Sound = 0;// 未下载
	public static final int Has_Sound = 1;// 已下载

	private int id;
	private String bookId;
	private String book;
	private String smeId;// 小课ID
	private String sme;// 小课名称
	private int wordSound;// 单词音频, 0未下载, 1已下载
	private int lijuSound; // 例句音频, 0未下载, 1已下载

	@Override
	public String toString() {
		// Prints only the two audio flags, not the ids or names.
		return "wordSound:" + wordSound + ", lijuSound:" + lijuSound;
	}


	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBook() {
		return book;
	}

	public void setBook(String book) {
		this.book = book;
	}

	public String getSmeId() {
		return smeId;
	}

	public void setSmeId(String smeId) {
		this.smeId = smeId;
	}

	public String getSme() {
		return sme;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSme(String sme) {
		this.sme = sme;
	}

	public int getWordSound() {
		return wordSound;
	}

	public void setWordSound(int wordSound) {
		this.wordSound = wordSound;
	}

	public int getLijuSound() {
		return lijuSound;
	}

	public void setLijuSound(int lijuSound) {
		this.lijuSound = lijuSound;
	}
}
