/*
 * Carries one row of the word table, every column held as a string. It holds the word and its
 * format, its meaning, a memory hint, an example sentence with its translation and the example
 * audio, British and American phonetics, and the bookId and smeId the row belongs to. It
 * implements Serializable, so an instance can be written and read back through Java serialization
 * as a whole object.
 */
package com.yc.ibei.entity;

import java.io.Serializable;

/**
 * 单词（一行word表）
 */
public class WordEntity implements Serializable {
	/**
	 * Fixed serial version: serialized instances stay readable across builds while the fields stay
	 * compatible, so change it only when a field change breaks that.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String word;
	private String format;
	private String ph;// 释义
	private String mm;// 记忆
	private String example;// 例句
	private String chinese;// 例句意思
	private String exampleMp3;
	private String phoneticE;// 英音音标
	private String phoneticA;// 美音音标
	private String bookId;
	private String smeId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getPh() {
		return ph;
	}

	public void setPh(String ph) {
		this.ph = ph;
	}

	public String getMm() {
		return mm;
	}

	public void setMm(String mm) {
		this.mm = mm;
	}

	public String getExample() {
		return example;
	}

	public void setExample(String example) {
		this.example = example;
	}

	public String getChinese() {
		return chinese;
	}

	public void setChinese(String chinese) {
		this.chinese = chinese;
	}

	public String getExampleMp3() {
		return exampleMp3;
	}

	public void setExampleMp3(String exampleMp3) {
		this.exampleMp3 = exampleMp3;
	}

	public String getPhoneticE() {
		return phoneticE;
	}

	public void setPhoneticE(String phoneticE) {
		this.phoneticE = phoneticE;
	}

	public String getPhoneticA() {
		return phoneticA;
	}

	public void setPhoneticA(String phoneticA) {
		this.phoneticA = phoneticA;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getSmeId() {
		return smeId;
	}

	public void setSmeId(String smeId) {
		this.smeId = smeId;
	}
}
