/*
 * Builds a short one-line preview for a chat message from its type and raw payload.
 * getSnapDescription tests a fixed chain: picture and audio types first, then content patterns
 * (single animated expression, secretary link text, secretary setting tip), and only then per-type
 * formatting. For call types it reads talk time and a missed flag from the JSON payload. The
 * injected fields (preferences, context, face and time helpers) must be set before any method
 * runs.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.galvanix.proxy.JsonProxy;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.model.PraiseVideoExtra;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.interfaces.IJsonUtils;
import me.torrenor.mobilecg.util.interfaces.IMessageSnapUtils;
import me.torrenor.mobilecg.util.interfaces.ITimeUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONException;
import org.json.JSONObject;

@EBean
public class MessageSnapUtils implements IMessageSnapUtils {
	@Pref
	UserInfoSP_ userInfoSp;
	@RootContext
	Context context;
	@Bean(JsonUtils.class)
	IJsonUtils jsonUtils;
	@Bean(FaceUtils.class)
	FaceUtils faceUtils;
	@Bean(TimeUtils.class)
	ITimeUtils timeUtils;

	@Override
	public boolean isSingleDynamicImage(String msg) {
		if (Utils.isNull(msg)) {
			return false;
		}

		// Only a brace-wrapped message can match an expression alias, and the alias list is
		// rebuilt from resources on every call.
		if (msg.startsWith("{") && msg.endsWith("}")) {
			Resources resources = context.getResources();
			ArrayUtils arrUtils = new ArrayUtils();

			String[] aliasListName = resources
					.getStringArray(R.array.gif_alias_list_name);
			String[] aliasArr = resources
					.getStringArray(R.array.gif_imgs_alias_sf);
			String packName = context.getPackageName();
			// Index 0 of the name list is not resolved here. aliasArr starts from
			// gif_imgs_alias_sf, and each later name is looked up by name as an array resource in
			// this package and appended.
			for (int i = 1; i < aliasListName.length; i++) {
				aliasArr = arrUtils
						.concat(aliasArr, resources.getStringArray(resources
								.getIdentifier(aliasListName[i], "array",
										packName)));
			}
			// This is an exact, case-sensitive match against every collected alias.
			for (String str : aliasArr) {
				if (str.equals(msg)) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public String getSnapDescription(DuduMessage data, CharSequence title) {
		if (data == null) {
			return "";
		}

		String msg = data.getMsgRaw();
		String type = data.getMsgType();

		String uid = data.getSender();
		// Sender and type must be non-null or the equals calls throw. outBound only affects the
		// wording for pictures.
		boolean outBound = uid.equals(userInfoSp.uid().get());

		String snap = "";
		if (type.equals("picurl")) {
			snap = outBound ? context
					.getString(R.string.conv_image_send_succ) : context
					.getString(R.string.conv_image_receive_succ);
		} else if (type.equals("audio_sm")) {
			snap = context.getString(R.string.conv_audio_message);
		} else if (isSingleDynamicImage(msg)) {
			snap = context.getString(R.string.conv_expression_single);
		} else if (isSecretaryPushLinkText(msg)) {
			snap = getSecretaryText(msg);
		} else if (isSecretarySettingTipText(msg)) {
			snap = getSecretarySettingTipSnap(msg);
		} else {
			if (type.equals("video_call") || type.equals("video_call_out")
					|| type.equals("audio_call")
					|| type.equals("audio_call_out")) {
				// Both values keep their defaults when a key is absent or the JSON fails to parse,
				// which gives default_call_not_ok. {"talkTime":0,"missed":1} gives the missed-call
				// label, and {"talkTime":65} gives timeUtils.getCallingTime(65, false).
				long time = 0;
				boolean missed = false;
				try {
					JSONObject json = new JSONObject(msg);
					if (json.has("talkTime")) {
						time = json.getLong("talkTime");
					}
					if (json.has("missed")) {
						missed = json.getInt("missed") == 1;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (time == 0L) {
					if (missed) {
						msg = context.getString(R.string.conv_missed_call);
					} else {
						msg = context
								.getString(R.string.default_call_not_ok);
					}
				} else {
					msg = timeUtils.getCallingTime(time, false);
				}

			}

			// For call types msg now holds the status text, which is appended after the call label
			// with a space.
			if (type.equals("video_call") || type.equals("video_call_out")) {
				snap = context.getString(R.string.conv_video_call) + " " + msg;
			} else if (type.equals("audio_call")
					|| type.equals("audio_call_out")) {
				snap = context.getString(R.string.conv_voice_call) + " " + msg;
			} else if (type.equals("text") || type.equals("system_notify")
					|| type.equals("sec_new_comment")) {
				if (!TextUtils.isEmpty(msg)) {
					msg = faceUtils.translateFaceInText(msg, 1, false, -1, null).toString();
				}

				snap = msg;
			} else if (type.equals("game_start")) {
				snap = context.getString(R.string.game_invite);
			} else if (type.equals("video_sm")) {
				snap = context.getString(R.string.notify_new_message_video);
			} else if (type.equals("group_video_praise") ) {
                // A successful parse returns its content directly and skips the shared return.
                // Otherwise the raw payload is shown.
                PraiseVideoExtra videoExtra = JsonProxy.fromJson(data.getMsgRaw(), PraiseVideoExtra.class);
                if (videoExtra != null)
                {
                    return videoExtra.getContent();
                }
                snap = data.getMsgRaw();
			} else if (type.equals("game_incoming") || type.equals("game_call_out"))  {
                // msg is rewritten only for call types, so game calls append the payload
                // unchanged.
                snap = context.getString(R.string.conv_game_call) + " " + msg;
            } else {
				snap = data.getMsgRaw(); // unknown types show the raw message
			}

		}

		return snap;
	}

	/**
	 * The message is split at the first '{'. The text before it is kept, and the "content" value
	 * of the JSON tail is appended, so "Tip:{\"content\":\"on\"}" gives "Tip:on". On a parse
	 * failure suffixStr stays null, and concatenation renders it as the text null.
	 */
	private String getSecretarySettingTipSnap(String msg) {
		int startIndex = msg.indexOf("{");
		if (startIndex < 0) {
			return msg;
		}
		String jsonStr = msg.substring(startIndex);
		// This equals the text before the first brace, because the tail starting there cannot
		// occur anywhere else in msg.
		String prefixStr = msg.replace(jsonStr, "");
		JSONObject json;
		String suffixStr = null;
		try {
			json = new JSONObject(jsonStr);
			suffixStr = json.getString("content");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return prefixStr + suffixStr;
	}

	private boolean isSecretarySettingTipText(String msg) {
		return msg != null && msg.contains("content") && msg.contains("action")
				&& msg.contains("extra");
	}

	private boolean isSecretaryPushLinkText(String msg) {
		return !TextUtils.isEmpty(msg) && msg.contains("<uid=")
				&& msg.contains(",nickname=");
	}

	/**
	 * The caller has already ensured "<uid=" is present, so a '<' exists. "Hi
	 * <uid=12,nickname=Bob> joined" keeps ",nickname=Bob>", cuts after its first '=' and drops the
	 * closing '>', giving "Hi Bob joined".
	 */
	private String getSecretaryText(String msg) {
		if (TextUtils.isEmpty(msg)) {
			msg = "";
		}
		int beginIndex = msg.indexOf('<');
		// The search for '>' starts at the '<', so an earlier '>' is ignored. With no closing
		// bracket the message is returned unchanged.
		int endIndex = msg.indexOf('>', beginIndex);
		if (endIndex < 0) {
			return msg;
		}
		String prefixStr = msg.substring(0, beginIndex);
		String linkStr = msg.substring(beginIndex, endIndex + 1);
		String suffixStr = msg.substring(endIndex + 1);
		int nicknameBeginIndex = linkStr.indexOf(',');
		linkStr = linkStr.substring(nicknameBeginIndex);
		nicknameBeginIndex = linkStr.indexOf('=');
		String nicknameStr = linkStr.substring(nicknameBeginIndex + 1,
				linkStr.length() - 1);
		return prefixStr + nicknameStr + suffixStr;
	}

}
