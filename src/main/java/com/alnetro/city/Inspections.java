package com.alnetro.city;

/** The city's inspections page, shown like CityInfo from its own service page. */
public class Inspections extends CityInfo {

	@Override
	protected String pageService() {
		return "inspections.php";
	}
}
