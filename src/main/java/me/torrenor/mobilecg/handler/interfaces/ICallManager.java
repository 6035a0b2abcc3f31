/*
 * Contract for a call session that also receives the com.solrofen.im call callbacks. It places
 * video or audio calls to a uid, each returning a CallResult. It answers an incoming invitation by
 * accepting it, rejecting it or reporting busy, and it ends a call with hangup. It holds the
 * CallStatus, which can be read and set, along with incoming and outgoing flags, and it is given
 * an IMService through setIMService. Game invitations are addressed by uid, match id and mode.
 */
package me.torrenor.mobilecg.handler.interfaces;

import com.solrofen.im.CallListener;
import com.solrofen.im.NetworkType;

import me.torrenor.mobilecg.IMService;
import me.torrenor.mobilecg.constant.CallResult;
import me.torrenor.mobilecg.constant.CallStatus;
import me.torrenor.mobilecg.model.CallInfo;

/**
 * Extends CallListener, so an implementation also receives the com.solrofen.im call callbacks.
 */
public interface ICallManager extends CallListener {

	CallInfo getOtherSideCallInfo();

	/**
	 * 发送视频邀请
	 * 
	 * @param uid
	 *            对方的uid
	 */
	CallResult videoCall(String uid);

	/** 语音邀请 */
	CallResult audioCall(String uid);

	/**
	 * 收到邀请的对话框选择接受视频邀请
	 */
	boolean acceptVideo();

	/**
	 * 收到邀请的对话框选择接受语音邀请
	 */
	boolean acceptVoice();

	/** 拒绝接听 */
	boolean reject();

	/** 忙线 */
	boolean busyCall();

	/** 影藏自己，挂断电话 */
	boolean hangup();

	String getCallingUid();

	public CallStatus getCallStatus();

	public void setCallStatus(CallStatus callStatus);

	public boolean isCalling();
	
	boolean isIncomingCall();
	
	boolean isOutCommingCall();

	void setIMService(IMService imService);

	void acceptGame(String uid, int matchId, int mode);

	void inviteGame(String uid, int matchId, int gameId, int mode,
			String subgameId, String maxScore);

	boolean hangupGame(String uid, int matchId, int mode);

	NetworkType getOtherSizeNetwork();
	int getCpuLevel();

	/**
	 * 屏幕宽高比
	 */
	int getScreenAspect();
}
