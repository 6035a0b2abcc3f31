/*
 * Runs one shared voice-chat audio session: an HWAudioCodec2 created with "opus" does the native
 * processing (echo cancelling, noise suppression, jitter buffer, background and effect sounds),
 * and a per-product audio device plays and records. Codec and device errors both arrive here and
 * go to the single AudioManagerCallback. startAudio sets up native processing and gains, then
 * start() saves the system audio mode, picks mode, source and stream for Bluetooth, earpiece or
 * product defaults, and starts the device. stopAudio undoes this, and changeSpeaker and
 * useBluetoothHeadset switch the route by running stop() then start() under the same lock. The
 * Context is static and is set by getInstance.
 */
package cn.v5.hwcodec;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaRecorder.AudioSource;
import android.os.Build;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("SdCardPath")
public class HWAudioManager implements HWAudioCodec2.CodecCallback, HWAudioDeviceInterface.AudioDeviceCallback {
	private static final String THIS_TAG = "HWAudioManager";
	private static String anotherOsInfo = null;
	public static String ANDROID = "ANDROID-";
	public static String IOS = "IOS";
	/**
	 * Keyed by the product name from HWAndroidDeviceCfg.getProduct; the value goes to
	 * jniSetBubbleSpecialModel, and products not listed get 0.
	 */
	private static final HashMap<String, Integer> bubbleModel = new HashMap<String, Integer>();
	/**
	 * -1 means no system mode has been saved yet; start() fills it once and stop() restores it.
	 */
	private int savedAudioMode = -1;
	/**
	 * Sample rate in Hz given to the native noise suppressor when audio starts.
	 */
	private int audioSample = 16000;

	/**
	 * Serialises startAudio, stopAudio, changeSpeaker and useBluetoothHeadset, so a route switch
	 * cannot overlap a session start or stop.
	 */
	private final ReentrantLock _audioManagerLock = new ReentrantLock();
	/**
	 * Static and shared by all callers; only setGameMode creates, stops or clears it.
	 */
	private volatile static HWGameAudioPlayThread gameAudioPlayThread = null;

	private HWAudioDeviceInterface audioDevice;
	private HWAudioCodec2 codec;

	private String product;
	
	private int audioMode;
	private int audioSource;
	private int streamType;

	private boolean useWebRTC;
	private volatile static boolean isGameMode = false;
	private volatile boolean isChat;
	private boolean useBluetooth;
	private boolean useEarpiece; // 是否用听筒模式
	private volatile boolean isAudioRunning;

	private AudioManagerCallback callback;

	private OnAudioFocusChangeListener afChangeListener;

	public boolean isGameMode()
	{
		return isGameMode;
	}

	static {

		bubbleModel.put("Galaxy S4", 1);
	}

	/**
	 * The nested holder class is loaded on the first read of INSTANCE, so the constructor runs
	 * lazily and once.
	 */
	private static class HWAudioManagerHolder {
		private final static HWAudioManager INSTANCE = new HWAudioManager();
	}

	/**
	 * ctx is assigned before INSTANCE is read, because the first read runs the constructor, which
	 * chooses the audio device from ctx. Later calls replace ctx for the whole class.
	 */
	public static HWAudioManager getInstance(Context _ctx) {
		ctx = _ctx;
		return HWAudioManagerHolder.INSTANCE;
	}

	public interface AudioManagerCallback {
		void onError(int code);

		void onAudioRecordData(final HWAudioCodec2.HWEncodeOut encodeOut);

		void onAudioDecodeData(final HWAudioCodec2.HWDecodeOut decodeOut);

	}

	public static Context getContext() {
		return ctx;
	}

	private static Context ctx = null;

	public static int SPEAKER = 0;
	public static int RECEIVER = 1;

	@SuppressLint("UseValueOf")
	private HWAudioManager() {
		useEarpiece = false;
		useBluetooth = false;
		isChat = false;

		afChangeListener = null;

		audioDevice = null;

		playStatus = false;

		isAudioRunning = false;

		codec = new HWAudioCodec2();
		codec.initWithCodec("opus", this);

		product = HWAndroidDeviceCfg.getProduct(android.os.Build.DEVICE,
				android.os.Build.MODEL);

		audioDevice = getDeviceInstance();
		audioDevice.registerErrorCallbak(this);

	}
	
	/**
	 * Synchronized on the class, so concurrent mode changes cannot both create a playback thread.
	 * isGameMode is true for MODE_CHAT_GAME and MODE_GAME.
	 */
	public static synchronized void setGameMode(int mode)
	{
		if(mode == HWCodecService.MODE_CHAT_GAME || mode == HWCodecService.MODE_GAME)
			HWAudioCodec2.jniSetGameMode(1);
		else
			HWAudioCodec2.jniSetGameMode(0);
		isGameMode = (mode == HWCodecService.MODE_CHAT_GAME || mode == HWCodecService.MODE_GAME);
			
		// MODE_CHAT_GAME and MODE_GAME switch native game mode on and MODE_CHAT switches it off.
		// Only MODE_GAME keeps a playback thread. Any other value turns native game mode off but
		// leaves the thread as it is.
		if (mode == HWCodecService.MODE_CHAT || mode == HWCodecService.MODE_CHAT_GAME)
		{
			if (gameAudioPlayThread != null)
			{				
				gameAudioPlayThread.stopThread();
				try 
				{
					// Waits for the thread to end before clearing the reference; if interrupted,
					// the trace is printed and the reference is still cleared.
					gameAudioPlayThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Cleared after join so that a later MODE_GAME creates a fresh thread, because a
				// finished Thread cannot be started again.
				gameAudioPlayThread = null;
			}	
		}
		else if (mode == HWCodecService.MODE_GAME)
		{
			if (gameAudioPlayThread == null)
			{
				gameAudioPlayThread = new HWGameAudioPlayThread();
				gameAudioPlayThread.start();
			}
		}
		else
		{
			Log.w(THIS_TAG, "unknown Game Mode setting!");
		}
	}

	public void playBackgroundSound(String file, boolean background) {
		codec.jniPlayBackground(file, background);
	}

	public void stopBackgroundSound() {
		codec.jniStopBackground();
	}

	public void pauseBackgroundSound() {
		codec.jniPauseBackground();
	}

	public void resumeBackgroundSound() {
		codec.jniResumeBackground();
	}

	// playEffectSound与stopEffectSound配套使用
	public void playEffectSound(String file) {
		codec.jniPlayEffect(file);
	}

	public void stopEffectSound(String file) {
		codec.jniStopEffect(file);
	}

	public int getAudioIsWind() {
		return codec.jniGetAudioIsWind();
	}

	public int getAudiodB() {
		return codec.jniGetAudiodB();
	}

	/**
	 * Guarded by isAudioRunning, so a second call while running does nothing.
	 */
	public void startAudio() {
		_audioManagerLock.lock();
		if (!isAudioRunning) {
			codec.jniAECInit();
			codec.jniNSInit(audioSample);
			initBubbleSpecialModel();
			if (HWAndroidDeviceCfg.isUseWebRTC(product)) {
				codec.jniSetUseWebRTC(1);
			} else {
				codec.jniSetUseWebRTC(0);
			}
			// Example: peer info "IOS-..." starts with IOS, so setSpkAgc(IOS) sets gain 0.75. A
			// null or "ANDROID-..." value takes the product's far-end gain.
			if (anotherOsInfo != null && anotherOsInfo.startsWith(IOS)) {
				setSpkAgc(IOS);
			}else{
				setSpkAgc(ANDROID);
			}
			codec.jniJitterBufferInit();
			codec.jniJitterBufferClean();
			// isChat must be true before start(), because start() sets the route and starts the
			// device only in chat.
			this.isChat = true;
			start();
			isAudioRunning = true;
		}
		_audioManagerLock.unlock();
	}

	/**
	 * stop() runs while isChat is still true, so it still stops the device; clearing isChat first
	 * would skip audioDevice.stop().
	 */
	public void stopAudio() {
		_audioManagerLock.lock();
		Log.d(THIS_TAG, "stopRecord begin");
		if (isAudioRunning) {
			stop();
			this.isChat = false;
			codec.jniAECClose();
			codec.jniNSClose();
			codec.jniCodecStopDecode();
			codec.jniJitterBufferClose();
			isAudioRunning = false;
		}
		Log.d(THIS_TAG, "stopRecord end");
		_audioManagerLock.unlock();
	}

	public void setCallback(AudioManagerCallback callback) {
		this.callback = callback;
	}

	// 获取本地SDP
	public static String getSDP() {
		return HWAudioCodec2.getSDP();
	}

	// 设置对端SDP
	public static void setPeerSDP(String sdp) {
		HWAudioCodec2.setPeerSDP(sdp);
	}

	// 设置对端操作系统信息
	public static void setAnotherOSInfo(String info) {
		anotherOsInfo = info;
	}

	public static void SetMediaInterface(long pointer) {
		HWAudioCodec2.SetMediaInterface(pointer);
	}

	public static long getMediaListener() {
		return HWAudioCodec2.getMediaListener();
	}

	/**
	 * Returns the AudioManager result code, or -1 if the request throws. The listener is created
	 * once and reused, so abandonAudioFocus releases the same registration. In chat it uses the
	 * product's stream type, otherwise STREAM_MUSIC. Focus changes are only logged.
	 */
	public int requestAudioFocus() {
		AudioManager audioManager;
		audioManager = (AudioManager) ctx
				.getSystemService(Context.AUDIO_SERVICE);
		if (afChangeListener == null) {
			afChangeListener = new OnAudioFocusChangeListener() {
				@Override
				public void onAudioFocusChange(int FocusChange) {
					if (FocusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
						Log.d(THIS_TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
					} else if (FocusChange == AudioManager.AUDIOFOCUS_GAIN) {
						Log.d(THIS_TAG, "AUDIOFOCUS_GAIN");
					} else if (FocusChange == AudioManager.AUDIOFOCUS_LOSS) {
						Log.d(THIS_TAG, "AUDIOFOCUS_LOSS");
					}
				}

			};
		}
		int requestAudioFocus = 0;
		try {

			int audioStream = HWAndroidDeviceCfg.getStreamType(product);
			if (this.isChat) {
				requestAudioFocus = audioManager.requestAudioFocus(
						afChangeListener,
						audioStream, AudioManager.AUDIOFOCUS_GAIN);
			} else {
				requestAudioFocus = audioManager.requestAudioFocus(
						afChangeListener, AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN);

			}
		} catch (Exception e) {
			Log.e(THIS_TAG, "request audio focus faild, " + e.getMessage());
			requestAudioFocus = -1;
		}
		return requestAudioFocus;
	}

	/**
	 * Exceptions are logged and swallowed, so stopping continues even if releasing focus fails.
	 */
	public void abandonAudioFocus() {
		AudioManager audioManager;
		audioManager = (AudioManager) ctx
				.getSystemService(Context.AUDIO_SERVICE);
		try {
			if (afChangeListener != null) {
				audioManager.abandonAudioFocus(afChangeListener);
			} else {
				audioManager.abandonAudioFocus(null);
			}
		} catch (Exception e) {
			Log.e(THIS_TAG, "abandon audio focus faild, " + e.getMessage());
		}
	}

	/**
	 * 根据播放设备设置AEC输出gain大小
	 */
	public void setOutAgc() {
		// Sets two gains from the product config: one for normal echo-cancelled output and one for
		// game output. changeSpeaker calls this after restarting the route.
		float outGain = HWAndroidDeviceCfg.getAECOutGain(product);
		Log.d(THIS_TAG, "set aecout agc = " + outGain);
		codec.jniSetOutAGC(outGain);
		outGain = HWAndroidDeviceCfg.getGameAECOutGain(product);
		Log.d(THIS_TAG, "set game aecout agc = " + outGain);
		codec.jniSetGameAGC(outGain);
	}

	/**
	 * 根据对端操作系统设置spk增益大小,如果是iOS系统就设置为0.75f
	 * 
	 * @param anotherDeviceInfo
	 *            对端设备操作系统
	 */
	public void setSpkAgc(String anotherDeviceInfo) {
		// Needs an exact match with IOS; any other string, including ANDROID, takes the product's
		// far-end gain.
		if (anotherDeviceInfo.equals(IOS)) {
			Log.d(THIS_TAG, "peer is IOS, this.codec.jniSetSpkAGC(0.75f)");
			codec.jniSetSpkAGC(0.75f);
		} else {

			float inGain = HWAndroidDeviceCfg.getFarendGain(product);
			Log.d(THIS_TAG, "peer is Android, this.codec.jniSetSpkAGC("
					+ inGain + ")");
			codec.jniSetSpkAGC(inGain);
		}
	}

	private void initBubbleSpecialModel() {
		String device = Build.DEVICE;
		String model = Build.MODEL;
		// Works out the product name the same way as the constructor. Example: "Galaxy S4" sends
		// 1, any other product sends 0.
		device = HWAndroidDeviceCfg.getProduct(device, model);
		if (bubbleModel.containsKey(device)) {
			Log.d(THIS_TAG, "set bubble mode : "
					+ String.valueOf(bubbleModel.get(device)));
			codec.jniSetBubbleSpecialModel(bubbleModel.get(device));
		} else {
			Log.d(THIS_TAG, "set bubble mode : 0");
			codec.jniSetBubbleSpecialModel(0);
		}
	}

	@Override
	public void onJitterNotify(int errorCode) {
		// Only these two jitter codes reach the callback. Other codes are dropped.
		if (errorCode == HWCodecService.HW_AUDIO_BAD_NETWORK || errorCode == HWCodecService.HW_AUDIO_STOP_CALL) {
			if (callback != null) {
				callback.onError(errorCode);
			}
		}
	}

	public LinkedHashMap<String, String> getStatistics() {
		return codec.jniGetStatistics();
	}

	public void setEncodeBitrate(int bitrate) {
		codec.jniSetEncodeBitrate(bitrate);
	}

	/**
	 * Called once, from the constructor.
	 */
	private HWAudioDeviceInterface getDeviceInstance() {
		HWAudioDeviceInterface devInterface = null;
		int type = HWAndroidDeviceCfg.getAudioDevice(product);
		// DEVICE_JAVA selects the Java audio device, anything else OpenSL ES
		if (type == HWAndroidDeviceCfg.DEVICE_JAVA) {
			devInterface = HWAudioDeviceJava.getInstance(ctx);
		} else {
			devInterface = HWOpenSLES.getInstance(ctx);
		}
		return devInterface;
	}

	/**
	 * Maps the flag to 1 for muted and 0 for unmuted. Nothing happens if there is no codec.
	 */
	public void setRecordMute(boolean isAllMuted) {
		if (codec != null) {
			if (isAllMuted) {
				codec.setRecordMute(1);
			} else {
				codec.setRecordMute(0);
			}
		}
	}

	@Override
	public void audioDeviceError(int errorCode) {
		Log.e(THIS_TAG, "receive audio device error , code = " + errorCode);
		if (this.callback != null) {
			callback.onError(errorCode);
		}
	}

	/**
	 * Unlike onJitterNotify, every encode error code is passed on to the callback without
	 * filtering.
	 */
	@Override
	public void onEncodeError(int errorCode) {
		if (this.callback != null) {
			this.callback.onError(errorCode);
		}
	}

	private boolean playStatus;

	/**
	 * Mode, source and stream are read again from the product config on each call, so an earpiece
	 * or Bluetooth override from an earlier call does not carry over.
	 */
	public void start() {
		audioMode = HWAndroidDeviceCfg.getAudioMode(product);
		audioSource = HWAndroidDeviceCfg.getRecordingPreset(product);
		streamType = HWAndroidDeviceCfg.getStreamType(product);
		useWebRTC = HWAndroidDeviceCfg.isUseWebRTC(product);
		AudioManager audioMgr = (AudioManager) ctx
				.getSystemService(Context.AUDIO_SERVICE);
		Log.d(THIS_TAG, "current audio mode = " + audioMgr.getMode());
		// Only the first call saves the mode, and the value is never reset afterwards. Later stops
		// restore the mode seen before the first start, not the mode from before the latest
		// restart.
		if (this.savedAudioMode == -1) {
			this.savedAudioMode = audioMgr.getMode();
			Log.d(THIS_TAG, "save audio mode = " + this.savedAudioMode);
		}
		int device = HWAndroidDeviceCfg.getAudioDevice(product);
		// Recomputed from system state on every start, so it replaces any value
		// useBluetoothHeadset set just before calling start().
		useBluetooth = audioMgr.isBluetoothScoOn()
				|| audioMgr.isBluetoothA2dpOn() || isBluetoothHeadsetConnected();
		requestAudioFocus();
		if (this.isChat) {
			// Bluetooth comes before earpiece. If neither applies, the product defaults read above
			// are used unchanged.
			if (useBluetooth) {// 使用蓝牙耳机方式
				audioMode = AudioManager.MODE_NORMAL;
				audioSource = AudioSource.DEFAULT;
				streamType = AudioManager.STREAM_MUSIC;
				audioMgr.setBluetoothScoOn(true);
				audioMgr.startBluetoothSco();

			} else if (useEarpiece) {// 使用听筒方式
				audioMode = AudioManager.MODE_IN_COMMUNICATION;
				// DEVICE_OPENSL records from VOICE_CALL, any other device type from
				// VOICE_COMMUNICATION.
				audioSource = (device == HWAndroidDeviceCfg.DEVICE_OPENSL) ? AudioSource.VOICE_CALL
						: AudioSource.VOICE_COMMUNICATION;
				streamType = AudioManager.STREAM_VOICE_CALL;
				audioMgr.setSpeakerphoneOn(useEarpiece ? false : true);
			}
			// setMode is called only when the current mode differs from the chosen one.
			if (audioMgr.getMode() != audioMode) {
				Log.d(THIS_TAG, "start change mode form " + audioMgr.getMode()
						+ " to " + audioMode);
				audioMgr.setMode(audioMode);
			}
			Log.d(THIS_TAG, "audio status: \n" + "\t audioMode = " + audioMode
					+ "\n" + "\t device = " + device + "\n"
					+ "\t audioSource = " + audioSource + "\n"
					+ "\t streamType = " + streamType + "\n"
					+ "\t useWebRTC = " + useWebRTC + "\n" + "\t savedMode = "
					+ this.savedAudioMode + "\n" + "\t useEarpiece = "
					+ useEarpiece + "\n" + "\t useBluetooth = " + useBluetooth
					+ "\n" + "\t isBluetoothScoOn = "
					+ audioMgr.isBluetoothScoOn() + "\n"
					+ "\t isSpeakerphoneOn = " + audioMgr.isSpeakerphoneOn());
			audioDevice.start(audioSource, streamType);
		} else {
			Log.d(THIS_TAG, "audio not in chat , not need to set mode");
		}
	}

	/**
	 * Restores the saved mode only if one was saved and it differs from the current mode. The
	 * device is stopped only in chat, and SCO is turned off whenever a headset profile is not
	 * disconnected.
	 */
	public void stop() {
		AudioManager audioMgr = (AudioManager) ctx
				.getSystemService(Context.AUDIO_SERVICE);
		if ((this.savedAudioMode != -1)
				&& (audioMgr.getMode() != this.savedAudioMode)) {
			Log.d(THIS_TAG, "stop change mode form " + audioMgr.getMode()
					+ " to " + this.savedAudioMode);
			audioMgr.setMode(this.savedAudioMode);
		}
		Log.d(THIS_TAG, "stop device and reset audio mode");
		if (this.isChat) {
			audioDevice.stop();
		}

		if (isBluetoothHeadsetConnected()) {
			audioMgr.stopBluetoothSco();
			audioMgr.setBluetoothScoOn(false);
		}
		abandonAudioFocus();
		Log.d(THIS_TAG, "stop device and reset audio mode end");
	}

	/**
	 * changeSpeaker 切换扬声器和听筒
	 * 
	 * @param type
	 *            SPEAKER 或 RECEIVER
	 */
	public void changeSpeaker(int type) {
		_audioManagerLock.lock();
		if (!useBluetooth) {
			AudioManager audioMgr = (AudioManager) ctx
					.getSystemService(Context.AUDIO_SERVICE);
			stop();
			if (type == SPEAKER) {
				audioMgr.setSpeakerphoneOn(true);
				useEarpiece = false;
			} else {
				audioMgr.setSpeakerphoneOn(false);
				useEarpiece = true;
			}
			this.start();
			setOutAgc();
		}
		_audioManagerLock.unlock();
	}

	/**
	 * The flags are set before start(), but start() recomputes useBluetooth from system state.
	 * start() also applies the route only if a chat is running.
	 */
	public void useBluetoothHeadset(boolean use) {
		_audioManagerLock.lock();
		AudioManager audioMgr = (AudioManager) ctx
				.getSystemService(Context.AUDIO_SERVICE);
		stop();
		if (use) {
			audioMgr.setBluetoothScoOn(true);
			audioMgr.startBluetoothSco();
			useEarpiece = false;
			useBluetooth = true;
		} else {
			audioMgr.stopBluetoothSco();
			audioMgr.setBluetoothScoOn(false);
			useEarpiece = false;
			useBluetooth = false;
		}
		this.start();
		_audioManagerLock.unlock();
	}

	@SuppressLint("NewApi")
	public boolean isBluetoothHeadsetConnected() {
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter.getProfileConnectionState(BluetoothProfile.HEADSET) != BluetoothProfile.STATE_DISCONNECTED) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
}
