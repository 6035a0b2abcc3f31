/*
 * Delivers the preview thumbnail path, then the recorded video's path along with its recording
 * details.
 */
package me.torrenor.mobilecg.listener;

public interface OnVideoRecorderListener {

	void onVideoPreviewThumbObtained(String previewThumbPath);

	void onVideoRecorded(String videoPath, String previewThumbPath, int thumbWidth, boolean fullScreen, int videoOrientation, boolean isFront);

}
