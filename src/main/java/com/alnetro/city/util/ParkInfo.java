/*
 * Holds one park or trail with its size, contacts, coordinates and distance, plus picture URLs
 * whose first entry is the picture given to the constructor.
 */
package com.alnetro.city.util;

import java.util.ArrayList;

/** A park or trail of recreation.php; pic is the first of its pictures. */
public class ParkInfo {

	public String id;
	public String city_id;
	public String name;
	public String location;
	public String about;
	public String size;
	public String website;
	public String phone;
	public String email;
	public double latitude;
	public double longitude;
	public double dDistance;
	/**
	 * Created at declaration so AddPicture in the constructor has a list to add to; a null pic
	 * becomes a null entry.
	 */
	public ArrayList<String> picURIs = new ArrayList<String>();

	public ParkInfo(String id, String city_id, String name, String location, String about,
			String size, String website, String phone, String email, String pic,
			double latitude, double longitude, double dDistance) {
		this.id = id;
		this.city_id = city_id;
		this.name = name;
		this.location = location;
		this.about = about;
		this.size = size;
		this.website = website;
		this.phone = phone;
		this.email = email;
		this.latitude = latitude;
		this.longitude = longitude;
		this.dDistance = dDistance;
		AddPicture(pic);
	}

	/**
	 * Appends at the end and keeps duplicates, so the constructor's picture stays first.
	 */
	public void AddPicture(String uri) {
		picURIs.add(uri);
	}
}
