/*
 * Plain JUnit checks of iFunc's static helpers: licence parsing returns null when the check fails,
 * short number formatting, and date truncation on a Calendar.
 */
package com.brivirel.incalib;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class iFuncTest {

	@Test
	public void licenceThatFailsItsCheckGivesNull() {
		// A null device or a null licence gives null rather than an exception.
		assertNull(iFunc.GetLicenseData(null, "0123"));
		assertNull(iFunc.GetLicenseData("dev", null));
		assertNull(iFunc.GetLicenseData("dev", "0123456789abcdef"));
		String licence = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef0123";
		// 68 hex characters pass the format but fail the check, so the result is still null.
		assertNull(iFunc.GetLicenseData("dev", licence));
		assertNull(iFunc.GetLicenseData("dev", "zz" + licence)); // not hex
	}

	@Test
	public void shortFormatDoubleDropsTrailingPointZeroOnly() {
		// 30.0 loses its ".0", while 3.05 keeps both digits.
		assertEquals("30", iFunc.ShortFormatDouble(30.0));
		assertEquals("3.5", iFunc.ShortFormatDouble(3.5));
		assertEquals("3.05", iFunc.ShortFormatDouble(3.05));
	}

	@Test
	public void dateHelpersKeepDateAndClearTime() {
		Calendar c = Calendar.getInstance();
		iFunc.setDateOnly(c, new GregorianCalendar(2026, Calendar.DECEMBER, 16, 13, 45, 30).getTime());
		assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 16).getTime(), c.getTime());
		Calendar d = new GregorianCalendar(2025, Calendar.MARCH, 2, 23, 59, 59);
		// Milliseconds are set to 999 so the comparison also shows clearTime zeroes them.
		d.set(Calendar.MILLISECOND, 999);
		assertEquals(new GregorianCalendar(2025, Calendar.MARCH, 2).getTime(), iFunc.clearTime(d).getTime());
	}
}
