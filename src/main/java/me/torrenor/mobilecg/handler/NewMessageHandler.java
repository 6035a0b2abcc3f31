/*
 * Shows a short popup about an incoming message from another conversation while a call is in
 * progress. handleNewMessages filters the batch, and showOtherMessage fills a lazily created view
 * with an avatar and a "name:snippet" line. It then cancels any pending hide, shows the popup on
 * the UI thread and schedules a hide five seconds later under the id "hide_other_message". The
 * view and the PopupWindow are kept across calls and reused, and hideOtherMessage clears the text
 * after dismissing.
 */
package me.torrenor.mobilecg.handler;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.imagepipeline.common.ResizeOptions;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.constant.GroupSettingType;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.database.entity.ConversationType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.interfaces.INewMessageHandler;
import me.torrenor.mobilecg.handler.interfaces.IUserHandler;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.MessageSnapUtils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IMessageSnapUtils;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.api.BackgroundExecutor;

@EBean
public class NewMessageHandler implements INewMessageHandler{
	@Bean(MessageSnapUtils.class)
	IMessageSnapUtils messageSnapUtils;

	@Bean(FaceUtils.class)
	IFaceUtils faceUtils;

	@Bean(UserHandler.class)
	IUserHandler userHandler;

	@App
	MainApp app;

	@Pref
	UserInfoSP_ userInfoSp;

	private View viewOtherMessage;
	private PopupWindow windowOtherMessage;

	@Override
	public void handleNewMessages(DuduMessage[] datas, Activity activity,
			ViewGroup layoutRoot) {
		// Returns when the call state is Idle, so popups appear only while the call is in some
		// other status.
		if (CallState.getInstance().isStatus(CallState.Status.Idle)) return;

		if (datas == null || datas.length < 1) {
			return;
		}
		// Only the first message of the batch is considered; the rest are ignored.
		DuduMessage data = datas[0];
		// Skips messages from the current call peer's conversation and messages whose sender is
		// the logged-in user's uid.
		if (data != null
				&& !data.getConversationId().equals(
						CallState.getInstance().getPeerId())
				&& !data.getSender().equals(userInfoSp.uid().get()))
			showOtherMessage(data, activity, layoutRoot);
	}

	private void initOtherMessageView(Activity activity) {
		// Both objects are built once per handler and reused, so a later call with a different
		// activity keeps the first inflated view.
		if (viewOtherMessage == null) {
			viewOtherMessage = LayoutInflater.from(activity).inflate(
					R.layout.layout_other_message, null);
		}
		if (windowOtherMessage == null) {
			windowOtherMessage = new PopupWindow(viewOtherMessage,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			windowOtherMessage.setAnimationStyle(R.style.anim_pop_message);
		}
	}

	private void showOtherMessage(DuduMessage data, Activity activity,
			ViewGroup layoutRoot) {
		initOtherMessageView(activity);
		TextView txt = (TextView) viewOtherMessage.findViewById(R.id.txt_name);
		CGImageView img = (CGImageView) viewOtherMessage
				.findViewById(R.id.img_avatar);
		// The same pixel width is used for both sides of the resize, which gives a square
		// thumbnail.
		int w = app.getPxFromDp(R.dimen.response_avatar_w);
		String content;
		if (data.getConversationType() == ConversationType.GROUP) {
			String groupId = data.getConversationId();
			DuduGroup duduGroup = userHandler.getGroupInfo(groupId);
			// A group set to not disturb still gets a popup when the message mentions the user;
			// otherwise the method returns without showing anything or touching the timer.
			if (GroupSettingType.isNotDisturb(duduGroup.getSetting())
					&& !data.isAtMyself()) return;
			img.load(duduGroup.getAvatarUrl(), ImageLoadType.THUMB_ONLY, 0,
					new ResizeOptions(w, w));
			// For a group named Team and the snippet hello, content becomes "Team:hello".
			content = duduGroup.getGroupName() + ":"
					+ messageSnapUtils.getSnapDescription(data, "");
		}
		else {
			img.load(data.getAvatarUrl(), ImageLoadType.THUMB_ONLY, 0,
					new ResizeOptions(w,w));
			String contactId = data.getConversationId();
			DuduContact duduContact = userHandler.getUserInfo(contactId);
			content = duduContact.getShowName() + ":"
					+ messageSnapUtils.getSnapDescription(data, "");
		}
		// FaceUtils turns the plain text into what the TextView displays and is given the view
		// itself.
		txt.setText(faceUtils.getFaceTextImage(content, txt));

		// Cancelling first restarts the five second countdown: for messages at 0 s and 3 s, the
		// popup hides at 8 s, not at 5 s.
		BackgroundExecutor.cancelAll("hide_other_message", true);
		showOtherMessageWindow(activity, layoutRoot);
		delayHideOtherMessage();
	}

	@UiThread
	void showOtherMessageWindow(Activity activity, ViewGroup layoutRoot) {
		// Placed at offset 0,0 of the root view with no gravity.
		windowOtherMessage.showAtLocation(layoutRoot, Gravity.NO_GRAVITY, 0, 0);
	}

	/**
	 * The id ties this task to the cancelAll call in showOtherMessage.
	 */
	@Background(id = "hide_other_message", delay = 5000)
	void delayHideOtherMessage() {
		hideOtherMessage();
	}

	@Override
	@UiThread
	public void hideOtherMessage() {
		if (windowOtherMessage != null && windowOtherMessage.isShowing()) {
			dismissPopWindow(windowOtherMessage);
			if (viewOtherMessage != null) {
				final TextView txt = (TextView) viewOtherMessage
						.findViewById(R.id.txt_name);
				// Clears the text after dismissing, so the reused view starts empty next time.
				txt.setText(faceUtils.getFaceTextImage("", txt));
			}
		}
	}

	private void dismissPopWindow(PopupWindow popupWindow) {
		if (popupWindow != null && popupWindow.isShowing()) {
			// Any exception from dismiss is caught and the method returns normally.
			try {
				popupWindow.dismiss();
			} catch (Exception ex) {

			}
		}
	}
}
