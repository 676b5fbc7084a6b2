package com.dradanor.attendancemonitor;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Edits the default shared preferences that the grids and statistics read: week start, days off
 * and whether overtime and tardy lengths are recorded.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
