package com.dradanor.attendancemonitor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/** What the tests share: the started main screen, day keys, the grids of a screen, and a grid's drawn cells. */
final class Grids {
	static final int YEAR = new GregorianCalendar().get(GregorianCalendar.YEAR);

	/** MainActivity started and laid out, its pager's first pages loaded. */
	static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static MainActivity.PlaceholderFragment shownPage(MainActivity activity) {
		return (MainActivity.PlaceholderFragment)
				activity.mYearPagerAdapter.getRegisteredFragment(activity.mViewPager.getCurrentItem());
	}

	/** The day's 00:00 GMT in epoch seconds; month is 1 to 12. */
	static long day(int year, int month, int dayOfMonth) {
		GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone("GMT+0"));
		gc.clear();
		gc.set(year, month - 1, dayOfMonth);
		return gc.getTimeInMillis() / 1000;
	}

	static <T extends View> List<T> views(View view, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(view)) found.add(type.cast(view));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return found;
	}

	static List<MonthView> monthViews(View view) {
		return views(view, MonthView.class);
	}

	static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The colour near the top (or bottom) left corner of a cell: column 1 to 7, week row 0 to 5. */
	static int cell(Bitmap grid, int column, int week, boolean bottom) {
		int dayWidth = grid.getWidth() / 7, dayHeight = grid.getHeight() / 8;
		return grid.getPixel((column - 1) * dayWidth + dayWidth / 5,
				(week + 2) * dayHeight + (bottom ? dayHeight * 4 / 5 : dayHeight / 5));
	}
}
