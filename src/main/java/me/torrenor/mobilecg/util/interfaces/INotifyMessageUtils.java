/*
 * Handles notification messages: a mock invite result for a group, system notify messages by
 * session and account, and praise-video JSON turned into a DuduMessage.
 */
package me.torrenor.mobilecg.util.interfaces;

import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduMessage;

import org.json.JSONObject;

public interface INotifyMessageUtils {
    void mockInviteResultMessage(String accountId, DuduGroup group, boolean accepted);

	/**
	 * Returns a boxed Boolean, which may be null, and unboxing null throws a NullPointerException,
	 * so callers should check before using it as a boolean.
	 */
	Boolean handleSystemNotifyMessage(long sessionId, String accountId, long now, String groupAccount);

	DuduMessage handlePraiseVideo(JSONObject jsonObject, long now, boolean isNotifyData);
}
