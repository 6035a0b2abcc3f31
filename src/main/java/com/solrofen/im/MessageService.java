/*
 * Sends messages over the native user agent. Each method forwards to the UserAgentProxy with
 * proxy.getUserAgentPtr() first and returns the proxy's boolean as is, with no checks or state
 * here. A send is tagged with the caller's msg_uuid; incoming messages arrive through the
 * MessageListener registered with setMessageListener and are acknowledged with messageReceived.
 * Text, image, forward, audio and video sends each have user and group forms, and the text, image,
 * audio and video group forms also have an overload taking pushType.
 */
package com.solrofen.im;

public class MessageService {
	private  UserAgentProxy proxy;
	private  MessageListener messageListener;

	 /**
	  * Protected, so instances are made by code in this package around the shared proxy.
	  */
	 protected MessageService(UserAgentProxy proxy){
		 this.proxy = proxy;
	 }
	 
	 /**
	  * Synchronized like CallService.setCallListener; stores the listener and registers it for the
	  * current user agent pointer.
	  */
	 public synchronized void setMessageListener(MessageListener messageListener) {
		   this.messageListener = messageListener;
		   proxy.registerMessageListener(proxy.getUserAgentPtr(), this.messageListener);
	 }
	 
	 /**
	  * No validation of peer_name, content or msg_uuid happens here, and the timein flag is passed
	  * on as given.
	  */
	 public boolean sendTextMessageToUser( String peer_name, String content,String msg_uuid,boolean timein) {
		 return proxy.sendTextMessageToUser(proxy.getUserAgentPtr(), peer_name, content,msg_uuid,timein);
	 }
	 
	 public boolean sendTextMessageToGroup( String group_name, String content,String msg_uuid,boolean timein) {
		 return proxy.sendTextMessageToGroup(proxy.getUserAgentPtr(), group_name, content,msg_uuid,timein);
	 }

	 /**
	  * The group send methods that take pushType pass it on; the receivers get it as extraType.
	  */
	 public boolean sendTextMessageToGroup( String group_name, String content,String msg_uuid,boolean timein, int pushType) {
		 return proxy.sendTextMessageToGroup(proxy.getUserAgentPtr(), group_name, content,msg_uuid,timein, pushType);
	 }

	 /**
	  * Only a URL string is sent; this call does no upload of any image data.
	  */
	 public boolean sendImageUrlToUser( String peer_name, String url,String msg_uuid,boolean timein) {
		 return proxy.sendImageUrlToUser(proxy.getUserAgentPtr(), peer_name, url,msg_uuid,timein);
	 }

	 public boolean sendImageUrlToGroup( String group_name, String url,String msg_uuid,boolean timein) {
		 return proxy.sendImageUrlToGroup(proxy.getUserAgentPtr(), group_name, url,msg_uuid,timein);
	 }
	 
	 public boolean sendImageUrlToGroup( String group_name, String url,String msg_uuid,boolean timein, int pushType) {
		 return proxy.sendImageUrlToGroup(proxy.getUserAgentPtr(), group_name, url,msg_uuid,timein, pushType);
	 }
	 
	 public boolean sendContactToUser( String peer_name, String uid,String msg_uuid,boolean timein) {
		 return proxy.sendContactToUser(proxy.getUserAgentPtr(), peer_name, uid,msg_uuid,timein);
	 }

	 /**
	  * The forward family takes raw bytes rather than a string. ToUser, ByUpdlus, ToBothUser,
	  * ToGroup and InCall each call their own proxy method with the same arguments.
	  */
	 public boolean sendForwardDataToUser( String peer_name, byte[] content,String msg_uuid,boolean timein) {
		 return proxy.sendForwardDataToUser(proxy.getUserAgentPtr(), peer_name, content,msg_uuid,timein);
	 }
	 
	 public boolean sendForwardDataToUserByUpdlus( String peer_name, byte[] content,String msg_uuid,boolean timein) {
		 return proxy.sendForwardDataToUserByUpdlus(proxy.getUserAgentPtr(), peer_name, content,msg_uuid,timein);
	 }
	 
	 public boolean sendForwardDataToBothUser( String peer_name, byte[] content,String msg_uuid,boolean timein) {
		 return proxy.sendForwardDataToBothUser(proxy.getUserAgentPtr(), peer_name, content, msg_uuid, timein);
	 }

	 public boolean sendForwardDataToGroup( String group_name, byte[] content,String msg_uuid,boolean timein) {
		 return proxy.sendForwardDataToGroup(proxy.getUserAgentPtr(), group_name, content, msg_uuid, timein);
	 }

	 /**
	  * Forward data for the peer of the running call.
	  */
	 public boolean sendForwardDataInCall( String peer_name, byte[] content,String msg_uuid,boolean timein) {
		 return proxy.sendForwardDataInCall(proxy.getUserAgentPtr(), peer_name, content, msg_uuid, timein);
	 }

	 /**
	  * As with images, audio and video messages carry URLs; the video form adds a description and
	  * an icon URL.
	  */
	 public boolean sendAudioMessageToUser( String peer_name, String url,String msg_uuid,boolean timein) {
		 return proxy.sendAudioMessageToUser(proxy.getUserAgentPtr(), peer_name, url,msg_uuid,timein);
	 }

	 public boolean sendAudioMessageToGroup( String group_name, String url,String msg_uuid,boolean timein) {
		 return proxy.sendAudioMessageToGroup(proxy.getUserAgentPtr(), group_name, url,msg_uuid,timein);
	 }
	 
	 public boolean sendAudioMessageToGroup( String group_name, String url,String msg_uuid,boolean timein, int pushType) {
		 return proxy.sendAudioMessageToGroup(proxy.getUserAgentPtr(), group_name, url,msg_uuid,timein, pushType);
	 }
	 
	 public boolean sendVideoMessageToUser( String peer_name, String des, String ico_url, String video_url,String msg_uuid,boolean timein) {
		 return proxy.sendVideoMessageToUser(proxy.getUserAgentPtr(), peer_name, des, ico_url, video_url,msg_uuid,timein);
	 }

	 public boolean sendVideoMessageToGroup( String group_name, String des, String ico_url, String video_url,String msg_uuid,boolean timein) {
		 return proxy.sendVideoMessageToGroup(proxy.getUserAgentPtr(), group_name, des, ico_url, video_url,msg_uuid,timein);
	 }

	 public boolean sendVideoMessageToGroup( String group_name, String des, String ico_url, String video_url,String msg_uuid,boolean timein, int pushType) {
		 return proxy.sendVideoMessageToGroup(proxy.getUserAgentPtr(), group_name, des, ico_url, video_url,msg_uuid,timein, pushType);
	 }

	 /**
	  * Passes the long straight through; messageRead forwards its long the same way, through its
	  * own proxy method.
	  */
	 public boolean messageReceived(long time) {
		 return proxy.messageReceived(proxy.getUserAgentPtr(), time);
	 }
	 
	 public boolean messageRead(long time) {
		 return proxy.messageRead(proxy.getUserAgentPtr(), time);
	 }

}
