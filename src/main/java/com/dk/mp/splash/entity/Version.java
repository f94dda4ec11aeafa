/*
 * Plain text holder for the details of one version update. The version code can only be set, since
 * it has no getter, while every other field has both a getter and a setter.
 */
package com.dk.mp.splash.entity;

/**
 * 版本信息
 */
public class Version {
	private String codeVersion;
	private String nameVersion;
	private String descVersion;
	private String urlDownload;
	/**
	 * Kept as raw text; nothing in this class interprets its value.
	 */
	private String typeUpgrade;

	public void setCodeVersion(String codeVersion) {
		this.codeVersion = codeVersion;
	}

	public String getNameVersion() {
		return nameVersion;
	}

	public void setNameVersion(String nameVersion) {
		this.nameVersion = nameVersion;
	}

	public String getDescVersion() {
		return descVersion;
	}

	public void setDescVersion(String descVersion) {
		this.descVersion = descVersion;
	}

	public String getUrlDownload() {
		return urlDownload;
	}

	public void setUrlDownload(String urlDownload) {
		this.urlDownload = urlDownload;
	}

	public String getTypeUpgrade() {
		return typeUpgrade;
	}

	public void setTypeUpgrade(String typeUpgrade) {
		this.typeUpgrade = typeUpgrade;
	}
}
