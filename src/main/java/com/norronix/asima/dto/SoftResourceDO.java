/*
 * Plain serializable holder for one engine resource row. Each private field has one getter and one
 * setter, with no checks and no defaults, so every field is null until it is set.
 */
package com.norronix.asima.dto;

import java.io.Serializable;

/**
 * The engine resource (www.zip or a later update) that softResource keeps, one row at most.
 */
public class SoftResourceDO implements Serializable {

	private Integer id;
	private String name;
	private String explain;
	/**
	 * SoftDatabaseTest saves codes 1 and then 2 and reads 2 back, so the code read after saving is
	 * the last one saved.
	 */
	private Integer softCode;
	private String fileName;
	private String type;
	/**
	 * Held as text and never parsed here.
	 */
	private String updateTime;

	public String getExplain() {
		return explain;
	}

	public String getFileName() {
		return fileName;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Null when absent; callers check before unboxing.
	 */
	public Integer getSoftCode() {
		return softCode;
	}

	public String getType() {
		return type;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSoftCode(Integer softCode) {
		this.softCode = softCode;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
