/*
 * Contract for conversation list entries: id, name, type, pin state, sort times and swipe
 * resource.
 */
package me.torrenor.mobilecg.database.entity;

public interface BaseConversation {

	String getConversationId();

	long getModifyTime();

	int getType();

	boolean isTop();

	long getTopTime();
	
	String getConversationName();
	
	boolean isGroup();
	
	int getSwipeResource();
}
