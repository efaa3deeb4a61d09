package com.alnetro.city.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TwitterInfo {
	
	private String id;
	private String description;
	private String date;
	private String twitter_post;
	
	public TwitterInfo(String id, String description, String date, String twitter_post){
		this.id=id;
		this.description=description;
		this.date=date;
		this.twitter_post = twitter_post;
	}

	/**
	 * @return the twitter_post
	 */
	public String getTwitter_post() {
		return twitter_post;
	}

	/**
	 * @param twitter_post the twitter_post to set
	 */
	public void setTwitter_post(String twitter_post) {
		this.twitter_post = twitter_post;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * Returns the default only on ParseException; a null date is not caught here.
	 */
	public String tryGetFormattedDate(String pDefaultReturnValue){
		try {

			// Uses the default locale, so day and month names must match that locale's language to
			// parse.
			SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZZ yyyy");
			// Strict parsing rejects out-of-range fields instead of rolling them over.
			sdf.setLenient(false);
			Date dt = sdf.parse(date);
			// Output is the full month name, two-digit day, a comma and the year, with no space
			// after the comma.
			sdf.applyPattern("MMMM dd,yyyy");

			pDefaultReturnValue = sdf.format(dt).toString();
		} catch (ParseException e) {
			return pDefaultReturnValue;
		}
		return pDefaultReturnValue;
	}

	/**
	 * @param date the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}
	
	

}
