/*
 * Decides whether Apache HttpClient should resend a request after an IOException. The checks run
 * in a fixed order: stop after three executions, retry when the server dropped the connection
 * without a response, never retry an SSL handshake failure, and otherwise retry only requests
 * without a body.
 */
package com.norronix.asima.http;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

class RetryHandler implements HttpRequestRetryHandler {

	@Override
	public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
		// executionCount counts the attempts made so far. Counts 1 and 2 may retry and count 3
		// stops, so at most three attempts are made.
		if (executionCount >= 3) {
			// 如果超过最大重试次数，那么就不要继续了
			return false;
		}
		if (exception instanceof NoHttpResponseException) {
			// 如果服务器丢掉了连接，那么就重试
			return true;
		}
		if (exception instanceof SSLHandshakeException) {
			// 不要重试SSL握手异常
			return false;
		}
		HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
		// A request that carries an entity, such as a POST, is not resent; the GET that
		// HttpRequester sends is.
		boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
		if (idempotent) {
			// 如果请求被认为是幂等的，那么就重试
			return true;
		}
		return false;
	}
}
