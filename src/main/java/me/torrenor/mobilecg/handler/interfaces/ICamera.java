package me.torrenor.mobilecg.handler.interfaces;

import android.animation.Animator;

import java.util.Map;

import cn.v5.hwcodec.HWCodecService;
import cn.v5.hwcodec.HWOnComplete;

/**
 * Camera and call control. Listeners are removed by passing the callback object, so keep the
 * instance that was added in order to remove it later.
 */
public interface ICamera {
	/**
	 * Options arrive as a String-to-String map. The two flags are both booleans, so swapping them
	 * at a call site still compiles.
	 */
	public void startCamera(Map<String, String> map, boolean useFrontCamera,
			boolean autoConnect);

	/**
	 * Nothing is returned; the callback is the only channel this signature offers for reporting
	 * that the stop finished.
	 */
	public void stopCamera(VoipComplete callback);

	public void switchFaceBeauty(boolean faceBeauty);

	public void switchPreview();

	public void startCall();

	public void stopCall();

	public void setUpVoip();

	public void setFaceBeautySmooth(int smoothValue);

	public void setFaceBeautyColorAndLight(int colorValue, int lightValue);
	
	/**
	 * templateId and type are both ints, so the compiler does not catch them in the wrong order.
	 */
	public void setFaceBeautyTemplate(int templateId, int type);
	
	public int getBeautyTemplateStrength(int templateId);
	
	/**
	 * This map is keyed by String, while setFaceBeautyTemplate and getBeautyTemplateStrength take
	 * an int id.
	 */
	public Map<String, Integer> getBeautyTemplateMap();

    public boolean isBeautyOn();

	public boolean isActive();

	public boolean isRunning();

	public void pause();

	public void setScreen(int orientation);

	public void resume();
	public void delayStopCamera();
	public void cancelStopCamera();

	/**
	 * Pair each addListener with a removeListener on the same callback object.
	 */
	public void addListener(ICameraVoipDataCallback callback);

	public void removeListener(ICameraVoipDataCallback callback);

	public void handleVideoPause();

	/**
	 * Audio listeners have their own add/remove pair; the add method is spelled addAudioListenser.
	 */
	public void addAudioListenser(IAudioWindCallback callback);

	public void removeAudioListener(IAudioWindCallback callback);

	public void clearVoipImageCache();

	/**
	 * Starts the camera at once; enableVideoEncoder also turns on the video encoder.
	 */
	public void startCamera(Map<String, String> map, boolean enableVideoEncoder);

	/**
	 * A listener in the codec service's form: preview frames arrive through onVideoPreviewYuv and
	 * decoded peer frames through onVideoDecodeData.
	 */
	public void addListenser(HWCodecService.HWCodecServiceCallback callback);

	public void removeListener(HWCodecService.HWCodecServiceCallback callback);

	/**
	 * Takes new encoder parameters (null for none); callback may be null.
	 */
	public void resetVideoEncoder(Map<String, String> params, HWOnComplete callback);

	public void setFaceBeautyColor(int colorValue);

	public void setFaceBeautyLight(int lightValue);

	/**
	 * Fades the preview blur out; listener may be null.
	 */
	public void animateVideoBlur(Animator.AnimatorListener listener);

	public void closeGaussBlur();

	/**
	 * Cancels the stop that handlePagePause scheduled.
	 */
	public void removeDelayBlurMessage();

	/**
	 * The page showing the camera went out of sight: the camera is stopped a little later unless
	 * the page comes back first.
	 */
	public void handlePagePause();

	public void handlePageResume();
}
