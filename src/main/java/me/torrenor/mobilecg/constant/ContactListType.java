package me.torrenor.mobilecg.constant;

/**
 * Which list a contact list screen shows. Passed in intents and fragment arguments as a
 * Serializable.
 */
public enum ContactListType {
	/** 黑名单 **/
	BLACK_LIST,
	/** 新的朋友 **/
	NEW_FRIEND,
	/** 可能认识的人 **/
	MAY_FRIEND,
	/** 搜索结果 **/
	FIND_SEARCH,
	/** 相同数字的人 **/
	SAME_NUMBER;
}
