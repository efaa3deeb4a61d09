package com.alnetro.city.util;

/** A city hall service entry: title, email, description and contact phone. */
public class Service_Info1 {

	public String id;
	public String cityId;
	public String title;
	public String email;
	public String description;
	public String contact;

	public Service_Info1(String id, String cityId, String title, String email,
			String description, String contact) {
		this.id = id;
		this.cityId = cityId;
		this.title = title;
		this.email = email;
		this.description = description;
		this.contact = contact;
	}
}
