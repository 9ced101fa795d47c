/*
 * Promotion read by Gson, with a name, a mobile link, a landing link, and a nested Banner parsed
 * from the "banner" object through its own annotated keys.
 */
package com.cyvovia.game.models;

import com.google.gson.annotations.SerializedName;

public class Promotion {

	@SerializedName("name")
	private String Name;

	@SerializedName("mobile_link")
	private String MobileLink;

	@SerializedName("landing")
	private String LandingLink;

	@SerializedName("banner")
	private Banner Banner;

	public Banner getBanner() {
		return Banner;
	}

	public String getMobileLink() {
		return MobileLink;
	}

	public String getName() {
		return Name;
	}

	public String getLandingLink() {
		return LandingLink;
	}
}
