/*
 * Checks DataProvider's figures for February 2026 as read back from the database: half days,
 * overtime and tardy buckets, and the inclusive ends of the count and total queries.
 */
package com.dradanor.attendancemonitor;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final AttendanceMonitorDB db = new AttendanceMonitorDB(context);
	private final long first = Grids.day(2026, 2, 1);

	private long day(int n) {
		return first + n * 86400L;
	}

	/** The figures of a group for February: its detail rows, then its summary. */
	private String figures(String group) {
		DataProvider.setRange(first, day(27), day(27));
		StringBuilder text = new StringBuilder();
		for (LinkedHashMap row : DataProvider.getInfo(context).get(group)) {
			if (!"".equals(row.get("label"))) text.append(row.get("ytd")).append(' ');
		}
		return text.toString().trim();
	}

	@Test public void halfDaysCountAsHalfOfAWholeDay() {
		db.setSL(day(1), 2);
		db.setSL(day(2), 3);
		db.setSL(day(3), 3);
		db.setSL(day(4), 1);
		// Whole day once, AM once, PM twice: 1 + 3 × 0.5 = 2.5 days.
		assertEquals("1x 1x 2x 2.5d", figures("Sick Leave"));
	}

	@Test public void overtimeAndTardyFallIntoTheirBuckets() {
		int[] hundredths = {200, 201, 400, 401, 800, 801};
		for (int i = 0; i < hundredths.length; i++) db.setOT(day(i), hundredths[i]);
		// 200 is up to 2h, 201 and 400 the next bucket, 401 and 800 the one after, 801 the last;
		// together 2803 hundredths, 28.03h.
		assertEquals("1x 2x 2x 1x 28.03h", figures("Overtime"));
		int[] minutes = {15, 16, 60, 61};
		for (int i = 0; i < minutes.length; i++) db.setTardy(day(i), minutes[i]);
		db.toggleTardy(day(10));
		// 15, then 16 and 60, then 61 split as 1, 2, 1; the day switched on with no length counts
		// in none, so the total is 15 + 16 + 60 + 61 = 152.
		assertEquals("1x 2x 1x 152m", figures("Tardy"));
	}

	@Test public void rangeBoundsAreInclusive() {
		for (int n : new int[]{-1, 0, 27, 28}) {
			db.setVL(day(n), 1);
			db.setOT(day(n), 100);
		}
		// Days -1 and 28 fall outside and 0 and 27 inside, so two of each and 2 × 100 = 200
		// hundredths.
		assertEquals(2, db.CountEvent("vl", 1, day(0), day(27)));
		assertEquals(2, db.CountEvent("ot", AttendanceMonitorDB.IGNORE_VALUE, day(0), day(27), 1, 100));
		assertEquals(200f, db.TotalEvent("ot", day(0), day(27)), 0);
	}
}
