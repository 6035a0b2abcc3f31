/*
 * Response holding hash strings for the static and GIF emoji sets, under the keys "static_emoji"
 * and "gif_emoji". It extends BaseResult, so it also carries that class's fields.
 */
package me.torrenor.mobilecg.model;

import com.alibaba.fastjson.annotation.JSONField;

import me.torrenor.mobilecg.net.protocol.BaseResult;

public class DownloadEmojiHashCode extends BaseResult {

	/**
	 * Kept as a string, so any comparison against a locally stored hash is a string comparison.
	 */
	@JSONField(name = "static_emoji")
	private String staticHashCode;
	
	@JSONField(name = "gif_emoji")
	private String gifHashCode;
	
	public String getStaticHashCode() {
		return staticHashCode;
	}

	public void setStaticHashCode(String staticHashCode) {
		this.staticHashCode = staticHashCode;
	}

	public String getGifHashCode() {
		return gifHashCode;
	}

	public void setGifHashCode(String gifHashCode) {
		this.gifHashCode = gifHashCode;
	}
	
}
