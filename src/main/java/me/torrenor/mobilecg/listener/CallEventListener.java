/*
 * Callback contract for a call screen: an implementer receives events about call setup, acceptance
 * and hangup, camera and preview switches, microphone and speaker changes, face-beauty state,
 * network speed and type, bubbles, incoming messages and a concurrent system phone call. Most
 * methods carry a flag or a single value describing the new state.
 */
package me.torrenor.mobilecg.listener;

import android.view.View;

import cn.v5.hwcodec.HWVideoCodec;

import com.solrofen.im.NetworkType;

import me.torrenor.mobilecg.constant.LiveMode;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.model.CallInfo;

public interface CallEventListener {
	void onSaveHistoryData(long time, boolean isVideo);

	void onStartVoiceTalk();

	void onCameraTypeChange(final boolean isFront);

	void onStartVideoTalkNotIncomming();

	void onStartVideoTalk();

	void onFullscreenSwitch(boolean fullscreen);

	void onSwitchToVoice();

	void onCameraFrontBackSwitch(boolean isFront);

	void onCallHangup(int reason);

	void onEndTipsShow(boolean isInit,View.OnClickListener listener);

	void onMicChange(boolean isInit);

	void onVoiceTypeSwitch(boolean isInit);

	void onHideButtons();

	void onUserInfoShow(boolean show);

	void onCameraStatusChange(boolean on);

	void onPreviewSwitch(boolean on);

	void onCameraOnOffSwitch(boolean isOpen);

	/**
	 * Delivers the saved beauty state in one call: whether any setting was stored, plus the
	 * smoothing and thinning levels.
	 */
	void onFaceBeautyInited(boolean isSet, int epoLevel, int thinLevel);

	void onOffline();

	void onSpeakerChange(boolean isInit);

	void onBubbleAddbyWind(int bubbleWindY);

	void onSendBubbleCount();

	void on2GNetworkTips();

	/**
	 * Receives output produced by the hardware video codec's decoder.
	 */
	void onVideoDecodeData(HWVideoCodec.HWDecodeOut out);

	void onSpeedLow();

	void onSpeedHigh();

	void onOtherCalling(CallInfo callInfo);

	void onCallAcceptTogether();

	void onCallReceiveVideo();

	void onCallAccept();

	void onStartVideoTalkStep1();

	void onVideoPauseResumeChange(boolean isVideoPause);

	void onBubbleViewRemove();

	void onBubbleViewAdd();

	void onCallReject();

	void onCallStatistics(String callStatistics);

	void onBlackCoverVisible(boolean visible);

	void onProximityChange(boolean near);

	void onCallBusy();

	void onNewMessage(DuduMessage duduMessage);

	/**
	 * Reports the network type together with the live mode, so both can be handled at once.
	 */
	void onNetworkMode(NetworkType networkType, LiveMode liveMode);

	void onFinishThis();

	void onSpeedHighStopRender();

	void onSystemCallChange(boolean isCalling);

	void onSystemCallTipOnResume();

	void onSystemCallEnd();

	void onHoldupTips();

	void onCodecErrorAnalytics(String json);

	void onHangupTimeoutDelay(boolean delay, long seconds);

	void onBackgroundClear();
}
