/*
 * Runs one GET off the main thread through AsyncTask and hands the ResultSupport to a
 * ResultCallback on the main thread. An optional non-cancelable progress dialog is built in the
 * constructor, shown from onPreExecute via ProgressRunnable and dismissed before the callback
 * runs. The URL is the first execute argument.
 */
package com.norronix.asima.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

public class HttpTask extends AsyncTask<String, Void, ResultSupport> {

	ResultCallback callback;

	ProgressDialog progressDialog;

	Activity activity = null;

	boolean showProgress = false;

	/**
	 * The dialog is created only when showProgress is true and activity is non-null; otherwise
	 * progressDialog stays null and the task runs without one.
	 */
	public HttpTask(Activity activity, String msg, boolean showProgress, ResultCallback callback) {
		this.activity = activity;
		this.callback = callback;
		this.showProgress = showProgress;
		if (showProgress && activity != null) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			} else {
				progressDialog = new ProgressDialog(activity);
				progressDialog.setMessage(msg);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
			}
		}
	}

	/**
	 * Only params[0] is used; any further URLs are ignored.
	 */
	protected ResultSupport fetch(String... params) {
		HttpRequester requester = null;
		ResultSupport result = null;
		String url = null;
		if (params != null && params.length > 0) {
			url = params[0];
			Log.e("HttpUtils", "HttpUtils-url:" + url);
			requester = new HttpRequester();
			result = requester.execute(url);
		}
		// Covers both a missing URL and a null parse result, so the callback never receives null
		// and instead gets a fixed busy-server message.
		if (result == null) {
			result = new ResultSupport();
			result.setMessage("服务器忙，请稍后再试!");
			result.setSuccess(false);
		}
		return result;
	}

	/**
	 * callback must be non-null, and it is called only after the dialog is dismissed.
	 */
	protected void deliverResult(ResultSupport result) {
		super.onPostExecute(result);
		if (showProgress && activity != null) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		callback.onResult(result);
	}

	@Override
	protected ResultSupport doInBackground(String... params) {
		return fetch(params);
	}

	@Override
	protected void onPostExecute(ResultSupport result) {
		deliverResult(result);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showProgress && activity != null) {
			// onPreExecute already runs on the main thread, so runOnUiThread runs ProgressRunnable
			// at once.
			activity.runOnUiThread(new ProgressRunnable(this));
		}
	}

}
