/*
 * Renders a short-video message in a group chat and lets the viewer like it. bind decides from the
 * video's extra data whether the like button shows and how it looks. When a network is available,
 * a click on the button vibrates, animates, and builds a group text message that mentions the
 * video's sender. It then writes the liked flag back into the stored video message. The group set
 * through setGroup supplies the conversation id, setting and menu title, so it must be set before
 * a like is clicked.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Vibrator;
import android.view.View;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.DuduMessageActions;
import me.torrenor.mobilecg.actions.GroupActions;
import me.torrenor.mobilecg.actions.MessageSendActions;
import me.torrenor.mobilecg.actions.interfaces.IDuduMessageActions;
import me.torrenor.mobilecg.actions.interfaces.IGroupActions;
import me.torrenor.mobilecg.actions.interfaces.IMessageSendActions;
import me.torrenor.mobilecg.adapter.BaseChatListAdapter;
import me.torrenor.mobilecg.database.entity.ConversationType;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.listener.ChatListEventListener;
import me.torrenor.mobilecg.model.VideoMessageExtra;
import me.torrenor.mobilecg.richedit.TagAt;
import me.torrenor.mobilecg.util.LocalMessageUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.SequenceGenerator;
import me.torrenor.mobilecg.util.ToastUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.ILocalMesssageUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.util.interfaces.ISequenceGenerator;
import me.torrenor.mobilecg.util.interfaces.IToastUtils;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewHolder;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@EViewHolder
public class GroupChatVideoViewHolder extends VideoViewHolder implements IGroupSetter{

	@ViewById(R.id.btn_like)
	IconFontTextView btnLike;
	@ViewById(R.id.praise_anim)
	IconFontTextView praiseAnim;
	@SystemService
	Vibrator vibrator;
	@Bean(NetworkUtils.class)
	INetwork netUtils;
	@Bean(ToastUtils.class)
	IToastUtils toastUtils;
	@Bean(MessageSendActions.class)
	IMessageSendActions messageSendActions;
	@Bean(GroupActions.class)
	IGroupActions groupActions;
	@Bean(LocalMessageUtils.class)
	ILocalMesssageUtils localMesssageUtils;
	@Bean(SequenceGenerator.class)
	ISequenceGenerator sequenceGenerator;
	@Bean(EventSender.class)
	IEventSender eventSender;
	@Bean(DuduMessageActions.class)
	IDuduMessageActions duduMessageAction;
    @App
    MainApp app;
    /**
     * Null until setGroup runs; sendLikeMessage reads it without a null check, while
     * getPopMenuTitle falls back to null.
     */
    private DuduGroup group;
    private BaseChatListAdapter adapter;

    public GroupChatVideoViewHolder(View convertView) {
		super(convertView);

	}

	@Override
	public void bind(DuduMessage data, BaseChatListAdapter chatListAdapter,
					 ChatListEventListener chatListEventListener) {
		super.bind(data, chatListAdapter, chatListEventListener);
        // The video view and the play area open the same long-press menu, both aimed at the video
        // view; the menu title is the group name, or null before setGroup.
        chatListAdapterUtils.audioVideoLongClick(glViewVideo, glViewVideo,
                data, getPopMenuTitle(data), isBurned, false);
        chatListAdapterUtils.audioVideoLongClick(rlVoicePlay, glViewVideo, data,
                getPopMenuTitle(data), isBurned, false);
        this.adapter = chatListAdapter;
        int praise = videoData.getExtra().getPraise();
        boolean burned = videoData.getExtra().isBurned();
        int sendStatus = data.getMsgStatus();
        // && binds tighter than ||, so this means not burned and (own message with status 1, or
        // someone else's message). For example, an own message still at status -1 hides the
        // button, and a burned video hides it for everyone.
        setPraiseBtnVisible(!burned && (isMine && (sendStatus == 1) || !isMine));
        setPraiseBtn(praise);
    }

    private void setPraiseBtnVisible(boolean show) {
        btnLike.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 0 gives the clickable like style; 1 gives the filled liked style and disables the button so
     * the same video can't be liked twice from here. Any other value leaves the button as the last
     * bind set it.
     */
    private void setPraiseBtn(int action) {
        switch (action) {
            case 0:
                btnLike.setBackgroundResource(R.drawable.selector_video_like);
                btnLike.setTextColor(app.getColorInt(R.color.btn_video_like));
                btnLike.setEnabled(true);
                break;
            case 1:
                btnLike.setBackgroundResource(R.drawable.shape_bg_like);
                btnLike.setTextColor(app.getColorInt(R.color.bg_white));
                btnLike.setEnabled(false);
                break;
        }
    }

    @Click(R.id.btn_like)
    void clickLike() {
        Utils.debug("Like Dislike: click 2016\u5e7402\u670817\u65e517:35:24");
        // Offline, only a toast is shown: nothing is sent, and the button stays enabled for a
        // retry.
        if (!netUtils.isNetworkAvailable()){
            toastUtils.toast(app.getString(R.string.need_network));
        } else {
            // doVibrate returns at once because it is queued to a background thread, so the
            // animation, the send and the button change all happen in this same click.
            doVibrate();
            playPraiseAnim(1);
            doPraise(1);
            setPraiseBtn(1);
            analyticsUtils.addSingleEvent("group_short_video_like");
        }
    }

    /**
     * Runs on a background thread 500 ms after the call, so the 150 ms buzz lands partway through
     * the roughly one-second praise animation.
     */
    @Background(delay = 500)
    void doVibrate() {
        vibrator.vibrate(150L);
    }

    private void doPraise(int action){
        sendLikeMessage();
    }

    private void sendLikeMessage() {
        int extraType = 1;
        // The content is the mention tag XML for the sender of the bound video, then a space, then
        // the praise emoji string.
        StringBuffer builder = new StringBuffer(new TagAt().setContact(userHandler.getUserInfo(data.getSender())).getXml());
        builder.append(" ");
        builder.append(app.getString(R.string.emoji_praise));
        // extraType 1 is passed for the like text; group must be non-null here or this line
        // throws.
        sendTextMessage(builder.toString(), group.getGroupId(), group.getSetting(), ConversationType.GROUP, extraType);
        // The video is marked liked locally straight after the text is handed off, without waiting
        // for any send result.
        changeMessageExtra();
    }

    protected void sendTextMessage(String content, String cid, int setting, ConversationType conversationType, int extraType) {
        long timestamp = System.currentTimeMillis();
        // Each outgoing message takes a new id from the sequence generator, plus a random UUID and
        // the current time; status -1 is set on the new message.
        long pid = sequenceGenerator.getSequence();
        DuduMessage message = new DuduMessage()
                .setMsgUUID(Utils.getUUID())
                .setSendTime(timestamp)
                .setMsgType("text")
                .setSender(config.getUid())
                .setConversationId(cid)
                .setMsgRaw(content)
                .setMsgId(pid)
                .setConversationType(conversationType)
                .setMsgStatus(-1)
                .setNickname(config.getNickname())
                .setAvatarUrl(config.getAvatarUrl())
                .setExtraType(extraType);
        // Nothing is sent here; the built message goes to setMessageExtra together with the
        // group's setting value.
        duduMessageAction.setMessageExtra(message, setting);
    }

    /**
     * Sets praise to 1 in the video extra, re-serialises the extra into the bound message's raw
     * JSON and saves the message, so a later bind of it calls setPraiseBtn(1).
     */
    private void changeMessageExtra() {
        VideoMessageExtra extra = videoData.getExtra();
        extra.setPraise(1);
        videoData.setExtra(extra);
        data.setMsgRaw(videoData.toJsonString());
        updateDuduMessage(data);
    }

    /**
     * Runs on the UI thread. Posts the message to the event sender as new, with the flag false;
     * only messages of type "text", such as those sendTextMessage builds, are then sent onward.
     */
    @UiThread
    @ViewInterfaceMethod
    public void setMessageExtraResp(DuduMessage message) {
        eventSender.newMessages(new DuduMessage[]{message}, false);
        if (message.getMsgType().equals("text")) { // 文本
            duduMessageAction.sendMessage(message); // 发送给对端dudu
        }
    }


    @Override
    public void setGroup(DuduGroup group) {
        this.group = group;
    }

    @Override
    protected String getPopMenuTitle(DuduMessage data) {
        return group == null ? null : group.getGroupName();
    }

    /**
     * Plays a roughly one-second burst on the overlay: scale 0.5→0.7 while fading in (0–333 ms),
     * then 0.7→0.9 (333–666 ms), then 0.9→1.1 while fading out (666–999 ms).
     */
    private void playPraiseAnim(int action) {
        praiseAnim.setBackgroundResource(R.drawable.shape_bg_like);
        praiseAnim.setText("*");
        praiseAnim.setVisibility(View.VISIBLE);

        AnimatorSet set = new AnimatorSet();
        long time = 333;
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(praiseAnim, View.SCALE_X, 0.5f, 0.7f);
        scaleX1.setDuration(time);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(praiseAnim, View.SCALE_Y, 0.5f, 0.7f);
        scaleY1.setDuration(time);

        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(praiseAnim, View.SCALE_X, 0.7f, 0.9f);
        scaleX2.setDuration(time);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(praiseAnim, View.SCALE_Y, 0.7f, 0.9f);
        scaleY2.setDuration(time);

        ObjectAnimator scaleX3 = ObjectAnimator.ofFloat(praiseAnim, View.SCALE_X, 0.9f, 1.1f);
        scaleX3.setDuration(time);
        ObjectAnimator scaleY3 = ObjectAnimator.ofFloat(praiseAnim, View.SCALE_Y, 0.9f, 1.1f);
        scaleY3.setDuration(time);

        ObjectAnimator showAnim = ObjectAnimator.ofFloat(praiseAnim, View.ALPHA, 0, 1.0f);
        showAnim.setDuration(time);

        ObjectAnimator hiddenAnim = ObjectAnimator.ofFloat(praiseAnim, View.ALPHA, 1.0f, 0);
        hiddenAnim.setDuration(time);

        set.play(scaleX1);
        set.play(scaleY1);
        set.play(showAnim);

        // The Y animators are chained after the X ones. Because both have the same 333 ms
        // duration, they stay in step.
        set.play(scaleX2).after(scaleX1);
        set.play(scaleY2).after(scaleX1);

        set.play(scaleX3).after(scaleX2);
        set.play(scaleY3).after(scaleX2);

        // The fade-out starts together with the third scale step, not after it, so the overlay
        // shrinks out of view while still growing.
        set.play(hiddenAnim).after(scaleX2);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding the overlay at the end keeps the fully transparent view from sitting over
                // the message item.
                praiseAnim.setVisibility(View.GONE);
            }

        });

        set.start();
    }
}
