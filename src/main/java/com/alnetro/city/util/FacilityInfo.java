/*
 * Holds one recreation facility's details, coordinates and distance, and a list of picture URLs
 * that starts with the picture given to the constructor.
 */
package com.alnetro.city.util;

import java.util.ArrayList;

/** A recreation facility of recreation.php; pic is the first of its pictures. */
public class FacilityInfo {

	public String id;
	public String city_id;
	public String title;
	public String location;
	public String phone;
	public String email;
	public String about;
	public String webUrl;
	public double latitude;
	public double longitude;
	public double dDistance;
	/**
	 * Initialised at declaration so the list exists before the constructor calls AddPicture; a
	 * null pic is stored as a null entry.
	 */
	public ArrayList<String> picURIs = new ArrayList<String>();

	public FacilityInfo(String id, String city_id, String title, String location, String phone,
			String email, String about, String pic, String webUrl, double latitude,
			double longitude, double dDistance) {
		this.id = id;
		this.city_id = city_id;
		this.title = title;
		this.location = location;
		this.phone = phone;
		this.email = email;
		this.about = about;
		this.webUrl = webUrl;
		this.latitude = latitude;
		this.longitude = longitude;
		this.dDistance = dDistance;
		AddPicture(pic);
	}

	/**
	 * Appends in order without checking duplicates, so index 0 stays the constructor's picture.
	 */
	public void AddPicture(String uri) {
		picURIs.add(uri);
	}
}
