/*
 * Holds one campus scenery picture. SchSceneryTypeActivity reads only id, name and image from it
 * and passes image to the image loader. The remaining fields are plain accessors.
 */
package com.dk.mp.apps.schoolscenery.entity;

/**
 * 校园风光图片
 */
public class Image {
	private String id;
	private String image;
	private String name;
	/**
	 * The coordinates are kept as strings, not parsed numbers.
	 */
	private String latitude;
	private String longitude;
	private String time;
	private String idType;
	private String user;
	/**
	 * The sizes are ints and stay 0 until set.
	 */
	private int width;
	private int height;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
