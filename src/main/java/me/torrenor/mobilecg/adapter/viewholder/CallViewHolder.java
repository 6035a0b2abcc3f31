/*
 * Binds a call-record bubble in the chat list, after super.bind has drawn the sender's avatar and
 * name. The raw message is parsed as JSON into a talk time and a reason: zero talk time means the
 * call did not connect, and that flag drives the bubble text, background and colours. Taps forward
 * the message to the chat event handler, and long presses open the shared popup menu. Game results
 * attached to the call are drawn as a row of small square icons in layoutActivities. When no icon
 * is added, a "connected" tip is shown instead.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GameActions;
import me.torrenor.mobilecg.actions.interfaces.IGameActions;
import me.torrenor.mobilecg.activity.view.interfaces.IChatEvent;
import me.torrenor.mobilecg.constant.Scheme;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.StringHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IStringHandler;
import me.torrenor.mobilecg.model.CallMessageRaw;
import me.torrenor.mobilecg.model.GameResult;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.CallUtils;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.JsonUtils;
import me.torrenor.mobilecg.util.TimeUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.ICallUtils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.util.interfaces.IJsonUtils;
import me.torrenor.mobilecg.util.interfaces.ITimeUtils;
import me.torrenor.mobilecg.views.TorreNorRecordView;
import me.torrenor.mobilecg.views.TorreNorRecordView_;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EViewHolder;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EViewHolder
public class CallViewHolder extends AvatarViewHolder {

	@RootContext
	Context context;
	@App
	MainApp app;

	@ViewById
	public TextView txt_call_tips_msg;

	@ViewById
	TextView txt_call;

	@ViewById(R.id.img_txt_call)
	TextView imgTxtCall;

	@ViewById(R.id.linear_call)
	ViewGroup layoutCall;
	@ViewById(R.id.layout_activities)
	RelativeLayout layoutActivities;
	@ViewById
	TextView txt_time;

	@ContextEvent
	IChatEvent chatEvent;

	@Bean(EventSender.class)
	IEventSender eventSender;

	@Bean(DBHandler.class)
	IDBHandler dbHandler;

	@Bean(StringHandler.class)
	IStringHandler stringHandler;

	@Bean(DialogHandle.class)
	IDialogHandle dialogHandle;

	@Bean(ImageUtils.class)
	IImageUtils imageUtils;

	@Bean(JsonUtils.class)
	IJsonUtils jsonUtils;

	@Bean(TimeUtils.class)
	ITimeUtils timeUtils;

	@Bean(FaceUtils.class)
	IFaceUtils faceUtils;

	@Bean(CallUtils.class)
	ICallUtils callUtils;

	@Bean(GameActions.class)
	IGameActions gameActions;

	@Bean(AnalyticsUtils.class)
	IAnalyticsUtils analyticsUtils;

	public CallViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void bind(final DuduMessage data) {
		super.bind(data);

		chatListAdapterUtils.setTimeText(txt_time, data);

		String type = data.getMsgType();
		String callStr = data.getMsgRaw();

		// mine decides both the bubble side and whether the missed-call styling can apply.
		boolean mine = data.getSender().equals(config.getUid());
		boolean notOk = setCallText(this, callStr, mine);

		// Hidden here and possibly shown again by showActivities, so this must stay before that
		// call.
		txt_call_tips_msg.setVisibility(View.GONE);

		layoutCall.setBackgroundResource(getLayoutBackground(notOk, mine));

		// For video and game calls, the user's own calls always use the "yes" colour. Other
		// people's calls use the miss colour and badge when notOk is true.
		if (type.equals("video_call")
				|| type.equals("video_call_out") || data.isGameCall()) {
			if (mine) {
				txt_call.setTextColor(context.getResources().getColor(R.color.txt_chat_call_yes));
				imgTxtCall.setBackgroundResource(R.drawable.shape_bg_call);
			} else {
				int colorId = notOk ? R.color.txt_chat_call_no : R.color.txt_chat_call_yes;
				int color = context.getResources().getColor(colorId);
				txt_call.setTextColor(color);
				imgTxtCall.setBackgroundResource(notOk ? R.drawable.shape_bg_misscall : R.drawable.shape_bg_call);
			}
		}
		else if(type.equals("audio_call")
				|| type.equals("audio_call_out")){
			if(mine){

			}else{

			}
		}

		// Re-set on every bind so that the click and the long-press menu refer to this message.
		layoutCall.setOnClickListener(v -> onCallClick(data, v));
		processLongClick(layoutCall, data);

		showActivities(data);
	}

	/**
	 * Besides handing the call to the chat, this restores the send-text button and records an
	 * analytics event.
	 */
	final void onCallClick(DuduMessage data, View v) {
		chatEvent.callClick(data);
		eventSender.sendShowTextSendButtonEvent(true);
		analyticsUtils.addSingleEvent("video_call_chat_record");
	}

	/**
	 * Picks the call bubble background from the call result, the sender and the layout direction.
	 */
	private int getLayoutBackground(boolean notOk, boolean mine) {
		try {
			if (Utils.getLayoutDirectionisRTL(layoutCall)) {
				if (mine) {
					return R.drawable.selector_bg_chat_call_left;
				}
				return notOk ? R.drawable.selector_bg_chat_misscall_right
						: R.drawable.selector_bg_chat_call_right;
			}
		} catch (Exception e) {
			// layout direction unavailable: fall through to the left-to-right choice
		}
		if (!mine) {
			return notOk ? R.drawable.selector_bg_chat_misscall_left
					: R.drawable.selector_bg_chat_call_left;
		} else {
			return R.drawable.selector_bg_chat_call_right;
		}
	}

	/**
	 * Lays icons out left to right from absolute offsets. With n results, the container is
	 * n·(margin+icon)+end wide, and icon k (from 0) starts at margin+k·(icon+margin). For example,
	 * three results start at margin, 2·margin+icon and 3·margin+2·icon.
	 */
	private void showActivities(DuduMessage data) {

		CallMessageRaw callMessage = data.getCallMessageRaw();
		int count = 0;
		// A null result list is treated as empty.
		if (callMessage.getGameResults() == null) {
			count = 0;
		} else {
			count = callMessage.getGameResults().size();
		}
		boolean senderIsMe = config.getUid().equals(data.getSender());
		int activityWidth = app.getResources().getDimensionPixelSize(R.dimen.dimen_17);
		int activityMargin = app.getResources().getDimensionPixelOffset(R.dimen.dimen_10);
		int activityStart = activityMargin;
		int activityEnd = app.getResources().getDimensionPixelOffset(R.dimen.dimen_10);
		boolean hasActivities = false;

		// removeAllViews clears icons left from the previous message this recycled holder showed.
		if (count == 0) {
			layoutActivities.setVisibility(View.GONE);
			layoutActivities.removeAllViews();
		} else if (callMessage.getGameResults() != null) {
			layoutActivities.setVisibility(View.VISIBLE);
			layoutActivities.removeAllViews();
			ViewGroup.LayoutParams layoutParams = layoutActivities.getLayoutParams();
			// The width is reserved for every result, including ones later skipped for an empty id
			// or missing game info.
			layoutParams.width = (activityMargin + activityWidth) * count + activityEnd;
			layoutActivities.requestLayout();
			// activityStart advances only when an icon is actually added, so skipped results leave
			// no gap.
			for (GameResult childActivity : callMessage.getGameResults()) {
				if (!TextUtils.isEmpty(childActivity.getGameId())) {
					// game id "-1" is shown with a fixed drawable resource instead of a game icon
					if ("-1".equals(childActivity.getGameId())) {
						hasActivities = true;
						addNewActivity(Scheme.RES.toString() + "/" + R.drawable.ic_btn_fb_send_press, activityStart,
								activityWidth, senderIsMe);
						activityStart += activityWidth + activityMargin;
					} else {
						// The game id is parsed as an int to look up cached game info. When no
						// info is found, nothing is drawn for that result.
						GameInfoResult gameDBInfo = gameActions.getGameInfo(Integer.parseInt(childActivity.getGameId()));

						if (gameDBInfo != null) {
							addNewActivity(gameDBInfo.getGameAvatarUrl(), activityStart,
									activityWidth, senderIsMe);
							hasActivities = true;
							activityStart += activityWidth + activityMargin;
						}
					}
				}
			}
		}

		// Covers both an empty result list and a list where every entry was skipped.
		if (!hasActivities) {
			txt_call_tips_msg.setVisibility(View.VISIBLE);
			txt_call_tips_msg.setText( R.string.call_tip_connected);
		}

	}

	/**
	 * The view is attached with its layout params before its image URL is loaded.
	 */
	private void addNewActivity(String url, int activityStart, int w, boolean senderIsMe) {
		TorreNorRecordView imgView = TorreNorRecordView_.build(layoutActivities.getContext());
		addNewActivityView(imgView, activityStart, w, senderIsMe);
		imgView.loadUrl(url);
	}

	/**
	 * Square w×w icon. Both leftMargin and, on API 17 and above, marginStart are set, so the
	 * offset follows the start edge under RTL.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void addNewActivityView(View image, int activityStart, int w, boolean senderIsMe) {

		RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(w, w);
		relativeLayout.leftMargin = activityStart;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			relativeLayout.setMarginStart(activityStart);
		}
		relativeLayout.topMargin = 0;
		layoutActivities.addView(image, relativeLayout);
	}

	protected void processLongClick(View layoutBg, DuduMessage data) {
		chatListAdapterUtils.viewLongClick(layoutBg, data, getPopMenuTitle(data));
	}

	/**
	 * Returns null here; overriding it changes the title passed to viewLongClick.
	 */
	protected String getPopMenuTitle(DuduMessage data) {
		return null;
	}

	/**
	 * Example: {"talkTime":0,"reason":""} shows the missed-call string and returns true.
	 * {"talkTime":65} shows getCallingTime(65,false) and returns false. A non-empty reason with
	 * zero talk time is shown as is.
	 */
	private boolean setCallText(CallViewHolder holder, String callStr, boolean sendToAdd) {
		long time = 0;
		String desc = null;

		try {
			JSONObject call = new JSONObject(callStr);
			time = jsonUtils.getLong(call, "talkTime");
			desc = jsonUtils.getString(call, "reason");

			if (TextUtils.isEmpty(desc) && time == 0) {
				desc = app.getString( R.string.conv_missed_call);
			}
		} catch (Exception e) {
			Utils.debugFormat("setCallText error : %s", e.getMessage());
			e.printStackTrace();
		}

		boolean notOk = (time == 0);

		holder.txt_call.setText(notOk ? desc : timeUtils.getCallingTime(time, false));

		return notOk;
	}

}
