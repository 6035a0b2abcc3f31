/*
 * Reports whether audio and video are supported, read from the supportAudio and supportVideo JSON
 * keys on top of BaseResult's fields.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class CGExclusiveFunctionResult extends BaseResult implements Serializable {

	private static final long serialVersionUID = -2405776973028090813L;
	/**
	 * Both flags start true, so a response that omits either key leaves that feature reported as
	 * supported. Only an explicit false turns it off.
	 */
	@JSONField(name = "supportAudio")
	private boolean isSupportAudio = true;
	@JSONField(name = "supportVideo")
	private boolean isSupportVideo = true;

	public void setSupportAudio(boolean isSupportAudio) {
		this.isSupportAudio = isSupportAudio;
	}

	public void setSupportVideo(boolean isSupportVideo) {
		this.isSupportVideo = isSupportVideo;
	}

	public boolean isSupportAudio() {
		return isSupportAudio;
	}

	public boolean isSupportVideo() {
		return isSupportVideo;
	}

	@Override
	public String toString() {
		// Prints each flag as true or false. The BaseResult fields are not included.
		return "CGExclusiveFunctionResult[support audio=" + (isSupportAudio ? "true" : "false") 
									+ " support video="+ (isSupportVideo ? "true" : "false") 
									+"]";
	}
}
