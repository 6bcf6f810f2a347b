/*
 * Callback pair whose onPostExecute shows a message and throws on a SocketTimeoutException result,
 * and throws on a null result, so subclasses calling super first reject both.
 */
package com.yc.ibei.extend;

import com.yc.ibei.util.Helper;

import java.net.SocketTimeoutException;

public abstract class Task {
	public Object doInBackground() {
		return null;
	}

	public void onPostExecute(Object result) {
		if (result instanceof SocketTimeoutException) {
			Helper.showLong("服务端异常，请稍后重试");
			throw new RuntimeException("服务端异常，请稍后重试");
		}
		if (result == null) {
			throw new RuntimeException("result is null");
		}
	}
}
