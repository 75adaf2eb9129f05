/*
 * Writes a DataVerification with four distinct values to a Parcel and reads it back through
 * CREATOR. Each value must come back under its own getter, so a change in the write or read order
 * fails the test. It also checks that toString prints each field as "name : value".
 */
package com.velviria.common.network.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataVerificationTest {

	@Test
	public void parcelKeepsEachFieldInItsPlace() {
		DataVerification data = new DataVerification();
		data.setApiFramework("omid");
		data.setVendorKey("vendor");
		data.setVendorParams("{\"id\":1}");
		data.setVendorUrl("https://v.test/v.js");
		Parcel parcel = Parcel.obtain();
		data.writeToParcel(parcel, 0);
		// Rewinds to the start so createFromParcel reads what was just written.
		parcel.setDataPosition(0);
		DataVerification copy = DataVerification.CREATOR.createFromParcel(parcel);
		parcel.recycle();

		assertEquals("omid", copy.getApiFramework());
		assertEquals("vendor", copy.getVendorKey());
		assertEquals("{\"id\":1}", copy.getVendorParams());
		assertEquals("https://v.test/v.js", copy.getVendorUrl());
		String dump = copy.toString();
		assertTrue(dump.contains("apiFramework : omid") && dump.contains("vendorKey : vendor")
				&& dump.contains("vendorParams : {\"id\":1}") && dump.contains("vendorUrl : https://v.test/v.js"));
	}
}
