/*
 * Checks how AttendanceMonitorDB stores one day's events under the day's 00:00 GMT in epoch
 * seconds: the leave cycle, how two leaves on one day combine, the on and off flags with or
 * without a length, the text getEvents gives for a range, and the move of a version 1 database's
 * local-midnight keys to 00:00 GMT.
 */
package com.dradanor.attendancemonitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AttendanceMonitorDBTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final AttendanceMonitorDB db = new AttendanceMonitorDB(context);
	/**
	 * 10 March 2026 at 00:00 GMT, in seconds.
	 */
	private final long day = Grids.day(2026, 3, 10);

	private int[] leaves() {
		return new int[]{db.getVL(day), db.getSL(day), db.getEL(day)};
	}

	@Test public void leaveCyclesWholeDayAmPmAndOff() {
		for (int expected : new int[]{1, 2, 3, 0}) {
			db.toggleEL(day);
			assertEquals(expected, db.getEL(day));
		}
	}

	@Test public void halfDaysOfTwoLeavesJoinIntoAWholeDay() {
		db.toggleVL(day);
		db.toggleVL(day);
		// VL stands at 2 (AM), so the first SL toggle takes the other half, 3 (PM), instead of a
		// whole day.
		db.toggleSL(day);
		assertArrayEquals(new int[]{2, 3, 0}, leaves());
		// A second SL toggle joins both halves into a whole SL day and clears VL; a new EL then
		// takes the whole day from SL.
		db.toggleSL(day);
		assertArrayEquals(new int[]{0, 1, 0}, leaves());
		db.toggleEL(day);
		assertArrayEquals(new int[]{0, 0, 1}, leaves());
	}

	@Test public void flagsSwitchOnAndOffWhateverTheirLength() {
		db.toggleHoliday(day);
		assertEquals(AttendanceMonitorDB.IGNORE_VALUE, db.getHoliday(day));
		db.toggleOT(day);
		db.setOT(day, 150);
		// Toggling OT off gives 0 even though a length of 150 was stored.
		db.toggleOT(day);
		assertEquals(0, db.getOT(day));
		db.toggleHoliday(day);
		assertEquals(0, db.getHoliday(day));
		db.setHoliday(day, AttendanceMonitorDB.IGNORE_VALUE);
		assertEquals(AttendanceMonitorDB.IGNORE_VALUE, db.getHoliday(day));
		db.setHoliday(day, 0);
		assertEquals(0, db.getHoliday(day));
	}

	@Test public void eventsRecordMarksAndLengthsOfTheRangeOnly() {
		db.toggleHoliday(day);
		db.setOT(day, 150);
		db.setTardy(day, 20);
		db.setVL(day, 2);
		db.setEL(day + 86400, 3);
		// One string per day in the range: the key, then each event's name and length between
		// "||||" and "@#" marks, with VL 2 written as VL-AM; the next day's EL lies outside the
		// range.
		assertArrayEquals(new String[]{day + "||||@#HOLIDAY@#||||@#||||@#OT@#||||150||||@#||||"
				+ "@#TARDY@#||||20||||@#||||@#VL-AM@#||||@#||||"}, db.getEvents(day, day));
		// A range with no rows gives null, not an empty array.
		assertEquals(null, db.getEvents(day + 2 * 86400, day + 9 * 86400));
	}

	/** Version 1 kept each day's local midnight: in winter and in summer, each moves to its 00:00 GMT. */
	@Test public void versionOneDatabaseIsShiftedByTheZoneOffsetOfEachDate() {
		long winter = Grids.day(2026, 1, 10), summer = Grids.day(2026, 7, 10);
		File file = context.getDatabasePath("attendance_monitor");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("CREATE TABLE attendance (date INTEGER, vl INTEGER)");
		// New York's midnight is 05:00 GMT in January and 04:00 GMT in July, so each row holds its
		// own date's local midnight.
		old.execSQL("INSERT INTO attendance (date, vl) VALUES (?, 1), (?, 2)",
				new Object[]{winter + 5 * 3600, summer + 4 * 3600});
		old.setVersion(1);
		old.close();
		TimeZone zone = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
			assertEquals(1, db.getVL(winter));
			assertEquals(2, db.getVL(summer));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
