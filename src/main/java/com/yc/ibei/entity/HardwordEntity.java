/*
 * Carries one row of the hardword table. The word text, the date it was added, and the ids of its
 * book and of the word itself are all held as strings, each with a getter and setter.
 */
package com.yc.ibei.entity;

/**
 * 生词（一行hardword表）
 */
public class HardwordEntity {
	private String word;
	private String addDate;
	private String bookId;
	private String wordId;

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getAddDate() {
		return addDate;
	}

	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getWordId() {
		return wordId;
	}

	public void setWordId(String wordId) {
		this.wordId = wordId;
	}
}
