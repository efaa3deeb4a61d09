package com.alnetro.city;

/** Push messaging settings shared by the home screen and ServerUtilities. */
public final class CommonUtilities {

	/** The push sender (project) id that the app registers with. */
	public static final String SENDER_ID = "city-push-sender";

	/** The broadcast that carries a pushed "message" to the home screen. */
	public static final String DISPLAY_MESSAGE_ACTION = "com.alnetro.city.DISPLAY_MESSAGE";
}
