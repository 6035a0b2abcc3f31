/*
 * Builds local system messages for chats and groups. They cover group changes, invites, quits,
 * removals, dismissals, group-video limits and join failures, video praise, and contact reminders.
 * Most methods return void. createMobileReminderMessage and the String form of
 * sendGroupSystemMessage return the DuduMessage they build.
 */
package me.torrenor.mobilecg.util.interfaces;

import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.database.entity.GroupContactRecord;

public interface ILocalMesssageUtils {

	void sendGroupSystemMessage(DuduGroup contact, DuduContact modifier);

	DuduMessage createMobileReminderMessage(DuduContact contact);

	void sendMyInviteContactMessage(String accountId, DuduGroup group);

	void sendGroupVideoExceedLimit(DuduGroup duduGroup, boolean isFromRecentVideo);

	void sendGroupVideoJoinFail(DuduGroup duduGroup, boolean isGroupPage);

    /**
     * The two-argument form also names the sourceId alongside the target.
     */
    void contactQuitGroupMessage(String targetId);

    void contactQuitGroupMessage(String targetId, String sourceId);

	void removeMeFromGroupMessage(String groupAccount);

	void groupDismissByOwnerMessage(String accountId, boolean isOwner);


	/**
	 * now is supplied by the caller, so the message time matches the event rather than when it is
	 * written.
	 */
	void sendGroupVideoCreateMessage(DuduGroup activeGroup,
									 DuduContact activeContact, boolean needRequestStart, long now);

	/**
	 * 点赞最新视频
	 * @param praiseFrom 点赞用户
	 * @param now 点赞时间
	 */
	void sendPraiseShortVideoTextMessage(DuduGroup praiseTo, DuduContact praiseFrom, DuduContact imageUserView, long now);

	void sendAddContactReminderMessage(final DuduContact contact, boolean isNeedDuduContactToStranger);

	/**
	 * builder is a String, not a StringBuilder.
	 */
	void sendAddContactIntoGroupSuccessMessage(DuduGroup duduGroup, String builder);

	void sendAlreadyInGroupReminder(DuduContact contact);

    void sendApproveSuccessMessage(GroupContactRecord record);

	void sendInviteMeJoinGroupMessage(String inviterAccount, DuduGroup group);

	void sendDeleteContactMessageByOwner(String content, DuduGroup group);

	void sendGroupReminderMessage(DuduGroup duduGroup);

	DuduMessage sendGroupSystemMessage(DuduGroup activeGroupInfo, String content, long time);
}
