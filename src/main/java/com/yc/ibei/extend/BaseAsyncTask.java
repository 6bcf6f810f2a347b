/*
 * AsyncTask base that shows a progress dialog before the work runs and dismisses it afterwards.
 * Subclasses override doInBackground, which returns null by default, and must call super in
 * onPreExecute and onPostExecute to keep the dialog handling. Backing out of the dialog cancels
 * the task.
 */
package com.yc.ibei.extend;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

/** 后台异步任务基类 */
public class BaseAsyncTask<A, B, C> extends AsyncTask<A, B, C> {
	private ProgressDialog progressDialog;
	private String proDiaTitle;
	private String proDiaMsg;
	private Context context;

	public BaseAsyncTask(Context context, String proDiaTitle, String proDiaMsg) {
		this.context = context;
		this.proDiaMsg = proDiaMsg;
		this.proDiaTitle = proDiaTitle;

	}

	@Override
	protected C doInBackground(A... params) {
		return null;
	}

	@Override
	protected void onPostExecute(C result) {
		// The dialog is null if a subclass skipped super.onPreExecute, and dismiss can throw once
		// the window it was shown in is gone.
		if (null != progressDialog && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(context, proDiaTitle, proDiaMsg,
				true, true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// cancel(true) interrupts the worker thread, and Android then runs
						// onCancelled instead of onPostExecute.
						BaseAsyncTask.this.cancel(true);
					}
				});
		// 点击进度条外不能取消进度条
		progressDialog.setCanceledOnTouchOutside(false);

	}

	public String getTitle() {
		return proDiaTitle;
	}

	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}

}
