/*
 * One decoration entry from JSON with the keys url, version as an int, thumbnail_url and id.
 * Setters return this for chaining, and toString prints all four fields. Its field layout matches
 * FaceTable.
 */
package me.torrenor.mobilecg.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class FaceDecrationTable implements Serializable {
	
	private static final long serialVersionUID = 2155971990688428946L;

	@JSONField
	private String url;

	@JSONField
	private int version;

	@JSONField(name = "thumbnail_url")
	private String thumbUrl;

	/**
	 * The JSON key "id" lands in uid; the class has no field called id.
	 */
	@JSONField(name = "id")
	private String uid;

	public String getUrl() {
		return url;
	}

	public FaceDecrationTable setUrl(String url) {
		this.url = url;
		return this;
	}

	public int getVersion() {
		return version;
	}

	public FaceDecrationTable setVersion(int version) {
		this.version = version;
		return this;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public FaceDecrationTable setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
		return this;
	}

	public String getUid() {
		return uid;
	}

	public FaceDecrationTable setUid(String uid) {
		this.uid = uid;
		return this;
	}

	@Override
	public String toString() {
		return "FaceDecrationTable{" +
				"url='" + url + '\'' +
				", version=" + version +
				", thumbUrl='" + thumbUrl + '\'' +
				", uid='" + uid + '\'' +
				'}';
	}
}
