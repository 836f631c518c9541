/*
 * Sends a blocking HTTP GET and turns the JSON body into a ResultSupport. The constructor takes
 * the application's base context and builds a DefaultHttpClient with the ServerConfig timeouts and
 * the shared RetryHandler. execute adds the PagingRows header and any cookie store held statically
 * by RequestSettings, and follows a 302 Location by calling itself. On a 200 it parses the body
 * with Gson and saves the client's cookies back into RequestSettings. Failures come back inside
 * the returned result, not as exceptions. Each execute ends by shutting down the client's
 * connection manager, so a fresh instance is needed per call, as HttpTask does.
 */
package com.norronix.asima.http;

import android.content.Context;

import com.norronix.asima.AsimaApplication;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpRequester {

	private Context context = null;

	private DefaultHttpClient client;

	/**
	 * Static so every requester shares the one RetryHandler, which keeps no state of its own.
	 */
	private static HttpRequestRetryHandler retryHandler = new RetryHandler();

	private HttpParams params;

	public HttpRequester() {
		context = AsimaApplication.getInstance().getBaseContext();
		createClient();
	}

	/**
	 * Used in error messages, so an exception with a null message gives "Error Response: "
	 * followed by nothing rather than the word null.
	 */
	public static String nullToEmpty(Object input) {
		return input == null ? "" : input.toString();
	}

	private Header[] buildHeaders() {
		return new RequestSettings(context).getHeaders();
	}

	/**
	 * Catches every Exception and reports it through the returned result with success false and an
	 * "Error Response: " message. For a status that is neither 200 nor a followed 302, the message
	 * carries the status line, e.g. "Error Response: HTTP/1.1 404 Not Found".
	 */
	@SuppressWarnings("deprecation")
	public ResultSupport execute(String url) {
		ResultSupport result = new ResultSupport();
		HttpGet request = null;
		String nextUrl = null;
		try {
			request = new HttpGet(url);
			request.setHeaders(buildHeaders());
			// All RequestSettings instances read the same static fields, so this picks up the
			// cookie store saved by the last successful call.
			RequestSettings settings = new RequestSettings(context);
			if (settings.getCookieStore() != null) {
				client.setCookieStore(settings.getCookieStore());
			}
			HttpResponse response = client.execute(request);
			// When the response has several Location headers, the last one is used.
			Header header = response.getLastHeader("Location");
			if (header != null) {
				nextUrl = header.getValue();
			}
			if (response.getStatusLine().getStatusCode() == StatusCode.OK) {
				String json = EntityUtils.toString(response.getEntity());
				Gson httpGson = new Gson();
				// Replaces the pre-built result entirely; an empty body makes Gson return null,
				// which HttpTask turns into a failed result.
				result = httpGson.fromJson(json, ResultSupport.class);
				// Cookies are stored back only after a 200, so the next requester starts from this
				// client's cookie store.
				settings.setCookieStore(client.getCookieStore());
			} else if (nextUrl != null && nextUrl.length() > 0 && response.getStatusLine().getStatusCode() == StatusCode.MOVE_TEMPORARILY) {
				// Only a 302 with a non-empty Location reaches here; a 302 without one is reported
				// as an error. The recursive call uses the same client, and its finally shuts the
				// client down before this call's finally runs.
				return execute(nextUrl);
			} else {
				result.setMessage("Error Response: " + response.getStatusLine().toString());
				result.setSuccess(false);
			}
		} catch (SocketTimeoutException e) {
			result.setMessage("Error Response: " + nullToEmpty(e.getMessage()));
			result.setSuccess(false);
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			result.setMessage("Error Response: " + nullToEmpty(e.getMessage()));
			result.setSuccess(false);
			e.printStackTrace();
		} catch (IOException e) {
			result.setMessage("Error Response: " + nullToEmpty(e.getMessage()));
			result.setSuccess(false);
			e.printStackTrace();
		} catch (Exception e) {
			result.setMessage("Error Response: " + nullToEmpty(e.getMessage()));
			result.setSuccess(false);
			e.printStackTrace();
		} finally {
			if (request != null) {
				// Aborting releases the connection even when the body was never read.
				request.abort();
			}
			closeClient();
		}
		return result;
	}

	/**
	 * Builds new params and a new client on every call; timeouts are in milliseconds, as
	 * HttpConnectionParams expects.
	 */
	public DefaultHttpClient createClient() {
		params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, ServerConfig.connectTimeout);
		HttpConnectionParams.setSoTimeout(params, ServerConfig.readTimeout);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		HttpClientParams.setRedirecting(params, true);
		// http代理服务器
		String proxyHost = new RequestSettings(context).getProxyHost();
		// A proxy is applied only for a non-blank host, and always on port 80.
		if (proxyHost != null && proxyHost.trim().length() > 0) {
			HttpHost proxy = new HttpHost(proxyHost, 80);
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		client = new DefaultHttpClient(params);
		client.setHttpRequestRetryHandler(retryHandler);

		return client;
	}

	/**
	 * The null check covers a requester whose client was never built.
	 */
	public void closeClient() {
		if (client != null)
			client.getConnectionManager().shutdown();
	}

}
