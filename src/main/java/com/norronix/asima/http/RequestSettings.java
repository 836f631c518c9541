/*
 * Keeps request state in static fields that every instance shares: the PagingRows header, the
 * cookie store carried between HttpRequester calls, and a proxy host. Each constructor call
 * rebuilds the header array from pagingRows, giving PagingRows: 10, so any instance returns the
 * same headers.
 */
package com.norronix.asima.http;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicHeader;

public class RequestSettings {

	Context context;

	private static Header[] headers;

	private static int pagingRows = 10;

	private static CookieStore cookieStore = null;

	private static String proxyHost = null;

	public RequestSettings(Context context) {
		this.context = context;
		headers = new Header[] { new BasicHeader("PagingRows", String.valueOf(pagingRows)) };
	}

	public CookieStore getCookieStore() {
		return cookieStore;
	}

	public void setCookieStore(CookieStore cookieStorePara) {
		cookieStore = cookieStorePara;
	}

	public Header[] getHeaders() {
		return headers;
	}

	public String getProxyHost() {
		return proxyHost;
	}
}
