/*
 * Serializable holder for one browsed picture: an image value, a name and a description, all as
 * strings, so it can be put into Intent or Bundle extras.
 */
package com.dk.mp.core.activity.image.browse;

import java.io.Serializable;

/**
 * 浏览的图片
 */
public class Photo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String image;
	private String name;
	private String desc;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
