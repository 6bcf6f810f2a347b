/*
 * Records one word after a test: its book id, text and format, plus three boolean flags. The flags
 * start false until set, so a new instance counts as answered wrong, not ticked and not in the
 * hardword book until the screen fills it in.
 */
package com.yc.ibei.entity;

/**
 * 测试过的单词
 */
public class TestedWord {
	private String bookId;
	private String word;
	private String format;
	private boolean right;// 是否答对
	private boolean checked;// 是否勾选
	private boolean hardword;// 是否在生词本中

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public boolean isRight() {
		return right;
	}

	public void setRight(boolean right) {
		this.right = right;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isHardword() {
		return hardword;
	}

	public void setHardword(boolean hardword) {
		this.hardword = hardword;
	}
}
