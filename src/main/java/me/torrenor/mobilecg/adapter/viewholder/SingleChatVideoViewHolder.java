/*
 * Shows a one-to-one chat video row and decides whether its share icon may appear. bind works out
 * that permission once per message, stores it, wires the share click and registers long-click
 * menus on both the video view and the play area. showHideShareIcon later toggles the icon, but it
 * can only show it if bind allowed it.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.view.View;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.BaseChatListAdapter;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.listener.ChatListEventListener;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.EViewHolder;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Desc: 私聊 视频信息
 */
@EViewHolder
public class SingleChatVideoViewHolder extends VideoViewHolder implements IContactSetter {

    private DuduContact contact;

    @ViewById(R.id.font_share)
    IconFontTextView fontShare;

    // 可以显示的前提为: 视频消息录完且上传完，即是发送的状态
    private boolean isShowMyShareIcon = false;

    public SingleChatVideoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setContact(DuduContact contact) {
        this.contact = contact;
    }

    @Override
    protected String getPopMenuTitle(DuduMessage message) {
        return contact == null ? null : contact.getShowName();
    }

    @Override
    public void bind(DuduMessage data, BaseChatListAdapter chatListAdapter, ChatListEventListener chatListEventListener) {
        super.bind(data, chatListAdapter, chatListEventListener);
        // Only status 1 counts as sent; any other status keeps the icon hidden.
        boolean isSended = data.getMsgStatus() == 1;
        // True when the conversation id equals the current user's own id.
        boolean isInMyShare = data.getConversationId().equals(config.getUid());
        boolean isLocalContact = contact == null ? false : contact.isLocal();
        // Example: a sent message outside the user's own conversation with a local contact gives
        // true; an unsent message always gives false.
        isShowMyShareIcon = isSended && (isInMyShare || isLocalContact);
        // The share view may be missing from this layout, so each use of it is null-guarded.
        if (fontShare != null) {
            this.fontShare.setVisibility(
                    isShowMyShareIcon ? View.VISIBLE : View.GONE);
            // The listener is replaced on every bind, so a recycled row always shares the message
            // it now shows.
            this.fontShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chatListAdapterUtils.shareOneVideoMessage(data, glViewVideo, isLocalContact);
                    analyticsUtils.addSingleEvent("share_video_in_share_center");
                }
            });
        }

        chatListAdapterUtils.audioVideoLongClick(glViewVideo, glViewVideo, data, getPopMenuTitle(data), isBurned, isLocalContact);
        chatListAdapterUtils.audioVideoLongClick(rlVoicePlay, glViewVideo, data, getPopMenuTitle(data), isBurned, isLocalContact);

    }

    @UiThread
    @Override
    public void showHideShareIcon(boolean show) {
        // Runs on the UI thread; the AND keeps the icon hidden for any message that bind ruled
        // out.
        if (fontShare != null)
            this.fontShare.setVisibility(show && isShowMyShareIcon ? View.VISIBLE : View.GONE);
    }

}
