/*
 * Carries one face configuration entry read from JSON under the keys url, version, id and
 * thumbnail_url, with setters that return this so calls can be chained. version is a String here,
 * unlike the int version of the table types.
 */
package me.torrenor.mobilecg.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class FaceConfigData implements Serializable {
	private static final long serialVersionUID = -412844576316598063L;

	@JSONField
	private String url;

	@JSONField
	private String version;

	@JSONField
	private String id;

	/**
	 * Only this field has a key that differs from its Java name; the other three use their field
	 * names.
	 */
	@JSONField(name = "thumbnail_url")
	private String thumbUrl;

	public String getUrl() {
		return url;
	}

	public FaceConfigData setUrl(String url) {
		this.url = url;
		return this;
	}

	public String getVersion() {
		return version;
	}

	public FaceConfigData setVersion(String version) {
		this.version = version;
		return this;
	}

	public String getId() {
		return id;
	}

	public FaceConfigData setId(String id) {
		this.id = id;
		return this;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public FaceConfigData setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
		return this;
	}

	/**
	 * Quotes url and id but prints version and thumbUrl bare.
	 */
	@Override
	public String toString() {
		return "FaceConfigData{" + "url='" + url + '\'' +
				", version=" + version +
				", id='" + id + '\'' +
				", thumbUrl=" + thumbUrl +
				'}';
	}
}
