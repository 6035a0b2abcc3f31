package com.solrofen.im;

import java.util.List;

/**
 * Account, contact and notification events of the user agent, registered through
 * UserService.setUserListener. The *Start/*Success/*Error triples report the HTTP API calls of
 * UserService; the others are pushed by the message server.
 */
public interface UserListener {
	void registerStart(int status, String msg);
	void registerSuccess(int status, String msg, String tcpServers, String fileServers);
	void registerError(int status, String msg);

	void bindDeviceStart(int status, String msg);
	void bindDeviceSuccess(int status, String msg, String tcpServers, String fileServer);
	void bindDeviceError(int status, String msg);

	void deviceLoginStart(int status, String msg);
	void deviceLoginSuccess(int status, String msg);
	void deviceLoginError(int status, String msg);

	void contactAddStart(int status, String msg);
	void contactAddSuccess(int status, String msg, UserInfo info);
	void contactAddError(int status, String msg);

	void contactsGetStart(int status, String msg);
	void contactsGetSuccess(int status, String str_time_tag, List<UserInfo> users_info, List<GroupInfo> groups_info);
	void contactsGetError(int status, String msg);

	void getMessageServerStart(int status, String msg);
	void getMessageServerSuccess(int status, String msg);
	void getMessageServerError(int status, String msg);

	/**
	 * Keys exchanged through requestForSessionkey and replyForSessionkey. An empty key means that
	 * side was not sent.
	 */
	void updateSessionKey(String userid, String public_key, String session_send_key, String session_recv_key);

	void userRegisterNotify(long uuid, String nameMd5, String mobile, String account, String content, long send_time);
	void userUpdate(long uuid, String nameMd5, String type, long send_time);
	void userAddedToGroup(long uuid, String group, String nameMd5, String content, long send_time);
	void userDeletedFromGroup(long uuid, String groupId, String nameMd5, String content, long send_time);
	void userExitFromGroup(long uuid, String group, String nameMd5, String content, long send_time);
	void groupCreate(long uuid, String group, String content, long send_time);
	void groupUpdate(long uuid, String group, String content, long send_time);
	void groupDismiss(long uuid, String groupId, String content, long send_time);

	/**
	 * A system message sent with UserService.sendSystemMessage. uuid is the server id that the
	 * receiver acknowledges with MessageService.messageReceived.
	 */
	void systemNotify(long uuid, String from, String to, String content, long send_time, String msg_uuid);
}
