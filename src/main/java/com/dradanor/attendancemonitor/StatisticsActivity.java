/*
 * Shows attendance statistics for a date range as an expandable list, with an adaptive banner ad
 * below it. The range arrives as seconds-since-epoch intent extras and is shown on two buttons,
 * formatted in GMT. That range, the launch time and the day-off preferences are handed to
 * DataProvider, and its grouped result feeds a StatisticsAdapter. Tapping either button opens a
 * date picker preset to that button's date. Picking a day changes that end of the range, relabels
 * the button and builds a new adapter. setRange is called before every getInfo call, while the
 * day-off flags are set only once, in onCreate.
 */
package com.dradanor.attendancemonitor;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

public class StatisticsActivity extends AppCompatActivity {

    // For Expandable List View
    ExpandableListView expandableListView;
    StatisticsAdapter statisticsAdapter;

    List<String> attendanceCategories;

    AttendanceMonitorDB db;

    // For Cross tab data view
    TextView ytdLabel;
    TextView ytdWorkDays;
    TextView ytdWAttended;
    TextView ytdNWAttended;
    TextView ytdEL;
    TextView ytdVL;
    TextView ytdSL;
    TextView ytdH;
    TextView ytdOTCount;
    TextView ytdOTHours;
    View ytdOvertimeLayout;
    TextView ytdTCount;
    TextView ytdTMinutes;
    View ytdTardyLayout;

    TextView totalWorkDays;
    TextView totalWAttended;
    TextView totalNWAttended;
    TextView totalEL;
    TextView totalVL;
    TextView totalSL;
    TextView totalH;
    TextView totalOTCount;
    TextView totalOTHours;
    View totalOvertimeLayout;
    TextView totalTCount;
    TextView totalTMinutes;
    View totalTardyLayout;

    boolean[] dayoff;

    Button btnFrom;
    Button btnTo;

    /**
     * Range ends in seconds since the epoch; when set by the picker they fall on midnight GMT.
     */
    long fromEpoch;
    long toEpoch;
    /**
     * Captured once in onCreate, so ranges picked later are still compared against the launch
     * time.
     */
    long nowEpoch;

    Button btnSelected;

    DatePickerDialog datePickerDialog;

    /**
     * Formatting, parsing and picking all use GMT, so an epoch that is a multiple of 86400 shows
     * as the start of its own day whatever the device zone is.
     */
    private final TimeZone gmt0TZ = TimeZone.getTimeZone( "GMT+0" );

    // For ad banner
    private AdView adView;
    private FrameLayout adContainerView;
    /**
     * The global layout listener fires on every layout pass; this flag makes the banner load
     * happen once.
     */
    private boolean initialLayoutComplete = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);

        //
        // find the controls
        //

        btnFrom = (Button)findViewById(R.id.btnFrom);
        btnTo = (Button)findViewById(R.id.btnTo);


        //
        //
        // Get the period from the intent
        //
        //
        Intent intent = getIntent();

        // A missing extra gives 0, the epoch start, and the button then shows that day.
        fromEpoch = intent.getLongExtra("fromEpoch", 0);
        toEpoch   = intent.getLongExtra("toEpoch", 0);

        //
        // Calculate the Now epoch time
        // We, later, use it to determine is record is on future date or not
        //
        Calendar now = Calendar.getInstance();
        // Divided by 1000 to match the seconds used for fromEpoch and toEpoch.
        nowEpoch = now.getTimeInMillis()/1000;


        //
        // Set from and to date
        //
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/M/d");
        sdfDate.setTimeZone(gmt0TZ );

        // Epochs are kept in seconds, but Date takes milliseconds.
        Date fromDate = new Date(fromEpoch*1000);
        Log.d("AttendanceMonitor", "fromEpoch: " + fromEpoch);

        String strFromAdjusted = sdfDate.format(fromDate);
        btnFrom.setText(strFromAdjusted);

        Date toDate = new Date(toEpoch*1000);
        String strToAdjusted = sdfDate.format(toDate);
        btnTo.setText(strToAdjusted);


        // Be able to get listed from/to dates
        btnFrom.setOnClickListener(pickDate);
        btnTo.setOnClickListener(pickDate);

        //
        //
        // Get day off preferences
        //
        //
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Index 0 is Sunday through index 6 Saturday; by default Sunday and Saturday count as days
        // off.
        Boolean dayOff[] = {
                prefs.getBoolean("pref_dayoff_sunday", true),
                prefs.getBoolean("pref_dayoff_monday", false),
                prefs.getBoolean("pref_dayoff_tuesday", false),
                prefs.getBoolean("pref_dayoff_wednesday", false),
                prefs.getBoolean("pref_dayoff_thursday", false),
                prefs.getBoolean("pref_dayoff_friday", false),
                prefs.getBoolean("pref_dayoff_saturday", true)
        };
        DataProvider.setDayoff(dayOff);

        DataProvider.setRange( fromEpoch, toEpoch, nowEpoch);
        // Keys are category names in insertion order; each list ends with a map holding that
        // group's totals.
        LinkedHashMap<String, ArrayList<LinkedHashMap>> statisticsData = DataProvider.getInfo(getApplicationContext());

        statisticsAdapter = new StatisticsAdapter(this, statisticsData);

        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        expandableListView.setAdapter(statisticsAdapter);


        //
        //
        // Capture banner here
        //
        //

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        adContainerView = findViewById(R.id.adViewContainer);
        // Since we're loading the banner based on the adContainerView size, we need to wait until this
        // view is laid out before we can get the width.
        adView = new AdView(this);
        adContainerView.addView(adView);
        adContainerView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        () -> {
                            // By this point the container has been laid out, so getAdSize can read
                            // a real width.
                            if (!initialLayoutComplete) {
                                initialLayoutComplete = true;

                                String adId = getString(R.string.statistics_banner_ad_unit_id);
                                loadBanner( adId );
                            }
                        });

    }



    /**
     * The unit id and size are set before loadAd; the size depends on the container width, so this
     * runs only from the layout listener.
     */
    private void loadBanner( String adId ) {
        adView.setAdUnitId(adId);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        // Create an ad request.
        AdRequest adRequest =
                new AdRequest.Builder()
                        .build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Converts the container width from pixels to dp, e.g. 1080 px at density 2.625 gives 411 dp
     * after int truncation. If the width is still 0, it falls back to the full screen width.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (widthPixels == 0) {
            widthPixels = outMetrics.widthPixels;
        }

        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }



    /**
     * Reads the two duration preferences, both defaulting to true, and shows or removes (GONE) the
     * overtime-hours and tardy-minutes views in both the YTD and total rows.
     */
    private void Refresh() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        Boolean showOTDurations = new Boolean(
                prefs.getBoolean("pref_duration_record_overtime", true));
        Boolean showTardyDurations = new Boolean(
                prefs.getBoolean("pref_duration_record_tardy", true));

        if (showOTDurations) {
            ytdOTHours.setVisibility(View.VISIBLE);
            totalOTHours.setVisibility(View.VISIBLE);
        } else {
            ytdOTHours.setVisibility(View.GONE);
            totalOTHours.setVisibility(View.GONE);
        }

        if (showTardyDurations) {
            ytdTMinutes.setVisibility(View.VISIBLE);
            totalTMinutes.setVisibility(View.VISIBLE);
        } else {
            ytdTMinutes.setVisibility(View.GONE);
            totalTMinutes.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu be shown, though no items are added to it here.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here without further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    ///////////////////////////////////////////////////////////////////////////
    //
    //
    // Date picking part
    //
    //
    ///////////////////////////////////////////////////////////////////////////

    View.OnClickListener pickDate = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Remembered so that onDateSet knows which end of the range to change.
            btnSelected = (Button)v;

            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/M/d");
            sdfDate.setTimeZone(gmt0TZ );

            // If the button text does not parse, this current time stays, and the picker opens on
            // today.
            Date parsedDate = new Date();
            try {
                parsedDate = sdfDate.parse( btnSelected.getText().toString() );
            } catch (Exception ignored) {
            }
            Calendar cal = Calendar.getInstance();
            // Reading fields in GMT gives back the same day that was parsed in GMT; MONTH is
            // zero-based, as DatePickerDialog expects.
            cal.setTimeZone(gmt0TZ);
            cal.setTime(parsedDate);

            long epochDate = cal.getTimeInMillis()/1000;

            datePickerDialog = new DatePickerDialog(StatisticsActivity.this,
                    new DatePickSetListener(),
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DATE)
                                                   );
            datePickerDialog.show();

        }
    };

    // For setting date
    private class DatePickSetListener implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet( DatePicker view, int year, int month, int dayOfMonth ) {
            view.updateDate( year, month, dayOfMonth );
            datePickerDialog.hide();

            // The calendar starts at the current instant, and set leaves its milliseconds
            // untouched.
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTimeZone(gmt0TZ);
            calendar.set(year, month, dayOfMonth, 0,0,0);

            //
            //
            // Set epoch time of the picked day
            //
            //
            long epochDate = calendar.getTimeInMillis()/1000;

            // Reference comparison against the two buttons; only the end whose button opened the
            // dialog changes.
            if (btnSelected == btnFrom) { fromEpoch = epochDate; }
            if (btnSelected == btnTo)   { toEpoch   = epochDate; }

            // The button shows the picked date, and the list is computed again for the new range.
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/M/d");
            sdfDate.setTimeZone(gmt0TZ);
            btnSelected.setText(sdfDate.format(calendar.getTime()));
            DataProvider.setRange(fromEpoch, toEpoch, nowEpoch);
            statisticsAdapter = new StatisticsAdapter(StatisticsActivity.this, DataProvider.getInfo(getApplicationContext()));
            expandableListView.setAdapter(statisticsAdapter);
        }
    }




}
