package me.torrenor.mobilecg.database.entity;

/**
 * Kind of a conversation. DuduMessage maps the JSON receiver_type 1 and 2 onto the constants by
 * position, so the declaration order must stay fixed.
 */
public enum ConversationType {
	/** 单聊 **/
	USER,
	/** 群聊 **/
	GROUP;
}
