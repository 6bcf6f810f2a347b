/*
 * Checked exception that carries an optional detail message and adds nothing else.
 */
package com.yc.ibei.exception;

public class NotNetException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotNetException() {
	}

	public NotNetException(String detailMessage) {
		super(detailMessage);
	}

}
