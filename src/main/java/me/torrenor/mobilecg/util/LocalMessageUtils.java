/*
 * Builds messages locally and feeds them into the same storage, event and notification steps as
 * other messages. Most methods format a localized string and wrap it in a DuduMessage with a fresh
 * sequence id and UUID. They then call refreshChatListAndConversation, which stores the message,
 * bumps the unread count unless that conversation is open, and posts new-message events; the
 * caller then raises a notification. Group notices use the group id as both sender and
 * conversation, and one-to-one notices use the contact's uid. Secretary texts take their own path
 * to one fixed id, and createMobileReminderMessage only builds a message.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;
import android.text.TextUtils;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.MessageSendActions;
import me.torrenor.mobilecg.actions.interfaces.IMessageSendActions;
import me.torrenor.mobilecg.database.entity.ConversationType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.database.entity.GroupContactRecord;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.SystemStatus;
import me.torrenor.mobilecg.handler.UserHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.handler.interfaces.IUserHandler;
import me.torrenor.mobilecg.richedit.TagAt;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.ILocalMesssageUtils;
import me.torrenor.mobilecg.util.interfaces.INotifyUtils;
import me.torrenor.mobilecg.util.interfaces.ISequenceGenerator;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 生成并发送本地的消息
 */
@EBean
public class LocalMessageUtils implements ILocalMesssageUtils {
	
	@RootContext
	Context context;
	
	@Bean(NotifyUtils.class)
	INotifyUtils notifyUtils;
	
	@Bean(ConfigHandler.class)
	IConfig config;
	
	@Bean(DBHandler.class)
	IDBHandler dbHandler;
	
	@Bean(MessageSendActions.class)
	IMessageSendActions messageSendActions;
	
	@Bean(UserHandler.class)
	IUserHandler userHandler;
	
	@Bean(AnalyticsUtils.class)
	IAnalyticsUtils analyticsUtils;
	
	@Bean(SystemStatus.class)
	ISystemStatus systemStatus;
	
	
	@App
	MainApp app;
	
	
	@Bean(SequenceGenerator.class)
	ISequenceGenerator sequenceGenerator;
	
	@Bean(EventSender.class)
	IEventSender eventSender;

	/***
	 * remove me from group chat
	 * @param groupName
     */
	@Override
	public void removeMeFromGroupMessage(String groupName) {
		// The text goes to the secretary conversation, not to the group; the template takes the
		// group name as its only argument.
		String content = String.format(app.getString(R.string.group_contact_remove_by_owner), groupName);
		sendMessageToSecretary(content);
	}

	/**
	 * 群组解散消息
	 * @param groupName
     */
	@Override
	public void groupDismissByOwnerMessage(String groupName, boolean isOwner) {
		// isOwner only picks which template is used; both templates take the group name.
		String content = String.format(isOwner ? app.getString(R.string.group_dismiss_by_me) :
				app.getString(R.string.group_dismiss_by_owner), groupName);
		sendMessageToSecretary(content);
	}

	/**
	 * 联系人退出消息
	 * @param groupName
     */
	@Override
	public void contactQuitGroupMessage(String groupName) {
		String content = String.format(app.getString(R.string.group_contact_quit), groupName);
		sendMessageToSecretary(content);
	}

	/**
	 * 带联系人名称的退出群聊消息
	 * @param groupName
	 * @param contactName
     */
	@Override
	public void contactQuitGroupMessage(String groupName, String contactName) {
		String content = String.format(app.getString(R.string.group_contact_quit_with_name), groupName, contactName);
		sendMessageToSecretary(content);
	}

	private void sendMessageToSecretary(String content) {
		// The same fixed id serves as the user lookup key, the conversation, the sender and the
		// notification check, so all these texts land in one conversation. The contact's nickname,
		// avatar and setting fill the message.
		DuduContact secretaryContact = userHandler.getUserInfo("88888888888888888888888888888888");
		DuduMessage secretaryMsg = new DuduMessage()
				.setMsgType("text")
				.setSendTime(System.currentTimeMillis())
				.setConversationId("88888888888888888888888888888888")
				.setSender("88888888888888888888888888888888")
				.setNickname(secretaryContact.getDuduNickname())
				.setMsgRaw(content)
				.setAvatarUrl(
						secretaryContact.getAvatarUrl())
				.setMsgId(sequenceGenerator.getSequence());

		// Unlike refreshChatListAndConversation, this path adds one unread unconditionally, even
		// if the secretary conversation is open. It also publishes events before deciding on a
		// notification.
		dbHandler.addDuduMessage(secretaryMsg, secretaryContact.getSetting());
		// 联系人未读数加1，并推出新消息到UI
		dbHandler.unReadSumPlus(secretaryMsg.getConversationId(), 1,
				secretaryMsg.getMsgType());
		eventSender.newMessages(new DuduMessage[] { secretaryMsg }, true);
		// 通知会话列表刷新
		eventSender.conversationUpdate();
		if (notifyUtils.needSendNotification("88888888888888888888888888888888")) {
			notifyUtils.sendNewMessageNotification(context, secretaryContact,
					secretaryMsg);
		}
	}

	/* 邀请我加入群组的消息
	 */
	@Override
	public void sendInviteMeJoinGroupMessage(String inviter, DuduGroup group) {
		long msgId = sequenceGenerator.getSequence();
		String msgContent;
		// With no inviter, the result template is filled with the group_showname_you string
		// instead of a contact's show name.
		if (!TextUtils.isEmpty(inviter)) {
			DuduContact inviteContact = userHandler.getUserInfo(inviter);
			msgContent = String.format(app.getString(R.string.group_invite_me_join_group), inviteContact.getShowName());
		} else {
			msgContent = String.format(app.getString(R.string.group_invite_request_without_inviter_result), app.getString(R.string.group_showname_you));
		}
		DuduMessage groupMsg = new DuduMessage()
				.setMsgUUID(Utils.getUUID())
				.setSendTime(System.currentTimeMillis())
				.setMsgType("system_notify")
				.setSender(group.getGroupId())
				.setConversationId(group.getGroupId())
				.setMsgRaw(msgContent)
				.setMsgId(msgId)
				.setConversationType(ConversationType.GROUP)
				.setMsgStatus(3)
				.setNickname(group.getGroupName())
				.setAvatarUrl(group.getAvatarUrl());
		// Here the notification is raised before the message is stored and published, whereas the
		// sendGroupSystemMessage callers notify afterwards.
		notifyUtils.sendNewGroupMessageNotification(context, group, groupMsg);
		refreshChatListAndConversation(group.getGroupId(), groupMsg, group.getSetting());
	}

	/**
	 * 联系人邀请消息
	 * @param contactName 被邀请的联系人名称
	 * @param group 操作的群组
     */
	@Override
	public void sendMyInviteContactMessage(String contactName, DuduGroup group) {
		String msgContent = String.format(app.getString(R.string.group_add_contact_success_by_me), contactName);
		// sendGroupSystemMessage stores and publishes the message first, and the notification then
		// uses the returned object.
		DuduMessage groupMsg = sendGroupSystemMessage(group, msgContent, System.currentTimeMillis());
		notifyUtils.sendNewGroupMessageNotification(context, group, groupMsg);
	}

	/**
	 * 删除联系人消息
	 * @param contactName 删除的联系人名称
	 * @param group 操作的群组
     */
	@Override
	public void sendDeleteContactMessageByOwner(String contactName, DuduGroup group) {
		String msgContent = String.format(app.getString(R.string.group_owner_remove_contact), contactName);
		DuduMessage groupMsg = sendGroupSystemMessage(group, msgContent, System.currentTimeMillis());
		notifyUtils.sendNewGroupMessageNotification(context, group, groupMsg);
	}

	/* 审批通过消息
	 */
	@Override
	public void sendApproveSuccessMessage(GroupContactRecord groupContactRecord) {
		sequenceGenerator.getSequence();
		String msgContent;
		// If the inviter's info is not found, the result template is filled with the new member's
		// show name alone.
		DuduContact inviter = userHandler.getUserInfo(groupContactRecord.getInviter());
		if (inviter != null) {
			msgContent = String.format(app.getString(R.string.group_invite_request), inviter.getShowName(), groupContactRecord.getContact().getShowName());
		} else {
			msgContent = String.format(app.getString(R.string.group_invite_request_without_inviter_result), groupContactRecord.getContact().getShowName());
		}
		// The group is loaded from the database using the record's group id, not passed in by the
		// caller.
		DuduGroup group = dbHandler.getDuduGroup(groupContactRecord.getGroupId());
		sendGroupSystemMessage(group, msgContent, System.currentTimeMillis());
	}


	/**
	 * 联系人加入群组成功后，在群组内提示的消息，包含群主名称。
	 */
	@Override
	public void sendAddContactIntoGroupSuccessMessage(DuduGroup group, String contactsName) {
		long msgId = sequenceGenerator.getSequence();
		DuduContact groupOwner = userHandler.getUserInfo(group.getGroupCreator());
		//找不到群主信息时只记录日志
		if (groupOwner != null) {
			String msgContent = String.format(app.getString(R.string.group_add_contact_success), groupOwner.getShowName(), contactsName);
			DuduMessage groupMsg = new DuduMessage().setMsgUUID(Utils.getUUID())
					.setSendTime(System.currentTimeMillis())
					.setMsgType("system_notify")
					.setSender(group.getGroupId()).setConversationId(group.getGroupId())
					.setMsgRaw(msgContent)
					.setMsgId(msgId)
					.setConversationType(ConversationType.GROUP)
					.setMsgStatus(3)
					.setNickname(group.getGroupName())
					.setAvatarUrl(group.getAvatarUrl());
			notifyUtils.sendNewGroupMessageNotification(context, group, groupMsg);
			refreshChatListAndConversation(group.getGroupId(), groupMsg, group.getSetting());
		} else {
			Utils.debug("sendAddContactIntoGroupSuccessMessage cannot get group owner info");
		}


	}
	/* 新建群组成功的提示消息，非群主时附带群主昵称
	 */
	@Override
	public void sendGroupReminderMessage(DuduGroup group) {
		long msgId = sequenceGenerator.getSequence();
		DuduContact groupOwner = userHandler.getUserInfo(group.getGroupCreator());
		String msgContent;
		// When the current user is the creator, a fixed text is used. Otherwise the owner's show
		// name is required, and without it the method returns before building any message.
		if (config.getUid().equals(group.getGroupCreator())) {
			//群主
			msgContent = app.getString(R.string.create_group_success_by_owner);
		} else {
			//非群主
			if (groupOwner == null) {
				//找不到群主信息则不发送
				return;
			}
			msgContent = String.format(app.getString(R.string.create_group_success_hint), groupOwner.getShowName());
		}
		DuduMessage groupMsg = new DuduMessage().setMsgUUID(Utils.getUUID())
				.setSendTime(System.currentTimeMillis())
				.setMsgType("system_notify")
				.setSender(group.getGroupId()).setConversationId(group.getGroupId())
				.setMsgRaw(msgContent)
				.setMsgId(msgId)
				.setConversationType(ConversationType.GROUP)
				.setMsgStatus(3)
				.setNickname(group.getGroupName())
				.setAvatarUrl(group.getAvatarUrl());
		notifyUtils.sendNewGroupMessageNotification(context, group, groupMsg);
		refreshChatListAndConversation(group.getGroupId(), groupMsg, group.getSetting());
	}
	
	/* 向指定联系人的会话发送加好友成功的提示
	 */
	@Override
	public void sendAddContactReminderMessage(DuduContact contact, boolean isFromLocal) {
		long msgId = sequenceGenerator.getSequence();
		String msgContent;
		if (isFromLocal) {
			//从本地联系人添加
			msgContent = app.getString(R.string.add_contact_success_fron_local_hint);
		} else {
			msgContent = app.getString(R.string.add_contact_success_hint);
		}
		DuduMessage contactMsg = new DuduMessage().setMsgUUID(Utils.getUUID())
				.setSendTime(System.currentTimeMillis())
				.setMsgType("system_notify")
				.setSender(contact.getDuduUid()).setConversationId(contact.getDuduUid())
				.setMsgRaw(msgContent)
				.setMsgId(msgId)
				.setConversationType(ConversationType.USER)
				.setMsgStatus(3)
				.setNickname(contact.getShowName())
				.setAvatarUrl(contact.getAvatarUrl());
		notifyUtils.sendNewMessageNotification(context, contact, contactMsg);
		refreshChatListAndConversation(contact.getDuduUid(), contactMsg, contact.getSetting());
		// The analytics event is recorded only for the local-contact path, after the message has
		// been stored and published.
		if (isFromLocal) {
			analyticsUtils.addSingleEvent("local_contact_to_cg_contact");
		}
	}
	
	/* 联系人已经在对话提示
	 */
	@Override
	public void sendAlreadyInGroupReminder(DuduContact contact) {
		long msgId = sequenceGenerator.getSequence();
		// The text goes into the contact's one-to-one conversation, with the contact's name filled
		// into the template.
		String msgContent = String.format(app.getString(R.string.group_contact_already_in_group), contact.getShowName());
		DuduMessage notInGroupMsg = new DuduMessage().setMsgUUID(Utils.getUUID())
				.setSendTime(System.currentTimeMillis())
				.setMsgType("system_notify")
				.setSender(contact.getDuduUid()).setConversationId(contact.getDuduUid())
				.setMsgRaw(msgContent)
				.setMsgId(msgId)
				.setConversationType(ConversationType.USER)
				.setMsgStatus(3)
				.setNickname(contact.getShowName())
				.setAvatarUrl(contact.getAvatarUrl());
		notifyUtils.sendNewMessageNotification(context, contact, notInGroupMsg);
		refreshChatListAndConversation(contact.getDuduUid(), notInGroupMsg, contact.getSetting());
	}
	
	/* 群组系统消息
	 */
	@Override
	public void sendGroupSystemMessage(DuduGroup group, DuduContact contact) {
		String msgContent = String.format(app.getString(R.string.group_contact_already_in_group), contact.getShowName());
		DuduMessage groupMsg = sendGroupSystemMessage(group, msgContent, System.currentTimeMillis());
		notifyUtils.sendNewGroupMessageNotification(context, group, groupMsg);
	}
	
	/* 群组视频电话建立消息
	 */
	@Override
	public void sendGroupVideoCreateMessage(DuduGroup group, DuduContact contact, boolean isSuccess, long sendTime) {
		// A null group drops the call. On success the notice appears as a text from the given
		// contact, so a null contact also drops it; on failure a system notice is posted with no
		// contact.
		if (group != null) {
			DuduMessage groupMsg;
			if (isSuccess) {
				if (contact == null) {
					return;
				}
				// The icon string is prepended directly to the success text, with no separator.
				String msgContent = app.getString(R.string.group_video_start_icon) + 
						app.getString(R.string.group_video_create_success);
				groupMsg = sendGroupTextMessage(group, contact, msgContent, false, sendTime);
				
			} else {
				String msgContent = app.getString(R.string.group_video_create_fail);
				groupMsg = sendGroupSystemMessage(group, msgContent, sendTime);
			}
			notifyUtils.sendNewGroupMessageNotification(context, group, groupMsg);
		}
	}
	
	/* 群组成员点赞推送消息
	 */
	@Override
	public void sendPraiseShortVideoTextMessage(DuduGroup group, DuduContact praiser, 
			DuduContact target, long sendTime) {
		if (group != null) {
			StringBuffer msgContent = 
					new StringBuffer(new TagAt().setContact(target).getXml());
			msgContent.append(" ").append(app.getString(R.string.emoji_praise));
			boolean isAtMe = config.getUid().equals(target.getDuduUid());
			DuduMessage praiseMsg = sendGroupTextMessage(group, praiser, msgContent.toString(), 
					isAtMe, sendTime);
			// setExtraType runs after sendGroupTextMessage has already stored and published the
			// message; it changes the object that is then passed to the notification.
			praiseMsg.setExtraType(1);
			notifyUtils.sendNewGroupMessageNotification(context, group, praiseMsg);
		}
	}
	
	
	/**
	 * 插入群聊文本消息
	 */
	private DuduMessage sendGroupTextMessage(DuduGroup group, DuduContact contact, String msgContent, boolean isAtMyself, long sendTime) {
		long msgId = sequenceGenerator.getSequence();
		DuduMessage groupMsg = new DuduMessage()
				.setMsgUUID(Utils.getUUID())
				.setSendTime(sendTime)
				.setMsgType("text")
				.setSender(contact.getDuduUid()).setAvatarUrl(contact.getAvatarUrl())
				.setNickname(contact.getShowName())
				.setConversationId(group.getGroupId())
				.setMsgRaw(msgContent)
				.setMsgId(msgId)
				.setConversationType(ConversationType.GROUP);
		// When the sender is the current user, the status is 1; every other sender gets 3, the
		// same value the system notices use.
		if (config.getUid().equals(contact.getDuduUid())) {
			groupMsg.setMsgStatus(1);
		} else {
			groupMsg.setMsgStatus(3);
		}
		if (isAtMyself && !TextUtils.equals(group.getGroupId(), systemStatus.getChattingGroup()) ) {
			//判断是否@我，并且是否正在对应的群组对话中
			dbHandler.unReadSumPlus(group.getGroupId(), 1, "group_msg_text_at");
		}
		refreshChatListAndConversation(group.getGroupId(), groupMsg, group.getSetting());
		return groupMsg;
	}
	
	/* 向群组发送视频超限提示
	 */
	@Override
	public void sendGroupVideoExceedLimit(DuduGroup group, boolean isActorExceedLimit) {
		String msgContent; 
		if (isActorExceedLimit) {
			msgContent = app.getString(R.string.group_video_actor_exceed_limit);
		} else {
			msgContent = app.getString(R.string.group_video_exceed_limit);
		}
		DuduMessage groupMsg = sendGroupSystemMessage(group, msgContent, System.currentTimeMillis());
		notifyUtils.sendNewGroupMessageNotification(context, group, groupMsg);
	}
	
	/* 发送群组视频加入失败消息
	 */
	@Override
	public void sendGroupVideoJoinFail(DuduGroup group, boolean isActor) {
		String msgContent;
		if (isActor) {
			msgContent = app.getString(R.string.group_call_join_connect_failed);
		} else {
			msgContent = app.getString(R.string.group_call_watch_connect_failed);
		}
		DuduMessage groupMsg = sendGroupSystemMessage(group, msgContent, System.currentTimeMillis());
		notifyUtils.sendNewGroupMessageNotification(context, group, groupMsg);
	}

	@Override
	public DuduMessage sendGroupSystemMessage(DuduGroup group,
			String msgContent, long sendTime) {
		// Unlike the group notices built inline elsewhere, this message carries no nickname or
		// avatar. sendTime comes from the caller, and sendGroupVideoCreateMessage passes its own
		// value.
		long msgId = sequenceGenerator.getSequence();
		DuduMessage groupMsg = new DuduMessage().setMsgUUID(Utils.getUUID())
				.setSendTime(sendTime)
				.setMsgType("system_notify")
				.setSender(group.getGroupId()).setConversationId(group.getGroupId())
				.setMsgRaw(msgContent)
				.setMsgId(msgId)
				.setConversationType(ConversationType.GROUP)
				.setMsgStatus(3);
		refreshChatListAndConversation(group.getGroupId(), groupMsg, group.getSetting());
		return groupMsg;
	}
	
	
	/**
	 * 用来写入数据库并更新对话列表
	 * @param targetDuduUid
	 */
	private void refreshChatListAndConversation(String targetDuduUid, DuduMessage message, int contactSetting) {
		// This overload always passes needPlusOne as true, so the message counts toward unread
		// unless its conversation is open.
		refreshChatListAndConversation(targetDuduUid, message, contactSetting, true);
	}
	
	/**
	 * 用来写入数据库并更新对话列表
	 * @param targetDuduUid
	 */
	private void refreshChatListAndConversation(String targetDuduUid, DuduMessage message, int contactSetting, boolean needPlusOne) {
		dbHandler.addDuduMessage(message, contactSetting);

		//如果在对应的会话中，则不应该增加未读
		if (!app.isChating(targetDuduUid) && needPlusOne || message.getMsgType().equals("game_start")) {
			dbHandler.unReadSumPlus(targetDuduUid, 1, message.getMsgType());
			eventSender.conversationUpdate();

		}
		// The new-message event is posted in every case, with needPlusOne passed through.
		eventSender.newMessages(new DuduMessage[]{message}, needPlusOne);		
	}
	
	
	/* 生成手机联系人提醒消息
	 */
	@Override
	public DuduMessage createMobileReminderMessage(DuduContact contact) {
		String content = app.getString(R.string.contact_in_mobile_reminder);
		// Only builds the message: nothing is stored, counted or published, and no UUID,
		// conversation type or status is set, so the caller decides what happens next.
		DuduMessage mobileReminderMessage = new DuduMessage()
				.setSendTime(System.currentTimeMillis())
				.setMsgType("system_notify")
				.setConversationId(contact.getDuduUid())
				.setSender(contact.getDuduUid())
				.setNickname(contact.getDuduNickname())
				.setMsgRaw(content)
				.setAvatarUrl(contact.getAvatarUrl())
				.setMsgId(sequenceGenerator.getSequence());
		return mobileReminderMessage;
	}
	
	
		
}
