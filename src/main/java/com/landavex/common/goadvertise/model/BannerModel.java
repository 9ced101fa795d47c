/*
 * Serializable banner holding an image URI and a link URI, optionally with a name and description.
 * The two-argument constructor leaves name and description null. Fields are public as well as
 * exposed through getters.
 */
package com.landavex.common.goadvertise.model;

import java.io.Serializable;

public class BannerModel implements Serializable {
	
	public String Name;
	
	public String Description;
	
	public String ImageURI;
	
	public String LinkURI;
	
	public BannerModel(String ImageURI, String LinkURI) {
		this.ImageURI = ImageURI;
		this.LinkURI = LinkURI;
	}
	
	public BannerModel(String imageURI, String linkURI, String name, String description) {
		ImageURI = imageURI;
		LinkURI = linkURI;
		Name = name;
		Description = description;
	}

	public String getName() {
		return Name;
	}
	public String getDescription() {
		return Description;
	}
	public String getImageURI() {
		return ImageURI;
	}
	public String getLinkURI() {
		return LinkURI;
	}
}
