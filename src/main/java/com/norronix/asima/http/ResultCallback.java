/*
 * Receives an HttpTask's result on the main thread; the result passed in is never null.
 */
package com.norronix.asima.http;

public interface ResultCallback {

	public void onResult(ResultSupport result);
}
