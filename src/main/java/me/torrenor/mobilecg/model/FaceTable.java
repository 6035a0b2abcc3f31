/*
 * Same JSON shape as FaceDecrationTable: url, int version, thumbnail_url, and id bound to uid,
 * with chaining setters. It is the element type of FacesResult.
 */
package me.torrenor.mobilecg.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class FaceTable implements Serializable {
	private static final long serialVersionUID = -1476029598143114770L;

	@JSONField
	private String url;

	@JSONField
	private int version;

	@JSONField(name = "thumbnail_url")
	private String thumbUrl;

	/**
	 * The JSON key "id" is stored in uid.
	 */
	@JSONField(name = "id")
	private String uid;

	public String getUrl() {
		return url;
	}

	public FaceTable setUrl(String url) {
		this.url = url;
		return this;
	}

	public int getVersion() {
		return version;
	}

	public FaceTable setVersion(int version) {
		this.version = version;
		return this;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public FaceTable setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
		return this;
	}

	public String getUid() {
		return uid;
	}

	public FaceTable setUid(String uid) {
		this.uid = uid;
		return this;
	}

	/**
	 * Prints only url and version; thumbUrl and uid are omitted.
	 */
	@Override
	public String toString() {
		return "FaceTable{" + "url='" + url + '\'' +
				", version=" + version +
				'}';
	}
}
