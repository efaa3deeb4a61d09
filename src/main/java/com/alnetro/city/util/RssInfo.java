package com.alnetro.city.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A news item of survey_news_notifications.php ("news"); its date is "yyyy-MM-dd". */
public class RssInfo {

	private String title;
	private String description;
	private String date;
	private String URL;

	public RssInfo(String title, String description, String date, String URL) {
		this.title = title;
		this.description = description;
		this.date = date;
		this.URL = URL;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getDate() {
		return date;
	}

	public String getURL() {
		return URL;
	}

	/**
	 * The date as "MMMM dd,yyyy", or the given default when it does not parse.
	 */
	public String tryGetFormattedDate(String pDefaultReturnValue) {
		return formatDate(date, "yyyy-MM-dd", pDefaultReturnValue);
	}

	/** The date read with the pattern and written as "MMMM dd,yyyy", or the default when it does not parse. */
	static String formatDate(String date, String pattern, String pDefaultReturnValue) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
			sdf.setLenient(false);
			Date dt = sdf.parse(date);
			sdf.applyPattern("MMMM dd,yyyy");
			return sdf.format(dt);
		} catch (ParseException e) {
			return pDefaultReturnValue;
		}
	}
}
