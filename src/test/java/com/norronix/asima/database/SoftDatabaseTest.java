/*
 * Tests the version and resource tables of the SoftDatabase singleton. setUp closes any handle
 * left open and then gets the instance again, so each test starts with a freshly opened database;
 * tearDown closes it. One test covers duplicate ids, the guide and send flags, and deletion. The
 * other covers replacing the saved resource and rejecting an empty row.
 */
package com.norronix.asima.database;

import static org.junit.Assert.*;

import com.norronix.asima.dto.SoftResourceDO;
import com.norronix.asima.dto.SoftVersionDO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoftDatabaseTest {
	private SoftDatabase db;

	@Before
	public void setUp() {
		SoftDatabase.getInstance().close();
		db = SoftDatabase.getInstance();
	}

	@After
	public void tearDown() {
		db.close();
	}

	/**
	 * Builds a version row whose only varying values are the id and the version code.
	 */
	private static SoftVersionDO version(int id, int code) {
		SoftVersionDO version = new SoftVersionDO();
		version.setId(id);
		version.setSoftPackage("com.evderia.zhoushan.yibao");
		version.setAppName("asima.apk");
		version.setVersionCode(code);
		version.setLevel(1);
		version.setUpdateTime("2026-12-01 09:00:00");
		version.setType("android");
		return version;
	}

	@Test
	public void versionRowsKeepPackageFlagsAndOnlyTheCurrentVersion() {
		assertTrue(db.insertSoftVersion(version(1, 1)));
		// A second insert with id 1 is refused, and row 1 keeps code 1.
		assertFalse(db.insertSoftVersion(version(1, 3)));
		assertTrue(db.insertSoftVersion(version(2, 2)));
		SoftVersionDO row = db.querySoftVersion(1);
		assertEquals("com.evderia.zhoushan.yibao", row.getSoftPackage());
		assertEquals("asima.apk", row.getAppName());
		// A newly inserted row reads back with guideVersion 0.
		assertEquals(Integer.valueOf(0), row.getGuideVersion());

		// Writing 0 and 0 reports false. The call with 0 and 1 sets guideVersion to 1 and leaves
		// sendVersion at 0, so the last argument is the guide flag.
		assertFalse(db.updateSoftVersionFlags(1, 0, 0));
		assertTrue(db.updateSoftVersionFlags(1, 0, 1));
		assertEquals(Integer.valueOf(1), db.querySoftVersion(1).getGuideVersion());
		assertEquals(Integer.valueOf(0), db.querySoftVersion(1).getSendVersion());

		// deleteSoftVersion(1) keeps row 1 and removes row 2, as the two assertions below show.
		assertTrue(db.deleteSoftVersion(1));
		assertNotNull(db.querySoftVersion(1));
		assertNull(db.querySoftVersion(2));
	}

	@Test
	public void savedResourceReplacesThePreviousOne() {
		// Saves codes 1 and 2 in turn, and each save must succeed.
		for (int code = 1; code <= 2; code++) {
			SoftResourceDO resource = new SoftResourceDO();
			resource.setId(code);
			resource.setName("www");
			resource.setExplain("");
			resource.setSoftCode(code);
			resource.setFileName("www.zip");
			resource.setType("android");
			resource.setUpdateTime("2026-12-01 09:00:00");
			assertTrue(db.saveSoftResource(resource));
		}
		assertEquals(Integer.valueOf(2), db.querySoftResource().getSoftCode());

		// A row that breaks NOT NULL is not saved, and the previous one stays.
		assertFalse(db.saveSoftResource(new SoftResourceDO()));
		assertEquals(Integer.valueOf(2), db.querySoftResource().getSoftCode());
	}
}
