/*
 * Shows attendance calendars one year per page: a ViewPager whose adapter creates one fragment per
 * year, each holding twelve MonthView widgets set up from shared preferences. A row of tab views
 * chooses which category of marks the month views show (vacation, sick, emergency, overtime,
 * tardy, holiday or all). A tab click first pushes that choice into every fragment the adapter
 * currently holds, then highlights the tab and records its name for getCurrentTab. The adapter
 * keeps a position-to-fragment registry in the activity so menu actions and tab clicks can reach
 * live pages. The activity also shows a help overlay until it is first dismissed, loads an
 * adaptive banner after its first layout, and opens the month, settings and statistics screens.
 */
package com.dradanor.attendancemonitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class MainActivity extends AppCompatActivity implements TabViewer {

	ViewPager mViewPager;
	YearPagerAdapter mYearPagerAdapter;
	/**
	 * Opened in onCreate and used in this class only in onStop.
	 */
	private AttendanceMonitorDB db;
	private TabView tabAll, tabVacation, tabSick, tabEmergency, tabOvertime, tabTardy, tabHoliday;
	/**
	 * Full-screen help overlay from the layout; a touch hides it, and the help menu item shows it
	 * again.
	 */
	private View helpMain;
	/**
	 * Name of the highlighted tab, kept in step with the TabView states by the setTab methods; it
	 * starts as "All", matching the setTabAll call in onCreate.
	 */
	private String currentTab = "All";
	/**
	 * Name of the app-private file whose existence marks the help overlay as dismissed; the same
	 * string is also written as the file's content.
	 */
	private final String HELP_FILENAME = "helpMain";
	/**
	 * Offset-zero zone, so the statistics range bounds fall on midnight GMT whatever the device
	 * zone is.
	 */
	private final TimeZone gmt0TZ = TimeZone.getTimeZone("GMT+0");
	private ActionBar actionBar;
	/**
	 * Bundle key for a fragment's display year, written by newInstance and read in onCreateView
	 * and onAttach.
	 */
	private static final String ARG_YEAR = "year";
	/**
	 * Live fragments by pager position, filled and emptied by YearPagerAdapter; a position with no
	 * entry gives null from getRegisteredFragment.
	 */
	private SparseArray<Fragment> fragmentList = new SparseArray<Fragment>();
	private AdView adView;
	/**
	 * Set by the first global-layout callback so the banner is requested once, even though the
	 * listener stays registered and fires on every layout pass.
	 */
	private boolean initialLayoutComplete = false;
	private FrameLayout adContainerView;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		actionBar = getSupportActionBar();
		// Day of month, short month name and short weekday in the default locale; this title stays
		// until the pager reports a scroll.
		actionBar.setTitle(new SimpleDateFormat("dd MMM (EEE)").format(new Date()));
		mYearPagerAdapter = new YearPagerAdapter(getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mYearPagerAdapter);
		// position is that of the first visible page. It is mapped to a year with the same 2015 base
		// as the adapter and replaces the date title set above.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				actionBar.setTitle("" + (position + 2015));
			}
			public void onPageScrollStateChanged(int state) {}
			public void onPageSelected(int position) {}
		});
		Calendar cal = new GregorianCalendar();
		int year = cal.get(Calendar.YEAR);
		// Opens on the current year's page: page p shows year p + 2015 (getItem passes p + 1 and
		// newInstance adds 2014), so subtracting 2015 inverts the mapping.
		mViewPager.setCurrentItem(year - 2015);
		db = new AttendanceMonitorDB(getApplicationContext());
		tabAll = (TabView) findViewById(R.id.tabAll);
		tabVacation = (TabView) findViewById(R.id.tabVacation);
		tabSick = (TabView) findViewById(R.id.tabSick);
		tabEmergency = (TabView) findViewById(R.id.tabEmergency);
		tabOvertime = (TabView) findViewById(R.id.tabOvertime);
		tabTardy = (TabView) findViewById(R.id.tabTardy);
		tabHoliday = (TabView) findViewById(R.id.tabHoliday);
		// Highlights the All tab to match the initial value of currentTab.
		setTabAll();
		helpMain = findViewById(R.id.helpMain);
		// The overlay is made visible only while no marker file exists in app-private storage;
		// otherwise it keeps the visibility set by the layout.
		if (!Arrays.asList(fileList()).contains(HELP_FILENAME)) helpMain.setVisibility(View.VISIBLE);
		helpMain.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch (View view, MotionEvent event) {
				view.setVisibility(View.GONE);
				// Dismissing writes the marker file so later launches skip the overlay; any
				// exception is swallowed, and if the file cannot be opened no marker exists and
				// the overlay appears again on the next launch.
				try (FileOutputStream f = openFileOutput(HELP_FILENAME, Context.MODE_PRIVATE)) {
					f.write(HELP_FILENAME.getBytes());
				} catch (Exception ex) {}
				// Returning true consumes the touch so it does not reach the views under the
				// overlay.
				return true;
			}
		});
		// SDK initialisation runs asynchronously; its completion callback does nothing, and the
		// banner request below does not wait for it.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			public void onInitializationComplete(InitializationStatus initializationStatus) {}
		});
		adContainerView = findViewById(R.id.adViewContainer);
		adView = new AdView(this);
		adContainerView.addView(adView);
		// The container's width is zero before layout, so the banner request waits for the first
		// layout pass, when getAdSize can read the real width.
		adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
			if (!initialLayoutComplete) {
				initialLayoutComplete = true;
				loadBanner(getString(R.string.main_banner_ad_unit_id));
			}
		});
	}

	private void loadBanner(String adUnitId) {
		adView.setAdUnitId(adUnitId);
		AdSize adSize = getAdSize();
		// AdView needs its unit id and size before loadAd, and both can be set only once, which is
		// why onCreate guards this call so it runs a single time.
		adView.setAdSize(adSize);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	private AdSize getAdSize() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Container width in pixels; it is zero if the container has not been measured yet, in
		// which case the full display width is used.
		float widthPixels = adContainerView.getWidth();
		if (widthPixels == 0) {
			widthPixels = displayMetrics.widthPixels;
		}
		float density = displayMetrics.density;
		// Adaptive banner widths are in dp: for example, a 1080-pixel container at density 2.75
		// gives 392.7, truncated to 392 dp.
		int adWidth = (int) (widthPixels / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	@Override protected void onStop() {
		super.onStop();
		// Runs each time the activity leaves the screen, including when the month, settings or
		// statistics screen opens from here.
		db.optimizeDB();
	}

	@Override public boolean onCreateOptionsMenu (Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate (R.menu.menu_main, menu);
		return true;
	}

	@Override public boolean onOptionsItemSelected (MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		switch (id) {
			case R.id.action_help:
				// Shows the overlay again even after it was dismissed; the marker file stays in
				// place.
				helpMain.setVisibility(View.VISIBLE);
				return true;
			case R.id.action_settings:
				startActivity(new Intent(MainActivity.this, SettingsActivity.class));
				return true;
			case R.id.action_showStats:
				// Takes displayYear from the fragment registered at the visible page, which
				// onCreateView set from its arguments.
				PlaceholderFragment currentPHF
						= (PlaceholderFragment) mYearPagerAdapter.getRegisteredFragment(mViewPager.getCurrentItem());
				Calendar gc = new GregorianCalendar();
				gc.setTimeZone(gmt0TZ);
				// set leaves the millisecond field at its value from construction; the division by
				// 1000 below drops those milliseconds, giving whole seconds at midnight GMT.
				gc.set(currentPHF.displayYear, Calendar.JANUARY, 1, 0, 0, 0);
				long fromEpoch = gc.getTimeInMillis() / 1000;
				gc = new GregorianCalendar();
				gc.setTimeZone(gmt0TZ);
				// The end bound is the start of 31 December, not its end: 364 days (31,449,600
				// seconds) after the start bound in a common year, or 365 days (31,536,000
				// seconds) in a leap year.
				gc.set(currentPHF.displayYear, Calendar.DECEMBER, 31, 0, 0, 0);
				long toEpoch = gc.getTimeInMillis() / 1000;
				long currentTimeInEpoch = Calendar.getInstance().getTimeInMillis() / 1000;
				// Only the two bounds are sent, as seconds since the epoch, under the keys
				// fromEpoch and toEpoch.
				Intent statIntent = new Intent(MainActivity.this, StatisticsActivity.class);
				statIntent.putExtra("fromEpoch", fromEpoch);
				statIntent.putExtra("toEpoch", toEpoch);
				startActivity(statIntent);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void monthViewClick(View view) {
		Intent monthIntent = new Intent(MainActivity.this, MonthActivity.class);
		// The clicked view must be a MonthView, or the cast throws; its month and year go to
		// MonthActivity as extras.
		monthIntent.putExtra("month", ((MonthView) view).getMonth());
		monthIntent.putExtra("year", ((MonthView) view).getYear());
		startActivity(monthIntent);
	}

	/**
	 * Each setTab method turns on exactly one of the seven tabs and stores the matching name; the
	 * onClickTab handlers call them after updating the fragments.
	 */
	public void setTabAll() {
		tabAll.setTab(true);
		tabVacation.setTab(false);
		tabSick.setTab(false);
		tabEmergency.setTab(false);
		tabOvertime.setTab(false);
		tabTardy.setTab(false);
		tabHoliday.setTab(false);
		currentTab = "All";
	}

	public void setTabVL() {
		tabAll.setTab(false);
		tabVacation.setTab(true);
		tabSick.setTab(false);
		tabEmergency.setTab(false);
		tabOvertime.setTab(false);
		tabTardy.setTab(false);
		tabHoliday.setTab(false);
		currentTab = "Vacation";
	}

	public void setTabSL() {
		tabAll.setTab(false);
		tabVacation.setTab(false);
		tabSick.setTab(true);
		tabEmergency.setTab(false);
		tabOvertime.setTab(false);
		tabTardy.setTab(false);
		tabHoliday.setTab(false);
		currentTab = "Sick";
	}

	public void setTabEL() {
		tabAll.setTab(false);
		tabVacation.setTab(false);
		tabSick.setTab(false);
		tabEmergency.setTab(true);
		tabOvertime.setTab(false);
		tabTardy.setTab(false);
		tabHoliday.setTab(false);
		currentTab = "Emergency";
	}

	public void setTabOT() {
		tabAll.setTab(false);
		tabVacation.setTab(false);
		tabSick.setTab(false);
		tabEmergency.setTab(false);
		tabOvertime.setTab(true);
		tabTardy.setTab(false);
		tabHoliday.setTab(false);
		currentTab = "Overtime";
	}

	public void setTabT() {
		tabAll.setTab(false);
		tabVacation.setTab(false);
		tabSick.setTab(false);
		tabEmergency.setTab(false);
		tabOvertime.setTab(false);
		tabTardy.setTab(true);
		tabHoliday.setTab(false);
		currentTab = "Tardy";
	}

	public void setTabHoliday() {
		tabAll.setTab(false);
		tabVacation.setTab(false);
		tabSick.setTab(false);
		tabEmergency.setTab(false);
		tabOvertime.setTab(false);
		tabTardy.setTab(false);
		tabHoliday.setTab(true);
		currentTab = "Holiday";
	}

	/**
	 * Every tab handler follows this pattern: it walks all pager positions, applies the filter
	 * only to fragments currently held by the adapter (positions with no registered fragment are
	 * skipped), then updates the tab highlight.
	 */
	public void onClickTabAll(View v) {
		for (int i = 0; i < mYearPagerAdapter.getCount(); i++) {
			PlaceholderFragment frag = (PlaceholderFragment) mYearPagerAdapter.getRegisteredFragment(i);
			if (frag != null) frag.setShowAll();
		}
		setTabAll();
	}

	public void onClickTabVacation(View v) {
		for (int i = 0; i < mYearPagerAdapter.getCount(); i++) {
			PlaceholderFragment frag = (PlaceholderFragment) mYearPagerAdapter.getRegisteredFragment(i);
			if (frag != null) frag.setShowVL();
		}
		setTabVL();
	}

	public void onClickTabSick(View v) {
		for (int i = 0; i < mYearPagerAdapter.getCount(); i++) {
			PlaceholderFragment frag = (PlaceholderFragment) mYearPagerAdapter.getRegisteredFragment(i);
			if (frag != null) frag.setShowSL();
		}
		setTabSL();
	}

	public void onClickTabEmergency(View v) {
		for (int i = 0; i < mYearPagerAdapter.getCount(); i++) {
			PlaceholderFragment frag = (PlaceholderFragment) mYearPagerAdapter.getRegisteredFragment(i);
			if (frag != null) frag.setShowEL();
		}
		setTabEL();
	}

	public void onClickTabOvertime(View v) {
		for (int i = 0; i < mYearPagerAdapter.getCount(); i++) {
			PlaceholderFragment frag = (PlaceholderFragment) mYearPagerAdapter.getRegisteredFragment(i);
			if (frag != null) frag.setShowOT();
		}
		setTabOT();
	}

	public void onClickTabTardy(View v) {
		for (int i = 0; i < mYearPagerAdapter.getCount(); i++) {
			PlaceholderFragment frag = (PlaceholderFragment) mYearPagerAdapter.getRegisteredFragment(i);
			if (frag != null) frag.setShowT();
		}
		setTabT();
	}

	public void onClickTabHoliday(View v) {
		for (int i = 0; i < mYearPagerAdapter.getCount(); i++) {
			PlaceholderFragment frag = (PlaceholderFragment) mYearPagerAdapter.getRegisteredFragment(i);
			if (frag != null) frag.setShowHoliday();
		}
		setTabHoliday();
	}

	/**
	 * Required by TabViewer; the value is always one of "All", "Vacation", "Sick", "Emergency",
	 * "Overtime", "Tardy" or "Holiday".
	 */
	@Override
	public String getCurrentTab() {
		return currentTab;
	}

	public void onSectionAttached(int yearNum, Fragment fragment) { }

		/**
		 * A non-static inner class, so it can write the activity's fragmentList.
		 */
		public class YearPagerAdapter extends FragmentPagerAdapter {
			public YearPagerAdapter (FragmentManager fm) {
				super (fm);
			}

			@Override public Fragment getItem (int yearPosition) {
				// getItem is called to instantiate the fragment for the given page.
				// Return a PlaceholderFragment (defined as a static inner class below).
				return PlaceholderFragment.newInstance (yearPosition + 1);
			}

			/**
			 * Recomputed from the device clock on every call, so the page count grows when the
			 * calendar year changes.
			 */
			@Override public int getCount() {
				// One page per year, offset from 2012 to the current year.
				return new GregorianCalendar().get(Calendar.YEAR) - 2012;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The superclass may return a fragment the FragmentManager already holds instead
				// of calling getItem, so recording it here covers both new and restored fragments.
				Fragment fragment = (Fragment) super.instantiateItem(container, position);
				fragmentList.put(position, fragment);
				return fragment;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removing the entry when the page is destroyed keeps the registry limited to live
				// pages.
				fragmentList.remove(position);
				super.destroyItem(container, position, object);
			}

			public Fragment getRegisteredFragment(int position) {
				return fragmentList.get(position);
			}
		}

	/**
	 * One year page; its year comes only from the arguments bundle, which the framework keeps when
	 * the fragment is recreated.
	 */
	public static class PlaceholderFragment extends Fragment {

		// Returns a new instance of this fragment for the given year position.
		public static PlaceholderFragment newInstance(int yearPosition) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			// Adapter position p arrives here as p + 1, so the stored year is p + 2015; position 0
			// gives 2015.
			args.putInt(ARG_YEAR, yearPosition + 2014);
			fragment.setArguments(args);
			return fragment;
		}

		protected void onSaveInstancestate (Bundle savedInstanceState) {
			super.onSaveInstanceState(savedInstanceState);
			savedInstanceState.putParcelableArray("monthViews", (Parcelable[]) monthViews);
		}

		private MonthView[] monthViews;
		public int displayYear;
		private MonthView monthView1;
		private MonthView monthView2;
		private MonthView monthView3;
		private MonthView monthView4;
		private MonthView monthView5;
		private MonthView monthView6;
		private MonthView monthView7;
		private MonthView monthView8;
		private MonthView monthView9;
		private MonthView monthView10;
		private MonthView monthView11;
		private MonthView monthView12;

		@Override public View onCreateView (LayoutInflater inflater,
						    ViewGroup container,
						    Bundle savedInstanceState) {
			if (savedInstanceState != null) {
				monthViews = (MonthView[]) savedInstanceState.getParcelableArray("monthViews");
			}
			// Index i holds the view for month i + 1, matching the layout ids month1 to month12.
			MonthView[] mvArray = new MonthView[12];
			View rootView = inflater.inflate (R.layout.fragment_main, container, false);
			displayYear = getArguments().getInt(ARG_YEAR);
			TextView yearText = (TextView) rootView.findViewById(R.id.yearText);
			yearText.setText(Integer.toString(displayYear));
			monthView1 = (MonthView) rootView.findViewById(R.id.month1);
			monthView2 = (MonthView) rootView.findViewById(R.id.month2);
			monthView3 = (MonthView) rootView.findViewById(R.id.month3);
			monthView4 = (MonthView) rootView.findViewById(R.id.month4);
			monthView5 = (MonthView) rootView.findViewById(R.id.month5);
			monthView6 = (MonthView) rootView.findViewById(R.id.month6);
			monthView7 = (MonthView) rootView.findViewById(R.id.month7);
			monthView8 = (MonthView) rootView.findViewById(R.id.month8);
			monthView9 = (MonthView) rootView.findViewById(R.id.month9);
			monthView10 = (MonthView) rootView.findViewById(R.id.month10);
			monthView11 = (MonthView) rootView.findViewById(R.id.month11);
			monthView12 = (MonthView) rootView.findViewById(R.id.month12);
			mvArray[0] = monthView1;
			mvArray[1] = monthView2;
			mvArray[2] = monthView3;
			mvArray[3] = monthView4;
			mvArray[4] = monthView5;
			mvArray[5] = monthView6;
			mvArray[6] = monthView7;
			mvArray[7] = monthView8;
			mvArray[8] = monthView9;
			mvArray[9] = monthView10;
			mvArray[10] = monthView11;
			mvArray[11] = monthView12;
			monthViews = mvArray;
			// Year, days off and week start are applied again each time the view is created, so
			// preference changes reach a page when it is rebuilt.
			UpdateAllYear(displayYear);
			UpdateAllDayoff();
			UpdateStartDayOfWeek();
			return rootView;
		}

		private void UpdateAllYear (int yearNum) {
			monthView1.setYear(yearNum);
			monthView2.setYear(yearNum);
			monthView3.setYear(yearNum);
			monthView4.setYear(yearNum);
			monthView5.setYear(yearNum);
			monthView6.setYear(yearNum);
			monthView7.setYear(yearNum);
			monthView8.setYear(yearNum);
			monthView9.setYear(yearNum);
			monthView10.setYear(yearNum);
			monthView11.setYear(yearNum);
			monthView12.setYear(yearNum);
		}

		public void UpdateAllDayoff() {
			UpdateDayoff(monthView1);
			UpdateDayoff(monthView2);
			UpdateDayoff(monthView3);
			UpdateDayoff(monthView4);
			UpdateDayoff(monthView5);
			UpdateDayoff(monthView6);
			UpdateDayoff(monthView7);
			UpdateDayoff(monthView8);
			UpdateDayoff(monthView9);
			UpdateDayoff(monthView10);
			UpdateDayoff(monthView11);
			UpdateDayoff(monthView12);
		}

		private void UpdateStartDayOfWeek() {
			SharedPreferences sharedPreferences =
							PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
			// The week-start preference is stored as a string; its default "1" equals
			// Calendar.SUNDAY, and a non-numeric value makes the Integer constructor throw
			// NumberFormatException.
			Integer startDayOfWeek = new Integer(sharedPreferences.getString("pref_weekStart", "1"));
			monthView1.setStartDayOfWeek(startDayOfWeek);
			monthView2.setStartDayOfWeek(startDayOfWeek);
			monthView3.setStartDayOfWeek(startDayOfWeek);
			monthView4.setStartDayOfWeek(startDayOfWeek);
			monthView5.setStartDayOfWeek(startDayOfWeek);
			monthView6.setStartDayOfWeek(startDayOfWeek);
			monthView7.setStartDayOfWeek(startDayOfWeek);
			monthView8.setStartDayOfWeek(startDayOfWeek);
			monthView9.setStartDayOfWeek(startDayOfWeek);
			monthView10.setStartDayOfWeek(startDayOfWeek);
			monthView11.setStartDayOfWeek(startDayOfWeek);
			monthView12.setStartDayOfWeek(startDayOfWeek);
		}

		private void UpdateDayoff (MonthView mV) {
			SharedPreferences sharedPreferences =
							PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
			// Only the last setDayoff call, for Saturday, passes true as the third argument; the
			// other six pass false.
			Boolean refresh = false;
			// By default Saturday and Sunday are days off; the preferences are read again for each
			// of the twelve views.
			Boolean sunday = sharedPreferences.getBoolean("pref_dayoff_sunday", true);
			Boolean monday = sharedPreferences.getBoolean("pref_dayoff_monday", false);
			Boolean tuesday = sharedPreferences.getBoolean("pref_dayoff_tuesday", false);
			Boolean wednesday = sharedPreferences.getBoolean("pref_dayoff_wednesday", false);
			Boolean thursday = sharedPreferences.getBoolean("pref_dayoff_thursday", false);
			Boolean friday = sharedPreferences.getBoolean("pref_dayoff_friday", false);
			Boolean saturday = sharedPreferences.getBoolean("pref_dayoff_saturday", true);
			mV.setDayoff(Calendar.SUNDAY, sunday, refresh);
			mV.setDayoff(Calendar.MONDAY, monday, refresh);
			mV.setDayoff(Calendar.TUESDAY, tuesday, refresh);
			mV.setDayoff(Calendar.WEDNESDAY, wednesday, refresh);
			mV.setDayoff(Calendar.THURSDAY, thursday, refresh);
			mV.setDayoff(Calendar.FRIDAY, friday, refresh);
			mV.setDayoff(Calendar.SATURDAY, saturday, true);
		}

		public void setShowAll() {
			Boolean refresh = false;
			// Needs onCreateView to have run first, since monthViews is null until then; every
			// category is turned on, and only the final setShowHoliday call for each view passes
			// true as the second argument.
			for (int i = 0; i < monthViews.length; i++) {
				monthViews[i].setShowVL(true, refresh);
				monthViews[i].setShowSL(true, refresh);
				monthViews[i].setShowEL(true, refresh);
				monthViews[i].setShowOT(true, refresh);
				monthViews[i].setShowT(true, refresh);
				monthViews[i].setShowHoliday(true, true);
			}
		}

		/**
		 * Same pattern as setShowAll, but only vacation marks are on; setShowSL through
		 * setShowHoliday likewise enable a single category.
		 */
		public void setShowVL() {
			Boolean refresh = false;
			for (int i = 0; i < monthViews.length; i++) {
				monthViews[i].setShowVL(true, refresh);
				monthViews[i].setShowSL(false, refresh);
				monthViews[i].setShowEL(false, refresh);
				monthViews[i].setShowOT(false, refresh);
				monthViews[i].setShowT(false, refresh);
				monthViews[i].setShowHoliday(false, true);
			}
		}

		public void setShowSL() {
			Boolean refresh = false;
			for (int i = 0; i < monthViews.length; i++) {
				monthViews[i].setShowVL(false, refresh);
				monthViews[i].setShowSL(true, refresh);
				monthViews[i].setShowEL(false, refresh);
				monthViews[i].setShowOT(false, refresh);
				monthViews[i].setShowT(false, refresh);
				monthViews[i].setShowHoliday(false, true);
			}
		}

		public void setShowEL() {
			Boolean refresh = false;
			for (int i = 0; i < monthViews.length; i++) {
				monthViews[i].setShowVL(false, refresh);
				monthViews[i].setShowSL(false, refresh);
				monthViews[i].setShowEL(true, refresh);
				monthViews[i].setShowOT(false, refresh);
				monthViews[i].setShowT(false, refresh);
				monthViews[i].setShowHoliday(false, true);
			}
		}

		public void setShowOT() {
			Boolean refresh = false;
			for (int i = 0; i < monthViews.length; i++) {
				monthViews[i].setShowVL(false, refresh);
				monthViews[i].setShowSL(false, refresh);
				monthViews[i].setShowEL(false, refresh);
				monthViews[i].setShowOT(true, refresh);
				monthViews[i].setShowT(false, refresh);
				monthViews[i].setShowHoliday(false, true);
			}
		}

		public void setShowT() {
			Boolean refresh = false;
			for (int i = 0; i < monthViews.length; i++) {
				monthViews[i].setShowVL(false, refresh);
				monthViews[i].setShowSL(false, refresh);
				monthViews[i].setShowEL(false, refresh);
				monthViews[i].setShowOT(false, refresh);
				monthViews[i].setShowT(true, refresh);
				monthViews[i].setShowHoliday(false, true);
			}
		}

		public void setShowHoliday() {
			Boolean refresh = false;
			for (int i = 0; i < monthViews.length; i++) {
				monthViews[i].setShowVL(false, refresh);
				monthViews[i].setShowSL(false, refresh);
				monthViews[i].setShowEL(false, refresh);
				monthViews[i].setShowOT(false, refresh);
				monthViews[i].setShowT(false, refresh);
				monthViews[i].setShowHoliday(true, true);
			}
		}

		@Override public void onAttach (Activity activity) {
			super.onAttach(activity);
			// The host must be a MainActivity, or this cast throws ClassCastException.
			Integer mainYear = getArguments().getInt(ARG_YEAR);
			((MainActivity) activity).onSectionAttached(mainYear, this);
		}
	}
}
