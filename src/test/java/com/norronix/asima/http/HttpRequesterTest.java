/*
 * Checks that HttpRequester, run against the local BackendServer, reads a JSON envelope into a
 * successful result whose model is the list of organisations, and turns a 404 into a failed result
 * whose message carries the HTTP status line.
 */
package com.norronix.asima.http;

import static com.norronix.asima.AppTestSupport.*;
import static org.junit.Assert.*;

import backend.BackendServer;

import com.norronix.asima.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

	@Test
	public void requestsReadEnvelopeOrReportErrorStatus() throws Exception {
		String url = UrlUtils.getResourceUrl(R.string.action_findnear_hospital, true);
		assertEquals("http://127.0.0.1:18090/asima/org/nearHospital", url);
		BackendServer backend = startBackend(DATA);
		try {
			ResultSupport orgs = new HttpRequester().execute(url);
			assertTrue(orgs.isSuccess());
			assertEquals(4, ((List<?>) orgs.getModel()).size());

			// The backend answers any path it does not know with 404, so an extra segment on a
			// good address gives the failure case.
			ResultSupport missing = new HttpRequester().execute(url + "/none");
			assertFalse(missing.isSuccess());
			assertEquals("Error Response: HTTP/1.1 404 Not Found", missing.getMessage());
		} finally {
			backend.stop();
		}
	}
}
