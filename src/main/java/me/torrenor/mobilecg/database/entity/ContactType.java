package me.torrenor.mobilecg.database.entity;

/**
 * Relation of a contact to the user (the server's "user_type"). ORMLite stores the constant name.
 */
public enum ContactType {
	/** 好友 **/
	NORMAL,
	/** 已发送好友请求 **/
	REQUEST_SENT,
	/** 收到新的好友请求 **/
	NEW_REQUEST,
	/** 好友请求已读 **/
	REQUEST_READ,
	/** 好友请求已通过 **/
	REQUEST_APPROVE,
	/** 陌生人 **/
	STRANGER,
	/** 已删除 **/
	DELETE,
	/** 系统账号 **/
	SYSTEM,
	/** 群成员 **/
	GROUP;
}
