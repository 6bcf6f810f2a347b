/*
 * Checked exception carrying a server failure message together with its cause.
 */
package com.yc.ibei.exception;

public class ServerException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServerException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
