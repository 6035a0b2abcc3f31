package me.torrenor.mobilecg.handler.interfaces;

import java.util.Map;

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
}
