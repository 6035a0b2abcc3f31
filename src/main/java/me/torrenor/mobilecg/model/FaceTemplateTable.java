/*
 * Template entry with id, url and int version under JSON keys matching the field names. setId
 * returns void while setUrl and setVersion return this, so a chain cannot include setId.
 */
package me.torrenor.mobilecg.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class FaceTemplateTable implements Serializable {
	
	private static final long serialVersionUID = 329192037939344439L;

	@JSONField
	private String id;

	@JSONField
	private String url;

	@JSONField
	private int version;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public FaceTemplateTable setUrl(String url) {
		this.url = url;
		return this;
	}

	public int getVersion() {
		return version;
	}

	public FaceTemplateTable setVersion(int version) {
		this.version = version;
		return this;
	}

	/**
	 * Omits id and wraps the numeric version in quotes, as in version='3'.
	 */
	@Override
	public String toString() {
		return "FaceTemplateTable{" + "url='" + url + '\'' +
				", version='" + version + '\'' +
				'}';
	}

}
