/*
 * Describes one costume animation as read from JSON. It holds frame image names, mask images,
 * alternate frame lists for the no-video and voice cases, per-frame intervals and video
 * rectangles. rootPath has no JSON key annotation and is set through setRootPath. The class
 * implements ORMLite's JsonObject interface.
 */
package me.torrenor.mobilecg.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.types.JsonObject;

public class CostumeAnimator implements JsonObject {

	@JSONField(name = "images")
	private String[] images;
	
	@JSONField(name = "images_masks")
	private String[] imageMasks;
	
	@JSONField(name = "images_novideo")
	private String[] imagesNovideo;
	
	@JSONField(name = "images_voice")
	private String[] imagesVoice;
	
	@JSONField(name = "intervals")
	private int[] intervals;
	
	/**
	 * Read back by both getRootPath and getPath, which return the same value.
	 */
	private String rootPath;
	
	/**
	 * Parsed from the "video_rects" key into CostumeRect objects.
	 */
	@JSONField(name = "video_rects")
	private CostumeRect[] videoRects;
	
	public String getRootPath() {
		return rootPath;
	}

	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	public String[] getImages() {
		return images;
	}

	public void setImages(String[] images) {
		this.images = images;
	}

	public String[] getImageMasks() {
		return imageMasks;
	}

	public void setImageMasks(String[] imageMasks) {
		this.imageMasks = imageMasks;
	}

	public int[] getIntervals() {
		return intervals;
	}

	public void setIntervals(int[] intervals) {
		this.intervals = intervals;
	}

	
	public String getPath() {
		return rootPath;
	}

	public CostumeRect[] getVideoRects() {
		return videoRects;
	}

	public void setVideoRects(CostumeRect[] videoRects) {
		this.videoRects = videoRects;
	}
	
	public String[] getImagesNovideo() {
		return imagesNovideo;
	}

	public void setImagesNovideo(String[] imagesNovideo) {
		this.imagesNovideo = imagesNovideo;
	}

	public String[] getImagesVoice() {
		return imagesVoice;
	}

	public void setImagesVoice(String[] imagesVoice) {
		this.imagesVoice = imagesVoice;
	}

}
