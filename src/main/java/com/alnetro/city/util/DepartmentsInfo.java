package com.alnetro.city.util;

/** A department of city_hall_new.php: title, about (or description), contact phone and email. */
public class DepartmentsInfo {

	public String id;
	public String cityId;
	public String title;
	public String about;
	public String contact;
	public String email;

	public DepartmentsInfo(String id, String cityId, String title, String about,
			String contact, String email) {
		this.id = id;
		this.cityId = cityId;
		this.title = title;
		this.about = about;
		this.contact = contact;
		this.email = email;
	}
}
