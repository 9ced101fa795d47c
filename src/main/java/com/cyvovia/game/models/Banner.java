package com.cyvovia.game.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Parsed by Gson from the short keys in the annotations, so renaming a field does not change
 * parsing. Serializable, so an advert dialog keeps it in its arguments.
 */
public class Banner implements Serializable {

	@SerializedName("img")
	private String ImageUrl;

	@SerializedName("icon")
	private String IconUrl;

	@SerializedName("link")
	private String Link;

	@SerializedName("desc")
	private String Description;

	@SerializedName("name")
	private String Name;

	@SerializedName("lang")
	private String Language;

	public String getImageUrl() {
		return ImageUrl;
	}

	public String getDescription() {
		return Description;
	}

	public String getLink() {
		return Link;
	}

	public String getName() {
		return Name;
	}

	public String getIconUrl() {
		return IconUrl;
	}

	public String getLanguage() {
		return Language;
	}
}
