/*
 * onCreate parses the "data" extra, and showWeather fills the current condition, then appends one
 * forecast row per day. Any missing key throws a JSONException that onCreate catches, so whatever
 * was filled before the failure stays on screen.
 */
package com.alnetro.city;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.alnetro.city.util.Theme_seter_Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the weather API's "data" object of the "data" extra: the current condition and the
 * forecast days, each with its icon.
 */
public class WeatherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weather);

		new Theme_seter_Utility().setupTitleBar(this, R.id.weather_root, " WEATHER ");

		try {
			// A missing or malformed extra also ends in this catch, leaving the screen empty.
			showWeather(new JSONObject(getIntent().getStringExtra("data")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showWeather(JSONObject data) throws JSONException {
		AQuery aq = new AQuery(this);
		// Only the first entry of "current_condition" is shown.
		JSONObject current = data.getJSONArray("current_condition").getJSONObject(0);
		((TextView) findViewById(R.id.weather_temp)).setText(current.getString("temp_F") + "\u00B0F / "
				+ current.getString("temp_C") + "\u00B0C");
		((TextView) findViewById(R.id.weather_desc)).setText(firstValue(current, "weatherDesc"));
		// Icons are cached in memory and on file by AQuery, like the forecast icons below.
		aq.id(R.id.weather_icon).image(firstValue(current, "weatherIconUrl"), true, true);

		LinearLayout forecast = (LinearLayout) findViewById(R.id.forecast_list);
		// Days are added in the order of the "weather" array.
		JSONArray days = data.getJSONArray("weather");
		for (int i = 0; i < days.length(); i++) {
			JSONObject day = days.getJSONObject(i);
			// Inflating with the parent supplies the row's layout params; attachToRoot is false
			// because addView attaches the row below.
			View row = LayoutInflater.from(this).inflate(R.layout.weather_row, forecast, false);
			((TextView) row.findViewById(R.id.day_date)).setText(day.getString("date"));
			((TextView) row.findViewById(R.id.day_temp)).setText(day.getString("tempMaxF") + "\u00B0 / "
					+ day.getString("tempMinF") + "\u00B0F");
			((TextView) row.findViewById(R.id.day_desc)).setText(firstValue(day, "weatherDesc"));
			// AQuery targets the row's own icon view, because ids repeat across rows.
			aq.id(row.findViewById(R.id.day_icon)).image(firstValue(day, "weatherIconUrl"), true, true);
			forecast.addView(row);
		}
	}

	/** The API wraps texts and icon URLs as [{"value": ...}]. */
	private static String firstValue(JSONObject obj, String key) throws JSONException {
		// For {"weatherDesc":[{"value":"Sunny"}]}, this returns "Sunny"; an empty array throws.
		return obj.getJSONArray(key).getJSONObject(0).getString("value");
	}
}
