/*
 * Holds one provider's name, category id, address, phone and website, set through setters; name
 * and category id are the only fields that can be read back.
 */
package com.alnetro.city.util;

/** A service provider of a category: name, id, address, phone and website. */
public class ServiceProvider_subcat_bean {

	private String name;
	private String category_id;
	private String address;
	private String phone;
	private String website;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setWebsite(String website) {
		this.website = website;
	}
}
