/*
 * Shows the subcategories of the category passed in the intent, fetched from the web service, in a
 * searchable list. A tapped row opens the business list for that subcategory. onCreate reads
 * category_id and category_name, builds an uppercased title, styles the screen and starts the
 * request. AQuery then calls async_subcategory by name, which fills events and installs the
 * full-list adapter whose rows set the tap listener. The search watcher filters events into
 * sortedEvents once events exists and ignores input before that.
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
import android.view.Gravity;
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
import com.alnetro.city.util.Shop_and_dine_subcat_adapter;
import com.alnetro.city.util.Shop_and_dine_subcat_bean;
import com.alnetro.city.util.Theme_seter_Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shop_and_dine_subcat_activity extends Activity {
    private Activity context;
    private LayoutInflater inflater;
    ProgressBar mTitleProgressBar;
    private JSONArray Sub_Category;
    Shop_and_dine_subcat_adapter adapter;
    View mycurrent_view;
    private ListView lv;
    /**
     * Created in onCreate but never called in this class.
     */
    JSONParser1 jparser;
    LinearLayout searchLayout;
    private EditText searchAuto;
    /**
     * Parent category id from the intent. It is used in the request URL and forwarded again on
     * every tap.
     */
    String category_id;
    String category_name;
    /**
     * Uppercased category name shown in the title bar. It stays null when category_name is empty
     * because it is only assigned inside the loop.
     */
    String cate_uppercase;
    Theme_seter_Utility Theme_seter;
    private AQuery aq;
    RelativeLayout titlebar_layout_id;

    /**
     * All subcategories from the last response. It stays null until async_subcategory runs, and
     * the search watcher returns early while it is null.
     */
    private List<Shop_and_dine_subcat_bean> events;
    /**
     * Filtered subset shared with the adapter built on each text change; it is cleared before
     * every refill.
     */
    private List<Shop_and_dine_subcat_bean> sortedEvents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        aq = new AQuery(context);

        setContentView(R.layout.shop_and_dine);

        inflater = LayoutInflater.from(this);
        lv = (ListView) findViewById(R.id.listView1);
        jparser = new JSONParser1();
        Intent i = getIntent();

        // Both extras are expected. A null category_name makes the StringBuilder constructor below
        // throw a NullPointerException.
        category_id = i.getStringExtra("category_id");
        category_name = i.getStringExtra("category_name");

        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        // For converting all letters into uppercase

        StringBuilder myNewStr = new StringBuilder(category_name);

        // Uppercases character by character, so "Cafe bar" becomes "CAFE BAR". Characters that are
        // not lowercase, such as digits or "&", are left as they are.
        for (int ii = 0; ii < myNewStr.length(); ii++) {
            char ch = myNewStr.charAt(ii);
            if (Character.isLowerCase(ch)) {
                myNewStr.setCharAt(ii, Character.toUpperCase(ch));
            }
            cate_uppercase = myNewStr.toString();
        }
        searchLayout.setVisibility(View.VISIBLE);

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
        // Only starts the request; the list is filled later in async_subcategory.
        loadshop_dine_category();

        // Top Bar Back button
        final TextView titlebar_textView = (TextView) findViewById(R.id.titlebar_textView);
        titlebar_textView.setText(cate_uppercase);
        try {
            // Pads 70 pixels on each side so the centred title does not run under the back icon at
            // the left edge.
            titlebar_textView.setPadding(70, 0, 70, 0);
            titlebar_textView.setGravity(Gravity.CENTER_HORIZONTAL);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        final ImageView titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        // Back button Listener onClick
        titlebar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Greys the back icon as tap feedback before finishing.
                titlebar_back.setColorFilter(Color.argb(150, 155, 155, 155));
                finish();
            }
        });

        searchAuto = (EditText) findViewById(R.id.searchAuto);
        searchAuto.setHint("Search Businesses");

        sortedEvents = new ArrayList<Shop_and_dine_subcat_bean>();


        searchAuto.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable arg0) {

            }

            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                // sub categories not loaded yet
                if (events == null) {
                    return;
                }
                // Same filter as the category screen. A query longer than a name skips it,
                // matching ignores case, and an empty query keeps every subcategory.
                int textlength = searchAuto.getText().length();
                sortedEvents.clear();
                for (int i = 0; i < events.size(); i++) {
                    if (textlength <= events.get(i).name.length()) {
                        String search_value = searchAuto.getText().toString()
                                .toLowerCase();
                        if (events.get(i).name.toLowerCase().toString()
                                .contains(search_value)) {
                            sortedEvents.add(events.get(i));
                        }
                    }
                }
                // A new adapter is built per text change. It sets no click listener, so taps use
                // the one installed by the full-list rows, which reads the item from the current
                // adapter.
                lv.setAdapter(new ArrayAdapter<Shop_and_dine_subcat_bean>(context,
                        0, sortedEvents) {
                    public View getView(int position, View convertView,
                                        ViewGroup parent) {
                        // Rows are inflated fresh each time and convertView is not reused.
                        View mView = inflater.inflate(
                                R.layout.shop_and_dine_row, null);
                        mycurrent_view = mView;

                        new Theme_seter_Utility();
                        Typeface mFont = Typeface.createFromAsset(
                                context.getAssets(), "fonts/baskvl.ttf");
                        Theme_seter_Utility Theme_seter = new Theme_seter_Utility();
                        ViewGroup root = (ViewGroup) mView.findViewById(R.id.relativeLayout1);
                        Theme_seter.setFont(root, mFont);

                        Shop_and_dine_subcat_bean event = getItem(position);

                        ViewHolder holder = new ViewHolder();

                        holder.SubCate_name = (TextView) mView
                                .findViewById(R.id.txtViewTitle);
                        holder.SubCate_name.setText(event.name);

                        holder.SubCate_id = (TextView) mView
                                .findViewById(R.id.category_id);
                        holder.SubCate_id.setText(event.category_id);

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

    /*************** Load Shop_and_dine Sub_category **********/
    private void loadshop_dine_category() {
        Log.d("loadshop_dine_category--------->", "...........");
        // When offline, only the network alert appears and the list stays empty.
        if (ApplicationConstants.isOnline(context)) {
            String url;
            // The request needs both the city id and the parent category id from the intent. A
            // missing category_id is appended as the text "null".
            url = ApplicationConstants.WEB_URL_SUFFIX
                    + "webservices/subcategories.php?id="
                    + ApplicationConstants.CITY_ID + "&cat_id=" + category_id;
            // AQuery shows the progress bar during loading, uses 10000L as its cache expiry in
            // milliseconds, and then calls async_subcategory by reflection, so that method's name
            // and signature must stay as they are.
            aq.progress(mTitleProgressBar).ajax(url, JSONObject.class,
                    10000L, this, "async_subcategory");
        } else {
            ApplicationConstants.showNetworkAlert(context);
        }
    }

    /*************** Load Shop_and_dine end **********/
    static class ViewHolder {
        TextView SubCate_id;
        TextView SubCate_name;
    }

    /**
     * AQuery callback with the URL, the parsed JSON (null on failure) and the status.
     */
    public void async_subcategory(String url, JSONObject json, AjaxStatus status)
            throws JSONException {

        Log.d("url of subcategoty>>>>>>>>>", ">>>>" + url);
        // A null response leaves events unchanged, so after a failed first load the search field
        // stays inactive.
        if (json != null) {

            events = new ArrayList<Shop_and_dine_subcat_bean>();

            // A missing "sub_categories" key, or a missing "id" or "title" field, throws
            // JSONException and stops the parse.
            Sub_Category = json.getJSONArray("sub_categories");

            for (int i = 0; i < Sub_Category.length(); i++) {
                JSONObject jo = Sub_Category.getJSONObject(i);
                String id = jo.get("id").toString();
                String name = jo.get("title").toString();
                // Subcategory beans carry only name and id; unlike categories, they have no type,
                // so there is no promo image handling here.
                events.add(new Shop_and_dine_subcat_bean(name, id));
                Log.d(">>>>>>>>>>>>>>", ("" + id + "----" + name));
            }

            // Full-list adapter over events, replaced on each new response.
            lv.setAdapter(new ArrayAdapter<Shop_and_dine_subcat_bean>(context,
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

                    Shop_and_dine_subcat_bean facilityInfo = getItem(position);
                    ViewHolder holder = new ViewHolder();

                    holder.SubCate_name = (TextView) mView
                            .findViewById(R.id.txtViewTitle);
                    holder.SubCate_name.setText(facilityInfo.getName());

                    holder.SubCate_id = (TextView) mView
                            .findViewById(R.id.category_id);
                    holder.SubCate_id.setText(facilityInfo.getCategory_id());

                    // Reinstalled on every row render as a single list-wide listener, so repeated
                    // setting only replaces it with an identical one.
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                int arg2, long arg3) {
                            // Shown as tap feedback and hidden again in onRestart.
                            mTitleProgressBar.setVisibility(View.VISIBLE);
                            Shop_and_dine_subcat_bean info1 = (Shop_and_dine_subcat_bean) arg0
                                    .getItemAtPosition(arg2);
                            Log.d("item ----------->", "" + info1.name);
                            Log.d("item ----------->", "" + info1.name + "----"
                                    + info1.category_id);

                            String name12 = info1.getName();
                            String id12 = info1.getCategory_id();

                            // Forwards the parent category_id from this screen's intent, not a
                            // value from the row, together with the tapped subcategory's id and
                            // name.
                            context.startActivity(new Intent(context,
                                    ShopingCateActivity.class).putExtra(
                                    "category_id", category_id).putExtra(
                                    "sub_category_id", id12).putExtra(
                                    "sub_category_name", name12));

                        }
                    });
                    return (mView);
                }
            });
        }
    }
}
