/*
 * Opens settings from the main menu, checks its ten preferences in order, then makes the week
 * start on Monday with Wednesday off and reads March's grid on the main screen for grey days off.
 */
package com.dradanor.attendancemonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test public void settingsFromTheMenuReachTheGrids() {
		MainActivity main = Grids.start();
		shadowOf(main).clickMenuItem(R.id.action_settings);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();

		PreferenceScreen screen = settings.getPreferenceScreen();
		assertEquals(10, screen.getPreferenceCount());
		String[] keys = {"pref_weekStart", "pref_dayoff_sunday", "pref_dayoff_monday", "pref_dayoff_tuesday",
				"pref_dayoff_wednesday", "pref_dayoff_thursday", "pref_dayoff_friday", "pref_dayoff_saturday",
				"pref_duration_record_overtime", "pref_duration_record_tardy"};
		// Week start, the seven days off from Sunday to Saturday, then the two length switches.
		for (int i = 0; i < keys.length; i++) assertEquals(keys[i], screen.getPreference(i).getKey());
		((ListPreference) settings.findPreference("pref_weekStart")).setValue("2");
		((TwoStatePreference) settings.findPreference("pref_dayoff_wednesday")).setChecked(true);
		settings.finish();

		// Drawn after the settings close, so the grid shows the changed preferences.
		Bitmap march = Grids.draw(Grids.shownPage(main).getView().findViewById(R.id.month3));
		// The second week is a whole one: Monday to Sunday once the week starts on Monday.
		int week = 1;
		// With Monday in column 1, columns 3, 6 and 7 are Wednesday, Saturday and Sunday; light
		// grey marks them as days off, Saturday and Sunday without the test setting them, while
		// Monday and Friday are not grey.
		assertNotEquals(Color.LTGRAY, Grids.cell(march, 1, week, false));
		assertEquals(Color.LTGRAY, Grids.cell(march, 3, week, false));
		assertNotEquals(Color.LTGRAY, Grids.cell(march, 5, week, false));
		assertEquals(Color.LTGRAY, Grids.cell(march, 6, week, false));
		assertEquals(Color.LTGRAY, Grids.cell(march, 7, week, false));
	}
}
