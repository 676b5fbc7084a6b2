/*
 * Keeps one row per day in an SQLite attendance table, where each leave, overtime, tardy and
 * holiday column holds a small integer code and has a matching notes column. The toggle methods
 * read the current codes with getEvent and write new ones with setEvent, which inserts the day's
 * row on first use and updates it afterwards. getEvents turns a date range into delimited strings,
 * while CountEvent and TotalEvent count or sum one column over a range. Most methods open the
 * database, run one query or write, and close it again, so no connection is held between calls.
 */
package com.dradanor.attendancemonitor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.TimeZone;

public class AttendanceMonitorDB extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "attendance_monitor";
	private static final String TBL_ATTENDANCE = "attendance";

	// fields
	public static final String COL_TARDY = "tardy";
	/**
	 * toggleEvent compares its event argument to these constants with ==, so callers must pass
	 * these constants (or identical interned literals); any other string is handled as a leave.
	 */
	public static final String COL_OT = "ot";
	public static final String COL_SL = "sl";
	public static final String COL_VL = "vl";
	public static final String COL_EL = "el";
	public static final String COL_OTHER1 = "other1";
	/**
	 * COL_OTHER2 maps to column other3 and COL_OTHER3 to other2, and the notes constants below
	 * follow the same mapping.
	 */
	public static final String COL_OTHER2 = "other3";
	public static final String COL_OTHER3 = "other2";
	public static final String COL_HOLIDAY = "holiday";

	/**
	 * The table has no key or unique constraint on date; setEvent keeps one row per date by
	 * checking isDateInDB before it inserts.
	 */
	private static final String TBL_CREATE_ATTENDANCE = "CREATE TABLE " + TBL_ATTENDANCE + " ("
			+ "date INTEGER, "
			+ "holiday INTEGER, "
			+ "vl INTEGER, "
			+ "sl INTEGER, "
			+ "el INTEGER, "
			+ "tardy INTEGER, "
			+ "ot INTEGER, "
			+ "ut INTEGER, "
			+ "other1 INTEGER, "
			+ "other3 INTEGER, "
			+ "other2 INTEGER, "
			+ "holiday_notes TEXT, "
			+ "vl_notes TEXT, "
			+ "sl_notes TEXT, "
			+ "el_notes TEXT, "
			+ "tardy_notes TEXT, "
			+ "ot_notes TEXT, "
			+ "ut_notes TEXT, "
			+ "other1_notes TEXT, "
			+ "other3_notes TEXT, "
			+ "other2_notes TEXT);";

	/**
	 * Dates are stored and compared as whole seconds; the range queries below treat both ends as
	 * inclusive.
	 */
	private static final String COL_DATE = "date";

	private static final String COL_HOLIDAY_NOTES = "holiday_notes";
	private static final String COL_VL_NOTES = "vl_notes";
	private static final String COL_SL_NOTES = "sl_notes";
	private static final String COL_EL_NOTES = "el_notes";

	private static final String COL_TARDY_NOTES = "tardy_notes";
	private static final String COL_OT_NOTES = "ot_notes";
	private static final String COL_UT_NOTES = "ut_notes";
	private static final String COL_OTHER1_NOTES = "other1_notes";
	private static final String COL_OTHER2_NOTES = "other3_notes";
	private static final String COL_OTHER3_NOTES = "other2_notes";

	/**
	 * Leave codes run from 0 to 3: 0 none, 1 full day, 2 AM, 3 PM, as getEvents labels them.
	 */
	private int VL_MIN = 0, VL_MAX = 3, SL_MIN = 0, SL_MAX = 3, EL_MIN = 0, EL_MAX = 3,
		TARDY_MIN = 0, TARDY_MAX = 1,
		OT_MIN = 0, OT_MAX = 1,
		HOLIDAY_MIN = 0, HOLIDAY_MAX = 1;

	/**
	 * toggleEvent stores this as the "on" value for OT, tardy and holiday, and CountEvent takes it
	 * as a count meaning any nonzero value within a range.
	 */
	public static final int IGNORE_VALUE = -1019;

	AttendanceMonitorDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TBL_CREATE_ATTENDANCE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		final String TAG = "AttendanceMonitorDB";
		Log.d(TAG, "=========================================================");
		Log.d(TAG, "onUpgrade()");
		Log.d(TAG, "=========================================================");

		// Shifts every stored date, in seconds, by the zone's offset at that date, whatever
		// oldVersion is. For example, UTC+8 with no DST gives 28800000 / 1000 = 28800 seconds added,
		// and a zone with DST adds its summer offset to summer dates only.
		Cursor c = db.rawQuery("SELECT rowid, " + COL_DATE + " FROM " + TBL_ATTENDANCE, null);
		while (c.moveToNext()) {
			long date = c.getLong(1);
			// TimeZone.getOffset takes milliseconds and returns milliseconds, so the stored
			// seconds are multiplied by 1000 going in and the offset is divided by 1000 coming
			// out.
			db.execSQL("UPDATE " + TBL_ATTENDANCE + " SET " + COL_DATE + " = ? WHERE rowid = ?", new Object[]{
				date + TimeZone.getDefault().getOffset(date * 1000) / 1000, c.getLong(0)});
		}
		c.close();

		db.setVersion(DATABASE_VERSION);
	}

	/**
	 * Returns the value of column which for the row whose date equals l exactly, or 0 when no such
	 * row exists; it closes the database before returning, so each call reopens it.
	 */
	private int getEvent(long l, String which) {
		String strCols[] = new String[]{which};
		String strWhere[] = new String[]{Long.toString(l)};

		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TBL_ATTENDANCE, strCols, "date=?", strWhere, null, null, null);
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			int event = c.getInt(c.getColumnIndex(which));
			c.close();
			db.close();
			return event;
		}

		c.close();
		db.close();
		return 0;
	}

	/**
	 * True when at least one row has exactly this date; setEvent uses it to choose between insert
	 * and update.
	 */
	private Boolean isDateInDB(long l) {
		String strCols[] = new String[]{"date"};
		String strWhere[] = new String[]{Long.toString(l)};
		Boolean b = false;

		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TBL_ATTENDANCE, strCols, "date=?", strWhere, null, null, null);
		if (c != null && c.getCount() > 0) {
			b = true;
		}

		c.close();
		db.close();
		return b;
	}

	/**
	 * @param date  Date to toggle event
	 * @param event Either VL, SL, EL, OT, TARDY, HOLIDAY
	 */
	public void toggleEvent(long date, String event) {
		// new_ev starts at current + 1, which is the next step of the leave cycle; the flag branch
		// below overwrites it.
		int current = getEvent(date, event), new_ev = current + 1,
			peer1 = 0, peer2 = 0,
			peer1_count = 0, peer2_count = 0;

		String peerCOL1 = "", peerCOL2 = "";

		// toggle logic
		if (event == COL_OT || event == COL_TARDY || event == COL_HOLIDAY) {
			// Flags alternate between 0 and IGNORE_VALUE, so any nonzero stored value toggles back
			// to 0.
			if (current == 0) {
				new_ev = IGNORE_VALUE;
			} else {
				new_ev = 0;
			}
		} else {

			if (event == COL_EL) {
				peerCOL1 = COL_SL;
				peerCOL2 = COL_VL;
			}
			if (event == COL_SL) {
				peerCOL1 = COL_EL;
				peerCOL2 = COL_VL;
			}
			if (event == COL_VL) {
				peerCOL1 = COL_EL;
				peerCOL2 = COL_SL;
			}

			// An event with no peers (possible only if event matched none of the three leave
			// constants) queries an empty column name.
			peer1_count = getEvent(date, peerCOL1);
			peer2_count = getEvent(date, peerCOL2);

			// With no other leave on the day the code cycles and wraps past its maximum, for
			// example VL 3 gives new_ev 4, which is above VL_MAX and becomes VL_MIN, so 0.
			if (peer1_count == 0 && peer2_count == 0) {
				if (new_ev > VL_MAX && event == COL_VL) {
					new_ev = VL_MIN;
				}
				if (new_ev > SL_MAX && event == COL_SL) {
					new_ev = SL_MIN;
				}
				if (new_ev > EL_MAX && event == COL_EL) {
					new_ev = EL_MIN;
				}
				setEvent(date, event, new_ev);
			} else {
				// new_ev is leave all of the day
				if (peer1_count == 1 || peer2_count == 1) {
					// A full-day peer is replaced: the toggled leave becomes 1 and both peers are
					// cleared, so only one leave covers the day.
					new_ev = 1;
					peer1 = 0;
					peer2 = 0;
					// These three setEvent calls each run their own transaction, so the day's
					// leave columns are not updated atomically.
					setEvent(date, event, new_ev);
					setEvent(date, peerCOL2, peer2);
					setEvent(date, peerCOL1, peer1);
				} else {
					// AM/PM + AM/PM = 1
					if (current == 2 && (peer1_count == 3 || peer2_count == 3) ||
						current == 3 && (peer1_count == 2 || peer2_count == 2)) {
						// Two halves merge into a full day, for example VL 2 (AM) with SL 3 (PM):
						// toggling VL sets VL 1, SL 0 and EL 0.
						new_ev = 1;
						peer1 = 0;
						peer2 = 0;
						setEvent(date, event, new_ev);
						setEvent(date, peerCOL2, peer2);
						setEvent(date, peerCOL1, peer1);
					} else {
						// take the half of the day not covered by the other leave
						if (peer1_count == 2 || peer2_count == 2) {
							// With an AM peer the toggled leave takes the PM, for example SL 2 and
							// VL 0 gives VL 3; if no peer holds 1, 2 or 3, nothing is written.
							new_ev = 3;
							setEvent(date, event, new_ev);
						} else {
							if (peer1_count == 3 || peer2_count == 3) {
								new_ev = 2;
								setEvent(date, event, new_ev);
							}
						}
					}
				}
			}

			// The leave branch has already done its own writes, so it returns before the single
			// write used for flags.
			return;
		}

		setEvent(date, event, new_ev);
	}

	public void toggleVL(long l) {
		toggleEvent(l, COL_VL);
	}

	public void toggleSL(long l) {
		toggleEvent(l, COL_SL);
	}

	public void toggleEL(long l) {
		toggleEvent(l, COL_EL);
	}

	public void toggleOT(long l) {
		toggleEvent(l, COL_OT);
	}

	public void toggleTardy(long l) {
		toggleEvent(l, COL_TARDY);
	}

	public void toggleHoliday(long l) {
		toggleEvent(l, COL_HOLIDAY);
	}

	/**
	 * A new row holds only the date and this one column, so every other event and notes column
	 * starts as NULL; an update changes that column in every row with the date.
	 */
	public void setEvent(long l, String event, int value) {
		if (!isDateInDB(l)) {
			try {
				// The transaction is begun on getReadableDatabase and finished on
				// getWritableDatabase, so both must return the same database object for the commit
				// and end to pair with this begin.
				getReadableDatabase().beginTransaction();
				ContentValues cvCurDate = new ContentValues();
				cvCurDate.put(COL_DATE, l);
				cvCurDate.put(event, value);
				getWritableDatabase().insert(TBL_ATTENDANCE, COL_DATE, cvCurDate);

				getWritableDatabase().setTransactionSuccessful();
			} finally {
				getWritableDatabase().endTransaction();
				// close() shuts the helper's database after each write, so the next call reopens
				// it.
				close();
			}
		} else {
			try {
				getReadableDatabase().beginTransaction();
				ContentValues cvCurDate = new ContentValues();
				cvCurDate.put(event, value);
				String strFilter = "date=?";
				String whereArray[] = new String[]{Long.toString(l)};
				getWritableDatabase().update(TBL_ATTENDANCE, cvCurDate, strFilter, whereArray);

				getWritableDatabase().setTransactionSuccessful();
			} finally {
				getWritableDatabase().endTransaction();
				close();
			}
		}
	}

	public void setHoliday(long l, int i) {
		setEvent(l, COL_HOLIDAY, i);
	}

	public void setVL(long l, int i) {
		setEvent(l, COL_VL, i);
	}

	public void setSL(long l, int i) {
		setEvent(l, COL_SL, i);
	}

	public void setEL(long l, int i) {
		setEvent(l, COL_EL, i);
	}

	public void setTardy(long l, int i) {
		setEvent(l, COL_TARDY, i);
	}

	public void setOT(long l, int i) {
		setEvent(l, COL_OT, i);
	}

	public int getHoliday(long l) {
		return getEvent(l, COL_HOLIDAY);
	}

	public int getVL(long l) {
		return getEvent(l, COL_VL);
	}

	public int getSL(long l) {
		return getEvent(l, COL_SL);
	}

	public int getEL(long l) {
		return getEvent(l, COL_EL);
	}

	public int getTardy(long l) {
		return getEvent(l, COL_TARDY);
	}

	public int getOT(long l) {
		return getEvent(l, COL_OT);
	}

	/**
	 * Each element is the row's date followed by a "||||"-separated tag for each set event, in the
	 * order holiday, EL, OT, SL, tardy, VL; OT and tardy also carry their stored value, and each
	 * tag is followed by its notes, or "@#" when the notes are NULL. For example date 86400 with
	 * VL 2 and no notes gives "86400||||@#VL-AM@#||||@#||||". It returns null when no row falls in
	 * the inclusive range.
	 */
	public String[] getEvents(long l, long l2) {
		String cols[] = new String[]{COL_DATE, COL_HOLIDAY, COL_HOLIDAY_NOTES, COL_EL, COL_EL_NOTES, COL_OT,
			COL_OT_NOTES, COL_SL, COL_SL_NOTES, COL_TARDY, COL_TARDY_NOTES, COL_VL, COL_VL_NOTES};
		String where[] = new String[]{Long.toString(l), Long.toString(l2)};
		String select = COL_DATE + ">=? AND " + COL_DATE + "<=?";
		String strData[] = null;

		SQLiteDatabase db = getReadableDatabase();
		if (db == null) {
			return null;
		}

		Cursor c = db.query(TBL_ATTENDANCE, cols, select, where, null, null, null);
		if (c != null && c.getCount() > 0) {
			strData = new String[c.getCount()];

			if (c.moveToFirst()) {
				int i = 0;
				while (!c.isAfterLast()) {
					strData[i] = c.getInt(c.getColumnIndex(COL_DATE)) + "||||";
					// The getString check skips NULL columns, which a row created by setEvent
					// holds for every event it was not given.
					if (c.getString(c.getColumnIndex(COL_HOLIDAY)) != null &&
						c.getInt(c.getColumnIndex(COL_HOLIDAY)) != 0) {
						strData[i] += "@#HOLIDAY@#||||";
						strData[i] += (c.getString(c.getColumnIndex(COL_HOLIDAY_NOTES)) == null ?
							"@#||||" : c.getString(c.getColumnIndex(COL_HOLIDAY_NOTES)) + "||||");
					}
					// Leave codes outside 1 to the maximum get no tag and no notes.
					if (c.getString(c.getColumnIndex(COL_EL)) != null &&
						(c.getInt(c.getColumnIndex(COL_EL)) > 0 &&
							c.getInt(c.getColumnIndex(COL_EL)) <= EL_MAX)) {
						if (c.getInt(c.getColumnIndex(COL_EL)) == 1) {
							strData[i] += "@#EL@#||||";
						}
						if (c.getInt(c.getColumnIndex(COL_EL)) == 2) {
							strData[i] += "@#EL-AM@#||||";
						}
						if (c.getInt(c.getColumnIndex(COL_EL)) == 3) {
							strData[i] += "@#EL-PM@#||||";
						}
						strData[i] += (c.getString(c.getColumnIndex(COL_EL_NOTES)) == null ?
							"@#||||" : c.getString(c.getColumnIndex(COL_EL_NOTES)) + "||||");
					}
					if (c.getString(c.getColumnIndex(COL_OT)) != null &&
						c.getInt(c.getColumnIndex(COL_OT)) != 0) {
						strData[i] += "@#OT@#||||";
						strData[i] += c.getInt(c.getColumnIndex(COL_OT)) + "||||";
						strData[i] += (c.getString(c.getColumnIndex(COL_OT_NOTES)) == null ?
							"@#||||" : c.getString(c.getColumnIndex(COL_OT_NOTES)) + "||||");
					}
					if (c.getString(c.getColumnIndex(COL_SL)) != null &&
						(c.getInt(c.getColumnIndex(COL_SL)) > 0 &&
							c.getInt(c.getColumnIndex(COL_SL)) <= SL_MAX)) {
						if (c.getInt(c.getColumnIndex(COL_SL)) == 1) {
							strData[i] += "@#SL@#||||";
						}
						if (c.getInt(c.getColumnIndex(COL_SL)) == 2) {
							strData[i] += "@#SL-AM@#||||";
						}
						if (c.getInt(c.getColumnIndex(COL_SL)) == 3) {
							strData[i] += "@#SL-PM@#||||";
						}
						strData[i] += (c.getString(c.getColumnIndex(COL_SL_NOTES)) == null ?
							"@#||||" : c.getString(c.getColumnIndex(COL_SL_NOTES)) + "||||");
					}
					if (c.getString(c.getColumnIndex(COL_TARDY)) != null &&
						c.getInt(c.getColumnIndex(COL_TARDY)) != 0) {
						strData[i] += "@#TARDY@#||||";
						strData[i] += c.getInt(c.getColumnIndex(COL_TARDY)) + "||||";
						strData[i] += (c.getString(c.getColumnIndex(COL_TARDY_NOTES)) == null ?
							"@#||||" : c.getString(c.getColumnIndex(COL_TARDY_NOTES)) + "||||");
					}
					if (c.getString(c.getColumnIndex(COL_VL)) != null &&
						(c.getInt(c.getColumnIndex(COL_VL)) > 0 &&
							c.getInt(c.getColumnIndex(COL_VL)) <= VL_MAX)) {
						if (c.getInt(c.getColumnIndex(COL_VL)) == 1) {
							strData[i] += "@#VL@#||||";
						}
						if (c.getInt(c.getColumnIndex(COL_VL)) == 2) {
							strData[i] += "@#VL-AM@#||||";
						}
						if (c.getInt(c.getColumnIndex(COL_VL)) == 3) {
							strData[i] += "@#VL-PM@#||||";
						}
						strData[i] += (c.getString(c.getColumnIndex(COL_VL_NOTES)) == null ?
							"@#||||" : c.getString(c.getColumnIndex(COL_VL_NOTES)) + "||||");
					}

					i++;

					c.moveToNext();
				}
			}
		} else {
			c.close();
			db.close();
			return null;
		}

		c.close();
		db.close();
		return strData;
	}

	public void optimizeDB() {
		try {
			getReadableDatabase().beginTransaction();
			// Rows are removed when all six event columns are NULL or 0; notes, ut and the other
			// columns do not keep a row.
			getWritableDatabase().delete(TBL_ATTENDANCE,
				"(vl IS NULL OR vl=?) "
					+ "AND (sl IS NULL OR sl=?) "
					+ "AND (el IS NULL OR el=?) "
					+ "AND (ot IS NULL OR ot=?) "
					+ "AND (tardy IS NULL OR tardy=?) "
					+ "AND (holiday IS NULL OR holiday=?)",
				new String[]{"0", "0", "0", "0", "0", "0"});
			getWritableDatabase().setTransactionSuccessful();

		} finally {
			getWritableDatabase().endTransaction();
			close();
		}
	}

	/**
	 * Counts every row in the table, empty rows included until optimizeDB removes them.
	 */
	public long getRecordCount() {
		SQLiteDatabase db = getReadableDatabase();
		long count = DatabaseUtils.queryNumEntries(db, TBL_ATTENDANCE, null, null);
		db.close();
		return count;
	}

	public void showDB() {
		String cols[] = new String[]{COL_DATE, COL_VL, COL_SL, COL_EL, COL_OT, COL_TARDY, COL_HOLIDAY};

		SQLiteDatabase db = getReadableDatabase();
		if (db == null) {
			return;
		}

		Cursor c = db.query(TBL_ATTENDANCE, cols, null, null, null, null, null);
		if (c != null && c.getCount() > 0) {
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					c.moveToNext();
				}
			}
		} else {
			c.close();
			db.close();
			return;
		}

		c.close();
		db.close();
	}

	public int CountEvent(String event, int count, long d1, long d2, int ev_min) {
		return CountEvent(event, count, d1, d2, ev_min, 999999);
	}

	/**
	 * Three modes: with count equal to IGNORE_VALUE it counts rows whose event is nonzero and
	 * within ev_min..ev_max; for holiday it ignores count and counts rows equal to IGNORE_VALUE;
	 * otherwise it counts rows whose event equals count exactly. ev_min and ev_max apply only in
	 * the first mode, and event is joined into the SQL, so it must be a column name.
	 */
	public int CountEvent(String event, int count, long d1, long d2, int ev_min, int ev_max) {
		String cols[] = new String[]{COL_DATE, COL_VL, COL_SL, COL_EL, COL_OT, COL_TARDY, COL_HOLIDAY};
		String select = event + "=? AND " + COL_DATE + ">=? AND " + COL_DATE + "<=?";
		String where[] = new String[]{Integer.toString(count), Long.toString(d1), Long.toString(d2)};

		if (count == IGNORE_VALUE) {
			select = event + "<>0 AND " + COL_DATE + ">=? AND " + COL_DATE + "<=? AND "
				+ event + ">=? AND " + event + "<=?";
			where = new String[]{Long.toString(d1), Long.toString(d2),
				Integer.toString(ev_min), Integer.toString(ev_max)};
		} else {

			if (event.contentEquals(COL_HOLIDAY)) {
				select = event + "=? AND " + COL_DATE + ">=? AND " + COL_DATE + "<=?";
				where = new String[]{Integer.toString(IGNORE_VALUE), Long.toString(d1), Long.toString(d2)};
			}
		}

		SQLiteDatabase db = getReadableDatabase();
		if (db == null) {
			return 0;
		}

		Cursor c = db.query(TBL_ATTENDANCE, cols, select, where, null, null, null);
		if (c == null) {
			c.close();
			db.close();
			return 0;
		} else {
			int cnt = c.getCount();
			c.close();
			db.close();
			return cnt;
		}
	}

	public int CountEvent(String event, int count, long d1, long d2) {
		// With the IGNORE_VALUE count this counts rows whose event is from 1 to 999999, so
		// negative values such as the IGNORE_VALUE marker are left out.
		return CountEvent(event, count, d1, d2, 1, 999999);
	}

	public float TotalEvent(String event, long d1, long d2) {
		SQLiteDatabase db = getReadableDatabase();
		float totals = 0;
		if (db == null) {
			return 0;
		}

		// Adds up the raw stored codes, not days, for example VL codes 1, 2 and 3 sum to 6; the >0
		// filter drops zeros and negative markers.
		Cursor c = db.rawQuery("SELECT SUM(" + event + ") FROM " + TBL_ATTENDANCE
			+ " WHERE " + COL_DATE + ">=" + Long.toString(d1) + " AND " + COL_DATE + "<=" + Long.toString(d2)
			+ " AND " + event + ">0", null);
		if (c == null) {
			c.close();
			db.close();
			return 0;
		} else {
			if (c.moveToFirst()) {
				totals = c.getFloat(0);
			}
			c.close();
			db.close();
			return totals;
		}
	}

	public float TotalEvent(String event, long d1, long d2, int dow) {
		SQLiteDatabase db = getReadableDatabase();
		float totals = 0;
		if (db == null) {
			return 0;
		}

		Cursor dbg = db.rawQuery("SELECT " + Long.toString(d1) + ", "
			+ "datetime(" + Long.toString(d1) + ",'unixepoch'), "
			+ "strftime('%w',datetime(" + Long.toString(d1) + ",'unixepoch'))", null);
		dbg.moveToFirst();
		dbg.close();

		dbg = db.rawQuery("SELECT " + Long.toString(d2) + ", "
			+ "datetime(" + Long.toString(d2) + ",'unixepoch'), "
			+ "strftime('%w',datetime(" + Long.toString(d2) + ",'unixepoch'))", null);
		dbg.moveToFirst();
		dbg.close();

		// strftime('%w') over 'unixepoch' gives the UTC weekday of the stored seconds, 0 for
		// Sunday through 6 for Saturday, and dow must use the same numbering.
		Cursor c = db.rawQuery("SELECT SUM(" + event + ") FROM " + TBL_ATTENDANCE + " "
			+ "WHERE " + COL_DATE + ">=" + Long.toString(d1) + " AND " + COL_DATE + "<=" + Long.toString(d2) + " "
			+ "AND strftime('%w', datetime(date" + ",'unixepoch'))=" + dow + " "
			+ "AND " + event + ">0", null);
		if (c == null) {
			c.close();
			db.close();
			return 0;
		} else {
			if (c.moveToFirst()) {
				totals = c.getFloat(0);
			}
			c.close();
			db.close();
			return totals;
		}
	}
}
