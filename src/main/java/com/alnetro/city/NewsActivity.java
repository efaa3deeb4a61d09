/*
 * Builds a city news screen with four stacked sections: news releases, Facebook posts, tweets and
 * a public poll. All four are filled from one JSON web request, and a second request drives an
 * unread-notification badge. onCreate binds the views, wires the expand and collapse icons to
 * setExpanded, then starts loadNews and loadnotificationData. AQuery calls back getNews and
 * asyncnotification by method name. getNews passes each JSON array to a set* method, which appends
 * to a list field, installs an ArrayAdapter and then picks a section to expand. Row and icon
 * clicks open SHOWDIALOG, whose arrow buttons share position_pointer with it, and a confirmed poll
 * choice is sent by submitSurveyVote.
 */
package com.alnetro.city;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gcm.GCMRegistrar;
import com.alnetro.city.util.ApplicationConstants;
import com.alnetro.city.util.FacebookInfo;
import com.alnetro.city.util.RssInfo;
import com.alnetro.city.util.SurveyInfo;
import com.alnetro.city.util.Theme_seter_Utility;
import com.alnetro.city.util.TwitterInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends Activity implements OnItemClickListener {
	HorizontalListView newsHListView;
	Theme_seter_Utility Theme_seter;
	Activity context;
	TextView RSS_title, Facebook_title, Twitter_title, Survey_title, btnCustom;
	RelativeLayout titlebar_layout_id, notification_bar;
	int topbar_code;
	/**
	 * Notification count from the last server reply, kept as a string so it can be compared
	 * directly with the stored NOTIFICATION_STATUS preference; it stays "0" until
	 * asyncnotification sees a non-empty array.
	 */
	String notifiaction_status = "0";
	/**
	 * Input pattern used by the dialog arrows to parse a Facebook item's published date before
	 * reformatting it.
	 */
	public static final String FACEBOOK_LONG_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
	/**
	 * Backing lists for the adapters. The set* methods append to them, and the dialog arrows reach
	 * items by index through the same adapters, so list order is navigation order.
	 */
	List<RssInfo> rss_news = new ArrayList<RssInfo>();
	List<FacebookInfo> facebook_news = new ArrayList<FacebookInfo>();
	List<TwitterInfo> twitter_news = new ArrayList<TwitterInfo>();
	List<SurveyInfo> survey_choices = new ArrayList<SurveyInfo>();
	RelativeLayout NEWS_UI, FB_UI, TWITTER_UI, SURVEY_UI;
	ImageView news_expand_btn, news_collapse_btn, facebook_expand_btn, facebook_collapse_btn, twitter_expand_btn, twitter_collapse_btn;
	AQuery aq;
	Handler handler;
	ProgressBar mTitleProgressBar;
	/**
	 * Index of the item shown in the detail dialog. SHOWDIALOG sets it, the arrow buttons move it
	 * within 0..data_length-1, and close resets it to 0.
	 */
	public int position_pointer;
	HorizontalListView facebookHListView, twitterHListView;
	ListView surveyChoicesListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		setContentView(R.layout.news);

		handler = new Handler();
		Theme_seter = new Theme_seter_Utility();
		// to access the fonts file
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/baskvl.ttf");
		// The font is applied to every view under the news root, so views added to the layout
		// later also pick it up.
		ViewGroup root = (ViewGroup) findViewById(R.id.news);
		Theme_seter.setFont(root, mFont);

		titlebar_layout_id = (RelativeLayout) findViewById(R.id.titlebar_layout_id);
		notification_bar = (RelativeLayout) findViewById(R.id.notification_bar);

		RSS_title = (TextView) findViewById(R.id.rss_title);
		Facebook_title = (TextView) findViewById(R.id.facebook_title);
		Twitter_title = (TextView) findViewById(R.id.twitter_title);
		Survey_title = (TextView) findViewById(R.id.survey_title);

		NEWS_UI = (RelativeLayout) findViewById(R.id.news_ui);
		FB_UI = (RelativeLayout) findViewById(R.id.facebook_ui);
		TWITTER_UI = (RelativeLayout) findViewById(R.id.twitter_ui);
		SURVEY_UI = (RelativeLayout) findViewById(R.id.survey_ui);

		news_expand_btn = (ImageView) findViewById(R.id.newsExpandButton);
		news_collapse_btn = (ImageView) findViewById(R.id.newsExpandButtonUp);
		facebook_expand_btn = (ImageView) findViewById(R.id.facebookExpandButton);
		facebook_collapse_btn = (ImageView) findViewById(R.id.facebookExpandButtonUp);
		twitter_expand_btn = (ImageView) findViewById(R.id.twitterExpandButton);
		twitter_collapse_btn = (ImageView) findViewById(R.id.twitterExpandButtonUp);

		// to set the background colors for Buttons.
		notification_bar.setBackgroundDrawable(Theme_seter.getNewColorButton());
		titlebar_layout_id.setBackgroundDrawable(Theme_seter.getNewColorButton());
		// Themed button backgrounds are applied across the whole root tree after the two bars get
		// their own drawable.
		Theme_seter.setupButtonBackgrounds(root, context);

		mTitleProgressBar = (ProgressBar) findViewById(R.id.progress);
		// The title comes from the "TITLE" extra. It falls back to " NEWS " when there are no
		// extras, the key is absent, or the value is empty.
		String strTitle = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			strTitle = extras.getString("TITLE");
		}
		if (strTitle == null || strTitle.contentEquals("")) {
			strTitle = " NEWS ";
		}
		TextView titlebar_textView = (TextView) findViewById(R.id.titlebar_textView);
		titlebar_textView.setText(strTitle);

		// Toplevel UI TitleBar Setting
		ImageView titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		// The back icon just finishes this activity, returning to whatever started it.
		titlebar_back.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();

			}
		});

		notification_bar.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Press feedback: the bar switches to a fixed colour at once, and the posted
				// runnable puts the themed drawable back 1000 ms later, after the next activity
				// has been started.
				notification_bar.setBackgroundColor(Color.argb(255, 11, 24, 39));

				Runnable r = new Runnable() {

					public void run() {

						notification_bar.setBackgroundDrawable(Theme_seter.getNewColorButton());
					}
				};
				handler.postDelayed(r, 1000);

				Intent intent = new Intent(context, Notification_Issues.class);
				startActivity(intent);

			}
		});

		// Each expand icon opens its own section (0 news, 1 Facebook, 2 Twitter), and every
		// collapse icon uses 3, which shrinks all three.
		news_expand_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setExpanded(0);
			}
		});
		news_collapse_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setExpanded(3);
			}
		});
		facebook_expand_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setExpanded(1);
			}
		});
		facebook_collapse_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setExpanded(3);
			}
		});
		twitter_expand_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setExpanded(2);
			}
		});
		twitter_collapse_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setExpanded(3);
			}
		});

		// A single AQuery bound to this activity serves both start-up requests, the vote request
		// and the dialog image load.
		aq = new AQuery(context);
		// listview1 holds Facebook items, listview2 Twitter items and listview3 news releases; the
		// poll uses an ordinary vertical ListView.
		facebookHListView = (HorizontalListView) findViewById(R.id.listview1);
		twitterHListView = (HorizontalListView) findViewById(R.id.listview2);
		newsHListView = (HorizontalListView) findViewById(R.id.listview3);
		surveyChoicesListView = (ListView) findViewById(R.id.survey_list);

		// Both loads are asynchronous; their results arrive later through getNews and
		// asyncnotification, so views touched there must already be bound above.
		loadNews();
		loadnotificationData();
	}

	/**
	 * Gives at most one of the news, Facebook and Twitter sections the tall height and the rest
	 * the short height, and swaps which expand or collapse icon is visible. which is 0 news, 1
	 * Facebook, 2 Twitter, 3 none. Any other value changes no heights but still refreshes the
	 * adapters. The poll section keeps MATCH_PARENT in every case.
	 */
	private void setExpanded(int which) {
		// The params objects are edited in place rather than set again; the adapter refreshes at
		// the end are the only calls here that prompt the lists to redraw.
		ViewGroup.LayoutParams newsParams = NEWS_UI.getLayoutParams();
		ViewGroup.LayoutParams facebookParams = FB_UI.getLayoutParams();
		ViewGroup.LayoutParams twitterParams = TWITTER_UI.getLayoutParams();
		ViewGroup.LayoutParams surveyParams = SURVEY_UI.getLayoutParams();

		// applyDimension scales dp by the screen density and the cast truncates; at density 2.0,
		// 80 dp gives 160 px and 250 dp gives 500 px.
		int collapsed_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
				getResources().getDisplayMetrics());
		int expanded_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250,
				getResources().getDisplayMetrics());
		int survey_expanded_height = ViewGroup.LayoutParams.MATCH_PARENT;
		switch (which) {
		case 0: // news expanded
			news_expand_btn.setVisibility(View.INVISIBLE);
			news_collapse_btn.setVisibility(View.VISIBLE);
			facebook_expand_btn.setVisibility(View.VISIBLE);
			facebook_collapse_btn.setVisibility(View.INVISIBLE);
			twitter_expand_btn.setVisibility(View.VISIBLE);
			twitter_collapse_btn.setVisibility(View.INVISIBLE);
			facebookParams.height = collapsed_height;
			twitterParams.height = collapsed_height;
			surveyParams.height = survey_expanded_height;
			newsParams.height = expanded_height;
			break;
		case 1: // facebook expanded
			news_expand_btn.setVisibility(View.VISIBLE);
			news_collapse_btn.setVisibility(View.INVISIBLE);
			facebook_expand_btn.setVisibility(View.INVISIBLE);
			facebook_collapse_btn.setVisibility(View.VISIBLE);
			twitter_expand_btn.setVisibility(View.VISIBLE);
			twitter_collapse_btn.setVisibility(View.INVISIBLE);
			newsParams.height = collapsed_height;
			twitterParams.height = collapsed_height;
			surveyParams.height = survey_expanded_height;
			facebookParams.height = expanded_height;
			break;
		case 2: // twitter expanded
			news_expand_btn.setVisibility(View.VISIBLE);
			news_collapse_btn.setVisibility(View.INVISIBLE);
			facebook_expand_btn.setVisibility(View.VISIBLE);
			facebook_collapse_btn.setVisibility(View.INVISIBLE);
			twitter_expand_btn.setVisibility(View.INVISIBLE);
			twitter_collapse_btn.setVisibility(View.VISIBLE);
			newsParams.height = collapsed_height;
			facebookParams.height = collapsed_height;
			surveyParams.height = survey_expanded_height;
			twitterParams.height = expanded_height;
			break;
		case 3: // collapse all
			news_expand_btn.setVisibility(View.VISIBLE);
			news_collapse_btn.setVisibility(View.INVISIBLE);
			facebook_expand_btn.setVisibility(View.VISIBLE);
			facebook_collapse_btn.setVisibility(View.INVISIBLE);
			twitter_expand_btn.setVisibility(View.VISIBLE);
			twitter_collapse_btn.setVisibility(View.INVISIBLE);
			newsParams.height = collapsed_height;
			facebookParams.height = collapsed_height;
			twitterParams.height = collapsed_height;
			surveyParams.height = survey_expanded_height;
			break;
		}

		// An adapter is null for a section whose array was empty or absent, or before getNews has
		// run, hence each null check.
		ArrayAdapter newsAdapter = (ArrayAdapter) newsHListView.getAdapter();
		if (newsAdapter != null) {
			newsAdapter.notifyDataSetChanged();
		}
		ArrayAdapter facebookAdapter = (ArrayAdapter) facebookHListView.getAdapter();
		if (facebookAdapter != null) {
			facebookAdapter.notifyDataSetChanged();
		}
		ArrayAdapter twitterAdapter = (ArrayAdapter) twitterHListView.getAdapter();
		if (twitterAdapter != null) {
			twitterAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		// Hides the badge when the last server count equals the stored NOTIFICATION_STATUS
		// (default "read" here). btnCustom is assigned only inside asyncnotification, so the call
		// is wrapped in try for the case where it is still unset.
		super.onResume();
		if (notifiaction_status.equals(PreferenceConnector.readString(context, "NOTIFICATION_STATUS", "read"))) {
			try {
				btnCustom.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The device id is the stored REGISTRE_ID, falling back to the GCM registration id; it and the
	 * city id are concatenated into the query string as they are.
	 */
	private void loadnotificationData() {
		String id = PreferenceConnector.readString(context, "REGISTRE_ID", GCMRegistrar.getRegistrationId(this));
		final String url = ApplicationConstants.WEB_URL_SUFFIX + "webservices/sent_notification.php?"
				+ "id=" + id + "&city_id=" + ApplicationConstants.CITY_ID;
		aq.ajax(url, JSONObject.class, this, "asyncnotification");
	}

	/**
	 * Counts the "notification" array and shows the unseen count on the badge. The view work is
	 * posted to ApplicationConstants.mHandler and runs on that handler's thread. A null json,
	 * which AQuery delivers when the request fails, leaves the badge as it was.
	 */
	public void asyncnotification(String url, JSONObject json, AjaxStatus status) {
		Log.d("notification url news>>>>>>>..", ">>>>>>>>>>>>" + url);
		ApplicationConstants.mHandler.post(new Runnable() {
			public void run() {
				Log.d("notification data >>>>>>>>>", "---------" + String.valueOf(json));
				if (json != null) {

					try {
						JSONArray JA = json.getJSONArray("notification");

						if (JA.length() > 0) {
							notifiaction_status = "" + JA.length();
							// The stored status already equals the count, so everything has been
							// seen; nothing stored (default "") never matches a count.
							if (PreferenceConnector.readString(context, "NOTIFICATION_STATUS", "").equals(notifiaction_status)) {
								btnCustom.setVisibility(View.INVISIBLE);
								return;
							}

							try {
								// unseen is the server count minus the stored count, with "0"
								// assumed when nothing is stored. For example, a reply of 5 with
								// "3" stored shows 2, and 4 with nothing stored shows 4. A
								// non-numeric stored value makes parseInt throw, and the catch
								// hides the badge.
								String seen = PreferenceConnector.readString(context, "NOTIFICATION_STATUS", "0");
								int unseen = Integer.parseInt(notifiaction_status) - Integer.parseInt(seen);
								Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/SansSerif.ttf");

								// The badge view is looked up here on first use, which is what
								// makes btnCustom non-null for onResume afterwards.
								btnCustom = (TextView) findViewById(R.id.button1);
								btnCustom.setText("" + unseen);
								btnCustom.setTypeface(tf);
								btnCustom.setTextSize(16);
								btnCustom.setTypeface(tf, Typeface.BOLD);
								btnCustom.setVisibility(View.VISIBLE);
							} catch (Exception e) {
								try {
									btnCustom.setVisibility(View.INVISIBLE);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
						} else {
							// An empty array hides the badge but leaves notifiaction_status at its
							// previous value.
							btnCustom.setVisibility(View.INVISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();

					}
				}
			}
		});
	}

	private void loadNews() {
		final String id = PreferenceConnector.readString(context, "REGISTRE_ID", GCMRegistrar.getRegistrationId(this));
		Random r = new Random();
		String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890_";
		String debugID = "";
		for (int i = 0; i < id.length(); i++) {
			debugID += alphabet.charAt(r.nextInt(alphabet.length()));
		}

		// One request returns news, Facebook, Twitter and poll data for this city and device. It
		// has a 10000 ms timeout, and mTitleProgressBar is shown while it runs.
		String url = ApplicationConstants.WEB_URL_SUFFIX + "webservices/survey_news_notifications.php?" + "city_id="
				+ ApplicationConstants.CITY_ID + "&device_token=" + id;

		Log.d("MCM:TAG", "News url: " + url);

		aq.progress(mTitleProgressBar).ajax(url, JSONObject.class, 10000, this, "getNews");
	}

	/**
	 * Reads each of the four arrays in its own try block, so a missing key or bad value in one
	 * does not stop the others. If json is null, every getJSONArray call throws and is caught. No
	 * set* method then runs, the sections keep their layout defaults, and the local arrays stay
	 * empty, so nothing is expanded.
	 */
	public void getNews(String url, JSONObject json, AjaxStatus status) {
		System.out.println("Json: " + json);
		// These locals shadow the list fields of the same names; they hold raw JSON arrays, used
		// only for the length checks at the end.
		JSONArray rss_news = new JSONArray();
		JSONArray facebook = new JSONArray();
		JSONArray twitter = new JSONArray();
		JSONArray survey = new JSONArray();
		try {
			rss_news = json.getJSONArray("news");
			Log.d("for news------------>", "" + rss_news);
			setRssNews(rss_news);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Facebook items arrive under key "1" and Twitter items under key "0".
			facebook = json.getJSONArray("1");
			Log.d("for facebook------------>", "" + facebook);
			setFacebookNews(facebook);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			twitter = json.getJSONArray("0");
			Log.d("for twitter------------>", "" + twitter);
			setTwitterNews(twitter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			survey = json.getJSONArray("survey");
			Log.d("for survey------------>", "" + survey);
			setSurvey(survey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Chooses the opening layout: a poll keeps every feed collapsed so the poll gets the
		// space. Without a poll, the first non-empty of Twitter, Facebook, news is expanded. For
		// example, no poll with 3 tweets calls setExpanded(2).
		if (survey.length() > 0) {
			setExpanded(3);
		} else if (twitter.length() > 0) {
			setExpanded(2);
		} else if (facebook.length() > 0) {
			setExpanded(1);
		} else if (rss_news.length() > 0) {
			setExpanded(0);
		}
	}

	/**
	 * Shows the news section for a non-empty array, appends one RssInfo per object to rss_news,
	 * and installs the horizontal adapter; an empty array hides the section. optString turns
	 * missing fields into "" rather than throwing.
	 */
	private void setRssNews(JSONArray rssNewsArray) {
		Log.v("Json Array", "" + rssNewsArray);
		// set title background color
		try {
			if (rssNewsArray.length() != 0) {
				RSS_title.setBackgroundColor(Color.parseColor("#FF6200"));
				RSS_title.setText("News Releases");
				news_expand_btn.setVisibility(View.VISIBLE);
			} else {
				NEWS_UI.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (rssNewsArray.length() != 0) {

			try {
				for (int i = 0; i < rssNewsArray.length(); i++) {
					JSONObject obj = rssNewsArray.getJSONObject(i);
					String title = obj.optString("title");
					String desc = obj.optString("description");
					String date = obj.optString("date");
					String link = obj.optString("link");
					rss_news.add(new RssInfo(title, desc, date, link));
				}

				// Resource id 0 is passed because getView inflates its own row layout; every call
				// inflates a fresh row rather than reusing the recycled view.
				newsHListView.setAdapter(new ArrayAdapter<RssInfo>(context, 0, rss_news) {
					RssInfo info;

					@Override
					public View getView(int position, View view, ViewGroup parent) {
						info = getItem(position);
						// Every item gets a row; a missing description is read as "".
						if (info.getDescription() != null) {
							view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_row_show1, null);

							// The font is loaded from assets and applied for each row built.
							Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/baskvl.ttf");
							ViewGroup root = (ViewGroup) view.findViewById(R.id.news_row_layout);
							Theme_seter.setFont(root, mFont);

							String desc = info.getDescription();
							String title = info.getTitle();
							// Html.fromHtml turns the description's markup into plain text for the
							// row.
							String desc_new = Html.fromHtml(desc).toString();
							TextView textview = (TextView) view.findViewById(R.id.news_text);
							ImageView rssLinkButton = (ImageView) view.findViewById(R.id.news_link_img);
							TextView title_text = (TextView) view.findViewById(R.id.news_title);

							title_text.setText(title);
							// In link mode the row shows the title and a link icon tagged with the
							// item URL and hides the description; otherwise it shows the
							// plain-text description and no icon.
							if (ApplicationConstants.showRssLinkButton) {
								String URL = info.getURL();
								rssLinkButton.setTag(URL);
								textview.setVisibility(View.GONE);
								title_text.setTextColor(Color.BLACK);
								rssLinkButton.setVisibility(View.VISIBLE);
							} else {
								textview.setVisibility(View.VISIBLE);
								rssLinkButton.setVisibility(View.GONE);
								textview.setText(desc_new);
							}

							rssLinkButton.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									ImageView rssLink = (ImageView)v.findViewById(R.id.news_link_img);
									String website_url = (String)rssLink.getTag();
									if (!website_url.startsWith("http://") && !website_url.startsWith("https://"))
										 website_url = "http://" + website_url;
									Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(website_url));
									startActivity(browserIntent);
								}
							});

							// The item listener is reinstalled each time a row is built, with the
							// same behaviour every time. It opens the detail dialog only when link
							// mode is off, passing the list size so the dialog can bound its
							// arrows.
							newsHListView.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									if (!ApplicationConstants.showRssLinkButton) {
										RssInfo info = (RssInfo) parent.getItemAtPosition(position);
										SHOWDIALOG(rss_news.size(), parent, position, "Rss", info.getDescription(), info.tryGetFormattedDate(""), "", "", "");
									}
								}
							});

							// The row date comes from the item's own formatting with "" as the
							// fallback.
							TextView text = (TextView) view.findViewById(R.id.news_date);
							text.setText(info.tryGetFormattedDate(""));
						}
						return view;
					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows or hides the Twitter section like setRssNews, but the loop reads index 0 alone, so
	 * five tweets still give a one-item list. That makes the dialog hide its arrows. getString
	 * needs id, text, created_at and postUrl; a missing one throws, and the catch leaves no
	 * adapter set.
	 */
	private void setTwitterNews(JSONArray twitterNewsArray) {
		try {
			// set title background color
			if (twitterNewsArray.length() != 0) {
				Twitter_title.setBackgroundColor(Color.parseColor("#4099FF"));
				Twitter_title.setText("Twitter");
				twitter_expand_btn.setVisibility(View.VISIBLE);
			}
			else
				TWITTER_UI.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (twitterNewsArray.length() != 0) {

			try {
				for (int i = 0; i < 1; i++) {
					JSONObject obj = twitterNewsArray.getJSONObject(i);
					twitter_news.add(new TwitterInfo(obj.getString("id"), obj.getString("text"), obj.getString("created_at"), obj.getString("postUrl")));
				}

				twitterHListView.setAdapter(new ArrayAdapter<TwitterInfo>(context, 0, twitter_news) {
					TwitterInfo info;

					@Override
					public View getView(int position, View view, ViewGroup parent) {
						info = getItem(position);
						if (info.getDescription().toString() != "") {
							view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_row_show, null);

							Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/baskvl.ttf");
							ViewGroup root = (ViewGroup) view.findViewById(R.id.news_row_layout);
							Theme_seter.setFont(root, mFont);

							String desc = info.getDescription();
							String desc_new = Html.fromHtml(desc).toString();
							TextView textview = (TextView) view.findViewById(R.id.news_text);
							textview.setText(desc_new);

							// Tapping a tweet opens the dialog with a caption and the post URL, so
							// the caption line in the dialog opens the post.
							twitterHListView.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									TwitterInfo info = (TwitterInfo) parent.getItemAtPosition(position);
									SHOWDIALOG(twitter_news.size(), parent, position, "Twitter", info.getDescription(), info.tryGetFormattedDate
											(""), "click to view Twitter post", info.getTwitter_post(),"");
								}
							});

							TextView text = (TextView) view.findViewById(R.id.news_date);
							text.setText(info.tryGetFormattedDate(""));

						}
						return view;
					}

				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows or hides the Facebook section and adds every object as a FacebookInfo. Each needs id,
	 * title, content, published and postUrl. A missing field throws mid-loop, leaving earlier
	 * items in facebook_news but skipping the setAdapter call.
	 */
	private void setFacebookNews(JSONArray facebookNewsArray) {
		// set title background color
		try {
			if (facebookNewsArray.length() != 0) {
				Facebook_title.setBackgroundColor(Color.parseColor("#3B5998"));
				Facebook_title.setText("Facebook");
				facebook_expand_btn.setVisibility(View.VISIBLE);
			}
			else
				FB_UI.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (facebookNewsArray.length() != 0) {

			try {
				for (int i = 0; i < facebookNewsArray.length(); i++) {
					JSONObject obj = facebookNewsArray.getJSONObject(i);
					facebook_news.add(new FacebookInfo(obj.getString("id"), obj.getString("title"), obj.getString("content"), obj
							.getString("published"), obj.getString("postUrl")));
				}

				facebookHListView.setAdapter(new ArrayAdapter<FacebookInfo>(context, 0, facebook_news) {
					FacebookInfo info;

					@Override
					public View getView(int position, View view, ViewGroup parent) {
						info = getItem(position);
						if (info.getDescription().toString() != "") {
							view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_row_show, null);

							Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/baskvl.ttf");
							ViewGroup root = (ViewGroup) view.findViewById(R.id.news_row_layout);
							Theme_seter.setFont(root, mFont);

							String desc = info.getDescription();
							String desc_new = Html.fromHtml(desc).toString();
							TextView textview = (TextView) view.findViewById(R.id.news_text);
							textview.setText(desc_new);

							// Same dialog hook as the other feeds, with the Facebook post URL as
							// the link; facebook_news.size() bounds the arrow navigation.
							facebookHListView.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									FacebookInfo info = (FacebookInfo) parent.getItemAtPosition(position);
									SHOWDIALOG(facebook_news.size(), parent, position, "Facebook", info.getDescription(), info
											.tryGetFormattedDate(""), "click to view Facebook post", info.getFb_post(),"");
								}
							});

							TextView text = (TextView) view.findViewById(R.id.news_date);
							text.setText(info.tryGetFormattedDate(""));
						}
						return view;
					}

				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void setSurvey(JSONArray surveyData) {
		// Only the first poll object is used. obj stays null when the array is empty, which is why
		// the second block repeats the length check.
		final JSONArray JA = surveyData;
		Log.v("Json Survey Data", "" + JA);
		JSONObject obj = null;
		try {
			if (JA.length() != 0) {
				obj = JA.getJSONObject(0);
				Survey_title.setBackgroundColor(Color.parseColor("#FE001A"));
				Survey_title.setText("Public Polls");
				
				// set survey question
				final TextView surveyQuestion = (TextView)findViewById(R.id.survey_question);
				// The question icon opens the dialog with the full question text, no date and no
				// arrows, since data_length is 0.
				final ImageView surveyQuestionButton = (ImageView)findViewById(R.id.survey_question_icon);
				String surveyQuestionText = obj.getString("title");
				surveyQuestion.setText(surveyQuestionText);
				surveyQuestion.setVisibility(View.VISIBLE);
				surveyQuestionButton.setVisibility(View.VISIBLE);
				surveyQuestionButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						SHOWDIALOG(0,null,0,"Poll Question",surveyQuestionText,null,"", "","");
						
					}
				});
			}
			else
				SURVEY_UI.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (JA.length() != 0) {
			try {
				// id is required (getInt throws if absent); ans, is_active and is_deleted default
				// when missing.
				int pollId = obj.getInt("id");
				String answer = obj.optString("ans");
				String is_active = obj.optString("is_active", "Y");
				String is_deleted = obj.optString("is_deleted", "N");
				// Options 1 to 4 are read, and an option whose text is empty or the string "null"
				// is skipped. With option3 blank, the choices get ids 1, 2 and 4, and each keeps
				// its typeop and vote fields.
				for (int i = 1; i <= 4; i++)
				{
					String option = obj.optString("option" + Integer.toString(i));
					String optionType = obj.optString("typeop" + Integer.toString(i));
					int votes = obj.optInt("vote" + Integer.toString(i));
					if (option.compareTo("null") == 0 || option.compareTo("") == 0)
						continue;
					survey_choices.add(new SurveyInfo(pollId, i, option, optionType, votes));
				}
				// A missing or JSON null ans means this device has not voted.
				final boolean bAnswered = answer.compareTo("null") != 0 && answer.length() != 0;
				if (bAnswered)
				{
					// ans is the 1-based option number, the id of its choice; skipped blank
					// options leave the other ids as they are.
					for (SurveyInfo si : survey_choices)
						si.setSelected(si.getId() == Integer.parseInt(answer));
				}
				// Rows are rebuilt on every notifyDataSetChanged, so the selected, confirmed and
				// vote state must live in the SurveyInfo objects, not in the row views.
				surveyChoicesListView.setAdapter(new ArrayAdapter<SurveyInfo>(context, 0, survey_choices) {
					SurveyInfo info;

					@SuppressLint("NewApi")
					@Override
					public View getView(int position, View view, ViewGroup parent) {
						info = getItem(position);
						if (info.getOption().toString() != "") {
							view = LayoutInflater.from(parent.getContext()).inflate(R.layout.survey_choice_row, null);

							Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/baskvl.ttf");
							ViewGroup root = (ViewGroup) view.findViewById(R.id.survey_choice_row);
							Theme_seter.setFont(root, mFont);

							// The row is tagged with its SurveyInfo. The icon handlers below reach
							// it through getParent().getTag(), which requires those icons to be
							// direct children of the inflated row root.
							view.setTag(info);
							TextView choice = (TextView) view.findViewById(R.id.survey_choice);
							final ImageView surveyCheck = (ImageView)view.findViewById(R.id.survey_check_icon);
							final ImageView surveyCheckFilled = (ImageView)view.findViewById(R.id.survey_check_filled_icon);
							ImageView surveyConfirm = (ImageView)view.findViewById(R.id.survey_confirm_icon);
							ImageView textButton = (ImageView)view.findViewById(R.id.survey_text_icon);
							ImageView pictureButton = (ImageView)view.findViewById(R.id.survey_picture_icon);
							ImageView urlButton = (ImageView)view.findViewById(R.id.survey_url_icon);
							TextView votes = (TextView)view.findViewById(R.id.survey_percentage);
							String optionRaw = info.getOption();
							final String option = Html.fromHtml(optionRaw).toString();
							String optionType = info.getOptionType();
							
							// Image options show a placeholder caption until the user has voted,
							// after which the option value itself is shown.
							if (optionType.compareToIgnoreCase("image") == 0)
								choice.setText("Click to view picture");
							else
								choice.setText(option);
							
							// A vote counts as cast if any choice was confirmed in this session or
							// the server returned an answer for this device; once cast, rows
							// switch from voting controls to percentages.
							boolean bConfirmed = false;
							for (SurveyInfo si : survey_choices)
							{
								if (si.isConfirmed())
									bConfirmed = true;
							}
							final boolean bHasVoted = bConfirmed || bAnswered;
							
							if (!bHasVoted)
							{
								// The type decides which detail icon appears. Its tag carries the
								// option value: text to show, an image name appended to
								// IMG_URL_SUFFIX, or a URL to open.
								if (optionType.compareToIgnoreCase("text") == 0)
								{
									textButton.setVisibility(View.VISIBLE);
									textButton.setTag(option);
								}
								else if (optionType.compareToIgnoreCase("image") == 0)
								{
									pictureButton.setVisibility(View.VISIBLE);
									pictureButton.setTag(option);
								}
								else if (optionType.compareToIgnoreCase("url") == 0)
								{
									urlButton.setVisibility(View.VISIBLE);
									urlButton.setTag(option);
								}
								
								// Before voting, the selected choice shows a filled check and the
								// confirm icon.
								if (info.isSelected())
								{
									surveyCheckFilled.setVisibility(View.VISIBLE);
									surveyConfirm.setVisibility(View.VISIBLE);
								}
							}
							else
							{
								if (optionType.compareToIgnoreCase("image") == 0)
									choice.setText(option);
								if (info.isSelected())
								{
									surveyCheckFilled.setVisibility(View.VISIBLE);
								}
								// Each share is round(votes / total * 100); votes 3 and 1 give 75%
								// and 25%. If all counts are zero, 0/0f is NaN and Math.round
								// returns 0.
								float totalVotes = 0.0f;
								for (SurveyInfo info : survey_choices)
								{
									totalVotes += info.getVotes();
								}
								int percentVotes = Math.round((info.getVotes() / totalVotes) * 100.0f);
								int sdk = android.os.Build.VERSION.SDK_INT;
				                // Layout-change listeners exist from Honeycomb on. The shading
				                // needs the view's measured size, so it is drawn after each
				                // layout; older versions show the percentage text without shading.
				                if (sdk >= android.os.Build.VERSION_CODES.HONEYCOMB)
				                {
				                	choice.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
										@Override
										public void onLayoutChange(View v, int left,
												int top, int right, int bottom,
												int oldLeft, int oldTop,
												int oldRight, int oldBottom) {
											setTextViewShading(v, percentVotes);
										}
									});
				                }
								votes.setText(Integer.toString(percentVotes) + "%");
								votes.setVisibility(View.VISIBLE);
							}
							
							// The text icon opens the option text in the dialog, with no date and
							// no arrows.
							textButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									String option = (String)v.getTag();
									SHOWDIALOG(0,null,0,"Poll Question",option,null,"", "","");
								}
							});
							// The picture icon opens the dialog in image mode with the tagged
							// image name and empty text.
							pictureButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									String imageName = (String)v.getTag();
									SHOWDIALOG(0,null,0,"Image","",null,"", "",imageName);
								}
							});
							urlButton.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									String website_url = (String)v.getTag();
									if (!website_url.startsWith("http://") && !website_url.startsWith("https://"))
										 website_url = "http://" + website_url;
									Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(website_url));
									startActivity(browserIntent);
								}
							});

							// Selecting clears every choice and then selects this one, keeping at
							// most one selected. The refresh rebuilds the rows so the filled check
							// and confirm icon move to it. After voting it only shows a toast.
							surveyCheck.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {

									if (bHasVoted)
									{
										Toast.makeText(getApplicationContext(), "You've already voted.", Toast.LENGTH_SHORT).show();
										return;
									}
									
									for (SurveyInfo choice : survey_choices)
									{
										choice.setSelected(false);
									}
									
									SurveyInfo si = (SurveyInfo) ((View)v.getParent()).getTag();
									si.setSelected(true);
									ArrayAdapter adapt = (ArrayAdapter)surveyChoicesListView.getAdapter();
								    adapt.notifyDataSetChanged();
									
								}
							});
							
							// Tapping the filled check deselects this choice, which hides its
							// confirm icon on the refresh; it is blocked after voting.
							surveyCheckFilled.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {

									if (bHasVoted)
									{
										Toast.makeText(getApplicationContext(), "You've already voted.", Toast.LENGTH_SHORT).show();
										return;
									}
									
									SurveyInfo si = (SurveyInfo) ((View)v.getParent()).getTag();
									si.setSelected(false);
									ArrayAdapter adapt = (ArrayAdapter)surveyChoicesListView.getAdapter();
								    adapt.notifyDataSetChanged();
								}
							});
							
							// Confirming needs no voted check here, because the confirm icon is
							// only shown while no vote exists. It marks the choice, adds one to
							// its local count so the shown percentages include this vote at once,
							// sends it, and refreshes. On refresh bConfirmed is true, so every row
							// switches to percentages.
							surveyConfirm.setOnClickListener( new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									SurveyInfo si = (SurveyInfo) ((View)v.getParent()).getTag();
									
									si.setConfirmed(true);
									si.setVotes(si.getVotes() + 1);
									submitSurveyVote(si);
									ArrayAdapter adapt = (ArrayAdapter)surveyChoicesListView.getAdapter();
								    adapt.notifyDataSetChanged();
								}
							});
						}
						return view;
					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Sends the poll id and the chosen option number with the device token, showing the progress
	 * bar for up to 10000 ms.
	 */
	private void submitSurveyVote(SurveyInfo si)
	{
		final String id = PreferenceConnector.readString(context, "REGISTRE_ID", GCMRegistrar.getRegistrationId(this));
		String url = ApplicationConstants.WEB_URL_SUFFIX + "webservices/survey_answer.php?" + "city_id="
						+ ApplicationConstants.CITY_ID + "&question_id=" + si.getPollId() + "&ans=" + si.getId()
						+ "&device_token=" + id;
		aq.progress(mTitleProgressBar).ajax(url, JSONObject.class, 10000, this, "resultsSurveyVote");
	}
	
	/**
	 * The reply is only logged; the local vote state was already updated before the request,
	 * whatever the outcome.
	 */
	public void resultsSurveyVote(String url, JSONObject json, AjaxStatus status) {
		System.out.println("Json: " + json);
	}
	
	/**
	 * Parses input strictly with inputFormate (setLenient(false) rejects out-of-range fields),
	 * then reuses the same formatter with the output pattern. A mismatch throws ParseException to
	 * the caller. Month names follow the default locale.
	 */
	public String formatDate(String input, String inputFormate, String outPutFormate)
			throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(inputFormate);
		sdf.setLenient(false);
		Date d = sdf.parse(input);
		sdf.applyPattern(outPutFormate);
		return sdf.format(d).toString();
	}

	/**
	 * Shows one item in a custom dialog. data_length is the item count for arrow navigation (0 or
	 * 1 hides the arrows), and parentad supplies items by position. A non-empty imageName switches
	 * the dialog to image mode. Poll callers pass null for parentad and date.
	 */
	private void SHOWDIALOG(int data_length, final AdapterView<?> parentad, int pointer, final String title, String description, String date,
			String fb_twitter_post, String postlink, String imageName) {
		final Dialog dialog = new Dialog(context);
		// position_pointer is a single field, so the arrows of the dialog last opened decide which
		// item is shown.
		position_pointer = pointer;
		// The feature must be requested before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.news_detail_dialog);
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/baskvl.ttf");
		ViewGroup root = (ViewGroup) dialog.findViewById(R.id.detail_dialog);
		Theme_seter.setFont(root, mFont);

		// A transparent window background lets the dialog layout supply everything visible.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView content = (TextView) dialog.findViewById(R.id.content);
		final TextView link = (TextView) dialog.findViewById(R.id.link);
		final TextView FB_Twitter_post = (TextView) dialog.findViewById(R.id.FB_Twitter_post);
		TextView dialogdate = (TextView) dialog.findViewById(R.id.dialog_date);
		ImageView imageView = (ImageView) dialog.findViewById(R.id.dialog_image);
		ImageView close = (ImageView) dialog.findViewById(R.id.close_dialog);
		ImageView left_arrow = (ImageView) dialog.findViewById(R.id.arrow_left);
		ImageView right_arrow = (ImageView) dialog.findViewById(R.id.arrow_right);
		if (data_length <= 1) {
			left_arrow.setVisibility(View.INVISIBLE);
			right_arrow.setVisibility(View.INVISIBLE);
		}
		
		if (imageName.compareTo("") != 0)
		{
			// Image mode hides the text scroller and shows the image layout, loading the picture
			// through AQuery with memory and file caching and a fade-in, and with the dialog's
			// progress view shown meanwhile.
			ScrollView scrollLayout = (ScrollView)dialog.findViewById(R.id.scolllayout);
			scrollLayout.setVisibility(View.GONE);
			LinearLayout imageLayout = (LinearLayout)dialog.findViewById(R.id.image_layout);
			imageLayout.setVisibility(View.VISIBLE);
			AQuery recycle = aq.recycle(imageView);
			String imageURL = ApplicationConstants.IMG_URL_SUFFIX + imageName;
			recycle.id(R.id.dialog_image).progress(R.id.progress).image(imageURL, true, true, 0, 0, null, AQuery.FADE_IN, Float.MAX_VALUE);
		}
		
		// to convert html data into normal string
		String desc_new = Html.fromHtml(description).toString();
		content.setText(desc_new);
		// The content view also keeps the plain text as its tag.
		content.setTag(desc_new);
		
		try {
			// A comma becomes comma plus space. For poll calls date is null, so replaceAll throws,
			// the empty catch absorbs it, and setText(null) leaves the date view blank.
			date = date.replaceAll(",", ", ");
		} catch (Exception e) {
		}
		dialogdate.setText(date);
		FB_Twitter_post.setText(fb_twitter_post);
		link.setText(postlink);

		// The caption line opens whatever URL text the hidden link view holds; feeds pass their
		// post URL, and news and poll calls pass "".
		FB_Twitter_post.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getText().toString()));
				startActivity(i);
				Log.d(">>>>url", ">>>>" + link.getText().toString());
			}
		});
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				position_pointer = 0;
				dialog.dismiss();
			}
		});
		// Advances while position_pointer is below data_length - 1; with data_length 3 and the
		// pointer at 2, the press does nothing. The title decides how the item at the new position
		// is cast and which date pattern parses it. A ParseException leaves the previous date text
		// in place.
		right_arrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each arrow press forces the text view back on and the web view off before
				// loading the next item.
				final TextView contentText = (TextView)dialog.findViewById(R.id.content);
				contentText.setVisibility(View.VISIBLE);
				final WebView webView = (WebView)dialog.findViewById(R.id.webview);
				webView.setVisibility(View.GONE);

				
				Log.d("Data Length------------>", "" + data_length);
				if (position_pointer < data_length - 1) {
					position_pointer = position_pointer + 1;
					if (title == "Facebook") {
						FacebookInfo info = (FacebookInfo) parentad.getItemAtPosition(position_pointer);
						TextView content = (TextView) dialog.findViewById(R.id.content);
						TextView dialogdate = (TextView) dialog.findViewById(R.id.dialog_date);
						content.setText(info.getDescription());
						link.setText(info.getFb_post());
						Log.d(">>>>right", ">>>>" + info.getFb_post());
						try {
							dialogdate.setText(formatDate(info.getDate(), FACEBOOK_LONG_DATE_FORMAT,
										"MMMM dd,yyyy").replaceAll(",", ", "));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					} else if (title == "Twitter") {
						TwitterInfo info = (TwitterInfo) parentad.getItemAtPosition(position_pointer);
						TextView content = (TextView) dialog.findViewById(R.id.content);
						TextView dialogdate = (TextView) dialog.findViewById(R.id.dialog_date);
						content.setText(info.getDescription());
						link.setText(info.getTwitter_post());
						Log.d(">>>>left", ">>>>" + info.getTwitter_post());
						try {
							dialogdate.setText(formatDate(info
										.getDate(), "EEE MMM dd HH:mm:ss ZZZZZ yyyy",
										"MMMM dd,yyyy").replaceAll(",", ", "));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					// News items update text and date but not the link view, which keeps its
					// earlier value.
					if (title == "Rss") {
						RssInfo info = (RssInfo) parentad.getItemAtPosition(position_pointer);
						TextView content = (TextView) dialog.findViewById(R.id.content);
						TextView dialogdate = (TextView) dialog.findViewById(R.id.dialog_date);
						content.setText(info.getDescription());
						
						try {
							dialogdate.setText(formatDate(info.getDate(), "yyyy-MM-dd", "MMMM dd,yyyy").replaceAll(",", ", "));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		// Steps back while the pointer is above 0, mirroring the right arrow. Unlike the right
		// arrow, the formatted date is not passed through the comma-spacing replaceAll here.
		left_arrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final TextView contentText = (TextView)dialog.findViewById(R.id.content);
				contentText.setVisibility(View.VISIBLE);
				final WebView webView = (WebView)dialog.findViewById(R.id.webview);
				webView.setVisibility(View.GONE);
				
				if (position_pointer > 0) {
					position_pointer = position_pointer - 1;
					if (title == "Facebook") {
						FacebookInfo info = (FacebookInfo) parentad.getItemAtPosition(position_pointer);
						TextView content = (TextView) dialog.findViewById(R.id.content);
						TextView dialogdate = (TextView) dialog.findViewById(R.id.dialog_date);
						content.setText(info.getDescription());
						link.setText(info.getFb_post());
						try {
							dialogdate.setText(formatDate(info.getDate(), FACEBOOK_LONG_DATE_FORMAT, "MMMM dd,yyyy"));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					} else if (title == "Twitter") {
						TwitterInfo info = (TwitterInfo) parentad.getItemAtPosition(position_pointer);
						TextView content = (TextView) dialog.findViewById(R.id.content);
						TextView dialogdate = (TextView) dialog.findViewById(R.id.dialog_date);
						content.setText(info.getDescription());
						link.setText(info.getTwitter_post());
						try {
							dialogdate.setText(formatDate(info
										.getDate(), "EEE MMM dd HH:mm:ss ZZZZZ yyyy",
										"MMMM dd,yyyy"));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					if (title == "Rss") {
						RssInfo info = (RssInfo) parentad.getItemAtPosition(position_pointer);
						TextView content = (TextView) dialog.findViewById(R.id.content);
						TextView dialogdate = (TextView) dialog.findViewById(R.id.dialog_date);
						content.setText(info.getDescription());
						try {
							dialogdate.setText(formatDate(info.getDate(), "yyyy-MM-dd", "MMMM dd,yyyy"));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * Paints a white bitmap the size of the view, then fills the leftmost percentage of its width
	 * with a green-to-white gradient, and sets it as the background. With width 400 and 25%,
	 * progress_width is 100 px. Each layout change allocates a new bitmap.
	 */
	@SuppressLint("NewApi")
	private void setTextViewShading(View v, float percentage)
	{
		int w = v.getWidth();
		int h = v.getHeight();
		int progress_width = Math.round(w * (percentage / 100.0f));
		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
		Bitmap bmp = Bitmap.createBitmap(w, h, conf); // this creates a MUTABLE
														// bitmap
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.WHITE);
		Shader shader = new LinearGradient(0, 0, progress_width,
				v.getHeight(), Color.GREEN, Color.WHITE,
				Shader.TileMode.CLAMP);
		Paint paint = new Paint();
		paint.setShader(shader);
		canvas.drawRect(new RectF(0, 0, progress_width, v.getHeight()), paint);
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
		int sdk = android.os.Build.VERSION.SDK_INT;
		// setBackground exists from Jelly Bean on; earlier versions use setBackgroundDrawable.
		if(sdk<android.os.Build.VERSION_CODES.JELLY_BEAN)
		{
			v.setBackgroundDrawable(drawable);
		}else{
		    v.setBackground(drawable);
		}
	}

	/**
	 * Present for the interface; the lists here install their own anonymous listeners, so this
	 * method does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}
}
