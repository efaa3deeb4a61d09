/*
 * Shows the city's shop-and-dine categories from the web service in a searchable list, and opens
 * the next screen for a tapped row. onCreate styles the screen and starts the request. AQuery then
 * calls asynccategory by name, which fills events and installs the full-list adapter. Until that
 * response arrives, events is null and the search watcher does nothing. After that, each text
 * change rebuilds sortedEvents from events and swaps in a filtered adapter. A row tap is routed by
 * the row's type to either the subcategory screen or a promotion detail screen.
 */
package com.alnetro.city;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.alnetro.city.util.ApplicationConstants;
import com.alnetro.city.util.Shop_and_dine_adapter;
import com.alnetro.city.util.Shop_and_dine_bean;
import com.alnetro.city.util.Theme_seter_Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shop_and_dine_activity extends Activity implements
        AdapterView.OnItemClickListener {
    private Activity context;
    private LayoutInflater inflater;
    String around_tab_title;
    ProgressBar mTitleProgressBar;
    /**
     * Raw categories array from the last response; events is built from it entry by entry.
     */
    private JSONArray Category;
    Shop_and_dine_adapter adapter;
    View mycurrent_view;
    ListView lv;
    LinearLayout searchLayout;
    Theme_seter_Utility Theme_seter;
    private AQuery aq;
    RelativeLayout titlebar_layout_id;

    private EditText searchAuto;
    /**
     * All categories from the last response. It stays null until asynccategory has run, which the
     * search watcher checks before filtering.
     */
    private List<Shop_and_dine_bean> events;
    /**
     * Subset shown while searching. It is cleared and refilled on every text change and handed
     * directly to the filtered adapter, so the adapter and this list share one backing list.
     */
    private List<Shop_and_dine_bean> sortedEvents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        aq = new AQuery(context);

        setContentView(R.layout.shop_and_dine);

        inflater = LayoutInflater.from(this);
        lv = (ListView) findViewById(R.id.listView1);
        Intent i = getIntent();
        around_tab_title = i.getStringExtra("around_tab_title");
        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);

        Theme_seter = new Theme_seter_Utility();

        Typeface mFont = Typeface.createFromAsset(getAssets(),
                "fonts/baskvl.ttf");
        ViewGroup root = (ViewGroup) findViewById(R.id.shop_dine);
        Theme_seter.setFont(root, mFont);

        titlebar_layout_id = (RelativeLayout) findViewById(R.id.titlebar_layout_id);
        titlebar_layout_id.setBackgroundDrawable(Theme_seter
                .getNewColorButton());
        Theme_seter.setupButtonBackgrounds(root, context);
        mTitleProgressBar = (ProgressBar) findViewById(R.id.progress);
        // Starts the request only; the result comes back through asynccategory rather than as a
        // return value.
        loadshop_dine_category();

        // get default value of intent
        String strTitle = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            strTitle = extras.getString("TITLE"); // category title
        }
        // A missing or empty TITLE extra falls back to the fixed heading.
        if (strTitle == null || strTitle.contentEquals("")) {
            strTitle = " SHOP AND DINE ";
        }
        // Top Bar Back button
        final TextView titlebar_textView = (TextView) findViewById(R.id.titlebar_textView);
        titlebar_textView.setText(strTitle);
        final ImageView titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        searchLayout.setVisibility(View.VISIBLE);
        // Back button Listener onClick
        titlebar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Greys the back icon as tap feedback just before the activity finishes.
                titlebar_back.setColorFilter(Color.argb(150, 155, 155, 155));
                finish();
            }
        });

        // Taps reach the empty onItemClick below until the full-list adapter renders its first
        // row, which replaces this listener.
        lv.setOnItemClickListener(this);

        searchAuto = (EditText) findViewById(R.id.searchAuto);
        searchAuto.setHint("Search Businesses");
        sortedEvents = new ArrayList<Shop_and_dine_bean>();
        searchAuto.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable arg0) {

            }

            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                // categories not loaded yet
                if (events == null) {
                    return;
                }
                // Filter example: the query "caf" has length 3. "Cafe" (length 4) passes the
                // length check and "cafe" contains "caf", so it is kept. "Spa" passes the length
                // check but does not match. An empty query has length 0 and matches every title,
                // so the whole list comes back.
                int textlength = searchAuto.getText().length();
                sortedEvents.clear();
                for (int i = 0; i < events.size(); i++) {
                    // The length check only skips titles shorter than the query, which could not
                    // contain it anyway.
                    if (textlength <= events.get(i).title
                            .length()) {
                        // Matching ignores case because both sides are lowercased with the default
                        // locale.
                        String search_value = searchAuto.getText().toString()
                                .toLowerCase();
                        if (events.get(i).title
                                .toLowerCase().contains(search_value)) {
                            sortedEvents.add(events.get(i));
                        }
                    }
                }
                // Each text change builds a new adapter over the shared sortedEvents. Its rows
                // install no click listener, so taps use the listener last set by the full-list
                // adapter. That listener reads the item from whichever adapter is current, so a
                // filtered row opens its own category.
                lv.setAdapter(new ArrayAdapter<Shop_and_dine_bean>(context,
                        0, sortedEvents) {
                    public View getView(int position, View convertView,
                                        ViewGroup parent) {
                        // Every row is inflated fresh and convertView is ignored, so the font and
                        // theme are applied again for each row shown.
                        View mView = inflater.inflate(
                                R.layout.shop_and_dine_row, null);
                        mycurrent_view = mView;

                        new Theme_seter_Utility();
                        Typeface mFont = Typeface.createFromAsset(
                                context.getAssets(), "fonts/baskvl.ttf");
                        Theme_seter_Utility Theme_seter = new Theme_seter_Utility();
                        ViewGroup root = (ViewGroup) mView.findViewById(R.id.relativeLayout1);
                        Theme_seter.setFont(root, mFont);

                        Shop_and_dine_bean event = getItem(position);

                        ViewHolder holder = new ViewHolder();
                        holder.promotional_lout = (LinearLayout) mView.findViewById(R.id.promo_image);

                        // Only these two type strings change the promo image; any other type
                        // leaves the layout's default visibility.
                        if (event.getType().equals("Main Category")) {
                            holder.promotional_lout.setVisibility(View.GONE);
                        } else if (event.getType().equals("Promotional Listing")) {
                            holder.promotional_lout.setVisibility(View.VISIBLE);
                        }

                        holder.Cate_name = (TextView) mView
                                .findViewById(R.id.txtViewTitle);
                        holder.Cate_name.setText(event.title);

                        holder.Cate_id = (TextView) mView
                                .findViewById(R.id.category_id);
                        holder.Cate_id.setText(event.category_id);

                        return (mView);
                    }
                });
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A row tap shows the progress bar before it opens the next screen.
        mTitleProgressBar.setVisibility(View.GONE);
    }

    /*************** Load Shop_and_dine category **********/
    private void loadshop_dine_category() {
        Log.d("loadshop_dine_category--------->", "...........");
        // When offline, only the network alert is shown, no request is made, and the list stays
        // empty.
        if (ApplicationConstants.isOnline(context)) {
            String url;
            url = ApplicationConstants.WEB_URL_SUFFIX
                    + "webservices/categories.php?id="
                    + ApplicationConstants.CITY_ID;
            // AQuery shows mTitleProgressBar while loading. The 10000L argument is its cache
            // expiry in milliseconds. On completion it calls the handler's method named
            // asynccategory by reflection, so that method must stay public with this exact name
            // and signature.
            aq.progress(mTitleProgressBar).ajax(url, JSONObject.class,
                    10000L, this, "asynccategory");
        } else {
            ApplicationConstants.showNetworkAlert(context);
        }
    }

    static class ViewHolder {
        TextView Cate_id;
        TextView Cate_name;
        LinearLayout promotional_lout;

    }

    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    /**
     * Callback invoked by AQuery with the requested URL, the parsed JSON (null on failure) and the
     * request status.
     */
    public void asynccategory(String url, JSONObject json, AjaxStatus status)
            throws JSONException {
        Log.d("loadshop_dine_category--------->", "..........." + url);

        // A failed request leaves the list and events unchanged, so searching stays disabled until
        // a response arrives.
        if (json != null) {
            // getJSONArray and the get calls below throw JSONException when a key is missing,
            // which aborts the whole parse.
            Category = json.getJSONArray("categories");
            events = new ArrayList<Shop_and_dine_bean>();
            for (int i = 0; i < Category.length(); i++) {
                JSONObject jo = Category.getJSONObject(i);
                // get().toString() turns numeric ids into strings as well, since the bean stores
                // text.
                String id = jo.get("id").toString();
                String name = jo.get("category_name").toString();
                String type = jo.get("type").toString();
                events.add(new Shop_and_dine_bean(name, id, type));
                Log.d(">>>>>>>>>>>>>>", ("" + id + "----" + name));
            }
            // Full-list adapter over events. It is built once per response, and a new response
            // replaces it along with the events list.
            lv.setAdapter(new ArrayAdapter<Shop_and_dine_bean>(context,
                    0, events) {
                public View getView(int position, View convertView,
                                    ViewGroup parent) {

                    Log.d("FacilityInfo position ", ("" + position));

                    View mView = inflater.inflate(R.layout.shop_and_dine_row,
                            null);

                    new Theme_seter_Utility();
                    Typeface mFont = Typeface.createFromAsset(
                            context.getAssets(), "fonts/baskvl.ttf");
                    Theme_seter_Utility Theme_seter = new Theme_seter_Utility();
                    ViewGroup root = (ViewGroup) mView
                            .findViewById(R.id.relativeLayout1);

                    Theme_seter.setFont(root, mFont);

                    Shop_and_dine_bean facilityInfo = getItem(position);
                    ViewHolder holder = new ViewHolder();

                    holder.Cate_name = (TextView) mView
                            .findViewById(R.id.txtViewTitle);
                    holder.Cate_name.setText(facilityInfo.getTitle());

                    holder.Cate_id = (TextView) mView
                            .findViewById(R.id.category_id);
                    holder.Cate_id.setText(facilityInfo.getCategory_id());

                    holder.promotional_lout = (LinearLayout) mView.findViewById(R.id.promo_image);

                    if (facilityInfo.getType().equals("Main Category")) {
                        holder.promotional_lout.setVisibility(View.GONE);
                    } else if (facilityInfo.getType().equals("Promotional Listing")) {
                        holder.promotional_lout.setVisibility(View.VISIBLE);
                    }

                    // The tap listener is reinstalled every time any row renders. It is a single
                    // list-wide listener, so the last one set wins; all copies behave the same.
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                int arg2, long arg3) {
                            // The progress bar is shown as tap feedback; onRestart hides it again
                            // when the user comes back.
                            mTitleProgressBar.setVisibility(View.VISIBLE);
                            Shop_and_dine_bean info1 = (Shop_and_dine_bean) arg0
                                    .getItemAtPosition(arg2);
                            Log.d("item ----------->", "" + info1.getTitle());

                            String name1 = info1.getTitle();
                            String id1 = info1.getCategory_id();
                            String type = info1.getType();
                            // "Main Category" rows open the subcategory list, and "Promotional
                            // Listing" rows open the promotion detail. Both receive the row's id
                            // and name. Any other type starts no screen and leaves the progress
                            // bar visible.
                            if (type.equals("Main Category")) {
                                context.startActivity(
                                        new Intent(
                                                context,
                                                Shop_and_dine_subcat_activity.class)
                                                .putExtra("category_id", id1)
                                                .putExtra("category_name", name1));
                            } else if (type.equals("Promotional Listing")) {
                                context.startActivity(
                                        new Intent(
                                                context,
                                                Promotion_Detail.class)
                                                .putExtra("category_id", id1)
                                                .putExtra("category_name", name1));
                            }
                        }
                    });
                    return (mView);
                }
            });
        }
    }
}
