package me.torrenor.mobilecg.database.entity;

/**
 * Relation of a contact to a group. ORMLite stores the constant name.
 */
public enum GroupContactType {
	/** 群成员 **/
	NORMAL,
	/** 新的入群申请 **/
	NEW_REQUEST,
	/** 入群申请已读 **/
	REQUEST_READ,
	/** 入群申请已通过 **/
	REQUEST_APPROVE,
	/** 入群申请已被其他管理员通过 **/
	REQUEST_APPROVE_BY_OTHER,
	/** 已退出或被移出 **/
	DELETE;
}
