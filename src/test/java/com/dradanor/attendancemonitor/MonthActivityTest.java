/*
 * Opens March of the current year from the main screen's grid and drives it with touch events: a
 * tap on the tenth offers the event list, a pick stores the event under the tenth's key, and the
 * cell's drawn colours and the length prompt are checked. The tenth's cell is worked out from
 * March's first weekday, so the tests hold whatever year they run in.
 */
package com.dradanor.attendancemonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MonthActivityTest {
	private static final int MARCH = 3, DAY = 10;
	/**
	 * The same key dayClick builds for the tenth.
	 */
	private final long key = Grids.day(Grids.YEAR, MARCH, DAY);
	private AttendanceMonitorDB db;
	private MonthView grid;
	/** Where the tenth stands in a Sunday-first grid: column 1 to 7 and week row 0 to 5. */
	private int column, week;

	/** Opens March from the main screen's grid, as a user would. */
	@Before public void openMarch() {
		MainActivity main = Grids.start();
		Grids.shownPage(main).getView().findViewById(R.id.month3).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		MonthActivity month = Robolectric.buildActivity(MonthActivity.class, opened).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		grid = (MonthView) month.findViewById(R.id.monthView);
		Grids.draw(grid);
		db = new AttendanceMonitorDB(RuntimeEnvironment.getApplication());
		GregorianCalendar first = new GregorianCalendar(TimeZone.getTimeZone("GMT+0"));
		first.set(Grids.YEAR, MARCH - 1, 1);
		// Cells before the tenth: its nine earlier days plus DAY_OF_WEEK - 1 blanks before the
		// first in a Sunday-first grid; if the first is a Sunday, 10 + 1 - 2 = 9, giving column 3
		// (Tuesday) in week row 1.
		int before = DAY + first.get(GregorianCalendar.DAY_OF_WEEK) - 2;
		column = before % 7 + 1;
		week = before / 7;
	}

	/** Row 0 is the month header, row 1 the weekday names and rows 2 to 7 the weeks. */
	private void tap(float column, float row) {
		// The centre of the cell, with the width split into 7 columns and the height into 8 rows.
		float x = (column - 0.5f) * grid.getWidth() / 7, y = (row + 0.5f) * grid.getHeight() / 8;
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the tenth in its cell and picks an event from the offered list. */
	private void record(int event) {
		tap(column, week + 2);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, event, event);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void answer(String length) {
		AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
		// The first EditText among the dialog's views is askDuration's input.
		Grids.views(asked.getWindow().getDecorView(), EditText.class).get(0).setText(length);
		asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The tenth's top and bottom colours as drawn now. */
	private int[] tenth() {
		Bitmap drawn = Grids.draw(grid);
		return new int[]{Grids.cell(drawn, column, week, false), Grids.cell(drawn, column, week, true)};
	}

	@Test public void opensTheTappedMonth() {
		assertEquals(MARCH, grid.getMonth());
		assertEquals(Grids.YEAR, grid.getYear());
	}

	@Test public void recordsVacationThroughItsCycleAndOvertimeWithItsLength() {
		// Column 7 of row 7 is past the last day of any month, so the selected date is 0 and no
		// dialog opens.
		tap(7, 7); // the last cell of the sixth week, after any month's last day
		assertNull(ShadowDialog.getLatestDialog());

		int vacation = RuntimeEnvironment.getApplication().getColor(R.color.colorVacation);
		record(0);
		assertEquals(1, db.getVL(key));
		assertEquals(vacation, tenth()[0]);
		assertEquals(vacation, tenth()[1]);
		record(0);
		// At 2 (AM) only the top of the cell is coloured; at 3 (PM) only the bottom.
		assertEquals(2, db.getVL(key));
		assertEquals(vacation, tenth()[0]);
		assertNotEquals(vacation, tenth()[1]);
		record(0);
		assertEquals(3, db.getVL(key));
		assertNotEquals(vacation, tenth()[0]);
		assertEquals(vacation, tenth()[1]);

		record(3);
		answer("1.5");
		// "1.5" hours is kept as 150 hundredths and drawn back as "1.5".
		assertEquals(150, db.getOT(key));
		List<String> texts = new ArrayList<>();
		grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		assertTrue(texts.contains("1.5"));
	}

	@Test public void lengthIsAskedOnlyWhenSwitchedOnWithItsPreferenceOn() {
		record(4);
		answer("");
		// An empty answer fails to parse, so tardy keeps its plain on mark.
		assertEquals(AttendanceMonitorDB.IGNORE_VALUE, db.getTardy(key));
		record(4);
		// The second pick switches tardy off and opens no prompt, so the latest dialog is the
		// closed event list.
		assertEquals(0, db.getTardy(key));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("pref_duration_record_tardy", false).commit();
		record(4);
		// With the preference off, switching on asks nothing and keeps the plain mark.
		assertEquals(AttendanceMonitorDB.IGNORE_VALUE, db.getTardy(key));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
