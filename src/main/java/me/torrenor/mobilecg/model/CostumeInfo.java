/*
 * Per-costume settings that Costume parses from "<name>.version.json". They cover a version
 * number, weighted click animations, chat overlay scale and offsets, front and back video
 * rectangles, and user-name text styles. Each float has an in-code default that stays in place
 * when the JSON omits its key.
 */
package me.torrenor.mobilecg.model;

import com.alibaba.fastjson.annotation.JSONField;

public class CostumeInfo {
	
	/**
	 * This is 0 when the key is absent; Costume copies it into its own version field.
	 */
	@JSONField(name = "version")
	private int version;
	
	/**
	 * This is null when absent. Costume replaces a null or empty array with its built-in list
	 * after parsing.
	 */
	@JSONField(name = "click_animator")
	ClickAnimator[] clickAnimators;
	
	/**
	 * The chat overlay defaults are scale 1.2, x offset 0 and y offset 0.053.
	 */
	@JSONField(name = "chat_scale")
	float scaleWidth = 1.2f;
	
	@JSONField(name = "chat_x_offset")
	float offsetX = 0;
	
	@JSONField(name = "chat_y_offset")
	float offsetY = 0.053f;
	
	/**
	 * The defaults are left 0.2, right 0.8, top 0.2 and bottom 0.8. Together they form a box
	 * centred on 0.5 with a span of 0.6 along each axis.
	 */
	@JSONField(name = "record_video_left")
	float videoLeft = 0.2f;
	
	@JSONField(name = "record_video_right")
	float videoRight = 0.8f;
	
	@JSONField(name = "record_video_top")
	float videoTop = 0.2f;
	
	@JSONField(name = "record_video_bottom")
	float videoBottom = 0.8f;

	/**
	 * These use the same defaults as the front box, under separate record_video_back_* keys, so
	 * the back view can be set independently.
	 */
	@JSONField(name = "record_video_back_left")
	float videoBackLeft = 0.2f;

	@JSONField(name = "record_video_back_right")
	float videoBackRight = 0.8f;

	@JSONField(name = "record_video_back_top")
	float videoBackTop = 0.2f;

	@JSONField(name = "record_video_back_bottom")
	float videoBackBottom = 0.8f;

	/**
	 * This is null when the JSON has no "user_name_text" entry.
	 */
	@JSONField(name = "user_name_text")
	CostumeTextAttr[] userNameTextAttr;
	
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public ClickAnimator[] getClickAnimators() {
		return clickAnimators;
	}

	public void setClickAnimators(ClickAnimator[] clickAnimators) {
		this.clickAnimators = clickAnimators;
	}

	public float getScaleWidth() {
		return scaleWidth;
	}

	public void setScaleWidth(float scaleWidth) {
		this.scaleWidth = scaleWidth;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	public float getVideoLeft() {
		return videoLeft;
	}

	public void setVideoLeft(float videoLeft) {
		this.videoLeft = videoLeft;
	}

	public float getVideoRight() {
		return videoRight;
	}

	public void setVideoRight(float videoRight) {
		this.videoRight = videoRight;
	}

	public float getVideoTop() {
		return videoTop;
	}

	public void setVideoTop(float videoTop) {
		this.videoTop = videoTop;
	}

	public float getVideoBottom() {
		return videoBottom;
	}

	public void setVideoBottom(float videoBottom) {
		this.videoBottom = videoBottom;
	}

	public CostumeTextAttr[] getUserNameTextAttr() {
		return userNameTextAttr;
	}

	public void setUserNameTextAttr(CostumeTextAttr[] userNameTextAttr) {
		this.userNameTextAttr = userNameTextAttr;
	}

	public float getVideoBackLeft() {
		return videoBackLeft;
	}

	public void setVideoBackLeft(float videoBackLeft) {
		this.videoBackLeft = videoBackLeft;
	}

	public float getVideoBackRight() {
		return videoBackRight;
	}

	public void setVideoBackRight(float videoBackRight) {
		this.videoBackRight = videoBackRight;
	}

	public float getVideoBackTop() {
		return videoBackTop;
	}

	public void setVideoBackTop(float videoBackTop) {
		this.videoBackTop = videoBackTop;
	}

	public float getVideoBackBottom() {
		return videoBackBottom;
	}

	public void setVideoBackBottom(float videoBackBottom) {
		this.videoBackBottom = videoBackBottom;
	}
}
