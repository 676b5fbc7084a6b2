/*
 * Draws one month of an attendance calendar as an Android view and maps touches back to a date in
 * it. init reads layout attributes and builds every paint; onDraw then lays out a 7-column grid
 * whose height is split into 8 rows (two header rows, then up to six week rows). After drawing the
 * plain day cells, it overlays the events that AttendanceMonitorDB returns for the month:
 * vacation, sick and emergency fills, holiday outlines, and tardy and overtime corner triangles.
 * Each draw first re-reads shared preferences and the current tab of the hosting TabViewer, so
 * those values replace the flags and off days set by init or the setters. onTouchEvent turns a
 * touch position into selectedDate and selectedDay, which callers read through the getters.
 */
package com.dradanor.attendancemonitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class MonthView extends View {
    private String mExampleString;
    private int mExampleColor = Color.RED;
    private float mExampleDimension = 0;
    private Drawable mExampleDrawable;

    private TextPaint dateTextPaint;
    private TextPaint overtimeHoursTextPaint;
    private TextPaint tardyMinutesTextPaint;
    private TextPaint monthHeaderTextPaint;
    private Paint monthBackPaint;
    private TextPaint weekdayHeaderTextPaint;
    private TextPaint dayoffHeaderTextPaint;
    private Paint workdayPaint;
    private Paint workOutlinePaint;
    private Paint holidayOutlinePaint;
    private Paint emergencyPaint;
    private Paint dayoffPaint;
    private Paint sickPaint;
    private Paint vacationPaint;
    private Paint tardyPaint;
    private Paint overtimePaint;
    private Paint linePaint;

    private float mTextWidth;
    private float mTextHeight;

    private int viewWidth;
    private int viewHeight;

    /**
     * Calendar for the first day of the shown month; onDraw resets it, and onTouchEvent reads its
     * weekday to place touches.
     */
    private GregorianCalendar viewDate;
    private int viewYear;
    private int viewMonth;
    private int maxDay;
    /**
     * Day of month last touched, or 0 when the touch missed every day cell.
     */
    private int selectedDate = 0;
    /**
     * Grid column (1-7) of the last touched day, not a Calendar weekday constant; 0 when nothing
     * is selected.
     */
    private int selectedDay = 0;
    private Boolean showYear;
    private Boolean showClick;
    private Boolean showHoliday;
    private Boolean showVL;
    private Boolean showSL;
    private Boolean showEL;
    private Boolean showOT;
    private Boolean showT;
    /**
     * Indexed by Calendar DAY_OF_WEEK (1 = Sunday … 7 = Saturday); index 0 is never read, which is
     * why the array holds 8 slots.
     */
    private Boolean []offDays = new Boolean[8];
    /**
     * How many leading characters of each short weekday name the header shows.
     */
    private int dayChars;
    /**
     * Column width in pixels, viewWidth / 7, set in onDraw and reused by onTouchEvent.
     */
    private int dayWidth;
    /**
     * Row height in pixels, viewHeight / 8, set in onDraw and reused by onTouchEvent.
     */
    private int dayHeight;
    private float lineWidth;
    /**
     * 1 starts weeks on Sunday, 2 on Monday; the day-layout and touch code only handles these two
     * values.
     */
    private int startDayOfWeek = 1;
    /**
     * Background restored after the gray touch highlight is lifted.
     */
    private int backgroundColor;
    /**
     * Every calendar here uses this zone, so the day taken from a stored timestamp and the range
     * sent to the database are worked out on the same clock.
     */
    private final TimeZone gmt0TZ = TimeZone.getTimeZone("GMT+0");

    private AttendanceMonitorDB db;
    private CharSequence [] entries;

    private Boolean prefDurationRecordOvertime;
    private Boolean prefDurationRecordTardy;

    public MonthView(Context context) {
        super(context);
        init(null, 0);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MonthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Reads styled attributes into fields and creates the paints; it runs once per constructor and
     * must finish before the first onDraw.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.MonthView, defStyle, 0);

        mExampleString = a.getString(
                R.styleable.MonthView_exampleString);
        mExampleColor = a.getColor(
                R.styleable.MonthView_exampleColor,
                mExampleColor);
        // Use getDimensionPixelSize or getDimensionPixelOffset when dealing with
        // values that should fall on pixel boundaries.
        mExampleDimension = a.getDimension(
                R.styleable.MonthView_exampleDimension,
                mExampleDimension);

        viewYear = a.getInteger(R.styleable.MonthView_year, viewYear);
        viewMonth = a.getInteger(R.styleable.MonthView_month, viewMonth);
        showYear = a.getBoolean(R.styleable.MonthView_showYear, true);
        viewDate = new GregorianCalendar();
        viewDate.setTimeZone(gmt0TZ);
        // The month attribute is 1-12 while Calendar months are 0-11, so one is subtracted here
        // and at every other set call.
        viewDate.set(viewYear, viewMonth - 1, 1, 0, 0, 0);     // Month 0-11
        maxDay = viewDate.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

        showClick = a.getBoolean(R.styleable.MonthView_showClick, true);

        // By default Sunday and Saturday are days off; onDraw replaces these with preference
        // values.
        offDays[1] = a.getBoolean(R.styleable.MonthView_offSunday, true);
        offDays[2] = a.getBoolean(R.styleable.MonthView_offMonday, false);
        offDays[3] = a.getBoolean(R.styleable.MonthView_offTuesday, false);
        offDays[4] = a.getBoolean(R.styleable.MonthView_offWednesday, false);
        offDays[5] = a.getBoolean(R.styleable.MonthView_offThursday, false);
        offDays[6] = a.getBoolean(R.styleable.MonthView_offFriday, false);
        offDays[7] = a.getBoolean(R.styleable.MonthView_offSaturday, true);

        showHoliday = a.getBoolean(R.styleable.MonthView_showHoliday, true);
        showVL = a.getBoolean(R.styleable.MonthView_showVL, true);
        showSL = a.getBoolean(R.styleable.MonthView_showSL, true);
        showEL = a.getBoolean(R.styleable.MonthView_showEL, true);
        showT = a.getBoolean(R.styleable.MonthView_showTardy, true);
        showOT = a.getBoolean(R.styleable.MonthView_showOT, true);

        entries = a.getTextArray(R.styleable.MonthView_android_entries);

        if (a.hasValue(R.styleable.MonthView_exampleDrawable)) {
            mExampleDrawable = a.getDrawable(
                    R.styleable.MonthView_exampleDrawable);
            mExampleDrawable.setCallback(this);
        }

        dayChars = a.getInt(R.styleable.MonthView_dayChars, 1);
        // Falls back to the app background color; onTouchEvent restores this after its gray press
        // feedback.
        backgroundColor = a.getColor(R.styleable.MonthView_backColor, getContext().getResources().getColor(R.color.colorBackground));

        dateTextPaint = new TextPaint();
        dateTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        dateTextPaint.setTextAlign(Paint.Align.CENTER);
        dateTextPaint.setColor(a.getColor(R.styleable.MonthView_dateColor, getContext().getResources().getColor(R.color.colorDate)));

        overtimeHoursTextPaint = new TextPaint();
        overtimeHoursTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        overtimeHoursTextPaint.setTextAlign(Paint.Align.RIGHT);
        // Right-aligned because overtime hours are drawn against the right edge of a cell.
        overtimeHoursTextPaint.setColor(a.getColor(R.styleable.MonthView_dateColor, getContext().getResources().getColor(R.color.colorDate)));

        tardyMinutesTextPaint = new TextPaint();
        tardyMinutesTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        tardyMinutesTextPaint.setTextAlign(Paint.Align.LEFT);
        // Left-aligned because tardy minutes are drawn from the left edge of a cell.
        tardyMinutesTextPaint.setColor(Color.LTGRAY);

        monthHeaderTextPaint = new TextPaint();
        monthHeaderTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        monthHeaderTextPaint.setTextAlign(Paint.Align.CENTER);
        monthHeaderTextPaint.setColor(a.getColor(R.styleable.MonthView_monthHeaderTextColor, Color.RED));

        monthBackPaint = new Paint();
        monthBackPaint.setColor(a.getColor(R.styleable.MonthView_monthHeaderBackColor, getContext().getResources().getColor(R.color.colorBackground)));
        monthBackPaint.setStyle(Paint.Style.FILL);
        weekdayHeaderTextPaint = new TextPaint();

        weekdayHeaderTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        weekdayHeaderTextPaint.setTextAlign(Paint.Align.CENTER);
        weekdayHeaderTextPaint.setColor(a.getColor(R.styleable.MonthView_weekdayHeaderColor, getContext().getResources().getColor(R.color.colorWeekdayHeader)));

        dayoffHeaderTextPaint = new TextPaint();
        dayoffHeaderTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        dayoffHeaderTextPaint.setTextAlign(Paint.Align.CENTER);
        dayoffHeaderTextPaint.setColor(a.getColor(R.styleable.MonthView_dayoffHeaderColor, getContext().getResources().getColor(R.color.colorDayoffHeader)));

        workdayPaint = new Paint();
        workdayPaint.setColor(Color.WHITE);
        workdayPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        workdayPaint.setStrokeWidth(1);

        dayoffPaint = new Paint();
        dayoffPaint.setColor(Color.LTGRAY);
        dayoffPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        dayoffPaint.setStrokeWidth(1);

        holidayOutlinePaint = new Paint();
        holidayOutlinePaint.setColor(getContext().getResources().getColor(R.color.colorHoliday));
        holidayOutlinePaint.setStyle(Paint.Style.STROKE);
        // Placeholder width; onDraw resets it to viewHeight / 75 so the outline scales with the
        // view.
        holidayOutlinePaint.setStrokeWidth(8);

        workOutlinePaint = new Paint();
        workOutlinePaint.setColor(a.getColor(R.styleable.MonthView_lineColor, getContext().getResources().getColor(R.color.colorLine)));
        workOutlinePaint.setStyle(Paint.Style.STROKE);
        workOutlinePaint.setStrokeWidth(2);

        tardyPaint = new Paint();
        tardyPaint.setColor(getContext().getResources().getColor(R.color.colorTardy));
        tardyPaint.setStyle(Paint.Style.FILL);
        tardyPaint.setStrokeWidth(1);

        vacationPaint = new Paint();
        vacationPaint.setColor(getContext().getResources().getColor(R.color.colorVacation));
        vacationPaint.setStyle(Paint.Style.FILL);
        vacationPaint.setStrokeWidth(1);

        sickPaint = new Paint();
        sickPaint.setColor(getContext().getResources().getColor(R.color.colorSick));
        sickPaint.setStyle(Paint.Style.FILL);
        sickPaint.setStrokeWidth(1);

        emergencyPaint = new Paint();
        emergencyPaint.setColor(getContext().getResources().getColor(R.color.colorEmergency));
        emergencyPaint.setStyle(Paint.Style.FILL);
        emergencyPaint.setStrokeWidth(1);

        overtimePaint = new Paint();
        overtimePaint.setColor(getContext().getResources().getColor(R.color.colorOvertime));
        overtimePaint.setStyle(Paint.Style.FILL);
        overtimePaint.setStrokeWidth(1);

        db = new AttendanceMonitorDB(getContext());
        // The TypedArray must not be read after recycle, so every attribute is fetched above.
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Preferences are read on every draw, so a changed setting shows up on the next invalidate
        // without recreating the view.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The week start is stored as a string; a value that is not an integer throws
        // NumberFormatException here.
        startDayOfWeek = new Integer(sharedPref.getString("pref_weekStart", "1"));

        offDays[1] = new Boolean(sharedPref.getBoolean("pref_dayoff_sunday", true));
        offDays[2] = new Boolean(sharedPref.getBoolean("pref_dayoff_monday", false));
        offDays[3] = new Boolean(sharedPref.getBoolean("pref_dayoff_tuesday", false));
        offDays[4] = new Boolean(sharedPref.getBoolean("pref_dayoff_wednesday", false));
        offDays[5] = new Boolean(sharedPref.getBoolean("pref_dayoff_thursday", false));
        offDays[6] = new Boolean(sharedPref.getBoolean("pref_dayoff_friday", false));
        offDays[7] = new Boolean(sharedPref.getBoolean("pref_dayoff_saturday", true));

        // The view's context must be a TabViewer activity, or this cast throws ClassCastException.
        TabViewer parent = (TabViewer)getContext();
        // Each layer is shown when the current tab is "All" or is that layer's own tab; this
        // replaces whatever the setShow… methods stored.
        showHoliday = (parent.getCurrentTab() == "All") || (parent.getCurrentTab() == "Holiday");
        showVL = (parent.getCurrentTab() == "All") || (parent.getCurrentTab() == "Vacation");
        showSL = (parent.getCurrentTab() == "All") || (parent.getCurrentTab() == "Sick");
        showEL = (parent.getCurrentTab() == "All") || (parent.getCurrentTab() == "Emergency");
        showT = (parent.getCurrentTab() == "All") || (parent.getCurrentTab() == "Tardy");
        showOT = (parent.getCurrentTab() == "All") || (parent.getCurrentTab() == "Overtime");

        prefDurationRecordOvertime = new Boolean(sharedPref.getBoolean("pref_duration_record_overtime", true));
        prefDurationRecordTardy = new Boolean(sharedPref.getBoolean("pref_duration_record_tardy", true));

        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();
        // Worked example: an 700 x 800 view gives 100-pixel columns and 100-pixel rows; rows 0-1
        // hold the month and weekday headers, and day rows start at row 2.
        dayWidth = viewWidth / 7;
        dayHeight = viewHeight / 8;
        // Integer division: 800 / 75 gives an outline stroke of 10 pixels.
        holidayOutlinePaint.setStrokeWidth(viewHeight / 75);

            float paddingLeft = getPaddingLeft();
            float paddingTop = getPaddingTop();
            float paddingRight = getPaddingRight();
            float paddingBottom = getPaddingBottom();

            float contentWidth = getWidth() - paddingLeft - paddingRight;
            float contentHeight = getHeight() - paddingTop - paddingBottom;

            viewDate.setTimeZone(gmt0TZ);
            // Reset to the first of the month because setMonth or setYear may have changed
            // viewYear or viewMonth since the last draw; maxDay must be recomputed for the same
            // reason.
            viewDate.set(viewYear, viewMonth - 1, 1);     // Month 0-11
            maxDay = viewDate.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);


            // Find the widest weekday label to size the header font
            float widestWeekdayNameWidth = 0;
            String widestWeekdayName = "";
            for(int i = 1; i <= 7; i++) {
                String nextWeekday = DateFormatSymbols.getInstance().getShortWeekdays()[(((i + this.startDayOfWeek - 1) == 8) ? 1 : (i + this.startDayOfWeek - 1))];
                int nextWeekdayLength = nextWeekday.length();
                String drawString;
                // Labels are cut to dayChars characters, or kept whole when the name is shorter,
                // then uppercased.
                if (dayChars <= nextWeekdayLength) {
                    drawString = DateFormatSymbols.getInstance().getShortWeekdays()[(((i + this.startDayOfWeek - 1) == 8) ? 1 : (i + this.startDayOfWeek - 1))].substring(0, dayChars).toUpperCase();
                }
                else {
                    drawString = DateFormatSymbols.getInstance().getShortWeekdays()[(((i + this.startDayOfWeek - 1) == 8) ? 1 : (i + this.startDayOfWeek - 1))].substring(0, nextWeekdayLength).toUpperCase();
                }
                float drawStringRectWidth = weekdayHeaderTextPaint.measureText(drawString);
                if (drawStringRectWidth > widestWeekdayNameWidth)
                {
                    widestWeekdayNameWidth = drawStringRectWidth;
                    widestWeekdayName = drawString;
                }
            }
            // Text size grows one pixel at a time until the widest label reaches 80% of the row
            // height or 80% of the column width, then steps back one. With 100-pixel rows, the
            // size can reach at most 80 and ends at no more than 79.
            Rect drawStringRect = new Rect();
            float weekdayNameSize = 0;
            while((weekdayNameSize < dayHeight * 0.8) && (drawStringRect.width() < dayWidth * 0.8)) {
                weekdayNameSize++;
                weekdayHeaderTextPaint.setTextSize(weekdayNameSize);
                weekdayHeaderTextPaint.getTextBounds(widestWeekdayName, 0, widestWeekdayName.length(), drawStringRect);
            }
            weekdayNameSize--;
            weekdayHeaderTextPaint.setTextSize(weekdayNameSize);
            // Day-off headers get the same size so both kinds of label line up in one row.
            dayoffHeaderTextPaint.setTextSize(weekdayNameSize);

            String drawString;
            for(int i = 1; i <= 7; i++) {
                String nextWeekday = DateFormatSymbols.getInstance().getShortWeekdays()[(((i + this.startDayOfWeek - 1) == 8) ? 1 : (i + this.startDayOfWeek - 1))];
                int nextWeekdayLength = nextWeekday.length();
                if (dayChars <= nextWeekdayLength) {
                    drawString = DateFormatSymbols.getInstance().getShortWeekdays()[(((i + this.startDayOfWeek - 1) == 8) ? 1 : (i + this.startDayOfWeek - 1))].substring(0, dayChars).toUpperCase();
                }
                else {
                    drawString = DateFormatSymbols.getInstance().getShortWeekdays()[(((i + this.startDayOfWeek - 1) == 8) ? 1 : (i + this.startDayOfWeek - 1))].substring(0, nextWeekdayLength).toUpperCase();
                }

                // Off-day columns use the day-off color. Here x = viewWidth / 14 + dayWidth * (i -
                // 1) is roughly the column centre, and the baseline sits just above row 2.
                if (offDays[(((i + this.startDayOfWeek - 1) == 8) ? 1 : (i + this.startDayOfWeek - 1))]) {
                    canvas.drawText(drawString, viewWidth / 14 + dayWidth * (i - 1), (float) (dayHeight * 2 - weekdayNameSize * 0.3), dayoffHeaderTextPaint);
                } else {
                    canvas.drawText(drawString, viewWidth / 14 + dayWidth * (i - 1), (float) (dayHeight * 2 - weekdayNameSize * 0.3), weekdayHeaderTextPaint);
                }

            }

            // viewMonth 1-12 maps to getShortMonths index 0-11; the year is appended only when
            // showYear is set.
            String monthHeader = DateFormatSymbols.getInstance().getShortMonths()[viewMonth - 1] + (showYear ? " " + Integer.toString(viewYear) : "");
            monthHeaderTextPaint.setTextSize(viewHeight / 10);
            Rect headerRect = new Rect();
            // Bounds of "Gq" at one tenth of the view height cover both ascender and descender.
            // The rectangle is then widened to the full view width and moved onto the header
            // baseline, which gives a filled band behind the month title.
            monthHeaderTextPaint.getTextBounds("Gq", 0, 2, headerRect);
            headerRect.left = 0;
            headerRect.right = viewWidth - 1;
            headerRect.offset(0, (int)(dayHeight * 2 - weekdayNameSize * 2));
            canvas.drawRect(headerRect, monthBackPaint);
            // The title is redrawn at 80% of the band height so it fits inside the band.
            monthHeaderTextPaint.setTextSize(headerRect.height() * 0.8f);
            canvas.drawText(monthHeader, viewWidth / 2, (int)(dayHeight * 2 - weekdayNameSize * 2), monthHeaderTextPaint);

            // Calendar weekday of day 1 (1 = Sunday); it advances by one per day as the loop below
            // walks the month.
            int dayOfWeek = viewDate.get(GregorianCalendar.DAY_OF_WEEK);
            lineWidth = workOutlinePaint.getStrokeWidth();
            GregorianCalendar curDate = new GregorianCalendar();
            curDate.setTimeZone(gmt0TZ);
            curDate.set(viewYear, viewMonth - 1, 1, 0, 0 , 0);
            int day_of_week = 0;
            int week_line = 2;
            for (int i = 1; i <= maxDay; i++) {
                curDate.set(viewYear, viewMonth - 1, i);
                long timeLong = curDate.getTimeInMillis() / 1000;


                // day_of_week is the grid column. With a Sunday start it equals the Calendar
                // weekday; with a Monday start Sunday becomes 7 and every other day moves one
                // left. A month starting on Wednesday (4) puts day 1 in column 4 with a Sunday
                // start and in column 3 with a Monday start.
                if (startDayOfWeek == 1) {
                    day_of_week = dayOfWeek;
                }
                if (startDayOfWeek == 2) {
                    day_of_week = ((dayOfWeek == 1) ? 8 : dayOfWeek) - 1;
                }

                // Shading looks up offDays by the Calendar weekday, not by the column, so the same
                // weekdays stay shaded whichever day starts the week.
                if (offDays[dayOfWeek]) {
                    canvas.drawRect((day_of_week - 1) * dayWidth, week_line * dayHeight, day_of_week * dayWidth, (1 + week_line) * dayHeight, dayoffPaint);
                }

                canvas.drawRect((day_of_week - 1) * dayWidth, week_line * dayHeight, day_of_week * dayWidth, (1 + week_line) * dayHeight, workOutlinePaint);

                // One third of the row height, but never less than 8 dp, so dates stay legible on
                // small views.
                float textSize = dayHeight / 3;
                dateTextPaint.setTextAlign(Paint.Align.CENTER);


                if (textSize < convertDipToPx(8)) {
                    textSize = convertDipToPx(8);
                }

                dateTextPaint.setTextSize(textSize);

                canvas.drawText(Integer.toString(i), viewWidth / 14 + dayWidth * (day_of_week - 1), dayHeight * week_line + (dayHeight + textSize) / 2, dateTextPaint);

                dayOfWeek++;
                if (dayOfWeek > 7) dayOfWeek = 1;
                // A new week row starts when the next day falls on the configured first day of the
                // week.
                if (dayOfWeek == startDayOfWeek) {
                    week_line++;
                }
            }

            // Query range in seconds since the epoch, from midnight of day 1 to midnight of the
            // last day, both in GMT.
            GregorianCalendar curDateMin = new GregorianCalendar();
            GregorianCalendar curDateMax = new GregorianCalendar();
            curDateMin.setTimeZone(gmt0TZ);
            curDateMin.set(viewYear, viewMonth - 1, 1, 0, 0 , 0);
            curDateMax.setTimeZone(gmt0TZ);
            curDateMax.set(viewYear, viewMonth - 1, maxDay, 0, 0 , 0);

            long timeLongFrom = curDateMin.getTimeInMillis() / 1000;
            long timeLongTo = curDateMax.getTimeInMillis() / 1000;
            TimeZone tz = curDateMin.getTimeZone();
            // Weekday of day 1, used below to work out each event's grid row without walking the
            // month again.
            int firstMonthDay = curDateMin.get(GregorianCalendar.DAY_OF_WEEK);
            String[] list = db.getEvents(timeLongFrom, timeLongTo);

            GregorianCalendar tmpDate;

            if((list != null) && (list.length > 0)) {

                for (int i = 0; i < list.length; i++) {

                    // Each entry starts with a timestamp in seconds followed by "||||"; the rest
                    // holds the event markers tested below.
                    String tmpTimeString = list[i].trim().substring(0, list[i].indexOf("||||"));
                    long tmpTimeLong = Long.parseLong(tmpTimeString);
                    tmpDate = new GregorianCalendar(gmt0TZ);
                    tmpDate.setTimeInMillis(tmpTimeLong * 1000);

                    int tmpDOM = tmpDate.get(GregorianCalendar.DAY_OF_MONTH);
                    int tmpDOW = tmpDate.get(GregorianCalendar.DAY_OF_WEEK);
                    // Zero-based week row for a Sunday-start grid. Example: if day 1 is a
                    // Wednesday (4), day 5 gives (5 + 4 - 2) / 7 = 1, the Sunday that opens the
                    // second row.
                    int tmpRow = (tmpDOM + firstMonthDay - 2) / 7;

                    // With a Monday start, Sunday moves to column 7 of the row above and every
                    // other weekday shifts one column left. When the month starts on a Sunday, day
                    // 1 sits alone in row 0, so every row moves down by one. Example: day 1
                    // (Sunday) gives row 0 - 1 + 1 = 0, and day 2 (Monday) gives 0 + 1 = 1.
                    if (startDayOfWeek == 2) {
                        if (tmpDOW == 1) {
                            tmpDOW = 7;
                            tmpRow--;
                        } else {
                            tmpDOW--;
                        }
                        if (firstMonthDay == 1) {
                            tmpRow++;
                        }
                    }

                    // Full-day fills are inset by the outline width so the cell border stays
                    // visible. The "-AM" variants fill the top half of the cell and the "-PM"
                    // variants the bottom half. When one entry carries several markers, later
                    // fills cover earlier ones.
                    if ((showVL) && (list[i].contains("||||@#VL@#||||"))) {
                        canvas.drawRect((tmpDOW - 1) * dayWidth + lineWidth, (tmpRow + 2) * dayHeight + lineWidth, tmpDOW * dayWidth - lineWidth, (tmpRow + 3) * dayHeight - lineWidth, vacationPaint);
                    }

                    if ((showVL) && (list[i].contains("||||@#VL-AM@#||||"))) {
                        canvas.drawRect((tmpDOW - 1) * dayWidth + lineWidth, (tmpRow + 2) * dayHeight + lineWidth, tmpDOW * dayWidth - lineWidth, (tmpRow + 2 + 0.5f) * dayHeight, vacationPaint);
                    }

                    if ((showVL) && (list[i].contains("||||@#VL-PM@#||||"))) {
                        canvas.drawRect((tmpDOW - 1) * dayWidth + lineWidth, (tmpRow + 2 + 0.5f) * dayHeight, tmpDOW * dayWidth - lineWidth, (tmpRow + 3) * dayHeight - lineWidth, vacationPaint);
                    }

                    if ((showSL) && (list[i].contains("||||@#SL@#||||"))) {
                        canvas.drawRect((tmpDOW - 1) * dayWidth + lineWidth, (tmpRow + 2) * dayHeight + lineWidth, tmpDOW * dayWidth - lineWidth, (tmpRow + 3) * dayHeight - lineWidth, sickPaint);
                    }

                    if ((showSL) && (list[i].contains("||||@#SL-AM@#||||"))) {
                        canvas.drawRect((tmpDOW - 1) * dayWidth + lineWidth, (tmpRow + 2) * dayHeight + lineWidth, tmpDOW * dayWidth - lineWidth, (tmpRow + 2 + 0.5f) * dayHeight, sickPaint);
                    }

                    if ((showSL) && (list[i].contains("||||@#SL-PM@#||||"))) {
                        canvas.drawRect((tmpDOW - 1) * dayWidth + lineWidth, (tmpRow + 2 + 0.5f) * dayHeight, tmpDOW * dayWidth - lineWidth, (tmpRow + 3) * dayHeight - lineWidth, sickPaint);
                    }

                    if ((showEL) && (list[i].contains("||||@#EL@#||||"))) {
                        canvas.drawRect((tmpDOW - 1) * dayWidth + lineWidth, (tmpRow + 2) * dayHeight + lineWidth, tmpDOW * dayWidth - lineWidth, (tmpRow + 3) * dayHeight - lineWidth, emergencyPaint);
                    }

                    if ((showEL) && (list[i].contains("||||@#EL-AM@#||||"))) {
                        canvas.drawRect((tmpDOW - 1) * dayWidth + lineWidth, (tmpRow + 2) * dayHeight + lineWidth, tmpDOW * dayWidth - lineWidth, (tmpRow + 2 + 0.5f) * dayHeight, emergencyPaint);
                    }

                    if ((showEL) && (list[i].contains("||||@#EL-PM@#||||"))) {
                        canvas.drawRect((tmpDOW - 1) * dayWidth + lineWidth, (tmpRow + 2 + 0.5f) * dayHeight, tmpDOW * dayWidth - lineWidth, (tmpRow + 3) * dayHeight - lineWidth, emergencyPaint);
                    }

                    if ((showHoliday) && (list[i].contains("||||@#HOLIDAY@#||||"))) {

                        // The rectangle is inset by half the stroke plus the line width, so the
                        // whole thick outline stays inside the cell.
                        canvas.drawRect((tmpDOW - 1) * dayWidth + holidayOutlinePaint.getStrokeWidth()/2f + lineWidth, (tmpRow + 2) * dayHeight + holidayOutlinePaint.getStrokeWidth()/2f + lineWidth, tmpDOW * dayWidth - holidayOutlinePaint.getStrokeWidth()/2f - lineWidth, (tmpRow + 3) * dayHeight - holidayOutlinePaint.getStrokeWidth()/2f - lineWidth, holidayOutlinePaint);
                    }

                    if ((showT) && (list[i].contains("||||@#TARDY@#||||"))) {
                        // Triangle in the cell's top-left corner with legs viewWidth / 14, about
                        // half a column.
                        Path tardyPath = new Path();
                        tardyPath.moveTo(0, 0);
                        tardyPath.lineTo(viewWidth / 14, 0);
                        tardyPath.lineTo(0, viewWidth / 14);
                        tardyPath.close();
                        tardyPath.offset(dayWidth * (tmpDOW - 1) + lineWidth, dayHeight * (tmpRow + 2) + lineWidth);
                        canvas.drawPath(tardyPath, tardyPaint);

                        if(prefDurationRecordTardy) {
                            // The minutes are the digits after the TARDY marker, up to the next
                            // "|"; text that is not a number throws NumberFormatException.
                            String durationRecordString = list[i].substring(list[i].indexOf("||||@#TARDY@#||||") + ("||||@#TARDY@#||||").length());
                            int durationRecord = Integer.parseInt(durationRecordString.split("\\|")[0]);
                            if(durationRecord > 0) {
                                float tardyMinutesTextSize = (viewWidth / 28f);
                                tardyMinutesTextPaint.setTextSize(tardyMinutesTextSize);
                                String tardyMinutesText = Integer.toString(durationRecord);
                                canvas.drawText(tardyMinutesText , dayWidth * (tmpDOW - 1) + lineWidth, dayHeight * (tmpRow + 2) + lineWidth + tardyMinutesTextPaint.getTextSize(), tardyMinutesTextPaint);
                            }
                        }
                    }

                    if ((showOT) && (list[i].contains("||||@#OT@#||||"))) {
                        Path overtimePath = new Path();
                        // Triangle in the cell's bottom-right corner, built at the origin cell's
                        // coordinates and then shifted to the event's cell.
                        overtimePath.moveTo(viewWidth / 14.0f, dayHeight);
                        overtimePath.lineTo(dayWidth, dayHeight);
                        overtimePath.lineTo(dayWidth, dayHeight - viewWidth / 14.0f);
                        overtimePath.close();
                        overtimePath.offset((tmpDOW - 1) * dayWidth - lineWidth, dayHeight * (tmpRow + 2) - lineWidth);
                        canvas.drawPath(overtimePath, overtimePaint);

                        if(prefDurationRecordOvertime) {
                            String durationRecordString = list[i].substring(list[i].indexOf("||||@#OT@#||||") + ("||||@#OT@#||||").length());
                            // The stored value is in hundredths of an hour: 150 becomes 1.5 and
                            // 200 becomes 2.0.
                            float durationRecord = (Integer.parseInt(durationRecordString.split("\\|")[0])) / 100f;
                            if(durationRecord > 0) {
                                float overtimeHoursTextSize = (viewWidth / 28f);
                                overtimeHoursTextPaint.setTextSize(overtimeHoursTextSize);
                                // Drops a trailing ".0" so whole hours print as "2", while "1.5"
                                // is left as it is.
                                String overtimeHoursText = Float.toString(durationRecord).replaceAll(".0+$", "");

                                // Baseline at the cell's bottom-right corner, raised by viewWidth
                                // / 112 so the number sits clear of the border.
                                canvas.drawText(overtimeHoursText , dayWidth * tmpDOW - lineWidth, dayHeight * (tmpRow + 3) - lineWidth - viewWidth/112f, overtimeHoursTextPaint);
                            }
                        }
                    }

                    float textSize = dateTextPaint.getTextSize();

                    // The date is drawn again on top of the fills so it stays readable, using the
                    // text size set in the grid loop.
                    canvas.drawText(Integer.toString(tmpDOM), viewWidth / 14 + dayWidth * (tmpDOW - 1), dayHeight * (2 + tmpRow) + (dayHeight + textSize) / 2, dateTextPaint);
                }
            }
    }

    /**
     * Stores the flag and redraws only when refresh is true; onDraw recomputes this flag from the
     * parent's current tab on each pass. The other two-argument setShow… methods follow the same
     * pattern.
     */
    public void setShowHoliday(Boolean showHoliday, Boolean refresh) {
        this.showHoliday = showHoliday;
        if(refresh) {
            invalidate();
        }
    }

    public void setShowSL(Boolean showSL, Boolean refresh) {
        this.showSL = showSL;
        if(refresh) {
            invalidate();
        }
    }

    public void setShowVL(Boolean showVL, Boolean refresh) {
        this.showVL = showVL;
        if(refresh) {
            invalidate();
        }
    }

    public void setShowEL(Boolean showEL, Boolean refresh) {
        this.showEL = showEL;
        if(refresh) {
            invalidate();
        }
    }

    public void setShowT(Boolean showT, Boolean refresh) {
        this.showT = showT;
        if(refresh) {
            invalidate();
        }
    }

    public void setShowOT(Boolean showOT, Boolean refresh) {
        this.showOT = showOT;
        if(refresh) {
            invalidate();
        }
    }

    /**
     * One-argument setShow… methods always redraw by passing true to their two-argument form.
     */
    public void setShowHoliday(Boolean showHoliday) {
        this.setShowHoliday(showHoliday, true);
    }

    public void setShowSL(Boolean showSL) {
        this.setShowSL(showSL, true);
    }

    public void setShowVL(Boolean showVL) {
        this.setShowVL(showVL, true);
    }

    public void setShowEL(Boolean showEL) {
        this.setShowEL(showEL, true);
    }

    public void setShowOT(Boolean showOT) {
        this.setShowOT(showOT, true);
    }

    public void setShowT(Boolean showT) {
        this.setShowT(showT, true);
    }

    public Boolean getShowHoliday() {
        return this.showHoliday;
    }

    public Boolean getShowSL() {
        return this.showSL;
    }

    public Boolean getShowVL() {
        return this.showVL;
    }

    public Boolean getShowEL() {
        return this.showEL;
    }

    public Boolean getShowT() {
        return this.showT;
    }

    public Boolean getShowOT() {
        return this.showOT;
    }



    /**
     * Expects a 1-12 month; the view picks it up on the next draw.
     */
    public void setMonth(int m) {
        viewMonth = m;
        invalidate();  // Перерисуем View
    }

    public void setYear(int y) {
        viewYear = y;
        invalidate();  // Перерисуем View
    }

    /**
     * Press feedback: the background turns light gray on ACTION_DOWN and goes back to
     * backgroundColor on UP or CANCEL. The selected date comes from the last drawn grid geometry.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        System.out.printf("x=%f  y=%f\n",event.getX(), event.getY());
        if(showClick) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.setBackgroundColor(Color.LTGRAY);
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                this.setBackgroundColor(backgroundColor);
            }

            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                this.setBackgroundColor(backgroundColor);
            }
        }

        float x = event.getX();
        // One-based grid column of the touch.
        int newX = (int)(x / dayWidth);
        newX++;

        float y = event.getY();
        // Week row counted from the first day row, since rows 0-1 are headers.
        int newY = (int)(y / dayHeight);
        newY -= 2;

        // Cell index across the grid, then shifted by day 1's weekday to give a day of month for a
        // Sunday start. Example: day 1 on Wednesday (4), a touch in column 5 of the first week row
        // gives 5 - 4 + 1 = 2.
        newX += newY * 7;
        int weekDay = viewDate.get(GregorianCalendar.DAY_OF_WEEK);

            newX = newX - weekDay + 1;

            selectedDate = newX;
            // With a Monday start, a month beginning on Sunday has day 1 in column 7, so 6 is
            // subtracted; otherwise every date moves one column left, so 1 is added. Example:
            // start Wednesday, column 3 gives 0 + 1 = 1.
            if(startDayOfWeek == 2){
                if(weekDay == 1) {
                    selectedDate -= 6;
                } else {
                    selectedDate += 1;
                }
            }

        // Touches before day 1, after the last day, or right of column 7 clear both selection
        // fields.
        if ((selectedDate < 1) || (selectedDate > maxDay) || (((int)(x / dayWidth) + 1) > 7)) {
            selectedDate = 0;
            selectedDay = 0;
        }

        if(selectedDate != 0) {
            selectedDay = (int)(x / dayWidth) + 1;
        }

        // The base View returns true for ACTION_DOWN only when the view is clickable, and the UP
        // and CANCEL feedback above depends on those later events arriving.
        return super.onTouchEvent(event);
    }

    public int getYear() {
        return viewYear;
    }

    public int getMonth() {
        return viewMonth;
    }

    public int getSelectedDate() {
        return selectedDate;
    }

    public int getSelectedDay() {
        return selectedDay;
    }

    /**
     * day is a Calendar DAY_OF_WEEK (1 = Sunday … 7 = Saturday); any index above 7 throws. onDraw
     * replaces these entries with preference values.
     */
    public void setDayoff(int day, Boolean available) {
        this.setDayoff(day, available, true);
    }

    public void setDayoff(int day, Boolean available, Boolean refresh) {
        offDays[day] = available;
        if(refresh) {
            invalidate();
        }
    }

    /**
     * Accepts 1 (Sunday) or 2 (Monday) as the first column; the layout code handles only these two
     * values.
     */
    public void setStartDayOfWeek(int startDayOfWeek) {
        this.setStartDayOfWeek(startDayOfWeek, true);
    }

    public void setStartDayOfWeek(int startDayOfWeek, Boolean refresh) {
        this.startDayOfWeek = startDayOfWeek;
        if(refresh) {
            invalidate();
        }
    }

    /**
     * Multiplies by screen density and adds 0.5 before truncating, so the result rounds to the
     * nearest pixel: 8 dp at density 2.0 gives 16.
     */
    public int convertDipToPx(float dip) {
        return (int) (dip * (getContext().getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Divides by screen density without rounding, as the inverse of convertDipToPx.
     */
    public float convertPxToDip(float px) {
        return px / (getContext().getResources().getDisplayMetrics().density);
    }

}
