/*
 * Receives VoipImage frames, one callback for preview and one for decoded video.
 */
package me.torrenor.mobilecg.listener;

import me.torrenor.voip.VoipImage;

public interface CameraListener {
	void onPreview(VoipImage voipImage);

	void onVideoDecode(VoipImage voipImage);
}
