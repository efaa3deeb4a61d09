/*
 * Holds one school with contacts, coordinates and distance; the active and deleted flags stay the
 * server's strings. Its picture list begins with the picture given to the constructor.
 */
package com.alnetro.city.util;

import java.util.ArrayList;

/** A school of school_finder.php; pic is the first of its pictures. */
public class SchoolFinderInfo {

	public String id;
	public String city_id;
	public String school_name;
	public String location;
	public String phone;
	public String email;
	public String about;
	public String webUrl;
	public String is_active;
	/**
	 * Kept as text with no parsing, so a caller must compare the strings itself.
	 */
	public String is_deleted;
	public double latitude;
	public double longitude;
	public double distance;
	/**
	 * Built with the object so the constructor's AddPicture can use it; null is accepted as an
	 * entry.
	 */
	public ArrayList<String> picURIs = new ArrayList<String>();

	public SchoolFinderInfo(String id, String city_id, String school_name, String location,
			String phone, String email, String about, String pic, String webUrl,
			String is_active, String is_deleted, double latitude, double longitude,
			double distance) {
		this.id = id;
		this.city_id = city_id;
		this.school_name = school_name;
		this.location = location;
		this.phone = phone;
		this.email = email;
		this.about = about;
		this.webUrl = webUrl;
		this.is_active = is_active;
		this.is_deleted = is_deleted;
		this.latitude = latitude;
		this.longitude = longitude;
		this.distance = distance;
		AddPicture(pic);
	}

	/**
	 * Adds to the end and keeps duplicates, so index 0 is always the first picture.
	 */
	public void AddPicture(String uri) {
		picURIs.add(uri);
	}
}
