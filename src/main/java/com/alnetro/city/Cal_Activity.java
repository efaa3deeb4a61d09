/*
 * Shows a month grid and an event list for one city, filled from a JSON array that is fetched once
 * for the screen. onCreate wires the views and the navigation, then getevents starts an AQuery
 * request whose result reaches asyncGetEvents, which caches the array in json and calls setEvents.
 * setEvents runs buildEventsList for the months and year fields. That produces the month's
 * CalendarInfo rows plus parallel year, month and day lists, which CalendarAdapter uses to mark
 * event days. The previous and next arrows move the shared month Calendar and the two string
 * fields together, then rebuild both views from the cached array without a new request. Tapping a
 * marked day or the toggle button swaps the grid for a DateAdapter list, whose rows open
 * directions or a prefilled calendar entry.
 */
package com.alnetro.city;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.alnetro.city.util.ApplicationConstants;
import com.alnetro.city.util.Theme_seter_Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapters below are non-static inner classes, so they read this activity's fields (events,
 * event_list, calendar_view, event_view, Theme_seter) directly.
 */
@SuppressLint("DefaultLocale")
public class Cal_Activity extends Activity implements AdapterView.OnItemClickListener {


    /**
     * AQuery bound to this activity; getevents uses it to send the request and to drive
     * mTitleProgressBar while the request runs.
     */
    private AQuery aq;

    LinearLayout calendar_view;
    RelativeLayout event_view;
    Theme_seter_Utility Theme_seter;
    RelativeLayout titlebar_layout_id;

    private Activity context;
    private GridView gridview;

    /**
     * Shown month as a one-based number string, kept in step with month by the arrow handlers;
     * together with year it selects which events buildEventsList keeps.
     */
    private String months;
    /**
     * Shown four-digit year as a string, compared with Integer.toString of each event day's year
     * in buildEventsList.
     */
    private String year;

    ProgressBar mTitleProgressBar;
    /**
     * Last fetched event array, null until asyncGetEvents runs or when the request fails; the
     * arrow handlers reuse it, so changing month needs no new request.
     */
    JSONArray json;

    /**
     * Today's two-digit day, read only in onCreate when month is set.
     */
    private String datee;

    /**
     * Shared Calendar for the shown month: the arrow handlers move it, CalendarAdapter's
     * constructor sets its day to 1 and reads it, and refreshCalendar formats it into the header.
     */
    public Calendar month;
    ListView listview, event_list;
    /**
     * Events of the shown month from the last setEvents call, one entry per day an event covers;
     * the list toggle shows all of them and a day tap filters them by day.
     */
    ArrayList<CalendarInfo> events = new ArrayList<CalendarInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        aq = new AQuery(context);

        setContentView(R.layout.calender_main);
        gridview = (GridView) findViewById(R.id.gridview);
        calendar_view = (LinearLayout) findViewById(R.id.calendar_view);
        event_view = (RelativeLayout) findViewById(R.id.event_view);
        event_list = (ListView) findViewById(R.id.events_list);
        
		Theme_seter = new Theme_seter_Utility();
		// Passes the asset font to Theme_seter for each of the two layout roots, then sets the
		// theme colours on the title bar and the buttons.
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/baskvl.ttf");
		ViewGroup root = (ViewGroup) findViewById(R.id.cal_root);
		Theme_seter.setFont(root, mFont);
		ViewGroup root1 = (ViewGroup) findViewById(R.id.l_out);
		Theme_seter.setFont(root1, mFont);

		// Setting Theme specific colors for title bars.
		titlebar_layout_id = (RelativeLayout) findViewById(R.id.titlebar_layout_id);
		titlebar_layout_id.setBackgroundDrawable(Theme_seter.getNewColorButton());
		Theme_seter.setupButtonBackgrounds(root, context);
		Theme_seter.setupButtonBackgrounds(root1, context);

        mTitleProgressBar = (ProgressBar) findViewById(R.id.progress);

        // A missing extras bundle, a null TITLE and an empty TITLE all fall back to the default
        // title.
        String strTitle = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            strTitle = extras.getString("TITLE");
        }
        if (strTitle == null || strTitle.contentEquals("")) {
            strTitle = " CALENDAR ";
        }
        TextView titlebar_textView = (TextView) findViewById(R.id.titlebar_textView);
        titlebar_textView.setText(strTitle);

        // Button capture the click action of title bar back button/home button.
        final ImageView titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        titlebar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                titlebar_back.setColorFilter(Color.argb(150, 155, 155, 155));
                finish();
            }
        });


        // month starts at the current date and time; the three formatters turn it into zero-padded
        // strings, e.g. the third month gives "03".
        month = Calendar.getInstance();
        SimpleDateFormat ddy = new SimpleDateFormat("yyyy", Locale.US);
        SimpleDateFormat ddm = new SimpleDateFormat("MM", Locale.US);
        SimpleDateFormat ddd = new SimpleDateFormat("dd", Locale.US);

        year = ddy.format(month.getTime());
        months = ddm.format(month.getTime());
        datee = ddd.format(month.getTime());

        // The request only starts here; its result arrives later through asyncGetEvents, so json
        // stays null until then.
        getevents();

        // Sets the year, month and day that month already holds, leaving the time of day
        // unchanged, before the header is drawn.
        month.set(Integer.parseInt(year), Integer.parseInt(months) - 1, Integer.parseInt(datee));
        refreshCalendar(month);

        ImageView previous = (ImageView) findViewById(R.id.previous);

        previous.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // getActualMinimum(MONTH) is 0, so this branch handles January and steps back to
                // day 1 of the last month of the previous year; any other month just has MONTH
                // decremented.
                if (month.get(Calendar.MONTH) == month
                        .getActualMinimum(Calendar.MONTH)) {
                    month.set((month.get(Calendar.YEAR) - 1),
                            month.getActualMaximum(Calendar.MONTH), 1);
                    months = String.valueOf(month.get(Calendar.MONTH) + 1);
                    year = String.valueOf(month.get(Calendar.YEAR));
                } else {
                    month.set(Calendar.MONTH, month.get(Calendar.MONTH) - 1);
                    months = String.valueOf(month.get(Calendar.MONTH) + 1);
                    year = String.valueOf(month.get(Calendar.YEAR));
                }
                // Redraws the header, then rebuilds grid and list from the cached json; while json
                // is still null, setEvents does nothing and the grid keeps its previous adapter.
                refreshCalendar(month);
                setEvents(json);
            }
        });

        ImageView aNext = (ImageView) findViewById(R.id.next);

        aNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirror of the previous arrow: in December it moves to day 1 of January of the
                // next year, giving months "1"; any other month has MONTH incremented.
                if (month.get(Calendar.MONTH) == month
                        .getActualMaximum(Calendar.MONTH)) {
                    month.set((month.get(Calendar.YEAR) + 1),
                            month.getActualMinimum(Calendar.MONTH), 1);

                    months = String.valueOf(month
                            .getActualMinimum(Calendar.MONTH) + 1);
                    year = String.valueOf(month.get(Calendar.YEAR));

                } else {
                    month.set(Calendar.MONTH, month.get(Calendar.MONTH) + 1);
                    months = String.valueOf(month.get(Calendar.MONTH) + 1);
                    year = String.valueOf(month.get(Calendar.YEAR));

                }
                refreshCalendar(month);
                setEvents(json);
            }
        });

        final Button change_view = (Button) findViewById(R.id.change_view);

        change_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles on the list's visibility. Coming from the grid, the list is refilled
                // with every event of the shown month, replacing any single-day filter left by a
                // cell tap. Coming from the list, the grid is shown again.
                if (event_view.getVisibility() == View.GONE) {
                    DateAdapter dateAdapter = new DateAdapter(context, 0, events);
                    event_list.setAdapter(dateAdapter);
                    calendar_view.setVisibility(View.GONE);
                    event_view.setVisibility(View.VISIBLE);
                    change_view.setText("Cal");
                } else {
                    event_view.setVisibility(View.GONE);
                    calendar_view.setVisibility(View.VISIBLE);
                    change_view.setText("List");
                }
            }
        });


        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            }
        });
        // Each row's toolbar starts collapsed from DateAdapter.getView, and a tap starts an
        // ExpandAnimation on that row's toolbar.
        event_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                View toolbar = view.findViewById(R.id.toolbar);
                ExpandAnimation expandAni = new ExpandAnimation(toolbar, 500);
                toolbar.startAnimation(expandAni);
            }
        });
    }

    private void getevents() {

        // Requests the events only when ApplicationConstants.isOnline reports a connection;
        // otherwise it shows the network alert and json stays null, so no day is marked.
        if (ApplicationConstants.isOnline(context)) {
            String url = ApplicationConstants.WEB_URL_SUFFIX;
            // City id "68" uses a different script path; every other id uses the default one, and
            // both pass the id as a query parameter.
            if (ApplicationConstants.CITY_ID.contentEquals("68")) {
                url= url + "webservices/eventslatest_test_rssxml-lr.php?id=" + ApplicationConstants.CITY_ID;
            }
            else {
                url= url + "webservices/eventslatest_test_rssxml.php?id=" + ApplicationConstants.CITY_ID;
            }
            Log.d("MCM:TAG", "Calendar url: " + url);
            // AQuery calls back the method named "asyncGetEvents" on this activity by reflection,
            // so renaming it or changing its parameter list breaks the callback without any
            // compile error.
            aq.progress(mTitleProgressBar).ajax(url, JSONArray.class, 10000, this, "asyncGetEvents");
        } else {
            ApplicationConstants.showNetworkAlert(context);
        }
    }

    /**
     * Receives the parsed array, or null when the request or the parsing fails; keeping it in the
     * field lets later month changes reuse it.
     */
    public void asyncGetEvents(String url, JSONArray json, AjaxStatus status) {
        this.json = json;
        setEvents(json);
    }

    /*
    Rebuilds the event list and the calendar grid for the shown month and year.
     */
    public void setEvents(JSONArray json) {


        System.out.println("Json: " + json);
        // Parallel lists filled by buildEventsList: index i across the three lists is one marked
        // day, and a day covered by several events appears once per event.
        ArrayList<String> offdate = new ArrayList<String>();
        ArrayList<String> offmonth = new ArrayList<String>();
        ArrayList<String> offyear = new ArrayList<String>();

        if (json != null) {

            // An empty clicked_date keeps every day of the shown month; the result replaces the
            // events field that the toggle and the cell clicks read.
            events = buildEventsList(json, offyear, offmonth, offdate, months, year, "");

            DateAdapter dateAdapter = new DateAdapter(context, 0, events);
            event_list.setAdapter(dateAdapter);

            // Each call builds a new CalendarAdapter, whose constructor resets month to day 1 and
            // recomputes the cell layout.
            CalendarAdapter adapter = new CalendarAdapter(this, month, offyear, offmonth, offdate);
            gridview.setAdapter(adapter);
        }
    }

    public void simpleDialog(String s1, String s2) {

        // Builds an alert with a single OK button that only dismisses it, using getParent(), the
        // activity this one is embedded in, as the context.
        AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
        builder.setTitle(s1);
        builder.setMessage(s2);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * True only when there is an active network and it reports connected; no active network gives
     * null and so false.
     */
    public boolean isInternetOn() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // if no network is available networkInfo will be null
        // otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * True if either the mobile or the Wi-Fi network is connected or still connecting, so a link
     * that is still being set up counts as available.
     */
    public boolean wifiConnectivity() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean is3g = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
        boolean isWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();

        if (is3g || isWifi) {
            return true;
        }

        return false;
    }


    public void refreshCalendar(Calendar month) {
        TextView title = (TextView) findViewById(R.id.title);

        // Only updates the header text, as the full month name, a hyphen and the four-digit year;
        // the grid itself is rebuilt in setEvents.
        title.setText(DateFormat.format("MMMM-yyyy", month));

    }

    /**
     * Lenient parsing is off, so input that does not exactly fit inputFormate, such as a month of
     * 13, throws ParseException; applyPattern then reuses the same formatter to write the output
     * pattern.
     */
    public String formatDate(String input, String inputFormate, String outPutFormate) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(inputFormate, Locale.US);
        sdf.setLenient(false);
        Date d = sdf.parse(input);
        sdf.applyPattern(outPutFormate);
        return sdf.format(d).toString();

    }

    /**
     * Turns an "hh:mm:ss" string into a lowercase 12-hour time. The default lenient parse accepts
     * hours above 12, so "14:30:00" gives "2:30pm" and "09:05:00" gives "9:05am". "00:00:00" gives
     * "12:00am", and text that does not fit throws ParseException.
     */
    public String formatTime(String s) throws ParseException {

        SimpleDateFormat f1 = new SimpleDateFormat("hh:mm:ss", Locale.US);
        Date d = f1.parse(s);
        SimpleDateFormat f2 = new SimpleDateFormat("h:mma", Locale.US);
        return f2.format(d).toLowerCase(Locale.US);

    }

    /**
     * Sorts the list in place and returns the same list, ordered by date plus start time. A start
     * of "00:00:00" or empty counts as "23:59:59", so untimed events come after timed ones on
     * their day. A date or time that fails to parse aborts the sort with IllegalArgumentException.
     */
    private ArrayList<CalendarInfo> sortCalendarInfoList(ArrayList<CalendarInfo> events) {
        Collections.sort(events, new Comparator<CalendarInfo>() {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

            public int compare(CalendarInfo m1, CalendarInfo m2) {
                String startTime1 = m1.getStartTime();
                String startTime2 = m2.getStartTime();
                if (startTime1.contentEquals("00:00:00") || startTime1.contentEquals("")) {
                    startTime1 = "23:59:59";
                }
                if (startTime2.contentEquals("00:00:00") || startTime2.contentEquals("")) {
                    startTime2 = "23:59:59";
                }

                String d1 = m1.getDate() + " " + startTime1;
                String d2 = m2.getDate() + " " + startTime2;

                try {
                    return (f.parse(d1).compareTo(f.parse(d2)));
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        });
        return events;
    }

    /*
    *** If input date is empty, it returns all events in the month and year provided.
    ***     If date is provided, it returns events on that selected date.
     */
    private ArrayList<CalendarInfo> buildEventsList(JSONArray json, ArrayList<String> offyear,
                                                    ArrayList<String> offmonth, ArrayList<String> offdate,
                                                    String months, String year, String clicked_date) {
        ArrayList<CalendarInfo> myevents = new ArrayList<CalendarInfo>();
        // Each JSON object is expanded into one entry per day between its start and end dates, and
        // only days that fall in the shown month and year are kept.
        for (int i = 0; i < json.length(); i++) {

            try {
                JSONObject obj;
                obj = json.getJSONObject(i);

                // pubdate is required. Both dates are read as "yyyy-MM-dd" by fixed character
                // positions, so anything after the tenth character is ignored, and a missing
                // endDate makes the event a single day.
                String startdate = obj.getString("pubdate");
                String enddate = obj.optString("endDate");

                if (enddate.contentEquals("")) {
                    enddate = startdate;
                }

                String startyyyy = startdate.substring(0, 4);
                String startdd = startdate.substring(8, 10);
                String startmm = startdate.substring(5, 7);

                String endyyyy = enddate.substring(0, 4);
                String enddd = enddate.substring(8, 10);
                String endmm = enddate.substring(5, 7);

                // Both Calendars also carry the current time of day, and endDate is created
                // slightly later, so a start on the end day still compares as not after it and the
                // last day is included; an end before the start adds nothing.
                Calendar startDate = Calendar.getInstance();
                startDate.set(Integer.parseInt(startyyyy), Integer.parseInt(startmm) - 1, Integer.parseInt(startdd));
                Calendar endDate = Calendar.getInstance();
                endDate.set(Integer.parseInt(endyyyy), Integer.parseInt(endmm) - 1, Integer.parseInt(enddd));


                // Worked example: an event running from the 30th of one month to the 2nd of the
                // next, viewed in the later month, yields entries for the 1st and the 2nd only,
                // each with that day as its workDate.
                while (startDate.compareTo(endDate) <= 0) {

                    String yyyy = Integer.toString(startDate.get(Calendar.YEAR));
                    String mm = Integer.toString(startDate.get(Calendar.MONTH) + 1);
                    // DATE is the day of the month, padded to two digits so it matches
                    // clicked_date and CalendarInfo.getDay, e.g. 5 becomes "05".
                    String dd = Integer.toString(startDate.get(Calendar.DATE));
                    if (dd.length() == 1) {
                        dd = "0" + dd;
                    }

                    // offyear, offmonth and offdate are read as parallel lists, so each gets an
                    // entry only for a day in the shown month and year.
                    // months is the parameter, so padding it here leaves the field unchanged.
                    // After month navigation the field holds values like "3", and this turns it
                    // into "03" to match mm.
                    if (months.length() == 1) {
                        months = "0" + months;
                    }
                    if (mm.length() == 1) {
                        mm = "0" + mm;
                    }
                    if (months.equals(mm) && year.equals(yyyy)) { //for selected month
                        offyear.add(yyyy);
                        offmonth.add(mm);
                        offdate.add(dd);
                        System.out.println("concern date " + dd);

                    }

                    // Same month and year test as above, plus the day filter: an empty
                    // clicked_date accepts every day.
                    if (months.equals(mm) && year.equals(yyyy) && (clicked_date.contentEquals("") || dd.equals(clicked_date))) {       //For selected month and day
                        String work_yyyy = Integer.toString(startDate.get(Calendar.YEAR));
                        String work_mm = Integer.toString(startDate.get(Calendar.MONTH) + 1);
                        String work_dd = Integer.toString(startDate.get(Calendar.DATE));
                        if (work_mm.length() == 1) {
                            work_mm = "0" + work_mm;
                        }
                        if (work_dd.length() == 1) {
                            work_dd = "0" + work_dd;
                        }
                        String workDate = work_yyyy + "-" + work_mm + "-" + work_dd;

                        // Missing coordinates become 0, a missing id becomes "99999" and a missing
                        // city_id becomes the app's CITY_ID; title, address, start_time, end_time
                        // and description are required, and a missing one throws JSONException.
                        double lat = obj.optDouble("lat", 0);
                        double lon = obj.optDouble("lon", 0);
                        myevents.add(new CalendarInfo(obj.optString("id", "99999"),
                                obj.optString("city_id", ApplicationConstants.CITY_ID),
                                obj.getString("title"),
                                obj.getString("address"),
                                workDate,
                                obj.getString("start_time"),
                                obj.getString("end_time"),
                                obj.optString("cost", ""),
                                obj.optString("contact", ""),
                                obj.optString("email", ""),
                                obj.optString("website", ""),
                                obj.getString("description"),
                                lat, lon));
                    }
                    // Adding one DAY_OF_MONTH rolls over into the next month and year as needed,
                    // and the loop ends once startDate passes endDate.
                    startDate.add(Calendar.DAY_OF_MONTH, 1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sortCalendarInfoList(myevents);
    }

    /**
     * Grid adapter for the shown month: refreshDays lays out the day labels for a seven-column
     * grid, and getView colours today and the event days and makes those cells open the day's
     * events.
     */
    public class CalendarAdapter extends BaseAdapter {
        /**
         * Offset added to the leading blanks; at 0 the first column is the Calendar's Sunday.
         */
        static final int FIRST_DAY_OF_WEEK = 0;
        private Context mContext;
        private String clicked_date;

        private Calendar month;
        public String[] days;
        /**
         * Index shared by refreshDays between its blank-filling loop and its day-filling loop.
         */
        int j = 0;

        private ArrayList<String> offyear;
        private ArrayList<String> offmonth;
        private ArrayList<String> offdate;

        public CalendarAdapter(Context c, Calendar monthCalendar, ArrayList<String> offyear,
                               ArrayList<String> offmonth, ArrayList<String> offdate) {
            month = monthCalendar;
            mContext = c;
            // This changes the activity's own month object, not a copy, so after any setEvents the
            // shown month sits on day 1.
            month.set(Calendar.DAY_OF_MONTH, 1);
            this.offyear = offyear;
            this.offmonth = offmonth;
            this.offdate = offdate;

            refreshDays();

        }

        @Override
        public int getCount() {
            // Either 42 cells or, for a month starting on Sunday, exactly its number of days.
            return days.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        // create a new view for each item referenced by the Adapter
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            if (convertView == null) {// if it's not recycled, initialize some
                // attributes
                LayoutInflater vi = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.calendar_item, null);
            }
            final TextView dayView = (TextView) v.findViewById(R.id.date);
            // disable empty days from the beginning
            if (days[position].equals("")) {
                dayView.setClickable(false);
                dayView.setFocusable(false);
            }

            if (position == 0 || position == 7 || position == 14
                    || position == 21 || position == 28 || position == 35) {

                dayView.setText(days[position]);

            } else {

                dayView.setText(days[position]);
            }
            try {
                // c holds the current date, so the lighter background goes only to today's cell,
                // and only when the grid shows the real current month.
                Calendar c = Calendar.getInstance();
                int myyear = c.get(Calendar.YEAR);
                int mymonth = c.get(Calendar.MONTH);
                int myday = c.get(Calendar.DAY_OF_MONTH);

                // Today gets calendar_date_over1 as its background but calendar_date_over as its
                // tag, so tapping today opens the list even when no event falls on it.
                if (month.get(Calendar.YEAR) == myyear && month.get(Calendar.MONTH) == mymonth && days[position].equals("" + myday)) {
                    v.setBackgroundResource(R.drawable.calendar_date_over1);
                    v.setTag(Integer.valueOf(R.drawable.calendar_date_over));
                }
                // Scans every marked entry and compares year, zero-based month and unpadded day,
                // so "05" becomes 5 and matches the label "5". The today check repeats inside the
                // loop, so today keeps its own background even when it has events.
                for (int i = 0; i < offyear.size(); i++) {

                    String stryear = offyear.get(i);
                    int iyear = Integer.parseInt(stryear);
                    String strmonth = offmonth.get(i);
                    int imonth = Integer.parseInt(strmonth);
                    String strdate = offdate.get(i);
                    int idate = Integer.parseInt(strdate);
                    if (month.get(Calendar.YEAR) == iyear && month.get(Calendar.MONTH) == imonth - 1 && days[position].equals("" + idate)) {
                        v.setBackgroundResource(R.drawable.calendar_date_over);
                        v.setTag(Integer.valueOf(R.drawable.calendar_date_over));
                    }
                    if (month.get(Calendar.YEAR) == myyear && month.get(Calendar.MONTH) == mymonth && days[position].equals("" + myday)) {
                        v.setBackgroundResource(R.drawable.calendar_date_over1);
                        v.setTag(Integer.valueOf(R.drawable.calendar_date_over));
                    }
                }
            } catch (Exception e) {
                // A malformed entry that fails parseInt ends the scan here, leaving the cell with
                // whatever background it already had.
                e.printStackTrace();
            }
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Every cell gets this listener; only cells tagged calendar_date_over switch
                    // to the list and show that day's events.
                    if (v.getTag() != null) {
                        Object tag = v.getTag();
                        int backgroundId = R.drawable.calendar_date_over;
                        if (tag != null && (Integer) tag == backgroundId) {
                            calendar_view.setVisibility(View.GONE);
                            event_view.setVisibility(View.VISIBLE);
                            final Button change_view = (Button) findViewById(R.id.change_view);
                            change_view.setText("Cal");
                            // The label is padded to two digits, e.g. "7" to "07", to match
                            // CalendarInfo.getDay; events holds only the shown month, so the day
                            // alone is enough to filter on.
                            clicked_date = dayView.getText().toString();
                            if (clicked_date.length() == 1) {
                                clicked_date = "0" + clicked_date;
                            }

                            ArrayList<CalendarInfo> dateevents = new ArrayList<CalendarInfo>();
                            for (int i = 0; i < events.size(); i++) {
                                CalendarInfo event = events.get(i);
                                if (event.getDay().contentEquals(clicked_date)) {
                                    dateevents.add(event);
                                }
                            }

                            dateevents = sortCalendarInfoList(dateevents);
                            DateAdapter dateAdapter = new DateAdapter(context, 0, dateevents);
                            event_list.setAdapter(dateAdapter);
                        }
                    }
                }
            });
            return v;
        }

        /**
         * Fills days with labels for a seven-column grid. DAY_OF_WEEK runs from 1 (Sunday) to 7.
         * When firstDay is above 1, the first loop blanks indices 0 to firstDay-1 and leaves j at
         * firstDay, and filling then starts at j-1, writing "1" over the last blank. Example: a
         * 30-day month starting on Wednesday (4) has blanks at 0-2, "1" to "30" at 3-32 and blanks
         * at 33-41.
         */
        public void refreshDays() {
            int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            int firstDay = month.get(Calendar.DAY_OF_WEEK);

            // figure size of the array
            if (firstDay == 1) {
                days = new String[lastDay + FIRST_DAY_OF_WEEK];
            } else {
                days = new String[42];
            }

            j = 0;
            // populate empty days before first real day
            if (firstDay > 1) {
                for (j = 0; j < firstDay + FIRST_DAY_OF_WEEK; j++) {
                    days[j] = "";
                }
            } else {
                for (j = 0; j < FIRST_DAY_OF_WEEK; j++) {
                    days[j] = "";
                }
                // In the Sunday case j becomes 1, so filling starts at index 0 with no blanks and
                // the array is exactly full.
                j = FIRST_DAY_OF_WEEK + 1;
            }

            // populate days
            int dayNumber = 1;
            for (int i = j - 1; i < days.length; i++) {
                // Cells from j-1 through j+lastDay-2 get day numbers; the largest last index,
                // 7+31-2 = 36, still fits inside 42.
                if (i < j + lastDay - 1) {
                    days[i] = "" + dayNumber;
                    dayNumber++;
                } else {
                    days[i] = "";
                }
            }
        }
    }

    /**
     * One event on one day, with date in the "yyyy-MM-dd" form built by buildEventsList; getDay,
     * getMonth and getYear slice that string by position, so they need that layout and a non-null
     * date.
     */
    static class CalendarInfo implements Parcelable {
        String date, title, id, city_id, start_time, end_time, address, cost, contact, email, website, description;
        double lat, lon;

        public CalendarInfo(String id, String city_id, String title, String address, String date,
                            String start_time, String end_time, String cost, String contact,
                            String email, String website, String description, double lat, double lon) {
            this.id = id;
            this.city_id = city_id;
            this.title = title;
            this.date = date;
            this.start_time = start_time;
            this.end_time = end_time;
            this.address = address;
            this.cost = cost;
            this.contact = contact;
            this.email = email;
            this.website = website;
            this.description = description;

            this.lat = lat;
            this.lon = lon;
        }

        public CalendarInfo(String date) {
            this.date = date;
        }

        /**
         * Leaves every field null; DateAdapter uses it only as the first value of its info field.
         */
        public CalendarInfo() {
        }

        public String getTitle() {
            return title;
        }

        public String getDate() {
            return date;
        }

        public String getDay() {
            return date.substring(8, 10);
        }

        public String getMonth() {
            return date.substring(5, 7);
        }

        public String getYear() {
            return date.substring(0, 4);
        }

        public String getStartTime() {
            return start_time;
        }

        public String getEndTime() {
            return end_time;
        }

        public String getCost() {
            return cost;
        }

        public String getAddress() {
            return address;
        }

        public String getDescription() {
            return description;
        }

        public String getWebsite() {
            return website;
        }

        public String getEmail() {
            return email;
        }

        public double getLatitude() {
            return lat;
        }

        public double getLongitude() {
            return lon;
        }

        public CalendarInfo(Parcel in) {
            readFromParcel(in);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written in a fixed order that readFromParcel reads back in the same
            // order, so the two must change together; city_id is not written, so an instance
            // rebuilt from a parcel has it null.
            dest.writeString(id);
            dest.writeString(title);
            dest.writeString(date);
            dest.writeString(start_time);
            dest.writeString(end_time);
            dest.writeString(address);
            dest.writeString(cost);
            dest.writeString(contact);
            dest.writeString(email);
            dest.writeString(website);
            dest.writeString(description);

            dest.writeDouble(lat);
            dest.writeDouble(lon);
        }

        private void readFromParcel(Parcel in) {
            id = in.readString();
            title = in.readString();
            date = in.readString();
            start_time = in.readString();
            end_time = in.readString();
            address = in.readString();
            cost = in.readString();
            contact = in.readString();
            email = in.readString();
            website = in.readString();
            description = in.readString();

            lat = in.readDouble();
            lon = in.readDouble();
        }

        /**
         * Creator that rebuilds an instance through the Parcel constructor, which runs
         * readFromParcel.
         */
        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

            @Override
            public CalendarInfo createFromParcel(Parcel source) {
                return new CalendarInfo(source);
            }

            @Override
            public CalendarInfo[] newArray(int size) {
                return new CalendarInfo[size];
            }
        };
    }

    /**
     * List adapter with one CalendarInfo per row; the resource id 0 is only passed on to
     * ArrayAdapter, and getView inflates the row layout itself.
     */
    public class DateAdapter extends ArrayAdapter<CalendarInfo> {
        /**
         * Holds the item last bound or clicked; getView and both button handlers overwrite it, so
         * it only reflects the most recent of these.
         */
        CalendarInfo info = new CalendarInfo();
        private Context mContext;


        public DateAdapter(Context context, int textViewResourceId,
                           List<CalendarInfo> events) {
            super(context, textViewResourceId, events);
            this.mContext = context;

        }

        /**
         * Keeps a row's child views and its font in the row's tag, so a recycled row skips
         * findViewById and font loading.
         */
        private class ListViewHolder {
            public TextView title;
            public TextView date;
            public TextView address;
            public TextView start_time;
            public TextView end_time;
            public TextView description;
            public Button add_button;
            public Button direction_button;
            public Typeface mFont;
            public ViewGroup root;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            info = getItem(position);
            ListViewHolder holder;
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.calendar_row1, null);

                holder = new ListViewHolder();
                // The font is loaded from assets once per newly inflated row, not on every bind.
                holder.mFont = Typeface.createFromAsset(getAssets(), "fonts/baskvl.ttf");
                holder.root = (ViewGroup) view.findViewById(R.id.cal_list_root);

                holder.title = (TextView) view.findViewById(R.id.event_title);
                holder.date = (TextView) view.findViewById(R.id.event_date);
                holder.start_time = (TextView) view.findViewById(R.id.start_time);
                holder.end_time = (TextView) view.findViewById(R.id.end_time);
                holder.address = (TextView) view.findViewById(R.id.address);
                holder.description = (TextView) view.findViewById(R.id.description);
                holder.add_button = (Button) view.findViewById(R.id.add_btn);
                holder.direction_button = (Button) view.findViewById(R.id.direction_btn);
                view.setTag(holder);
            } else {
                holder = (ListViewHolder) view.getTag();
            }
            Theme_seter.setFont(holder.root, holder.mFont);
            String edesc = info.getDescription();
            String etitle = info.getTitle();
            String edate = info.getDate();
            String estart_time = info.getStartTime();
            String eend_time = info.getEndTime();

            String venue_address = info.getAddress();
            holder.address.setText(venue_address);
            // The description is treated as HTML and reduced to plain text, with the tags dropped.
            String edesc_new = Html.fromHtml(edesc).toString();
            holder.description.setText(edesc_new);
            holder.title.setText(etitle.toUpperCase(Locale.US));
            // Each button stores the row position, so its handler fetches the right item even
            // after the row view has been reused for another position.
            holder.add_button.setTag(position);
            holder.direction_button.setTag(position);

            try {
                // The date line is the "yyyy-MM-dd" date reformatted through "EEE,MMM,dd", with ",
                // " spacing and upper case. The second line is the start time, e.g. "9:05AM", left
                // blank when the start is midnight ("00:00:00").
                String da1 = formatDate(edate, "yyyy-MM-dd", "EEE,MMM,dd").replaceAll(",", ", ").toUpperCase(Locale.US);
                String da2 = formatTime(estart_time).toUpperCase(Locale.US);
                if (da2.contentEquals("12:00AM")) {
                    da2 = "";
                }
                holder.date.setText(da1 + "\n" + da2);
                holder.date.setTypeface(holder.mFont, Typeface.BOLD);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Start and end times each get their own lowercase field, and each failure is caught
            // separately, so one bad time does not stop the other from being set.
            try {
                holder.start_time.setText(formatTime(estart_time));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                holder.end_time.setText(formatTime(eend_time));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The toolbar is collapsed on every bind with a negative bottom margin and GONE, so a
            // reused row never shows an earlier row's expanded toolbar; the list click listener in
            // onCreate expands it.
            View toolbar = view.findViewById(R.id.toolbar);
            ((LinearLayout.LayoutParams) toolbar.getLayoutParams()).bottomMargin = -50;
            toolbar.setVisibility(View.GONE);

            holder.direction_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    info = getItem((Integer) tag);
                    // Builds a directions link with an empty start and the event address as the
                    // destination, and sends it to the maps component named in the intent.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?saddr=&daddr="+ info.getAddress()));
                    intent.setComponent(new ComponentName("com.google.android.apps.maps","com.google.android.maps.MapsActivity"));
                    startActivity(intent);
                }
            });

            holder.add_button.setOnClickListener(new View.OnClickListener() {

				@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				@Override
                public void onClick(View v) {
                    // Resolves the clicked row's item from the position tag, then parses its
                    // "yyyy-MM-dd" date and "HH:mm:ss" times to prefill a calendar entry.
                    Object tag = v.getTag();
                    Log.d("actual pos--------->", "" + (Integer) tag);
                    info = getItem((Integer) tag);

                    String date = info.getDate();
                    String btime = info.getStartTime();
                    String etime = info.getEndTime();


                    int yyyy = Integer.parseInt(date.substring(0, 4));
                    int dd = Integer.parseInt(date.substring(8, 10));
                    int mm = Integer.parseInt(date.substring(5, 7));

                    // An empty time leaves its hour and minute at 0; otherwise the hour is the
                    // first part and the minute is the first two characters of the second, e.g.
                    // "18:30:00" gives 18 and 30.
                    String barray[] = btime.split(":");
                    int bhour = 0, bminute = 0, ehour = 0, eminute = 0;
                    if (barray[0].length() != 0) {
                        bhour = Integer.parseInt(barray[0]);
                        bminute = Integer.parseInt(barray[1].substring(0, 2));
                    }

                    String earray[] = etime.split(":");
                    if (earray[0].length() != 0) {
                        ehour = Integer.parseInt(earray[0]);
                        eminute = Integer.parseInt(earray[1].substring(0, 2));
                    }
                    // Calendar.getInstance supplies the device time zone, and the seconds and
                    // milliseconds are left from the current time.
                    Calendar beginTime = Calendar.getInstance();
                    beginTime.set(yyyy, mm - 1, dd, bhour, bminute);
                    long startMillis = beginTime.getTimeInMillis();

                    Calendar endTime = Calendar.getInstance();
                    endTime.set(yyyy, mm - 1, dd, ehour, eminute);
                    long endMillis = endTime.getTimeInMillis();
                    Log.d("endmillis----->", "" + endMillis);
                    // ACTION_EDIT with the event item MIME type asks a calendar app to open a new
                    // event form; the title is always sent, while location, description and the
                    // times are added only on API 14 and above.
                    Intent calIntent = new Intent(Intent.ACTION_EDIT);
                    calIntent.setType("vnd.android.cursor.item/event");
                    calIntent.putExtra("title", info.getTitle());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        calIntent.putExtra("eventLocation", info.getAddress());
                        calIntent.putExtra("description", info.getDescription());
                        calIntent.putExtra("beginTime", startMillis);
                        calIntent.putExtra("endTime", endMillis);
                    }
                    startActivity(calIntent);
                }
            });
            return view;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {

    }
}
