/*
 * Shows the screen for a live call that is ending. It fills the peer's nickname and avatar from
 * the CallState singleton. It can show a tip toast at the top, then opens a black message panel of
 * canned phrases. Picking a phrase sends it to the peer as a text message and then runs the close
 * listener, which calls closeLive on the hosting live activity; tapping the root layout closes
 * straight away. Set endTipStr and showEndTip before afterViews, because afterViews reads them and
 * they have no effect afterwards. Most IView callbacks do nothing here, and hide/show only toggle
 * visibility.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.DuduMessageActions;
import me.torrenor.mobilecg.actions.interfaces.IDuduMessageActions;
import me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity;
import me.torrenor.mobilecg.activity.view.interfaces.IView;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.listener.DialogCallback;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.ToastUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IMessagePannel;
import me.torrenor.mobilecg.util.interfaces.IToastUtils;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.MessagePannel;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_calling_wait_close)
public class LivingWaitCloseView extends RelativeLayout implements
		IView {

	@App
	MainApp app;
	@ViewById(R.id.img_avatar_wait)
	CGImageView imgAvatarWait;
	@ViewById(R.id.txt_nickname_wait)
	TextView txtNicknameWait;
	@Bean(DuduMessageActions.class)
	IDuduMessageActions duduMessageActions;
	@Bean(FaceUtils.class)
	IFaceUtils faceUtils;
	@Bean(MessagePannel.class)
	IMessagePannel messagePannel;
	@ViewById(R.id.layout_root)
	RelativeLayout layoutRoot;
	@Bean(DialogHandle.class)
	IDialogHandle dialogHandler;
	@Bean(AnalyticsUtils.class)
	IAnalyticsUtils analyticsUtils;
	@Bean(EventSender.class)
	IEventSender eventSender;
	/**
	 * Calls made through ILiveActivity reach the hosting context; closeLive on it is how every
	 * close path here ends the call screen.
	 */
	@ContextEvent
	ILiveActivity liveActivity;
	@Bean(DBHandler.class)
	IDBHandler dbHandler;
	@Bean(ToastUtils.class)
	IToastUtils toastUtils;
	/**
	 * The tip text for the top toast; when Utils.isNull reports it empty at afterViews time, the
	 * call_cancel_tip string is used instead.
	 */
	private String endTipStr;
	/**
	 * Gates only the top toast; the reply panel is shown either way.
	 */
	protected boolean showEndTip = true;

	public LivingWaitCloseView(Context context) {
		super(context);
	}

	public LivingWaitCloseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LivingWaitCloseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setEndTipStr(String endTipStr) {
		this.endTipStr = endTipStr;
	}
	
	// 是否显示提示语
	public void setShowEndTip(boolean show) {
		this.showEndTip = show;
	}

	/**
	 * Must run after the views are bound, since fillUserInfo writes to txtNicknameWait and
	 * imgAvatarWait. Peer info is filled first, then the default tip is chosen, then the tip and
	 * panel are shown with a listener that closes the live activity.
	 */
	public void afterViews() {
		fillUserInfo();
		if (Utils.isNull(endTipStr)) {
			endTipStr = getContext().getString(R.string.call_cancel_tip);
		}
		showEndTips(endTipStr, new OnClickListener() {
			// 确定回调
			@Override
			public void onClick(View v) {

				liveActivity.closeLive();
			}
		});
	}

	@Override
	public void showCameraStatus(boolean isResume) {

	}

	@Override
	public void onStateChanged() {

	}

	@Override
	public void onPeerProximityChanged() {

	}

	/**
	 * A tap anywhere on the root layout closes at once without sending any phrase.
	 */
	@Click(R.id.layout_root)
	void finishCallClick() {
		liveActivity.closeLive();
	}

	@Override
	public void onCostumeCreated() {
		// The costume creation is not handled here; it is only forwarded as an event.
		eventSender.sendShowMyCostumeViewAnimatorEvent();
	}

	// 填充对方信息
	private void fillUserInfo() {
		// 获取对方数据
		boolean isFail = false;
		// Only the presence of contact info decides success; the nickname and avatar themselves
		// come from separate CallState getters.
		if (CallState.getInstance().getContactInfo() == null) {
			isFail = true;
		}

		// On failure a toast is shown and the nickname and avatar views keep whatever the layout
		// gave them.
		if (isFail) {
			// 获取信息失败
			app.toast(R.string.info_get_fail);
		} else {
			// The nickname is turned into a CharSequence that may carry face images, built against
			// the target TextView.
			CharSequence nickname = faceUtils.getFaceTextImage(getNickname(), txtNicknameWait);
			txtNicknameWait.setText(nickname);

			String url = getAvatarUrl();
			imgAvatarWait.load(url, ImageLoadType.THUMB_ONLY);

		}

	}

	private String getNickname() {
		return CallState.getInstance().getNickName();
	}

	private String getAvatarUrl() {
		return CallState.getInstance().getPeerAvatar();
	}



	protected void showEndTips(String endTip, OnClickListener listener) {

		// Each string in call_reject becomes one row of the reply panel.
		String[] arrays = app.getResources().getStringArray(
				R.array.call_reject);
		// Pixel offset from the top used to place the tip toast.
		int topConfig = getResources().getDimensionPixelSize(
				R.dimen.call_tips_top);
		if (showEndTip) {
			toastUtils.toastTop(endTip, topConfig);
		}

		showFinishCallMessagePanel(arrays, listener);
	}

	protected void showFinishCallMessagePanel(String[] arrays,
			OnClickListener listener) {
		// Builds one colour per phrase, all white; for example three phrases give {white, white,
		// white}.
		int len = arrays.length;
		int[] colors = new int[len];
		int defaultColor = getResources().getColor(android.R.color.white);
		for (int i = 0; i < len; i++) {
			colors[i] = defaultColor;
		}
		messagePannel.showMessagePannel(layoutRoot, arrays, colors,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Ignores a second quick tap, so one phrase is not sent twice and the
						// close is not run twice.
						if (Utils.isFastDoubleClick()) {
							return;
						}
						// The text sent is read from the tapped row's tag, not from the arrays
						// element at position.
						sendMessageFromMessagePannel(view.getTag().toString());

						// 完成视频，可以结束了
						listener.onClick(view);
					}
				}, listener, null, null, IMessagePannel.Style.Black, false, false);
	}

	// 请求系统拨打电话
	private void showPhoneCallDialog(final String mobileStr) {
		// Puts the number into the tip_dialog_content_call format string for the dialog body.
		String dialogTipMsg = String.format(
				app.getString(R.string.tip_dialog_content_call), mobileStr);
		dialogHandler.showNormalDialog(getContext(),
				R.string.tip_dialog_title_call, dialogTipMsg,
				R.string.app_yes, R.string.app_cancel, true, true,
				new DialogCallback() {
					@Override
					public void onOkClick() {
						// 请求系统拨打电话
						requestSystemCall(mobileStr);
					}

					@Override
					public void onCancelClick() {
						// 啥也不干

					}
				});
	}

	// 发送IWill语句消息
	protected void sendMessageFromMessagePannel(String message) {
		// The sent text is the alias_gif_iwill string, a space, the phrase and a trailing space;
		// for the phrase "Bye" that gives alias + " Bye ".
		String iwillIdStr = app.getString(R.string.alias_gif_iwill);
		String contentStr = iwillIdStr + " " + message + " ";
		DuduContact contact = CallState.getInstance().getContactInfo();
		// Sends to the stored contact entity when one exists, otherwise falls back to addressing
		// the peer by its id.
		if (contact != null) {
			duduMessageActions.sendMessage(contentStr, contact, "text");
		} else {
			duduMessageActions.sendMessage(contentStr, CallState
					.getInstance().getPeerId(), "text");
		}
	}

	protected String getCountryCode() {
		return CallState.getInstance().getCountryCode();
	}

	protected String getMobileNumber() {
		return CallState.getInstance().getMobile();
	}

	private void requestSystemCall(String mobileStr) {
		// 跳转到拨号页面
		Uri telUri = Uri.parse("tel:" + mobileStr);
		// ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
		// Any exception here, for example when no activity handles the intent, is caught: the user
		// gets the tips_cannot_dail toast and the error is logged, with nothing rethrown.
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
			// NEW_TASK is needed because the activity is started from the application object,
			// which is not an Activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			app.startActivity(intent);
		} catch (Exception e) {
			// 弹出提示，无法启动拨号服务
			app.toast(R.string.tips_cannot_dail);
			Utils.debug("Can not Dail error : " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void exit() {

	}

	@Override
	public void waitClose() {

	}

	@Override
	public void hide() {
		setVisibility(View.GONE);
	}

	@Override
	public void show() {
		setVisibility(View.VISIBLE);
	}

	@Override
	public String toString() {
		return "LivingWaitCloseView";
	}
}
