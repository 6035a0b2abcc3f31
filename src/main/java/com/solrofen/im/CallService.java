/*
 * Gives the application call control over a native user agent. Each method forwards its arguments
 * to the UserAgentProxy, with proxy.getUserAgentPtr() first, and returns the proxy's boolean or
 * string unchanged. Events about calls reach the application through the CallListener registered
 * with setCallListener. Beyond the proxy and that listener reference, the class keeps no call
 * state.
 */
package com.solrofen.im;

public class CallService {
	 private  UserAgentProxy proxy;
	 private  CallListener callListener;
	 
	/**
	 * Protected, so instances are made by code in this package, which supplies the shared proxy.
	 */
	protected CallService(UserAgentProxy proxy) {
		this.proxy = proxy;
	}
   	/**
   	 * Synchronized so that storing and registering a listener from two threads cannot interleave;
   	 * the listener is registered for the current user agent pointer.
   	 */
   	public synchronized void setCallListener(CallListener callListener) {
		   this.callListener = callListener;
		   proxy.registerCallListener(proxy.getUserAgentPtr(), this.callListener);
		  }
	public boolean videoCall( String peer_name, String roomid,
	        byte[] extraData) {
	   return proxy.videoCall(proxy.getUserAgentPtr(), peer_name, roomid,extraData);
	}
	
	public boolean audioCall( String peer_name, String roomid, byte[] extraData) {
		return proxy.audioCall(proxy.getUserAgentPtr(), peer_name, roomid,extraData);
	}
	
	/**
	 * acceptVideo, acceptAudio, reject, hangup and busyCall take no peer or handle: only the
	 * pointer, and for the accepts the extra data, reach the proxy, so which call they affect is
	 * up to the proxy.
	 */
	public boolean acceptVideo(byte[] extraData) {
		return  proxy.acceptVideo(proxy.getUserAgentPtr(), extraData);
	}
	
	public boolean acceptAudio(byte[] extraData) {
		return proxy.acceptAudio(proxy.getUserAgentPtr(), extraData);
	}
	
	public boolean reject() {
		return proxy.reject(proxy.getUserAgentPtr());
	}
	
	public boolean hangup() {
	  return proxy.hangup(proxy.getUserAgentPtr());
	}
	
	public boolean busyCall() {
		return proxy.busyCall(proxy.getUserAgentPtr());
	}
    
	/**
	 * The caller's arrays are passed through as given; this class neither allocates nor reads
	 * them.
	 */
	public boolean getTransferFlow(long[] tx_flow, long[] rx_flow) {
		return proxy.getTransferFlow(proxy.getUserAgentPtr(), tx_flow, rx_flow);
	}

	public String getRoomId() {
		return proxy.getRoomId(proxy.getUserAgentPtr());
	}

	
	public boolean  inviteGame(String peer_name, String roomid,int game_id, int channel, byte[] extraData ) {
        return  proxy.inviteGame(proxy.getUserAgentPtr(), peer_name, roomid, game_id, channel, extraData);
	}
	
	public boolean acceptGame( String peer_name, int game_id, int channel, byte[] extraData){
        return	proxy.acceptGame(proxy.getUserAgentPtr(), peer_name, game_id, channel, extraData);		
	} 
	
	public boolean rejectGame( String peer_name, int game_id, int channel){
       return proxy.rejectGame(proxy.getUserAgentPtr(), peer_name, game_id, channel);
	}
	
	/**
	 * This overload calls a separate proxy method rather than passing a null extraData to the
	 * other one.
	 */
	public boolean hangupGame(String peer_name, int game_id, int channel)
	{
		return proxy.hangupGame(proxy.getUserAgentPtr(), peer_name, game_id, channel);
	}
    
	/**
	 * Same as hangupGame, with extra data for the peer.
	 */
	public boolean hangupGame(String peer_name, int game_id, int channel, byte[] extraData)
	{
		return proxy.hangupGame(proxy.getUserAgentPtr(), peer_name, game_id, channel, extraData);
	}

	/**
	 * Joins the group video room roomid of group_name. ssrc, mode and server are the values the
	 * server handed out for the room.
	 */
	public boolean groupCall(String group_name, String roomid, int ssrc, int mode, String server, byte[] extraData) {
		return proxy.groupCall(proxy.getUserAgentPtr(), group_name, roomid, ssrc, mode, server, extraData);
	}

	/**
	 * The answer comes through CallListener.gotRelayServer with the same roomid.
	 */
	public boolean getRelayServer(String roomid, int timeout) {
		return proxy.getRelayServer(proxy.getUserAgentPtr(), roomid, timeout);
	}

	public boolean pushCallIncoming(String peer_name, String roomid, int game_id, int channel)
	{
		return proxy.pushCallIncoming(proxy.getUserAgentPtr(), peer_name, roomid, game_id, channel);
	}
	
	/**
	 * The SDP string goes to the proxy unchanged, with no parsing here.
	 */
	public boolean setSDP(String sdp) {
		return proxy.setSDP(proxy.getUserAgentPtr(), sdp);
	}

}
