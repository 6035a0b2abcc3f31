/*
 * Bundles what is shared to another app: a type, a resource id and app name, a title, description,
 * link and thumbnail, an interactive flag and a DuduMessage. The class is Serializable so it can
 * be passed whole, and by the rules of Java serialization the carried message must be serializable
 * too for that to succeed.
 */
package me.torrenor.mobilecg.model;

import java.io.Serializable;

import me.torrenor.mobilecg.database.entity.DuduMessage;

/**
 * 分享到第三方的数据
 */
public class ShareMoreData implements Serializable{
	/**
	 * A fixed serial version, so serialized instances stay readable as long as this value is
	 * unchanged.
	 */
	private static final long serialVersionUID = 3578316333220702316L;

	private int type; //类型

	private int resId; //资源ID

	private String appName; //应用名

	private String title; //标题

	private String desc; //描述

	private String url; //URL

	private String thumb; //缩略图

	/**
	 * Starts false, but both field-setting constructors overwrite it with their argument.
	 */
	private boolean isInteractive = false; //是否可交互

	private DuduMessage message; //分享的消息

	public ShareMoreData() {
	}

	public ShareMoreData(int type, int resId, String appName, String title, String desc, String url, String thumb, DuduMessage message, boolean isInteractive) {
		this.type = type;
		this.resId = resId;
		this.appName = appName;
		this.title = title;
		this.desc = desc;
		this.url = url;
		this.thumb = thumb;
		this.message = message;
		this.isInteractive = isInteractive;
	}

	/**
	 * The shorter form for shares without a resource or app name: resId stays 0 and appName stays
	 * null.
	 */
	public ShareMoreData(int type, String title, String desc, String url, String thumb, DuduMessage message, boolean isInteractive) {
		this.type = type;
		this.title = title;
		this.desc = desc;
		this.url = url;
		this.thumb = thumb;
		this.message = message;
		this.isInteractive = isInteractive;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public DuduMessage getMessage() {
		return message;
	}

	public void setMessage(DuduMessage message) {
		this.message = message;
	}

	public boolean isInteractive() {
		return isInteractive;
	}

	public void setIsInteractive(boolean isInteractive) {
		this.isInteractive = isInteractive;
	}

	/**
	 * Lists the type, id and text fields only; message and isInteractive are left out of the
	 * string.
	 */
	@Override
	public String toString() {
		return "ShareMoreData{" +
				"type=" + type +
				", resId=" + resId +
				", appName='" + appName + '\'' +
				", title='" + title + '\'' +
				", desc='" + desc + '\'' +
				", url='" + url + '\'' +
				", thumb='" + thumb + '\'' +
				'}';
	}
}
