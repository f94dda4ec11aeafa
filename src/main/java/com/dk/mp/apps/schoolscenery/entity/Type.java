/*
 * Holds one scenery category; SchSceneryTypeActivity shows its name and image and passes its id on
 * as the "type" extra.
 */
package com.dk.mp.apps.schoolscenery.entity;

/**
 * 校园风光分类
 */
public class Type {
	private String id;
	private String name;
	private String image;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
