/*
 * Plain holder of a book id and Sme id; toString prints both as "bookId:...,smeId:...".
 */
package com.yc.ibei.asyn;

public class PriSme {
	private String bookId,smeId; 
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
	@Override
	public String toString() {
		return "bookId:"+bookId+",smeId:"+smeId;
	}
	
}
