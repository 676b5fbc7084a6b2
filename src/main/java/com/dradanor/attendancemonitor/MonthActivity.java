package com.dradanor.attendancemonitor;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * One month, from the extras "month" (1 to 12) and "year", where a tap on a day toggles one of its
 * events.
 */
public class MonthActivity extends AppCompatActivity implements TabViewer {

	private MonthView monthView;
	private AttendanceMonitorDB db;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_month);
		db = new AttendanceMonitorDB(getApplicationContext());
		monthView = (MonthView) findViewById(R.id.monthView);
		monthView.setMonth(getIntent().getIntExtra("month", 1));
		monthView.setYear(getIntent().getIntExtra("year", 2015));
	}

	@Override
	public String getCurrentTab() {
		return "All";
	}

	/**
	 * The key is the tapped day's 00:00 GMT in epoch seconds, as MonthView reads it. A tap outside
	 * the month's days selects 0 and offers nothing.
	 */
	public void dayClick(View v) {
		if (monthView.getSelectedDate() == 0) return;
		GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone("GMT+0"));
		gc.set(monthView.getYear(), monthView.getMonth() - 1, monthView.getSelectedDate(), 0, 0, 0);
		final long date = gc.getTimeInMillis() / 1000;
		new AlertDialog.Builder(this).setItems(R.array.events, (dialog, which) -> {
			switch (which) {
				case 0: db.toggleVL(date); break;
				case 1: db.toggleSL(date); break;
				case 2: db.toggleEL(date); break;
				case 3: db.toggleOT(date); askDuration(date, true); break;
				case 4: db.toggleTardy(date); askDuration(date, false); break;
				case 5: db.toggleHoliday(date); break;
			}
			monthView.invalidate();
		}).show();
	}

	/**
	 * Asks for the length of overtime (hours, kept in hundredths) or tardy (minutes) that was just
	 * switched on, when its record-duration preference is on. An empty or cancelled answer keeps
	 * the plain "on" mark.
	 */
	private void askDuration(final long date, final boolean overtime) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		boolean switchedOn = (overtime ? db.getOT(date) : db.getTardy(date)) != 0;
		if (!switchedOn || !prefs.getBoolean(overtime ? "pref_duration_record_overtime" : "pref_duration_record_tardy", true)) return;
		final EditText input = new EditText(this);
		input.setInputType(overtime ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
				: InputType.TYPE_CLASS_NUMBER);
		new AlertDialog.Builder(this)
				.setTitle(overtime ? R.string.overtime_hours : R.string.tardy_minutes)
				.setView(input)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> {
					try {
						int length = overtime ? Math.round(Float.parseFloat(input.getText().toString()) * 100)
								: Integer.parseInt(input.getText().toString());
						if (length <= 0) return;
						if (overtime) db.setOT(date, length); else db.setTardy(date, length);
						monthView.invalidate();
					} catch (NumberFormatException ignored) {}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
