/*
 * Receives IM callbacks and turns them into local broadcasts, handled user or group messages, and
 * send-status updates. Forwarded call data takes one of two paths: byte arrays starting with -1 go
 * straight to the call service as binary commands, and all other data is parsed as UTF-8 JSON and
 * routed by its "type" field to a broadcast, the call service, or both. Text, image, audio and
 * video messages for users and groups are skipped while the app is loading offline messages.
 * Otherwise they pass through a push message handler under this object's lock and are then
 * acknowledged to the IM service. Delivery confirmations update the stored message status and tell
 * the send actions whether the send ended or failed. setIMService must run before any user or
 * group message arrives, because those handlers call the stored service.
 */
package me.torrenor.mobilecg.handler;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.solrofen.im.MessageStatus;
import com.galvanix.proxy.JsonProxy;

import java.nio.charset.Charset;

import me.torrenor.mobilecg.IMService;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.actions.MessageSendActions;
import me.torrenor.mobilecg.actions.interfaces.IMessageSendActions;
import me.torrenor.mobilecg.call.CallService;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IMessageManager;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.model.VideoMessageData;
import me.torrenor.mobilecg.model.VideoMessageExtra;
import me.torrenor.mobilecg.util.JsonUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IJsonUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.json.JSONObject;

/**
 * There is one app-wide instance, and the MessageManager_ subclass fills its injected fields.
 */
@EBean(scope = EBean.Scope.Singleton)
public class MessageManager implements IMessageManager {
	@App
	MainApp app;

	@Bean(DBHandler.class)
	IDBHandler dbHandler;

	@Bean(MessageSendActions.class)
	IMessageSendActions messageHandler;

	@Bean(JsonUtils.class)
	IJsonUtils jsonUtils;
	@Bean(SystemStatus.class)
	ISystemStatus systemStatus;
	/**
	 * Set by setIMService and used to request session keys and to acknowledge received messages;
	 * it is null until that call.
	 */
	private IMService mIMService;

	@Override
	public void contactReceive(long uuid, String nameMd5,
			boolean hasDecrypted, String cardNameMd5, long timestamp,
			String msg_uuid) {
	}

	/**
	 * 视频通话透传消息
	 */
	@Override
	public void forwardReceive(long uuid, String nameMd5,
			boolean hasDecrypted, byte[] data, long timestamp, String msg_uuid) {
		// Null or empty payloads are ignored.
		if (data != null && data.length > 0) {
			// a leading -1 byte marks a binary paint command
			if (data[0] == -1) {
				// The whole array, marker included, is handed over; byte 1 is logged as the paint
				// type when it exists.
				CallService.getInstance().onReceiveCommandByteArray(data);
				Utils.debugFormat(
						"forwardReceive paint type: %s, length: %s",
						data.length > 1 ? data[1] : null, data.length);
			} else {
				String sData = null;
				// Any payload without the -1 marker is treated as UTF-8 JSON text.
				sData = new String(data, Charset.forName("UTF-8"));
				JSONObject jsonData = null;
				try {
					jsonData = new JSONObject(sData);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Text that is not a JSON object is printed as an exception and then dropped.
				if (jsonData == null) {
					return;
				}

				int type = jsonUtils.getInt(jsonData, "type");
				Utils.debugFormat("forwardReceive : %s, %s", type, sData);
				// Type 7 both broadcasts and falls through to the call service. Types 10 and 11
				// are consumed here and return before reaching it. Every other type goes only to
				// the call service.
				switch (type) {
				case 7:
					int value = jsonUtils.getInt(jsonData, "value");
					// A value of 0 means the camera was closed; any other value, e.g. 1, gives
					// isClose false.
					boolean isClose = value == 0;
					processCameraStatus(isClose);
					break;
				case 10:
					// The "value" field holds a nested JSON string, which processGameBubbleCmd
					// parses a second time.
					processGameBubbleCmd(jsonUtils.getString(jsonData, "value"));
					return;
				case 11:
					processSecretaryInfoCmd(jsonData);
					return;
				}

				CallService.getInstance().onReceiveCommand(type, jsonData);				
			}
		}
	}

	/**
	 * Sent through LocalBroadcastManager, so only receivers registered inside this app get the
	 * camera flag.
	 */
	private void processCameraStatus(boolean isClose) {
		Intent intent = new Intent("me.torrenor.mobilecg_camera_change");
		intent.putExtra("value", isClose);
		LocalBroadcastManager.getInstance(app.getApplicationContext())
				.sendBroadcast(intent);
	}
	
	/**
	 * Packs a command's type, value, room id, group id and sequence number into one local
	 * broadcast.
	 */
	private void processCommandMessage(int type, int value, String roomId,
    		String groupId, int seq) {
		Intent intent = new Intent("me.torrenor.mobilecg_command_message");
		intent.putExtra("type", type);
		intent.putExtra("value", value);
		intent.putExtra("room_id", roomId);
		intent.putExtra("group_id", groupId);
		intent.putExtra("seq", seq);
		LocalBroadcastManager.getInstance(app.getApplicationContext())
				.sendBroadcast(intent);
	}
	
	/**
	 * Both keys are required: if either is missing, getString throws, the exception is printed and
	 * nothing is broadcast. The deviceid value travels under the extra name "description".
	 */
	private void processSecretaryInfoCmd(JSONObject obj) {
		try {
			String address = obj.getString("address");
			String description = obj.getString("deviceid");
			Intent intent = new Intent("me.torrenor.mobilecg_torrenor_secretary_information");
			intent.putExtra("address", address);
			intent.putExtra("description", description);
			LocalBroadcastManager.getInstance(app.getApplicationContext())
					.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * "type" and "value" are required, so a missing one aborts the whole broadcast. "master",
	 * "callRoomId" and "bubbleUUID" are optional and default to 0, null and null.
	 */
	private void processGameBubbleCmd(String values) {
		try {
			JSONObject jo = new JSONObject(values);
			int type = jo.getInt("type");
			int value = jo.getInt("value");
			int master = 0;
			String room = null;
			String bubbleUUID = null;
			try {
				master = jo.getInt("master");
			} catch (Exception e) {
			}
			
			try {
				room = jo.getString("callRoomId");
			} catch (Exception e) {
			}
			
			try {
				bubbleUUID = jo.getString("bubbleUUID");
			} catch (Exception e) {
			}

			// Extra names differ from the JSON keys: callRoomId is sent as room_id and bubbleUUID
			// as bubble_game_uuid.
			Intent intent = new Intent(
					"me.torrenor.mobilecg_command_message_bubble_game");
			intent.putExtra("type", type);
			intent.putExtra("value", value);
			intent.putExtra("master", master);
			intent.putExtra("room_id", room);
			intent.putExtra("bubble_game_uuid", bubbleUUID);
			LocalBroadcastManager.getInstance(app.getApplicationContext())
					.sendBroadcast(intent);
		} catch (Exception e) {
			 e.printStackTrace();
		}
	}

	@Override
	public void groupMessageReceive(long uuid, String groupId, String nameMd5,
			String msgContent, long timestamp, String msg_uuid, int extraType) {
		// While offline messages are loading, an online group text is neither stored nor
		// acknowledged here.
		if (!app.isLoadingOfflineMsg()) {
			handleGroupMessage(uuid, groupId, nameMd5, msgContent, "text",
					timestamp, msg_uuid, extraType);
		}
	}

	@Override
	public void groupImageReceive(long uuid, String groupId, String nameMd5,
			String msgContent, long timestamp, String msg_uuid, int extraType) {
		if (!app.isLoadingOfflineMsg()) {
			handleGroupMessage(uuid, groupId, nameMd5, msgContent, "picurl",
					timestamp, msg_uuid, extraType);
		}
	}

	@Override
	public void userMessageReceive(long uuid, String nameMd5,
			boolean hasDecrypted, String msgContent, long timestamp,
			String msg_uuid) {
		if (!app.isLoadingOfflineMsg()) {
			// An undecrypted message triggers a session-key request for the sender under a fresh
			// id. The message is still handled at once with its content as given.
			if (!hasDecrypted) {
				mIMService.requestForSessionkey(nameMd5, Utils.getUUID());
			}
			handleUserMessage(uuid, nameMd5, msgContent, "text", timestamp,
					msg_uuid);
		}
	}

	@Override
	public void imageReceive(long uuid, String nameMd5, boolean hasDecrypted,
			String imageUrl, long timestamp, String msg_uuid) {
		if (!app.isLoadingOfflineMsg()) {
			if (!hasDecrypted) {
				mIMService.requestForSessionkey(nameMd5, Utils.getUUID());
			}
			handleUserMessage(uuid, nameMd5, imageUrl, "picurl", timestamp,
					msg_uuid);
		}
	}

	@Override
	public void messageResponse(String msg_uuid, long uuid,
			MessageStatus status, long timestamp) {
		Utils.debugFormat("MessageManager messageResponse msg_uuid : %s, uuid : %s, status : %s, timestamp : %s", msg_uuid, uuid, status, timestamp);
		handleMessageConfirm(msg_uuid, uuid, status, timestamp);
	}

	@Override
	public void videoMessageReceive(long uuid, String nameMd5,
			boolean hasDecrypted, String extraData, String snapUrl,
			String videoUrl, long timestamp, String msg_uuid) {
		if (!app.isLoadingOfflineMsg()) {
			Utils.debug("debug:videoMessageReceive videoUrl = " + videoUrl
					+ ", extraData = " + extraData
					+ ", snapUrl = " + snapUrl);
			// If parsing yields null, the message is still passed on, with a null extra.
			VideoMessageExtra videoMessageExtra = JsonProxy.fromJson(
					extraData, VideoMessageExtra.class);
			// A newly received video starts as unread with zero praise, whatever values the sender
			// put in those fields.
			if (videoMessageExtra != null) {
				videoMessageExtra.setReadStatus(0);
				videoMessageExtra.setPraise(0);
			}

			VideoMessageData data = new VideoMessageData(snapUrl, videoUrl,
					videoMessageExtra);
			// The snapshot URL, video URL and extra become one JSON string, which is the message
			// content, tagged "video_sm".
			handleUserMessage(uuid, nameMd5, data.toJsonString(), "video_sm",
					timestamp, msg_uuid);
		}
	}

	@Override
	public void groupVideoMessageReceive(long uuid, String groupId,
			String nameMd5, String extraData, String snapUrl,
			String videoUrl, long timestamp, String msg_uuid, int extraType) {
		if (!app.isLoadingOfflineMsg()) {
			Utils.debug("debug:groupVideoMessageReceive videoUrl = " + videoUrl
					+ ", extraData = " + extraData
					+ ", snapUrl = " + snapUrl);
			VideoMessageExtra videoMessageExtra = JsonProxy.fromJson(
					extraData, VideoMessageExtra.class);
			if (videoMessageExtra != null) {
				videoMessageExtra.setReadStatus(0);
				videoMessageExtra.setPraise(0);
			}

			VideoMessageData data = new VideoMessageData(snapUrl, videoUrl,
					videoMessageExtra);
			// Same conversion as videoMessageReceive, but routed as a group message with its group
			// id and extraType.
			handleGroupMessage(uuid, groupId, nameMd5, data.toJsonString(),
					"video_sm", timestamp, msg_uuid, extraType);
		}
	}

	@Override
	public void audioMessageReceive(long uuid, String nameMd5,
			boolean hasDecrypted, String audioUrl, long timestamp,
			String msg_uuid) {
		if (!app.isLoadingOfflineMsg()) {
			if (!hasDecrypted) {
				mIMService.requestForSessionkey(nameMd5, Utils.getUUID());
			}
			handleUserMessage(uuid, nameMd5, audioUrl, "audio_sm", timestamp,
					msg_uuid);
		}
	}

	@Override
	public void groupAudioMessageReceive(long uuid, String groupId,
			String nameMd5, String audioUrl, long timestamp, String msg_uuid, int extraType) {
		// Group audio has no decryption flag, so unlike one-to-one audio it never requests a
		// session key.
		if (!app.isLoadingOfflineMsg())
			handleGroupMessage(uuid, groupId, nameMd5, audioUrl, "audio_sm",
					timestamp, msg_uuid, extraType);
	}

	/**
	 * Synchronized so that concurrent callbacks go through the push handler and the
	 * acknowledgement one at a time. msgType tags what the content holds, e.g. "picurl" means the
	 * content is an image URL.
	 */
	private synchronized void handleUserMessage(long uuid, String nameMd5,
			String msgContent, String msgType, long timestamp, String msg_uuid) {
		Utils.debug("GetMessage online " + timestamp);
		Utils.debug("debug:handleUserMessage msg_uuid = " + msg_uuid);
		MessageHandler handler = MessageHandler
				.getPushMessageHandler(app.getApplicationContext(),
						"message_notice");
		handler.setContent(msgContent);
		handler.setSender(nameMd5);
		handler.setUuid(uuid);
		handler.setMsgUuid(msg_uuid);
		handler.setType(msgType);
		handler.setTimestamp(timestamp);
		handler.handle();
		// The IM service is told that this uuid was received only after handle() returns.
		mIMService.messageReceived(uuid);
	}

	/**
	 * Same flow as handleUserMessage, using the group notice kind and also passing the group id
	 * and extraType.
	 */
	private synchronized void handleGroupMessage(long uuid, String groupId,
			String nameMd5, String msgContent, String msgType, long timestamp,
			String msg_uuid, int extraType) {
		Utils.debug("GetMessage online " + timestamp);
		Utils.debugFormat("===== [MessageReceive] debug:handleGroupMessage uuid: %d msg_uuid: %s", uuid, msg_uuid);
		MessageHandler handler = MessageHandler.getPushMessageHandler(		
				app.getApplicationContext(), "group_message_notice");
		handler.setContent(msgContent);
		handler.setSender(nameMd5);
		handler.setGroupId(groupId);
		handler.setUuid(uuid);
		handler.setMsgUuid(msg_uuid);
		handler.setType(msgType);
		handler.setTimestamp(timestamp);
		handler.setExtraType(extraType);
		handler.handle();
		mIMService.messageReceived(uuid);
	}

	private synchronized void handleMessageConfirm(String msg_uuid, long uuid,
			MessageStatus status, long timestamp) {
		changeMsgStatus(status, msg_uuid, uuid, timestamp);
	}

	private void changeMsgStatus(MessageStatus mStatus, String msg_uuid,
			long uuid, long timestamp) {
		// SERVER_RECEIVED and PEER_RECEIVED both store status 1, and PEER_READ stores 2. Each
		// records the server uuid and timestamp against msg_uuid and then ends the send.
		switch (mStatus) {
		case SERVER_RECEIVED:
		case PEER_RECEIVED:
			// 1: sent
			dbHandler.updateMessageIdAndStatus(msg_uuid, uuid, timestamp,
					1);
			Utils.debug("SendMessage ok " + uuid);
			messageHandler.messageSendEnd(msg_uuid, uuid);
			break;
		case PEER_READ:
			// 2: read
			dbHandler.updateMessageIdAndStatus(msg_uuid, uuid, timestamp,
					2);
			Utils.debug("SendMessage ok " + uuid);
			messageHandler.messageSendEnd(msg_uuid, uuid);
			break;
		// Any other status counts as a failure unless the stored message already has status 1. For
		// example, an error confirm that arrives after SERVER_RECEIVED is ignored.
		default:
			Utils.debug("SendMessage fail " + uuid + "msg_uuid " + msg_uuid);
			boolean success = isSendSuccess(msg_uuid, uuid);
			if (!success) {
				messageHandler.messageSendFail(msg_uuid);
			}
			break;
		}
	}

	@Override
	public void setIMService(IMService imService) {
		// Registers this manager with the service so its message callbacks are delivered here.
		mIMService = imService;
		mIMService.setMessageListener(this);
	}

	/**
	 * Looks the message up by msg_uuid when uuid is 0, and by server id otherwise. Returns true
	 * only if the message exists with status 1; a missing message gives false.
	 */
	private boolean isSendSuccess(String msg_uuid, long uuid) {
		DuduMessage dudumessage = null;
		if (uuid == 0) {
			dudumessage = dbHandler.getDuduMessageByMsgUUID(msg_uuid);
		} else {
			dudumessage = dbHandler.getDuduMessageByMsgId(uuid);
		}

		if (dudumessage != null
				&& dudumessage.getMsgStatus() == 1) {
			Utils.debug("debug:dudumessage uuid = " + uuid
					+ " send success,ignore error confirm...");
			return true;
		}

		return false;
	}
}
