package com.alnetro.city.util;

/** A shop and dine sub-category of subcategories.php: its title and id. */
public class Shop_and_dine_subcat_bean {

	public String name;
	public String category_id;

	public Shop_and_dine_subcat_bean(String name, String category_id) {
		this.name = name;
		this.category_id = category_id;
	}

	public String getName() {
		return name;
	}

	public String getCategory_id() {
		return category_id;
	}
}
