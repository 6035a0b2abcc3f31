/*
 * Serializable holder for three strings: a video source, an image source and a share URL. They are
 * filled either by the three-argument constructor or through plain setters.
 */
package me.torrenor.mobilecg.model;

import java.io.Serializable;

public class MojinVideoMsg implements Serializable{
	/**
	 * Constant identifier; serialized copies only deserialize while it stays 1L.
	 */
	private static final long serialVersionUID = 1L;
	private String video_src;
	private String image_src;
	private String share_url;
	
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public String getVideo_src() {
		return video_src;
	}
	public void setVideo_src(String video_src) {
		this.video_src = video_src;
	}
	public String getImage_src() {
		return image_src;
	}
	public void setImage_src(String image_src) {
		this.image_src = image_src;
	}
	
	
	/**
	 * Leaves all three strings null until the setters are called.
	 */
	public MojinVideoMsg() {
		super();
	}
	public MojinVideoMsg(String video_src, String image_src,String share_url) {
		super();
		this.video_src = video_src;
		this.image_src = image_src;
		this.share_url = share_url;
	}
	@Override
	public String toString() {
		return "MojinVideoMsg [video_src=" + video_src + ", image_src="
				+ image_src + ", share_url=" + share_url + "]";
	}
	
	
	
}
