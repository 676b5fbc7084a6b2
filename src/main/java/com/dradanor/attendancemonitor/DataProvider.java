/*
 * Builds the attendance summary by counting leave, overtime, tardy and holiday events from
 * AttendanceMonitorDB within a time window, then formatting each count as a labeled text row. The
 * window is kept in static fields, so setRange must be called before getInfo, and every caller
 * shares the same values. getInfo returns an ordered map from section title to a list of rows, and
 * each row is a map with "label" and "ytd" keys.
 */
package com.dradanor.attendancemonitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.TimeZone;

public class DataProvider {
	/**
	 * Seconds since the epoch, not milliseconds; getInfo multiplies them by 1000 before giving
	 * them to the calendars.
	 */
	static long fromEpoch, toEpoch, nowEpoch;
	/**
	 * setDayoff stores the caller's array reference, so later changes the caller makes to that
	 * array show through here.
	 */
	static Boolean[] dayoff = new Boolean[7];
	static AttendanceMonitorDB db;
	/**
	 * This is an instance field, so static getInfo cannot reach it and declares its own local with
	 * the same zone.
	 */
	private final TimeZone gmt0TZ = TimeZone.getTimeZone("GMT+0");
	
	/**
	 * Overwrites all three window bounds together, so every getInfo call after this one reports on
	 * the new window.
	 */
	public static void setRange(long from, long to, long now) {
		fromEpoch = from;
		toEpoch = to;
		nowEpoch = now;
	}

	public static void setDayoff(Boolean[] off) {
		dayoff = off;
	}
	
	/**
	 * Each call creates a new AttendanceMonitorDB and stores it in the static db. LinkedHashMap
	 * keeps insertion order, so sections come back as Vacation, Sick, Emergency, Overtime, Tardy,
	 * Holiday, and rows keep the order they were added.
	 */
	public static LinkedHashMap<String, ArrayList<LinkedHashMap>> getInfo(Context context) {
		TimeZone gmt0TZ = TimeZone.getTimeZone("GMT+0");
		GregorianCalendar fromGC = new GregorianCalendar();
		fromGC.setTimeZone(gmt0TZ);
		fromGC.setTimeInMillis(fromEpoch*1000);
		GregorianCalendar toGC = new GregorianCalendar();
		toGC.setTimeZone(gmt0TZ);
		toGC.setTimeInMillis(toEpoch*1000);
		GregorianCalendar nowGC = new GregorianCalendar();
		nowGC.setTimeZone(gmt0TZ);
		nowGC.setTimeInMillis(nowEpoch*1000);
		// Set to GMT+0 like the calendars, so a date derived from an epoch value does not shift
		// with the device's time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		sdf.setTimeZone(gmt0TZ);

		LinkedHashMap<String, ArrayList<LinkedHashMap>> items;
		ArrayList<LinkedHashMap> item;
		LinkedHashMap<String, String> datum;
		String label, ytd;

		db = new AttendanceMonitorDB(context);

		// The second argument selects the variant: 1 is whole day, 2 is AM and 3 is PM, matching
		// the row labels built below.
		int vl1day = db.CountEvent("vl", 1, fromEpoch, toEpoch);
		int vl2times = db.CountEvent("vl", 2, fromEpoch, toEpoch);
		int vl3times = db.CountEvent("vl", 3, fromEpoch, toEpoch);
		int sl1day = db.CountEvent("sl", 1, fromEpoch, toEpoch);
		int sl2times = db.CountEvent("sl", 2, fromEpoch, toEpoch);
		int sl3times = db.CountEvent("sl", 3, fromEpoch, toEpoch);
		int el1day = db.CountEvent("el", 1, fromEpoch, toEpoch);
		int el2times = db.CountEvent("el", 2, fromEpoch, toEpoch);
		int el3times = db.CountEvent("el", 3, fromEpoch, toEpoch);
		int totalTardy = db.CountEvent("tardy", AttendanceMonitorDB.IGNORE_VALUE, fromEpoch, toEpoch);
		// The trailing arguments bound the value, giving the bands 1–15, 16–60 and 61 or more. The
		// bands do not overlap, so every positive value falls into exactly one of them.
		int upTo15MinTardy = db.CountEvent("tardy", AttendanceMonitorDB.IGNORE_VALUE, fromEpoch, toEpoch, 1, 15);
		int upTo60MinTardy = db.CountEvent("tardy", AttendanceMonitorDB.IGNORE_VALUE, fromEpoch, toEpoch, 16, 60);
		int over60MinTardy = db.CountEvent("tardy", AttendanceMonitorDB.IGNORE_VALUE, fromEpoch, toEpoch, 61);
		// Replaces the event count with the sum of tardy values, so the Tardy Summary row shows
		// total minutes rather than a number of occurrences.
		totalTardy = (int) db.TotalEvent("tardy", fromEpoch, toEpoch);
		int totalHoliday = db.CountEvent("holiday", 1, fromEpoch, toEpoch);
		// Size 8 lets GregorianCalendar.SUNDAY (1) through SATURDAY (7) index the array directly;
		// slot 0 stays null. Saturday and Sunday default to days off when no preference is stored.
		Boolean dayOff[] = new Boolean[8];
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		dayOff[GregorianCalendar.SUNDAY] = new Boolean(prefs.getBoolean("pref_dayoff_sunday", true));
		dayOff[GregorianCalendar.MONDAY] = new Boolean(prefs.getBoolean("pref_dayoff_monday", false));
		dayOff[GregorianCalendar.TUESDAY] = new Boolean(prefs.getBoolean("pref_dayoff_tuesday", false));
		dayOff[GregorianCalendar.WEDNESDAY] = new Boolean(prefs.getBoolean("pref_dayoff_wednesday", false));
		dayOff[GregorianCalendar.THURSDAY] = new Boolean(prefs.getBoolean("pref_dayoff_thursday", false));
		dayOff[GregorianCalendar.FRIDAY] = new Boolean(prefs.getBoolean("pref_dayoff_friday", false));
		dayOff[GregorianCalendar.SATURDAY] = new Boolean(prefs.getBoolean("pref_dayoff_saturday", true));

		int totalOt = db.CountEvent("ot", AttendanceMonitorDB.IGNORE_VALUE, fromEpoch, toEpoch);
		// The overtime bands are 1–200, 201–400, 401–800 and 801 or more, which the labels below
		// present as up to 2h, 2–4h, 4–8h and over 8h.
		int upTo2hOt = db.CountEvent("ot", AttendanceMonitorDB.IGNORE_VALUE, fromEpoch, toEpoch, 1, 200);
		int upTo4hOt = db.CountEvent("ot", AttendanceMonitorDB.IGNORE_VALUE, fromEpoch, toEpoch, 201, 400);
		int upTo8hOt = db.CountEvent("ot", AttendanceMonitorDB.IGNORE_VALUE, fromEpoch, toEpoch, 401, 800);
		int over8hOt = db.CountEvent("ot", AttendanceMonitorDB.IGNORE_VALUE, fromEpoch, toEpoch, 801);
		float sum_otHour = db.TotalEvent("ot", fromEpoch, toEpoch);
		float sum_otMin = db.TotalEvent("ot", fromEpoch, toEpoch);
		// Divides the stored total by 100 to get hours; for example, a total of 350 gives 3.5,
		// shown as "3.5h".
		float sum_otInHours = sum_otHour / 100F;

		for (int i = 0; i < 7; i++)
		{
			if (dayOff[i+1] == true) {
				db.TotalEvent("ot", fromEpoch, toEpoch, i);
			} else {
				db.TotalEvent("ot", fromEpoch, toEpoch, i);
			}
		}
		// Steps one day (86400 seconds) at a time from fromEpoch through toEpoch inclusive.
		// Because GMT+0 has no daylight saving, each step lands on the same time of day.
		for (long e = fromEpoch; e <= toEpoch; e += 86400L)
		{
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTimeZone(gmt0TZ);
			gc.setTimeInMillis(e*1000L);

			// A day counts as a workday only when its weekday is not marked off and getHoliday
			// returns 0 for it.
			if ((dayOff[gc.get(GregorianCalendar.DAY_OF_WEEK)] == false) && (db.getHoliday(e) == 0)) {
				if ((db.getVL(e) == 0) && (db.getSL(e) == 0)) {
					db.getEL(e);
				}
			} else {
				db.getOT(e);
			}
		}


		items = new LinkedHashMap<String, ArrayList<LinkedHashMap>>();

		// Vacation Leave section
		item = new ArrayList<LinkedHashMap>();

		datum = new LinkedHashMap<String, String>();
		label = "VL-Whole day";
		// A zero count shows as "-" instead of "0x"; every count row below uses this rule.
		ytd = vl1day == 0 ? "-" : vl1day + "x";
		datum.put("label", label);
		datum.put("ytd", ytd);
		item.add(datum);

		datum = new LinkedHashMap<String, String>();
		label = "VL-AM";
		ytd = vl2times == 0 ? "-" : vl2times + "x";
		datum.put("label", label);
		datum.put("ytd", ytd);
		item.add(datum);

		datum = new LinkedHashMap<String, String>();
		label = "VL-PM";
		ytd = vl3times == 0 ? "-" : vl3times + "x";
		datum.put("label", label);
		datum.put("ytd", ytd);
		item.add(datum);

		// An empty label and value make a blank separator row before the Summary row.
		datum = new LinkedHashMap<String, String>();
		label = "";
		ytd = "";
		datum.put("label", label);
		datum.put("ytd", ytd);
		item.add(datum);

		datum = new LinkedHashMap<String, String>();
		label = "Summary";
		// Half-day leaves count as half a day. For example, 2 whole days, 1 AM and 2 PM give 2 +
		// 3/2.0 = 3.5, shown as "3.5d". Float concatenation prints whole totals with ".0", such as
		// "2.0d".
		float flt = (float) (vl1day + (((vl2times + vl3times)/2.0)));
		ytd = flt == 0 ? "-" : flt + "d";
		datum.put("label", label);
		datum.put("ytd", ytd);
		item.add(datum);

		items.put("Vacation Leave", item);


		// Sick Leave section
		item = new ArrayList<LinkedHashMap>();

		datum = new LinkedHashMap<String, String>();
		label = "SL-Whole day";
		ytd = sl1day == 0 ? "-" : sl1day + "x";
		datum.put("label", label);
		datum.put("ytd", ytd);
		item.add(datum);

		datum = new LinkedHashMap<String, String>();
		label = "SL-AM";
		ytd = sl2times == 0 ? "-" : sl2times + "x";
		datum.put("label", label);
		datum.put("ytd", ytd);
		item.add(datum);

		datum = new LinkedHashMap<String, String>();
		label = "SL-PM";
		ytd = sl3times == 0 ? "-" : sl3times + "x";
		datum.put("label", label);
		datum.put("ytd", ytd);
		item.add(datum);

		datum = new LinkedHashMap<String, String>();
		label = "";
		ytd = "";
		datum.put("label", label);
		datum.put("ytd", ytd);
		item.add(datum);

		datum = new LinkedHashMap<String, String>();
		label = "Summary";
		// Uses the same half-day weighting as the vacation summary: AM and PM entries together
		// count as half a day each.
		flt = (float) (sl1day + ((sl2times + sl3times)/2.0));
		ytd = flt == 0 ? "-" : flt + "d";
		datum.put("label", label);
		datum.put("ytd", ytd);
		item.add(datum);

		items.put("Sick Leave", item);


		// Emergency Leave section
		item = new ArrayList<LinkedHashMap>();

		datum = new LinkedHashMap<String, String>();
		label = "EL-Whole day";
		ytd = el1day == 0 ? "-" : el1day + "x";
		datum.put("label", label);
		datum.put("ytd", ytd);
		item.add(datum);

		datum = new LinkedHashMap<String, String>();
		label = "EL-AM";
		ytd = el2times == 0 ? "-" : el2times + "x";
		datum.put("label", label);
		datum.put("ytd", ytd);
		item.add(datum);

		datum = new LinkedHashMap<String, String>();
		label = "EL-PM";
		ytd = el3times == 0 ? "-" : el3times + "x";
		datum.put("label", label);
		datum.put("ytd", ytd);
		item.add(datum);

		datum = new LinkedHashMap<String, String>();
		label = "";
		ytd = "";
		datum.put("label", label);
		datum.put("ytd", ytd);
		item.add(datum);

		datum = new LinkedHashMap<String, String>();
		label = "Summary";
		flt = (float) (el1day + ((el2times + el3times)/2.0));
		ytd = flt == 0 ? "-" : flt + "d";
		datum.put("label", label);
		datum.put("ytd", ytd);
		item.add(datum);

		items.put("Emergency Leave", item);


		// Overtime section
		item = new ArrayList<LinkedHashMap>();

		// Each overtime row counts occurrences in one band, not the hours worked in them.
		datum = new LinkedHashMap<String, String>();
		label = "up to 2h";
		ytd = upTo2hOt == 0 ? "-" : upTo2hOt + "x";
		datum.put("label", label);
		datum.put("ytd", ytd);
		item.add(datum);

		datum = new LinkedHashMap<String, String>();
		label = "more than 2h to 4h";
		ytd = upTo4hOt == 0 ? "-" : upTo4hOt + "x";
		datum.put("label", label);
		datum.put("ytd", ytd);
		item.add(datum);

		datum = new LinkedHashMap<String, String>();
		label = "more than 4h to 8h";
		ytd = upTo8hOt == 0 ? "-" : upTo8hOt + "x";
		datum.put("label", label);
		datum.put("ytd", ytd);
		item.add(datum);

		datum = new LinkedHashMap<String, String>();
		label = "more than 8h";
		ytd = over8hOt == 0 ? "-" : over8hOt + "x";
		datum.put("label", label);
		datum.put("ytd", ytd);
		item.add(datum);

		datum = new LinkedHashMap<String, String>();
		label = "";
		ytd = "";
		datum.put("label", label);
		datum.put("ytd", ytd);
		item.add(datum);

		datum = new LinkedHashMap<String, String>();
		label = "Summary";
		// The zero check is exact, so any nonzero total, however small, prints with an "h" suffix.
		ytd = sum_otInHours == 0 ? "-"
			: sum_otInHours + "h";
		datum.put("label", label);
		datum.put("ytd", ytd);
		item.add(datum);

		items.put("Overtime", item);


		// Tardy section
		item = new ArrayList<LinkedHashMap>();

		datum = new LinkedHashMap<String, String>();
		label = "up to 15min";
		ytd = upTo15MinTardy == 0 ? "-" : upTo15MinTardy + "x";
		datum.put("label", label);
		datum.put("ytd", ytd);
		item.add(datum);

		datum = new LinkedHashMap<String, String>();
		label = "more than 15min to 1hr";
		ytd = upTo60MinTardy == 0 ? "-" : upTo60MinTardy + "x";
		datum.put("label", label);
		datum.put("ytd", ytd);
		item.add(datum);

		datum = new LinkedHashMap<String, String>();
		label = "more than 1hr";
		ytd = over60MinTardy == 0 ? "-" : over60MinTardy + "x";
		datum.put("label", label);
		datum.put("ytd", ytd);
		item.add(datum);

		datum = new LinkedHashMap<String, String>();
		label = "";
		ytd = "";
		datum.put("label", label);
		datum.put("ytd", ytd);
		item.add(datum);

		datum = new LinkedHashMap<String, String>();
		label = "Summary";
		// The "m" suffix marks minutes, since totalTardy now holds the summed tardy values.
		ytd = totalTardy == 0 ? "-" : (totalTardy) + "m";
		datum.put("label", label);
		datum.put("ytd", ytd);
		item.add(datum);

		items.put("Tardy", item);


		// Holiday section
		item = new ArrayList<LinkedHashMap>();

		datum = new LinkedHashMap<String, String>();
		label = "Summary";
		// Only holiday events with value 1 are counted, and each counts as one day.
		ytd = totalHoliday == 0 ? "-" : totalHoliday + "d";
		datum.put("label", label);
		datum.put("ytd", ytd);
		item.add(datum);

		items.put("Holiday", item);

		// The map is built anew on every call, so callers never share row maps between calls.
		return items;
	}

}
