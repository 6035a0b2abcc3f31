/*
 * Shares content in the way chosen by the ShareMoreData type, and records analytics for it. share
 * sends copy requests to the clipboard, "more" requests to an ACTION_SEND intent, and every other
 * type to shareToThirdPart. shareToThirdPart packs the data into a Bundle, hands it to the handler
 * for the chosen service and logs the service label. Each path logs its own event, and share logs
 * a common event after whichever path ran.
 */
package me.torrenor.mobilecg.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.constant.ShareMoreType;
import me.torrenor.mobilecg.handler.BaseShareHandler;
import me.torrenor.mobilecg.handler.FacebookShareHandler_;
import me.torrenor.mobilecg.handler.QQShareHandler_;
import me.torrenor.mobilecg.handler.SMSHandler_;
import me.torrenor.mobilecg.handler.TwitterShareHandler_;
import me.torrenor.mobilecg.handler.WeChatShareHandler_;
import me.torrenor.mobilecg.handler.WeiboShareHandler_;
import me.torrenor.mobilecg.handler.WhatsAppShareHandler_;
import me.torrenor.mobilecg.model.ShareMoreData;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IShareMoreUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

@EBean
public class ShareMoreUtils implements IShareMoreUtils {

	@App
    MainApp app;
	
	@Bean(AnalyticsUtils.class)
	IAnalyticsUtils analyticsUtils;
	
	@RootContext
	Context context;
	
	@SystemService
	ClipboardManager cmanager ;

	@Override
	public void share(ShareMoreData data) {

		// COPY and MORE both send the description, a newline and the URL. Only MORE swaps the
		// description for the invite text when the data is interactive.
		switch (data.getType()) {
		case ShareMoreType.COPY:
			String shareText = data.getDesc() + "\n" + data.getUrl();
			copyShareContent(shareText);
			break;
		case ShareMoreType.MORE:

			String content = data.getDesc() + "\n" + data.getUrl();
			if (data.isInteractive()) {
				content = context
						.getString(R.string.share_invite_content_plain)
						+ "\n" + data.getUrl();
			}

			shareToSystem(content);
			break;
		default:
			shareToThirdPart(data);
			break;
		}
		
		// Logged after whichever branch ran, including unknown types that share nothing.
		analyticsUtils.addSingleEvent("video_message_share");
	}

	private void shareToSystem(String content) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, content);

		// A launch failure is only logged, and the event below is still recorded.
		try {
			context.startActivity(share);
		} catch (Exception e) {
			Utils.debug("shareToSystem error : " + e.getMessage());
			e.printStackTrace();
		}
		
		analyticsUtils.addSingleEvent("share_video_by_click_more");
	}

	private void copyShareContent(String text) {
		// The clip is labelled "copy", and the toast and the event follow with no check of the
		// result.
		ClipData localClipData = ClipData.newPlainText("copy", text);
		cmanager.setPrimaryClip(localClipData);
		app.toast(R.string.tips_txt_copy_succ);

		analyticsUtils.addSingleEvent("share_video_by_click_copy");
	}

	private void shareToThirdPart(ShareMoreData data) {
		
		// Runs before the Bundle is built so that the invite text reaches the "desc" key. It also
		// changes the caller's ShareMoreData object.
		if(data.getType() == ShareMoreType.SMS){
			if(data.isInteractive()){
				data.setDesc(context.getString(R.string.share_invite_content_plain));
			}
		}
		
		Bundle bundle = new Bundle();
		bundle.putString("title", data.getTitle());
		bundle.putString("desc", data.getDesc());
		bundle.putString("url", data.getUrl());
		bundle.putString("thumb", data.getThumb());

		String label = null;
		BaseShareHandler handler = null;
		
		// Set for QQ, WeChat, Facebook Messenger, WhatsApp and SMS, which then get a second
		// analytics event below.
		boolean localShare = false;
		
		Utils.debugFormat("shareToThirdPart uid : %s desc : %s", data.getMessage() == null ? null : data.getMessage().getConversationId(), data.getDesc());
		switch (data.getType()) {
		// QQ and QZONE use the same handler and differ only in the is_qzone flag; the WeChat,
		// Facebook and Twitter pairs do the same with their own flags.
		case ShareMoreType.QQ:
			bundle.putBoolean("is_qzone", false);
			handler = QQShareHandler_.getInstance_(context);
			label = "qq";
			localShare = true;
			break;
		case ShareMoreType.QZONE:
			bundle.putBoolean("is_qzone", true);
			handler = QQShareHandler_.getInstance_(context);
			label = "qzone";
			break;
		case ShareMoreType.WECHAT:
			bundle.putBoolean("is_friend_circle", false);
			handler = WeChatShareHandler_.getInstance_(context);
			label = "wechat";
			localShare = true;
			break;
		case ShareMoreType.WECHAT_SQUARE:
			bundle.putBoolean("is_friend_circle", true);
			handler = WeChatShareHandler_.getInstance_(context);
			label = "wechat_moments";
			break;
		case ShareMoreType.FACEBOOK:
			bundle.putBoolean("is_messenger", false);
			bundle.putSerializable("message", data.getMessage());
			handler = FacebookShareHandler_.getInstance_(context);
			label = "facebook";
			break;
		case ShareMoreType.FACEBOOK_MESSENGER:
			bundle.putBoolean("is_messenger", true);
			bundle.putSerializable("message", data.getMessage());
			handler = FacebookShareHandler_.getInstance_(context);
			label = "facebook_messenger";
			localShare = true;
			break;
		case ShareMoreType.TWITTER:
			bundle.putBoolean("is_tweet", true);
			handler = TwitterShareHandler_.getInstance_(context);
			label = "twitter";
			break;
		case ShareMoreType.TWITTER_MESSAGE:
			bundle.putBoolean("is_tweet", false);
			handler = TwitterShareHandler_.getInstance_(context);
			label = "twitter_private";
			break;
		case ShareMoreType.SINA_WEIBO:
			handler = WeiboShareHandler_.getInstance_(context);
			label = "sina_weibo";
			break;
		case ShareMoreType.WHATSAPP:
			handler = WhatsAppShareHandler_.getInstance_(context);
			label = "whatsapp";
			localShare = true;
			break;
		// SMS requires getMessage() to be non-null, since it is dereferenced directly.
		case ShareMoreType.SMS:
			bundle.putString("conversation_id", data.getMessage()
					.getConversationId());
			handler = SMSHandler_.getInstance_(context);
			label = "sms";
			localShare = true;
			break;
		// Unknown types leave handler and label null, so nothing is shared, yet
		// share_video_by_other_apps is still logged with a null label.
		default:
			break;
		}

		if (handler != null) {
			handler.setBundle(bundle);
			handler.share();
		}
		
		analyticsUtils.addEvent("share_video_by_other_apps", label, 1L);
		
		if(localShare){
			analyticsUtils.addEvent("local_share_video_succ", label, 1L);
		}

	}
}
