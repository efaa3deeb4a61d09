package com.alnetro.city.util;

import java.util.ArrayList;

/** A recreation event album: its name, cover picture, text and picture URLs. */
public class Events_Info {

	public String Title;
	public String Image;
	public String Description;
	public ArrayList<String> Piclist;

	public Events_Info(String title, String image, String description, ArrayList<String> piclist) {
		Title = title;
		Image = image;
		Description = description;
		Piclist = piclist;
	}
}
