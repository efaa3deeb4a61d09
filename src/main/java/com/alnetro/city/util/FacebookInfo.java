package com.alnetro.city.util;

import com.alnetro.city.NewsActivity;

/** A Facebook post of survey_news_notifications.php ("1"); published is "yyyy-MM-dd'T'HH:mm:ssZ". */
public class FacebookInfo {

	private String id;
	private String title;
	private String description;
	private String date;
	private String fb_post;

	public FacebookInfo(String id, String title, String description, String date, String fb_post) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.date = date;
		this.fb_post = fb_post;
	}

	public String getDescription() {
		return description;
	}

	public String getDate() {
		return date;
	}

	public String getFb_post() {
		return fb_post;
	}

	/**
	 * The date as "MMMM dd,yyyy", or the given default when it does not parse.
	 */
	public String tryGetFormattedDate(String pDefaultReturnValue) {
		return RssInfo.formatDate(date, NewsActivity.FACEBOOK_LONG_DATE_FORMAT, pDefaultReturnValue);
	}
}
