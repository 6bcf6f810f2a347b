/*
 * Book id and Sme id pair that JsonUtil fills from a downloadSme reply and that AsynHelper applies
 * to CurSme.
 */
package com.yc.ibei.asyn;

//云端子版本
public class Sme {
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
}
