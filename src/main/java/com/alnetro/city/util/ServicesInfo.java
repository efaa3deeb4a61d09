package com.alnetro.city.util;

/** A service provider of service_providers.php; lat and lon are kept as the server's strings. */
public class ServicesInfo {

	public String id;
	public String service_provider;
	public String phone;
	public String address;
	public String website_url;
	public String lat;
	public String lon;

	public ServicesInfo(String id, String service_provider, String phone, String address,
			String website_url, String lat, String lon) {
		this.id = id;
		this.service_provider = service_provider;
		this.phone = phone;
		this.address = address;
		this.website_url = website_url;
		this.lat = lat;
		this.lon = lon;
	}
}
