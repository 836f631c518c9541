/*
 * Gives names to the HTTP status codes used in this package, taking their values from HttpStatus.
 * UNAVAILIABLE holds 505, the HTTP version not supported code.
 */
package com.norronix.asima.http;

import java.io.Serializable;

import org.apache.http.HttpStatus;

@SuppressWarnings("serial")
public class StatusCode implements Serializable {

	public static final int OK = HttpStatus.SC_OK;

	public static final int BAD_REQUEST = HttpStatus.SC_BAD_REQUEST;

	public static final int NOT_FOUND = HttpStatus.SC_NOT_FOUND;

	public static final int MOVE_TEMPORARILY = HttpStatus.SC_MOVED_TEMPORARILY;

	public static final int UNAVAILIABLE = HttpStatus.SC_HTTP_VERSION_NOT_SUPPORTED;

}
