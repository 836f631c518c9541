/*
 * Holds one software version record as a serializable bean. Only three getters replace null,
 * returning an empty string for the app path, update notes and version name. Every other getter
 * returns the field as stored, so Integer values can be null and must be checked before unboxing
 * or comparing.
 */
package com.norronix.asima.dto;

import java.io.Serializable;

public class SoftVersionDO implements Serializable {

	private Integer id;
	private Integer level;
	private String appName;
	private String type;
	private Integer versionCode;
	private String versionName;
	private Integer sendVersion;
	private String appPath;
	private String updateExplain;
	private String updateTime;
	private Integer guideVersion;
	private String softPackage;

	public String getAppName() {
		return appName;
	}

	public String getAppPath() {
		// An unset path reads as "", so a caller can test for emptiness without a null check.
		return appPath != null ? appPath : "";
	}

	public Integer getGuideVersion() {
		return guideVersion;
	}

	public Integer getId() {
		return id;
	}

	public Integer getLevel() {
		return level;
	}

	public Integer getSendVersion() {
		return sendVersion;
	}

	public String getSoftPackage() {
		return softPackage;
	}

	public String getType() {
		return type;
	}

	public String getUpdateExplain() {
		return updateExplain != null ? updateExplain : "";
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public Integer getVersionCode() {
		// Returned as stored; comparing it with an int unboxes it and throws if the field was
		// never set.
		return versionCode;
	}

	public String getVersionName() {
		return versionName != null ? versionName : "";
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppPath(String appPath) {
		this.appPath = appPath;
	}

	public void setGuideVersion(Integer guideVersion) {
		this.guideVersion = guideVersion;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public void setSendVersion(Integer sendVersion) {
		this.sendVersion = sendVersion;
	}

	public void setSoftPackage(String softPackage) {
		this.softPackage = softPackage;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUpdateExplain(String updateExplain) {
		this.updateExplain = updateExplain;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setVersionCode(Integer versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

}
