package com.alnetro.city;

/** The city's economic development page, shown like CityInfo from its own service page. */
public class EcoDev extends CityInfo {

	@Override
	protected String pageService() {
		return "eco_dev.php";
	}
}
