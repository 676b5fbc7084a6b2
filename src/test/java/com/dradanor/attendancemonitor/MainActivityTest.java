/*
 * Drives MainActivity through Robolectric: the title turning from today's date to the year, one
 * pager page per year from 2015 to two years ahead with twelve month grids each, a tab tap
 * filtering every loaded grid, the help overlay, and the removal of rows with no event left when
 * the activity stops.
 */
package com.dradanor.attendancemonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test public void startsOnThisYearWithTodayGivingWayToTheYear() {
		// Created only, so the title still shows today's date; it becomes the year once started
		// and resumed.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		assertEquals(new SimpleDateFormat("dd MMM (EEE)").format(new Date()),
				controller.get().getSupportActionBar().getTitle());
		MainActivity activity = controller.start().resume().visible().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("" + Grids.YEAR, activity.getSupportActionBar().getTitle());
		// From 2015 to two years ahead inclusive: for 2026 that is 2028 - 2015 + 1 = 14 pages.
		assertEquals(Grids.YEAR + 2 - 2015 + 1, activity.mYearPagerAdapter.getCount());
		MainActivity.PlaceholderFragment page = Grids.shownPage(activity);
		assertEquals(Grids.YEAR, page.displayYear);
		assertEquals("" + Grids.YEAR, ((TextView) page.getView().findViewById(R.id.yearText)).getText());
		List<MonthView> grids = Grids.monthViews(page.getView());
		assertEquals(12, grids.size());
		for (int m = 1; m <= 12; m++) {
			assertEquals(m, grids.get(m - 1).getMonth());
			assertEquals(Grids.YEAR, grids.get(m - 1).getYear());
		}
	}

	@Test public void tabTapWidensItAndFiltersEveryLoadedGrid() {
		MainActivity activity = Grids.start();
		activity.findViewById(R.id.tabOvertime).performClick();

		assertEquals("Overtime", activity.getCurrentTab());
		assertEquals(2f, ((LinearLayout.LayoutParams) activity.findViewById(R.id.tabOvertime).getLayoutParams()).weight, 0);
		assertEquals(1f, ((LinearLayout.LayoutParams) activity.findViewById(R.id.tabAll).getLayoutParams()).weight, 0);
		int loaded = 0;
		for (int i = 0; i < activity.mYearPagerAdapter.getCount(); i++) {
			// Pages the pager has not loaded have no registered fragment and are skipped.
			if (activity.mYearPagerAdapter.getRegisteredFragment(i) == null) continue;
			for (MonthView grid : Grids.monthViews(activity.mYearPagerAdapter.getRegisteredFragment(i).getView())) {
				loaded++;
				assertTrue(grid.getShowOT());
				assertFalse(grid.getShowVL() || grid.getShowSL() || grid.getShowEL() || grid.getShowT() || grid.getShowHoliday());
			}
		}
		// At least two loaded pages of twelve grids each.
		assertTrue(loaded >= 24);

		// A TabView made in code with no attributes draws the word "Tab" along a path; the canvas
		// override records each call.
		TabView plain = new TabView(activity);
		plain.layout(0, 0, 60, 300);
		List<String> texts = new ArrayList<>();
		plain.draw(new Canvas(Bitmap.createBitmap(60, 300, Bitmap.Config.ARGB_8888)) {
			@Override public void drawTextOnPath(String text, Path path, float h, float v, Paint paint) {
				texts.add(text);
			}
		});
		assertEquals(Arrays.asList("Tab"), texts);
	}

	@Test public void helpShowsAtFirstStartUntilTouchedAndAgainFromTheMenu() {
		View help = Grids.start().findViewById(R.id.helpMain);
		assertEquals(View.VISIBLE, help.getVisibility());
		// Any touch-down hides the help, and a later start keeps it hidden until the menu item
		// shows it again.
		help.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.GONE, help.getVisibility());

		MainActivity again = Grids.start();
		assertEquals(View.GONE, again.findViewById(R.id.helpMain).getVisibility());
		shadowOf(again).clickMenuItem(R.id.action_help);
		assertEquals(View.VISIBLE, again.findViewById(R.id.helpMain).getVisibility());
	}

	@Test public void stopDropsRowsWithNoEventLeft() {
		AttendanceMonitorDB db = new AttendanceMonitorDB(RuntimeEnvironment.getApplication());
		// Four VL toggles run 1, 2, 3, 0 and two OT toggles switch it on and off, so two of the
		// three rows end with no event.
		for (int i = 0; i < 4; i++) db.toggleVL(Grids.day(Grids.YEAR, 5, 4));
		db.toggleOT(Grids.day(Grids.YEAR, 5, 5));
		db.toggleOT(Grids.day(Grids.YEAR, 5, 5));
		db.toggleHoliday(Grids.day(Grids.YEAR, 5, 6));
		assertEquals(3, db.getRecordCount());

		// Stopping the activity removes those two, leaving only the holiday row.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
		assertEquals(1, db.getRecordCount());
		assertEquals(AttendanceMonitorDB.IGNORE_VALUE, db.getHoliday(Grids.day(Grids.YEAR, 5, 6)));
	}
}
