/*
 * Holds one shopping-category entry as public fields: text details such as title, address, rating
 * and review count, a position as lat/lon, and a distance; getLatitude and getLongitude return the
 * coordinates.
 */
package com.alnetro.city.util;

public class Shoping_cat_Info {

	public String id;
	public String shoping_id;
	public String title;
	public String address;
	public String contact;
	public double lat;
	public double lon;
	public String website_url;
	public String pic;
	public String about;
	public String review_count;
	public String rating;
	public double distance;

	public Shoping_cat_Info(String id, String dining_id, String title,
			String address, String contact, String website_url, double lat,
			double lon,  String pic, String about,
			String review_count, String rating, double distance) {
		this.id = id;
		// The constructor's dining_id argument is what ends up in shoping_id.
		this.shoping_id = dining_id;
		this.title = title;
		this.address = address;
		this.contact = contact;
		this.website_url = website_url;
		this.lat = lat;
		this.lon = lon;
		 this.pic = pic ;
		this.about = about;
		this.review_count = review_count;
		this.rating = rating;
		this.distance = distance;
	}

	public double getLatitude() {
		return lat;
	}

	public double getLongitude() {
		return lon;
	}

	/**
	 * Sets only id, shoping_id and lat; the strings stay null and lon and distance stay 0.0, so
	 * getLongitude returns 0.0 for entries built this way.
	 */
	public Shoping_cat_Info(String id, String cityId, double lat) {
		this.id = id;
		this.shoping_id = cityId;
		this.lat = lat;
	}
}
