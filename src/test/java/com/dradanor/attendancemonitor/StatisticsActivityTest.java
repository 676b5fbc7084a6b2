/*
 * Fills January of the current year with events, opens statistics from the main menu and reads
 * what its list adapter builds: a header per group with its total, and detail rows with counts.
 * The range starts as the whole year, and a date picked for From narrows it.
 */
package com.dradanor.attendancemonitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {
	private StatisticsActivity stats;

	/** A year with two whole vacation days, a vacation AM, overtime, tardy and a holiday. */
	@Before public void showStatsOfTheYear() {
		AttendanceMonitorDB db = new AttendanceMonitorDB(RuntimeEnvironment.getApplication());
		// Whole days on the 5th and 6th and an AM on the 7th.
		db.setVL(Grids.day(Grids.YEAR, 1, 5), 1);
		db.setVL(Grids.day(Grids.YEAR, 1, 6), 1);
		db.setVL(Grids.day(Grids.YEAR, 1, 7), 2);
		// Switched on before its length is set, as MonthActivity does.
		db.toggleOT(Grids.day(Grids.YEAR, 1, 8));
		db.setOT(Grids.day(Grids.YEAR, 1, 8), 150);
		db.toggleTardy(Grids.day(Grids.YEAR, 1, 9));
		db.setTardy(Grids.day(Grids.YEAR, 1, 9), 20);
		db.toggleHoliday(Grids.day(Grids.YEAR, 1, 12));

		MainActivity main = Grids.start();
		shadowOf(main).clickMenuItem(R.id.action_showStats);
		stats = Robolectric.buildActivity(StatisticsActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String row(View view, int label) {
		return ((TextView) view.findViewById(label)).getText() + " "
				+ ((TextView) view.findViewById(R.id.ytdLabel)).getText();
	}

	private String header(int group) {
		ExpandableListView list = (ExpandableListView) stats.findViewById(R.id.expandableListView);
		// The views come straight from the adapter, so no group needs to be expanded.
		return row(list.getExpandableListAdapter().getGroupView(group, false, null, list), R.id.groupLabel);
	}

	private String detail(int group, int child) {
		ExpandableListView list = (ExpandableListView) stats.findViewById(R.id.expandableListView);
		return row(list.getExpandableListAdapter().getChildView(group, child, false, null, list), R.id.rowLabel);
	}

	@Test public void listsTheYearsGroupsWithSummariesAndDetailRows() {
		// By default the range is the whole current year, shown as year/month/day without zero
		// padding.
		assertEquals(Grids.YEAR + "/1/1", ((Button) stats.findViewById(R.id.btnFrom)).getText());
		assertEquals(Grids.YEAR + "/12/31", ((Button) stats.findViewById(R.id.btnTo)).getText());
		ExpandableListAdapter adapter = ((ExpandableListView) stats.findViewById(R.id.expandableListView))
				.getExpandableListAdapter();
		assertEquals(6, adapter.getGroupCount());
		// 2 whole days + 0.5 for the AM = 2.5d; groups with nothing show "-".
		assertEquals("Vacation Leave 2.5d", header(0));
		assertEquals("Sick Leave -", header(1));
		assertEquals("Emergency Leave -", header(2));
		assertEquals("Overtime 1.5h", header(3));
		assertEquals("Tardy 20m", header(4));
		assertEquals("Holiday 1d", header(5));
		// Vacation has four detail rows, the first three being whole day, AM and PM.
		assertEquals(4, adapter.getChildrenCount(0));
		assertEquals("VL-Whole day 2x", detail(0, 0));
		assertEquals("VL-AM 1x", detail(0, 1));
		assertEquals("VL-PM -", detail(0, 2));
		// 150 hundredths fall in the first overtime bucket and 20 minutes in the second tardy one.
		assertEquals("up to 2h 1x", detail(3, 0));
		assertEquals("more than 15min to 1hr 1x", detail(4, 1));
	}

	@Test public void pickedFromDateShowsAndNarrowsTheFigures() {
		stats.findViewById(R.id.btnFrom).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so this is 6 January: the 5th's whole day drops out,
		// leaving 1 + 0.5 = 1.5d, while the holiday on the 12th stays.
		picker.updateDate(Grids.YEAR, 0, 6);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Grids.YEAR + "/1/6", ((Button) stats.findViewById(R.id.btnFrom)).getText());
		assertEquals("Vacation Leave 1.5d", header(0));
		assertEquals("VL-Whole day 1x", detail(0, 0));
		assertEquals("Holiday 1d", header(5));
	}
}
