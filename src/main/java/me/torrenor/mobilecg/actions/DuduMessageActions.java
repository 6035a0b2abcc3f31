/*
 * Turns user actions into chat messages: call records, text, images, audio, short videos,
 * forwards, pokes and game notifications, plus out-of-band status commands. Most message paths
 * build a DuduMessage with a fresh msgId from sequenceGenerator, take the sender's uid, nickname
 * and avatar from config, and store the row through dbHandler. They then hand it either to
 * messageSendActions, once its content is a remote URL, or to fileSendManager, while it still
 * points at local files. Results reach the screen through the view callbacks and eventSender.
 * Methods marked @Background run on a background thread, so callers never wait on the database or
 * network there. Image and audio uploads remember their URLs in dbHandler's key-value store under
 * an "UPLOADED:" key.
 */
package me.torrenor.mobilecg.actions;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.galvanix.proxy.JsonProxy;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.IMService;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.actions.interfaces.IDuduMessageActions;
import me.torrenor.mobilecg.actions.interfaces.IFileSendManager;
import me.torrenor.mobilecg.actions.interfaces.IMessageSendActions;
import me.torrenor.mobilecg.database.entity.BaseContact;
import me.torrenor.mobilecg.database.entity.ConversationType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.UserHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IUserHandler;
import me.torrenor.mobilecg.model.DuduMessageExtra;
import me.torrenor.mobilecg.model.GameCommandExtra;
import me.torrenor.mobilecg.model.GameInfo;
import me.torrenor.mobilecg.model.VideoMessageData;
import me.torrenor.mobilecg.model.VideoMessageExtra;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.protocol.FileExist;
import me.torrenor.mobilecg.net.protocol.UploadFileResult;
import me.torrenor.mobilecg.net.protocol.VideoShareResult;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.BeautyThinUtils;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.SequenceGenerator;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IBeautyThinUtils;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.util.interfaces.ISequenceGenerator;
import me.torrenor.mobilecg.viewinterfaces.IMessageView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewInterface;
import org.json.JSONException;
import org.json.JSONObject;

@EBean
public class DuduMessageActions implements IDuduMessageActions {

	@App
	MainApp app;

	@RootContext
	Context context;

	/**
	 * Receives the response callbacks; many of them are invoked from the background methods of
	 * this class.
	 */
	@ViewInterface
	IMessageView view;

	@Bean(DBHandler.class)
	IDBHandler dbHandler;

	@Bean(FileSendManager.class)
	IFileSendManager fileSendManager;

	@Bean(MessageSendActions.class)
	IMessageSendActions messageSendActions;

	@Bean(ConfigHandler.class)
	IConfig config;

	@Bean(ImageUtils.class)
	IImageUtils imageUtils;

	@Bean
	IMService imService;

	@Bean(BeautyThinUtils.class)
	IBeautyThinUtils beautyThinUtils;

	@Bean(AnalyticsUtils.class)
	IAnalyticsUtils analyticsUtils;

	/**
	 * Network calls are routed through NetHandlerRetryInvocationHandler, set as the invocation
	 * handler of the injected NetHandler.
	 */
	@Bean(value = NetHandler.class, invocationHandler = NetHandlerRetryInvocationHandler.class)
	INetHandler netHandler;

	@Bean(NetworkUtils.class)
	INetwork networkUtils;

	@Bean(EventSender.class)
	IEventSender eventSender;

	/**
	 * Source of every msgId given to a new message here; saveMessageSeq later finds rows again by
	 * that msgId.
	 */
	@Bean(SequenceGenerator.class)
	ISequenceGenerator sequenceGenerator;

	@Bean(UserHandler.class)
	IUserHandler userHandler;

	@Bean(FileUtils.class)
	IFile fileUtils;

	/**
	 * Records an incoming call that was not answered as a status 3 row in the caller's one-to-one
	 * chat, then raises that chat's unread count by one.
	 */
	@Override
	@Background
	public void saveMissedCall(String from, boolean video, int bubbleCount, String roomId) {
		Utils.debug("debug:saveMissedCall ... ");
		// Checked before any sequence number is taken, so a call with no session records nothing
		// and consumes no msgId.
		if(Utils.isNull(config.getSessionId())){
			return;
		}
		long time = System.currentTimeMillis();
		long msgId = sequenceGenerator.getSequence();
		// An unknown caller ends the call here, because the row needs the contact's display name,
		// avatar and conversation setting.
		DuduContact duduContact = userHandler.getUserInfo(from);
		
		if(duduContact == null){
			return;
		}
		
		// The type also serves as the category passed to unReadSumPlus.
		String msgType = "audio_call";
		if (video) {
			msgType = "video_call";
		}
		// Talk time 0, empty traffic and tips, missed flag 1 and the given bubble count; the
		// helper also reports a zero-length analytics duration.
		String msgRaw = saveMsgrawToJson(0, "", "", true, video, bubbleCount);

		// Sender and conversation are both the caller, so the record appears in the chat with that
		// user; the UUID comes from getCallRecordUUID rather than getUUID.
		DuduMessage message = new DuduMessage()
				.setMsgUUID(Utils.getCallRecordUUID())
				.setSendTime(time)
				.setMsgType(msgType)
				.setSender(from)
				.setConversationId(from)
				.setMsgRaw(msgRaw)
				.setMsgId(msgId)
				.setConversationType(ConversationType.USER)
				.setMsgStatus(3)
				.setNickname(duduContact.getShowName())
				.setAvatarUrl(duduContact.getAvatarUrl());

		message.setRoomId(roomId);
		// The row is stored before the unread count is raised.
		dbHandler.addDuduMessage(message, duduContact.getSetting());
		dbHandler.unReadSumPlus(from, 1, message.getMsgType());
	}

	@Override
	@Background(delay = 1000)
	public void addOneHistory(DuduContact contact, String from, boolean isMissed, boolean isVideo) {
		if(Utils.isNull(config.getSessionId())){
			return;
		}
		if (contact == null) {
			return;
		}

		long time = System.currentTimeMillis();
		long msgId = sequenceGenerator.getSequence();

		String msgType = "audio_call";
		if (isVideo) {
			msgType = "video_call";
		}
		// Same raw JSON as a missed call (missed flag 1) with a bubble count of 0.
		String msgRaw = saveMsgrawToJson(0, "", "", true, isVideo, 0);

		DuduMessage message = new DuduMessage()
				.setMsgUUID(Utils.getCallRecordUUID())
				.setSendTime(time)
				.setMsgType(msgType)
				.setSender(from)
				.setConversationId(from)
				.setMsgRaw(msgRaw)
				.setMsgId(msgId)
				.setConversationType(ConversationType.USER)
				.setMsgStatus(3)
				.setNickname(contact.getShowName())
				.setAvatarUrl(contact.getAvatarUrl());

		// The room id is read from imService when the delayed task runs, not when the call was
		// scheduled.
		String roomId = imService.getRoomId();
		message.setRoomId(roomId);
		// A row already stored for this room means a record exists; returning here keeps the
		// unread count and the events from being raised twice for one call.
		DuduMessage oldMsg = dbHandler.getDuduMessageByRoomId(roomId);
		if (oldMsg != null) {//已经添加过了
			Utils.debug("addOneHistory message already added.");
			return;
		}

		// The unread count is raised only when that chat is not open; an open chat gets the
		// newMessages event below instead.
		if (!app.isChating(from)) {
			Utils.debug("addOneHistory unRead Plus one.");
			dbHandler.unReadSumPlus(from, 1, message.getMsgType());
		}
		eventSender.conversationUpdate();
		dbHandler.addDuduMessage(message, contact == null ? 0 : contact.getSetting());
		if (app.isChating(from)) {
			eventSender.newMessages(new DuduMessage[] { message }, true);
		}

	}

	/**
	 * Builds the raw JSON of a call record and, as a side effect, reports time as an event
	 * duration under a voice or video event id. Example: (0, "", "", true, true, 2) yields
	 * talkTime 0, trafficData "", tips "", missed 1, bubble_count 2 and is_have_bubbled false,
	 * logged under video_call_time.
	 */
	private String saveMsgrawToJson(long time, String fromat, String tips, boolean mss,
			boolean video, int bubbleCount) {
		String eventId = "voice_call_time";
		if (video) {
			eventId = "video_call_time";
		}
		// Every call record therefore also emits one analytics event through the agent.
		MobclickAgent.onEventDuration(context, eventId, time);
		JSONObject json = new JSONObject();
		try {
			json.put("talkTime", time);
			json.put("trafficData", fromat);
			json.put("tips", tips);
			json.put("missed", mss ? 1 : 0);
			json.put("bubble_count", bubbleCount);
			json.put("is_have_bubbled", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	@Background
	public void sendMessage(DuduMessage message) {
		messageSendActions.sendMessage(message);
	}

	@Override
	@Background
	public void batchSendMessage(BaseContact[] contacts, DuduMessage message,
			String referUUID, String className) {
		List<DuduMessage> listSending = new ArrayList<DuduMessage>();
		DuduMessage curMsg = null;
		for (int i = 0; i < contacts.length; i++) {
			// A contact that says it is a group is used only when dbHandler also knows its id as a
			// group; user contacts always pass.
			if (!contacts[i].isGroup() || dbHandler.isGroup(contacts[i].getBaseId())) {
				// Adding the index keeps the copies in order: three contacts at time T get T, T+1
				// and T+2.
				long time = System.currentTimeMillis() + i;
				long msgId = sequenceGenerator.getSequence();
				// Each copy has its own UUID and msgId, status -1 and progress 200, and shares the
				// original's type, raw content and extra.
				DuduMessage message1 = new DuduMessage()
						.setMsgUUID(Utils.getUUID())
						.setSendTime(time)
						.setMsgType(message.getMsgType())
						.setSender(config.getUid())
						.setConversationId(contacts[i].getBaseId())
						.setMsgRaw(message.getMsgRaw())
						.setMsgId(msgId)
						.setConversationType(contacts[i].isGroup() ? ConversationType.GROUP : ConversationType.USER)
						.setMsgStatus(-1)
						.setNickname(config.getNickname())
						.setAvatarUrl(config.getAvatarUrl())
						.setProgress(200)
						.setExtra(message.getExtra());
				message1.setUser(config.getUid());
				dbHandler.addDuduMessage(message1, contacts[i].getSetting());
				listSending.add(message1);
				if (contacts[i].getBaseId().equals(referUUID)) {
					curMsg = message1;
				}
			}
		}
		// Nothing goes out until the view runs this task. Each call there goes through the
		// @Background sendMessage, so every copy is sent off the view's thread.
		view.batchSendMessageResponse(curMsg, message.getMsgType(), className,
				new Runnable() {
					@Override
					public void run() {
						for (DuduMessage msg : listSending) {
							sendMessage(msg);
						}
					}
				});
	}

	@Override
	@Background
	public void sendMessageToMyselfForward(DuduMessage message) {
		long time = System.currentTimeMillis();
		long msgId = sequenceGenerator.getSequence();
		String rawMsg = message.getMsgRaw();
		// For short videos the copy's extra is rewritten: praise is reset to 0 and, when the
		// original came from someone else, the copy is marked as forwarded.
		if (message.getMsgType().equals("video_sm")) {
			VideoMessageData vData = JsonProxy.fromJson(rawMsg, VideoMessageData.class);
			// When the raw JSON does not parse, or has no extra, the raw content is copied
			// unchanged.
			if (vData != null && vData.getExtra() != null) {
				if (!message.getSender().equals(config.getUid())) {
					vData.getExtra().setForward(true);
				}
				vData.getExtra().setPraise(0);

				rawMsg = vData.toJsonString();
			}
		}
		DuduMessage message1 = new DuduMessage()
				.setMsgUUID(Utils.getUUID())
				.setSendTime(time)
				.setMsgType(message.getMsgType())
				.setSender(config.getUid())
				.setConversationId(config.getUid())
				.setMsgRaw(rawMsg)
				.setMsgId(msgId)
				.setConversationType(ConversationType.USER)
				.setMsgStatus(1).setNickname(config.getNickname())
				.setAvatarUrl(config.getAvatarUrl())
				.setProgress(200);
		message1.setUser(config.getUid());
		// A conversation setting of 0 is used for the own conversation.
		dbHandler.addDuduMessage(message1, 0);
		updateConversationList();
	}

	/**
	 * Records now as the last share time, then asks listeners to reload the conversation list.
	 */
	private void updateConversationList() {
		config.putLastShareTime(System.currentTimeMillis());
		eventSender.conversationUpdate();
	}

	@Override
	@Background
	public void sendImageMessage(String[] path, String to, boolean group, int setting) {
		doSendImageMessage(path, to, group, setting);
	}

	/**
	 * msgRaw holds the local file path until the upload replaces it. processUnsendDuduMessages
	 * relies on that: a raw value not starting with "http" is queued for upload again.
	 */
	private void doSendImageMessage(String[] path, String to, boolean group, int setting) {
		// Each image gets its own msgId, UUID and send time.
		for (String s : path) {
			long msgId = sequenceGenerator.getSequence();
			long time = System.currentTimeMillis();
			DuduMessage message1 = new DuduMessage()
					.setMsgUUID(Utils.getUUID())
					.setSendTime(time)
					.setMsgType("picurl")
					.setSender(config.getUid())
					.setAvatarUrl(config.getAvatarUrl())
					.setNickname(config.getNickname())
					.setConversationId(to)
					.setMsgRaw(s)
					.setMsgId(msgId)
					.setConversationType(group ? ConversationType.GROUP : ConversationType.USER)
					.setMsgStatus(-1).setNickname(config.getNickname())
					.setAvatarUrl(config.getAvatarUrl());
			// The row is stored before the view and the upload queue see the message, so the
			// upload has a row to update.
			dbHandler.addDuduMessage(message1, setting);
			view.sendMessageResponse(message1);
			// 交给上传服务
			fileSendManager.addMessage(message1);
			Utils.debug("debug:sendImageMessage " + msgId);
		}
	}

	/**
	 * Every non-null contact gets every path, so 2 paths and 3 contacts make 6 messages; group
	 * applies to all contacts alike.
	 */
	private void doBatchSendImageMessage(String[] path, DuduContact[] contacts, boolean group) {
		for (DuduContact to : contacts) {
			if (to != null) {
				Utils.debug("debug:batchSendImageMessage to = " + to + ",path="
						+ path.length);
				doSendImageMessage(path, to.getDuduUid(), group, to.getSetting());
			}
		}
	}

	@Override
	@Background
	public void batchSendImageMessage(String[] path, DuduContact[] contacts, boolean group) {
		doBatchSendImageMessage(path, contacts, group);
	}

	@Override
	@Background
	public void sendAudioMessage(String path, String to, boolean group, int setting, int length) {
		long time = System.currentTimeMillis();
		long msgId = sequenceGenerator.getSequence();
		DuduMessage message1 = new DuduMessage()
				.setMsgUUID(Utils.getUUID())
				.setSendTime(time)
				.setMsgType("audio_sm")
				.setSender(config.getUid())
				.setAvatarUrl(config.getAvatarUrl())
				.setNickname(config.getNickname())
				.setConversationId(to)
				.setMsgRaw(path)
				.setMsgId(msgId)
				.setConversationType(group ? ConversationType.GROUP : ConversationType.USER)
				.setMsgStatus(-1).setNickname(config.getNickname())
				.setAvatarUrl(config.getAvatarUrl());
		// The extra is changed and set back so the message carries the new values when stored.
		DuduMessageExtra extra = message1.getExtra();
		extra.setTimeInternal(length);
		extra.setSrcFile(path);
		message1.setExtra(extra);
		dbHandler.addDuduMessage(message1, setting);
		view.sendMessageResponse(message1);
		fileSendManager.addMessage(message1);
	}
	
	/**
	 * Swaps everything after the last dot for ".aac": "/rec/clip.mp4" gives "/rec/clip.aac". A
	 * path without a dot makes lastIndexOf return -1, and substring then throws
	 * StringIndexOutOfBoundsException.
	 */
	private String getVideosAudioPath(String videoPath) {
        int index = videoPath.lastIndexOf('.');
        return videoPath.substring(0, index) + ".aac";
    }

	@Override
	@Background
	public void sendJumpVideoMessage(String videoPath, String imagePath, long length, String to,
			boolean group, int setting, boolean dd, int videoSource, boolean face) {
		DuduMessage message = buildJumpVideoMessage(videoPath, imagePath, length, to, group, setting,
				dd, videoSource, face);

		try {
			dbHandler.addDuduMessage(message, setting);

		view.sendMessageResponse(message);
		fileSendManager.addMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The one-time-video event is logged whenever dd is set, including when the steps above
		// threw.
		if(dd){
			analyticsUtils.addSingleEvent("one_time_video_send_succ");
		}
	}

	@Override
	@Background
	public void sendJumpVideoFile(DuduMessage message1, int setting, boolean dd) {
		Utils.debug("UploadVideo: sendJumpVideoFile");
		dbHandler.addDuduMessage(message1, setting);
		fileSendManager.addMessage(message1);
		if(dd){
			analyticsUtils.addSingleEvent("one_time_video_send_succ");
		}
		// When the raw JSON does not parse, or has no extra, no video analytics are logged.
		VideoMessageData vMsg = JsonProxy.fromJson(message1.getMsgRaw(), VideoMessageData.class);
		if(vMsg != null && vMsg.getExtra() != null) {
			// Back-camera videos also log their duration; every parsed video logs its costume.
			if(!vMsg.getExtra().isFront()) {
				analyticsUtils.addEvent("short_video_back_send_succ",null, vMsg.getExtra().getDuration());
			}
			
			analyticsUtils.addSingleEvent("short_video_send_succ", vMsg.getExtra().getCostume());
		}
	}

	@Override
	@Background
	public void addJumpVideoMessageToDB(DuduMessage message, int setting) {
		dbHandler.addDuduMessage(message, setting);
	}

	@Override
	public DuduMessage buildJumpVideoMessage(String videoPath, String imagePath, long length,
			String to, boolean group, int setting, boolean dd, int videoSource, boolean face) {
		long time = System.currentTimeMillis();
		long msgId = sequenceGenerator.getSequence();
		
		String creatorUID = config.getUid();

		// videoSource, length, config.dbProject(), the thin percentage from beautyThinUtils, dd,
		// the creator uid and face go into the extra; the zero arguments fill its other slots.
		VideoMessageExtra extra = new VideoMessageExtra(videoSource, 0,	0, 0, length, config.dbProject(), 
				beautyThinUtils.getThinPercent(), dd, 0, creatorUID, face);
		// The sound file is expected next to the video under the same name with ".aac".
		extra.setAudioUrl(getVideosAudioPath(videoPath));
		VideoMessageData vdata = new VideoMessageData(imagePath, videoPath, extra);

		String msgRaw = vdata.toJsonString();

		DuduMessage message1 = new DuduMessage()
				.setMsgUUID(Utils.getUUID())
				.setSendTime(time)
				.setMsgType("video_sm")
				.setSender(config.getUid())
				.setConversationId(to)
				.setMsgRaw(msgRaw).setMsgId(msgId)
				.setConversationType(group ? ConversationType.GROUP : ConversationType.USER)
				.setMsgStatus(-1).setNickname(config.getNickname())
				.setAvatarUrl(config.getAvatarUrl());
		DuduMessageExtra messageExtra = message1.getExtra();
		// The message extra's source file is the whole raw JSON, not a single path.
		messageExtra.setSrcFile(msgRaw);
		message1.setExtra(messageExtra);
		return message1;
	}

	@Override
	@Background
	public void setMessageExtra(DuduMessage message1, int setting) {
		Utils.debug("debug:setMessageExtra");
		String nickname = "";
		String avatarUrl = "";
		if (message1.getSender().equals(config.getUid())) {
			nickname = config.getNickname();
			avatarUrl = config.getAvatarUrl();
		} else {
			nickname = dbHandler.getNicknameInContact(message1.getSender());
			avatarUrl = dbHandler.getAvatarInContact(message1.getSender());
		}
		message1.setAvatarUrl(avatarUrl);
		message1.setNickname(nickname);
		dbHandler.addDuduMessage(message1, setting);
		view.setMessageExtraResp(message1);
	}

	/**
	 * Same as setMessageExtra(message, setting) with the contact's conversation setting; a null
	 * contact counts as setting 0.
	 */
	@Override
	public void setMessageExtra(DuduMessage message, DuduContact contact) {
		setMessageExtra(message, contact == null ? 0 : contact.getSetting());
	}

	/**
	 * A status command that names no room.
	 */
	@Override
	public void sendStatusCommand(String to, int act, int extra) {
		sendStatusCommand(to, act, extra, null);
	}

	/**
	 * Sends the images to the contacts only. With showEvent the conversation list is also told to
	 * update.
	 */
	@Override
	public void compressImagesAndSend(String[] paths, DuduContact[] toContacts, boolean showEvent) {
		compressImagesAndSend(paths, toContacts, (DuduGroup[]) null);
		if (showEvent) {
			eventSender.conversationUpdate();
		}
	}

	/**
	 * Forwards a copy of the message to each uid, with the conversation setting at the same index
	 * of settings. A uid the database knows as a group gets a group message. The uids go to the
	 * BaseContact form, so the copies are stored first and sent when the view runs the returned
	 * task; the copy for referUUID is the one handed to the view.
	 */
	@Override
	@Background
	public void batchSendMessage(String[] uids, int[] settings, DuduMessage message,
			String referUUID, String className) {
		BaseContact[] contacts = new BaseContact[uids.length];
		for (int i = 0; i < uids.length; i++) {
			// Missing settings default to 0: with 3 uids and 2 settings, the third uid gets 0, and
			// a null array gives 0 to all.
			contacts[i] = uidContact(uids[i], dbHandler.isGroup(uids[i]),
					settings != null && i < settings.length ? settings[i] : 0);
		}
		batchSendMessage(contacts, message, referUUID, className);
	}

	/**
	 * The uid as a BaseContact: a group or a user, with the given conversation setting.
	 */
	private static BaseContact uidContact(final String uid, final boolean group, final int setting) {
		return new BaseContact() {
			@Override
			public String getBaseId() {
				return uid;
			}

			@Override
			public boolean isGroup() {
				return group;
			}

			@Override
			public int getSetting() {
				return setting;
			}
		};
	}

	/**
	 * Sends a recorded face (mojin) video as a short video message: front camera, not burned, its
	 * length read from the file in seconds. One recording may go to several contacts, one message
	 * each, and the upload of a message moves its files into the cache: so each message is built on
	 * its own copies of the video, its sound (the ".aac" beside it) and the image.
	 */
	@Override
	@Background
	public void sendMojinVideoMessage(String videoPath, String imagePath, String to, boolean group, int setting) {
		// Copy names are the path without its extension, "_" and a fresh sequence number:
		// "/v/rec.mp4" with 42 gives "/v/rec_42", then "/v/rec_42.aac" and "/v/rec_42.mp4".
		String copy = videoPath.substring(0, videoPath.lastIndexOf('.')) + "_" + sequenceGenerator.getSequence();
		fileUtils.copyFile(getVideosAudioPath(videoPath), copy + ".aac");
		fileUtils.copyFile(videoPath, copy + ".mp4");
		videoPath = copy + ".mp4";
		// The image is copied only when it has an extension after the first character; otherwise
		// the original path is used as given.
		if (imagePath != null && imagePath.lastIndexOf('.') > 0) {
			fileUtils.copyFile(imagePath, copy + imagePath.substring(imagePath.lastIndexOf('.')));
			imagePath = copy + imagePath.substring(imagePath.lastIndexOf('.'));
		}
		// Length stays 0 when the file has no duration metadata or the retriever fails.
		// Milliseconds are cut to whole seconds: 4800 gives 4.
		long length = 0;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPath);
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (duration != null) {
				length = Long.parseLong(duration) / 1000;
			}
		} catch (Exception e) {
			Utils.debug("sendMojinVideoMessage duration unknown: " + e.getMessage());
		} finally {
			// Release runs in finally so the retriever is freed on every path; an exception from
			// release itself is only printed.
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Passes dd false, videoSource 0 and face true.
		sendJumpVideoMessage(videoPath, imagePath, length, to, group, setting, false, 0, true);
	}

	/**
	 * The poke, the reply bubble and the game invite and cancel are not chat messages of the IM
	 * server: they go to the peer as system notifications (the channel of sendUnsupportMessage),
	 * whose body is {"type":type,"info":{"from":uid,key:raw}}. With markStatus the stored message
	 * is then marked sent (1) or failed (4) and the change is reported like any other send.
	 */
	private void sendNotifyMessage(DuduMessage message, String type, String key, boolean markStatus) {
		// Stays false unless the JSON was built and sendSystemMessage returned true, so a
		// JSONException counts as a failed send.
		boolean sent = false;
		try {
			JSONObject info = new JSONObject();
			info.put("from", config.getUid());
			info.put(key, message.getMsgRaw());
			JSONObject body = new JSONObject();
			body.put("type", type);
			body.put("info", info);
			sent = imService.sendSystemMessage(18, 1, config.getUid(), message.getConversationId(), 0L,
					null, body.toString(), message.getMsgUUID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (markStatus) {
			message.setMsgStatus(sent ? 1 : 4);
			dbHandler.updateDuduMessage(message);
			eventSender.sendMsgStatusChangeEvent(message.getMsgUUID(), message.getMsgId(), message);
		}
	}

	@Override
	@Background
	public void sendPokeMessage(DuduMessage message) {
		sendNotifyMessage(message, "poke", "extra", true);
	}

	@Override
	@Background
	public void sendBubbleMessage(DuduMessage message) {
		sendNotifyMessage(message, "reply_bubble", "extra", true);
	}

	/**
	 * The peer stores the invite under the session_uuid inside the raw game extra.
	 */
	@Override
	@Background
	public void sendGameStartMessage(DuduMessage message) {
		sendNotifyMessage(message, "game_start_request", "game_extra", true);
	}

	/**
	 * message is the stored invite whose raw extra already says CANCEL; the peer finds its copy
	 * by the session_uuid in it. The invite may be the peer's, so its own status stays as it is.
	 */
	@Override
	@Background
	public void sendGameCancelMessage(DuduMessage message) {
		sendNotifyMessage(message, "game_cancel", "game_extra", false);
	}

	/**
	 * A command of the running game to the player uid: a "game_command" notification whose
	 * game_command_extra names the game, the command type, the content (extra) and the game's own
	 * customData. The command is not stored on this side.
	 */
	@Override
	@Background
	public void sendGameCommandMessage(GameInfo gameInfo, int type, String uid, String extra, String customData) {
		// The command's fresh UUID is also the message UUID. The message carries only that UUID,
		// the target uid and the raw JSON, since it is never stored.
		GameCommandExtra command = new GameCommandExtra();
		command.setId(gameInfo.getId());
		command.setName(gameInfo.getName());
		command.setLogo_url(gameInfo.getLogo_url());
		command.setVersion(gameInfo.getVersion());
		command.setType(type);
		command.setUuid(Utils.getUUID());
		command.setContent(extra);
		command.setCustomData(customData);
		command.setUid(config.getUid());
		DuduMessage message = new DuduMessage().setMsgUUID(command.getUuid()).setConversationId(uid)
				.setMsgRaw(command.toJsonString());
		sendNotifyMessage(message, "game_command", "game_command_extra", false);
	}

	@Override
	public DuduMessage sendMessage(String msgRaw, String diuUid, String msgType) {
		// An unknown uid yields null and nothing is stored or sent.
		DuduContact userInfo = userHandler.getUserInfo(diuUid);
		if(userInfo != null){
			return sendMessage(msgRaw, userInfo, msgType);
		}
		return null;
	}

	@Override
	public DuduMessage sendMessage(String msgRaw, DuduContact contact, String msgType) {
		// Not @Background, so the store and the call to messageSendActions run on the caller's
		// thread. The returned message still has status -1 as built.
		long msgId = sequenceGenerator.getSequence();
		DuduMessage message = new DuduMessage().setMsgUUID(Utils.getUUID())
				.setSendTime(System.currentTimeMillis()).setMsgType("text")
				.setSender(config.getUid()).setConversationId(contact.getDuduUid())
				.setMsgRaw(msgRaw).setMsgId(msgId).setConversationType(ConversationType.USER)
				.setMsgStatus(-1).setNickname(config.getNickname())
				.setAvatarUrl(config.getAvatarUrl());
		String sessionId = config.getSessionId();
		// Without a session id the message is not stored but is still passed to the sender.
		if (Utils.isNotNull(sessionId)) {
			dbHandler.addDuduMessage(message, contact.getSetting());
		}
		messageSendActions.sendMessage(message);
		refreshChatList(message, contact);
		return message;
	}

	/**
	 * Pushes the message into the open chat only when that chat is with this contact.
	 */
	private void refreshChatList(DuduMessage message, DuduContact contact) {
		if (app.isChating(contact.getDuduUid())) {
			eventSender.newMessages(new DuduMessage[] { message }, true);
		}
	}

	@Background
    @Override
    public void compressImagesAndSend(String[] paths,
            DuduContact[] toContacts, DuduGroup[] toGroups) {

        if (paths == null || paths.length == 0) {
            return;
        }

        for (String path : paths) {
            try {
                String temp = imageUtils.compress(path, 70);
                Utils.debug("MD5 " + imageUtils.getImageMD5(temp));
                // An empty compression result skips this path for all recipients.
                if (Utils.isNull(temp)) {
                    continue;
                }

                if (toContacts != null) {
                    doBatchSendImageMessage(new String[] { temp }, toContacts,
                            false);
                }

                if (toGroups != null) {
                    for (DuduGroup gr : toGroups) {
                        doSendImageMessage(new String[] { temp }, gr.getGroupId(),
                                true, gr.getSetting());
                    }
                }
            } catch (Exception e) {
                Utils.debug("compressImagesAndSend exception: " + e.getMessage());
                e.printStackTrace();
            }
        }

        // refresh is true only when an open chat is with one of the contacts; groups never set it.
        boolean refresh = false;
        if (app.isChating() && toContacts != null) {
            for (DuduContact cont : toContacts) {
                if (app.isChating(cont.getDuduUid())) {
                    refresh = true;
                    break;
                }
            }
        }
        view.compressImagesResp(refresh);
    }

	@Override
	@Background
	public void processUnsendDuduMessages() {
		List<DuduMessage> messages = dbHandler.getUnsendDuduMessages();
		if (messages != null && messages.size() > 0) {
			for (DuduMessage message : messages) {
				// 超过两分钟
				if (System.currentTimeMillis() - message.getSendTime() >= 120 * 1000) {
					message.setMsgStatus(4);
					dbHandler.updateDuduMessage(message);
				} else {
					if (message.getMsgType().equals("text")) {
						messageSendActions.sendMessage(message);
					} else if (message.getMsgType().equals("picurl")
							|| message.getMsgType().equals("audio_sm")) {
						// A null raw value is skipped, so that row is left as it was.
						if (message.getMsgRaw() != null) {
							// A raw value starting with "http" is already an uploaded URL and is
							// sent directly; a local path goes back to the upload queue.
							if (message.getMsgRaw().startsWith("http")) {
								messageSendActions.sendMessage(message);
							} else {
								fileSendManager.addMessage(message);
							}
						}
					} else if (message.getMsgType().equals("video_sm")) {
						VideoMessageData vdata = JsonProxy.fromJson(message.getMsgRaw(),
								VideoMessageData.class);
						if (vdata != null) {
							String imgUrl = vdata.getSnapUrl();
							String vdoUrl = vdata.getVideoUrl();
							// Both the snapshot and the video must already be URLs for a direct
							// send; if either is local, the whole message is uploaded again.
							if (imgUrl != null && imgUrl.startsWith("http")
									&& vdoUrl != null && vdoUrl.startsWith("http")) {
								messageSendActions.sendMessage(message);
							} else {
								fileSendManager.addMessage(message);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void sendStatusCommand(String to, int act, int extra, String roomId) {
		Utils.debugFormat("sendStatusCommand uid : %s, type : %d, value : %d", to, act, extra);
		doSendStatusCommand(to, act, extra, roomId, true);
	}

	@Override
	public void sendStatusCommandInCall(String ex, int action, int extra, String roomId) {
		Utils.debugFormat("sendStatusCommandInCall uid : %s, type : %d, value : %d", ex, action, extra);
		doSendStatusCommand(ex, action, extra, roomId, false);
	}

	/**
	 * Sends {"type":action,"value":extra} with a fresh UUID, adding the last 8 characters of
	 * roomId. Example: "abcdefghij12" gives "efghij12"; a null room id, or one of 8 characters or
	 * fewer, is left out.
	 */
	private void doSendStatusCommand(String ex, int action, int extra, String roomId,
			boolean isSend) {
		try {
			JSONObject json = new JSONObject();
			json.put("type", action);
			json.put("value", extra);
			if (roomId != null && roomId.length() > 8) {
				json.put("roomId", roomId.substring(roomId.length() - 8));
			}

			if (isSend) {
				imService
						.sendForwardDataToUser(ex, json.toString().getBytes(), Utils.getUUID(), false);
			} else {
				imService
						.sendForwardDataInCall(ex, json.toString().getBytes(), Utils.getUUID(), false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	@Background
	public void sendStatusCommandStr(String to, String msgRaw) {
		sendStatusCommandByteArray(to, msgRaw.getBytes());
	}

	@Override
	public void sendStatusCommandByteArray(String to, byte[] data) {
		imService.sendForwardDataToUser(to, data, Utils.getUUID(), false);
	}

	@Override
	@Background
	public void sendGroupStatusCommand(String ex, int action, int extra, String roomId) {
		Utils.debug("sendStatusCommand uid : " + ex + ", type : " + action + ", value : "
				+ extra);
		try {
			JSONObject json = new JSONObject();
			json.put("type", action);
			json.put("value", extra);
			if (roomId != null && roomId.length() > 8) {
				json.put("roomId", roomId.substring(roomId.length() - 8));
			}

			imService.sendForwardDataToUser(ex, json.toString().getBytes(), Utils.getUUID(), false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	@Background
	public void sendCommandStrInCall(String to, String content) {
		imService.sendForwardDataInCall(to, content.getBytes(), Utils.getUUID(), false);
	}

	@Override
	@Background
	public void saveMessageSeq(DuduMessage message, long orderSeq) {
		if (null != message) {
			DuduMessage oldMessage = dbHandler.getDuduMessageByMsgId(message.getMsgId());
			if (oldMessage != null) {
				Utils.debug("saveMessageSeq:" + oldMessage.getOrderSeq() + "->" + orderSeq);
				oldMessage.setOrderSeq(orderSeq);
				dbHandler.updateDuduMessage(oldMessage);
			}
		}
	}

	@Override
	@Background
	public void getVideoShareUrl(DuduMessage msg, boolean isInteractive) {
		if (msg == null || !msg.getMsgType().equals("video_sm")) {
			view.getVideoShareUrlResp(null, msg, isInteractive);
			return;
		}

		if (!networkUtils.isNetworkAvailable()) {
			view.getVideoShareUrlResp(null, msg, isInteractive);
			return;
		}

		VideoMessageData vData = JsonProxy.fromJson(msg.getMsgRaw(), VideoMessageData.class);
		if (vData == null || vData.getExtra() == null) {
			view.getVideoShareUrlResp(null, msg, isInteractive);
			return;
		}
		
		// May upload the local sound file and store the updated row before the share request is
		// made.
		String audioFile = getVideoMessageAudioShareUrl(msg, vData);
		
		String snapUrl = vData.getSnapUrl();
		String videoUrl = vData.getVideoUrl();
		
		String costume = vData.getExtra().getCostume();
		long duration = vData.getExtra().getDuration();
		String creatorUID = vData.getExtra().getCreatorUID();

		// Type 1 marks an interactive share, 0 a plain one.
		int type = 0;
		if (isInteractive) {
			type = 1;
		}

		// The nickname belongs to the conversation's contact and is empty when that contact is
		// unknown.
		DuduContact from = userHandler.getUserInfo(msg.getConversationId());
		String nick = from == null ? "" : from.getShowName();
		VideoShareResult result = netHandler.getVideoShareUrl(snapUrl, audioFile, videoUrl, costume,
				duration, creatorUID, msg.getMsgId(), type, nick, vData.getExtra().isFront());

		if (result != null && result.getResultCode() == 0) {
			// The view is told first; the share URL is then written into the extra, and the row is
			// stored again.
			view.getVideoShareUrlResp(result.getShareUrl(), msg, isInteractive);
			VideoMessageExtra extra = vData.getExtra();
			extra.setShareUrl(result.getShareUrl());
			vData.setExtra(extra);
			msg.setMsgRaw(vData.toJsonString());
			dbHandler.updateDuduMessage(msg);
		} else {
			view.getVideoShareUrlResp(null, msg, isInteractive);
		}
	}

    /**
     * Returns "" when there is no audio URL, when the local file is missing or when the upload
     * fails. An existing "http" URL is returned as is. After a successful upload the new URL is
     * written into the extra and the row is stored, so later calls take the "http" branch.
     */
    private String getVideoMessageAudioShareUrl(DuduMessage msg, VideoMessageData vData) {
    	
    	String audioFile = "";
		if (vData.getExtra().getAudioUrl() == null) {
			Utils.debugFormat("VideoMessage audioFile is null");
		} else if (vData.getExtra().getAudioUrl().startsWith("http")) {
			Utils.debugFormat("VideoMessage audioFile uploaded");
			audioFile = vData.getExtra().getAudioUrl();
		} else {
				File file = new File(vData.getExtra().getAudioUrl());
				if (!file.exists()) {
					Utils.debugFormat("VideoMessage audioFile not exist");
				} else {
				UploadFileResult result = netHandler.upload(file.getAbsolutePath(), false);
				if (result != null && result.getResultCode() == 0) {
					vData.getExtra().setAudioUrl(result.getFileUrl());
					msg.setMsgRaw(JsonProxy.toJson(vData));
					dbHandler.updateDuduMessage(msg);
					audioFile = result.getFileUrl();
				} else {
					Utils.debugFormat("VideoMessage audioFile upload fail");
				}
			}
		}
		return audioFile;
	}

	@Override
    public String compressImageAndUpload(String path) {

	    String uploadedUrl = null;
		try {
			if (TextUtils.isEmpty(path)) {
		        return null;
		    }

	        // Same key format as uploadOriginImage, so an entry written by either method is found
	        // by the other for the same path.
	        String key = String.format("UPLOADED:%s", Utils.getMD5(path));
	        uploadedUrl = dbHandler.getNosqlValue(key);
	        // On a cache hit the stored URL is returned without compressing or uploading again.
	        if (uploadedUrl == null) {
	            
	            String temp = imageUtils.compress(path, 70);
	            Utils.debugFormat("MD5 %s", imageUtils.getImageMD5(temp));
	            
	            if (Utils.isNull(temp)) {
	                return null;
	            }
	    
	            uploadedUrl = doUploadImage(temp);
	            if (!TextUtils.isEmpty(uploadedUrl)) {
	                // Only a non-empty URL is cached, so a failed upload is tried again on the
	                // next call.
	                dbHandler.writeNosqlValue(key, uploadedUrl, 889032704L);
	            }
	            
	        }
		} catch (Exception e) {
			Utils.debug("compressImageAndSendGroup exception: " + e.getMessage());
	        e.printStackTrace();
	        uploadedUrl = null;
		}

		return uploadedUrl;
    }

	@Override
	public String compressImage(String path) {
		String imagePath = null;
		// Below a CPU capacity of 4 the three-argument compress with 640 is used; otherwise the
		// same two-argument call as elsewhere.
		if(config.getCpuCapacity() < 4) {
			imagePath =  imageUtils.compress(path, 70, 640);
		}
		else{
			imagePath = imageUtils.compress(path, 70);
		}
		
		Utils.debugFormat("MD5 compressImage %s", imageUtils.getImageMD5(imagePath));
		return imagePath;
	}

	@Override
	public String uploadOriginImage(String path, boolean mustUpload) {
		// Uploads the file as given, without compressing it. mustUpload skips only the local
		// cache; the server check below still runs.
		String result = null;
		if (TextUtils.isEmpty(path)) {
	        return null;
	    }
		try {
	        String key = String.format("UPLOADED:%s", Utils.getMD5(path));
	        if(!mustUpload){
		        result = dbHandler.getNosqlValue(key);
		        if(result != null){
		            return result;
		        }
	        }
			FileExist fileExist = netHandler.getImageUploaded(imageUtils.getImageMD5(path));
	        // A server hit needs result code 2000 and exist 1. Its URL is returned without being
	        // written to the local cache.
	        if(fileExist != null && fileExist.getResultCode() == 2000 && fileExist.getExist() == 1) {
	        	Utils.debug("debug:fileSend uploaded in server cache");
	            result = fileExist.getFileUrl();
	        }else {
	            Utils.debug("debug:fileSend upload not exist");
	    		if (Utils.isNull(path)) {
	    			return null;
	    		}
	    
	    		result = doUploadImage(path);
	    		if (!TextUtils.isEmpty(result)) {
	    		    // Only a freshly uploaded, non-empty URL is written to the cache.
	    		    dbHandler.writeNosqlValue(key, result, 889032704L);
	    		}
	        }
		} catch (Exception e) {
			Utils.debug("compressImageAndSendGroup exception: " + e.getMessage());
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	/**
	 * Success is judged by a non-empty file URL, not by a result code; otherwise null is returned.
	 */
	private String doUploadImage(String path) {
	    String result = null;
	    UploadFileResult uploadFileResult = netHandler.upload(path, false);
        if (uploadFileResult != null && !TextUtils.isEmpty(uploadFileResult.getFileUrl())) {
            result = uploadFileResult.getFileUrl();
        } else {
            Utils.debug("Upload image fail");
        }
        return result;
	}
}
