/*
 * Holds app-wide call state: app and TCP liveness, the current chat peer or group, permission and
 * preview flags, local stream stats, and the latest local and peer video frames. Frames are copied
 * into two long-lived VoipImage objects instead of being replaced, so each object is also the lock
 * that its setters and getters share. Zero-length data marks "no frame": resetLastFrame restores
 * it, and the getters then skip their callback.
 */
package me.torrenor.mobilecg.handler;

import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.voip.VoipImage;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class SystemStatus implements ISystemStatus {

	private String chatting = null;
	private String chattingGroup = null;
	private boolean appAlive = false;
	private boolean tcpConnected = false;
	private boolean isPlayingGame;

	/**
	 * These two fields are never reassigned here, only overwritten in place, so each synchronized
	 * block always locks on the same object.
	 */
	private VoipImage lastFrame = newNullFrame();
	private VoipImage lastPeerFrame = newNullFrame();
	
	private int selfFps = 0;
	private int selfBitrate = 0;
	private String inviteFriendString;
	private boolean isCameraForbidden;
	private boolean isAudioForbidden;
	private boolean isChatLiving;
	private boolean isShowVideoPreview;

	/**
	 * SystemStatus_.init_ runs this once the instance exists, leaving both frames empty.
	 */
	@AfterInject
	void afterInject(){	
		this.resetLastFrame();
	}

	@Override
	public boolean isAppLive() {
		return appAlive;
	}

	@Override
	public void setAppAlive(boolean b) {
		appAlive = b;
	}

	@Override
	public void setTcpConnected(boolean b) {
		tcpConnected = b;
	}

	@Override
	public boolean isTcpConnected() {
		return tcpConnected;
	}

	@Override
	public void clear() {
		chatting = null;
		this.resetLastFrame();
	}

	@Override
	public VoipImage newNullFrame() {
		VoipImage rlt = new VoipImage();
		rlt.data = new byte[0];
		rlt.width = 0;
		rlt.height = 0;
		rlt.isFrontCamera = true;
		return rlt;
	}

	@Override
	public void setChatting(String user) {
		chatting = user;
	}

	@Override
	public String getChatting() {
		return chatting;
	}

	@Override
	public void setChattingGroup(String groupId) {
		chattingGroup = groupId;
	}

	@Override
	public String getChattingGroup() {
		return chattingGroup;
	}

	@Override
	public boolean isChatting() {
		return this.getChatting() != null ? true : false;
	}

	@Override
	public boolean isChattingGroup() {
		return this.getChattingGroup() != null ? true : false;
	}
	
	public VoipImage getLastFrame() {
		return lastFrame;
	}

	public VoipImage getLastPeerFrame() {
		return lastPeerFrame;
	}

	@Override
	public void setLastFrame(VoipImage lastFrame) {
		synchronized (this.lastFrame) {
			// A null or empty local frame is ignored, so the last real frame survives; the peer
			// setter copies whatever it is given.
			if (lastFrame != null && lastFrame.data.length > 0){
				copyFrame(lastFrame, this.lastFrame);
			}
		}
	}

	@Override
	public void setLastPeerFrame(VoipImage lastFrame) {
		synchronized (this.lastPeerFrame) {
			copyFrame(lastFrame, this.lastPeerFrame);
		}
	}

	@Override
	public void getLastPeerFrame(ObjectGetter<VoipImage> objectGetter) {
		synchronized (this.lastPeerFrame) {
			// The callback runs while the frame lock is held, so writers of this frame wait until
			// it returns.
			if (lastPeerFrame.data.length > 0){
				objectGetter.getter(lastPeerFrame);				
			}
		}
	}

	@Override
	public void getLastFrame(ObjectGetter<VoipImage> objectGetter) {
		synchronized (this.lastFrame) {
			if (lastFrame.data.length > 0){
				objectGetter.getter(lastFrame);
			}
		}
	}

	
	@Override
	public boolean copyFrame(VoipImage src, VoipImage target) {
		// Copies src into target in place and returns true, or returns false if either is null or
		// allocation fails. The array is reallocated only when lengths differ: copying a 1000-byte
		// frame into an empty target allocates 1000 bytes, and the next 1000-byte frame reuses
		// that array.
		boolean result = false;
		if (target != null && src != null) {
			if (!decodeOutEquals(src, target)) {
				try {
					target.data = new byte[src.data.length];
				} catch (OutOfMemoryError  e){
					Utils.debugFormat("OOMDebug copyFrame alloc %s bytes failed. target.length is %s bytes", src.data.length, target.data.length);
					return result;
				}
			}
			target.width = src.width;
			target.height = src.height;
			target.isFrontCamera = src.isFrontCamera;
			target.isDarkness = src.isDarkness;
			target.rotation = src.rotation;
			target.facelift = src.facelift;
			target.userId = src.userId;
			System.arraycopy(src.data, 0, target.data, 0, target.data.length);
			result =  true;
		} else {
			Utils.debug("Camera copyFrame target is null");
		}
		
		return result;
	}

	
	
	/**
	 * Compares only nullity and data length, not pixels or dimensions; two nulls count as equal.
	 */
	private boolean decodeOutEquals(VoipImage src, VoipImage target) {
		boolean isEqual = true;
		if (src == null) {
			if (target != null)
				isEqual = false;
		} else {
			if (target == null)
				isEqual = false;
			else if (src.data.length != target.data.length)
				isEqual = false;
		}
		return isEqual;
	}

	@Override
	public void resetLastFrame() {
		synchronized (this.lastFrame) {
			copyFrame(newNullFrame(), this.lastFrame);
		}
		synchronized (this.lastPeerFrame) {
			copyFrame(newNullFrame(), this.lastPeerFrame);
		}
	}

	@Override
	public String getMyVideoResolution() {
			// For example, a 640x480 frame with fps 15 and bitrate 500 gives "640 x 480 @15 :
			// 500"; the frame is read without its lock.
			return lastFrame.width + " x " + lastFrame.height
					+ " @" + getSelfFps() + " : " + getSelfBitrate();	
	}

	@Override
	public String getOtherVideoResolution() {
			return lastPeerFrame.width + " x "
					+ lastPeerFrame.height;
	}

	@Override
	public void setSelfFrameInfo(int fps, int bitrate) {
		this.selfFps = fps;
		this.selfBitrate = bitrate;
	}

	@Override
	public int getSelfFps(){
		return selfFps;
	}

	@Override
	public int getSelfBitrate(){
		return selfBitrate;
	}

	@Override
	public void setInviteFriendString(String value) {
		this.inviteFriendString = value ;
	}

	@Override
	public String getInviteFriendString() {
		return inviteFriendString;
	}

	@Override
	public void setCameraForbidden(boolean cameraForbidden) {
		this.isCameraForbidden = cameraForbidden ;
	}

	@Override
	public boolean isCameraForbidden() {
		return isCameraForbidden;
	}

	@Override
	public void setAudioForbidden(boolean audioForbidden) {
		isAudioForbidden = audioForbidden ;
	}

	@Override
	public boolean isAudioForbidden() {
		return isAudioForbidden;
	}

	@Override
	public void setIsChatLiving(boolean isChatLiving) {
		
		this.isChatLiving = isChatLiving ;
	}
	
	 /**
	  * Only this flag's accessors synchronize on the instance; the other flags are plain reads and
	  * writes.
	  */
	 @Override
	 public synchronized boolean isShowVideoPreview(){
		 return this.isShowVideoPreview;
	 }
	 
	 @Override
	 public synchronized void setIsShowVideoPreview(boolean isShowVideoPreview){
		 this.isShowVideoPreview = isShowVideoPreview;
	 }
	 @Override
	 public boolean isPlayingGame(){
		 return isPlayingGame;
	 }
	 
	 @Override
	 public void setPlayingGame(boolean playingGame) {
		Utils.debug("CallService setPlayingGame "+ playingGame);
		isPlayingGame = playingGame;
	}

}
