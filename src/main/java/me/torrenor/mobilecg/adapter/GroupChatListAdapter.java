/*
 * Builds and binds the rows of a group conversation list. onCreateViewHolder maps each numeric
 * view type to a left or right layout and a text, GIF, image, audio, video or praise view holder,
 * and passes any unlisted type to the base adapter. It then turns on avatar and nickname display
 * for any holder that supports them. onBindViewHolder gives holders that accept a group the
 * current chat entity and binds praise holders with their message, then always calls the base
 * adapter's binding last.
 */
package me.torrenor.mobilecg.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.viewholder.AvatarViewHolder;
import me.torrenor.mobilecg.adapter.viewholder.GroupChatAudioViewHolder_;
import me.torrenor.mobilecg.adapter.viewholder.GroupChatGifViewHolder_;
import me.torrenor.mobilecg.adapter.viewholder.GroupChatImageViewHolder_;
import me.torrenor.mobilecg.adapter.viewholder.GroupChatTextViewHolder_;
import me.torrenor.mobilecg.adapter.viewholder.GroupChatVideoViewHolder_;
import me.torrenor.mobilecg.adapter.viewholder.IGroupSetter;
import me.torrenor.mobilecg.adapter.viewholder.PraiseVideoViewHolder;
import me.torrenor.mobilecg.adapter.viewholder.PraiseVideoViewHolder_;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduMessage;

import org.androidannotations.annotations.EBean;

@EBean
public class GroupChatListAdapter extends BaseChatListAdapter<DuduGroup> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        View v;
        // The codes come in left/right pairs: 0/1 text, 2/3 image, 6/7 audio, 9/10 GIF, 14/15
        // video, 17/18 video with their own layouts. Codes 11 and 13 reuse the left text layout.
        switch (viewType) {
            case 0:
            case 11:
            case 13:
                // With a null parent, the root layout params of the item XML are not applied
                // against the RecyclerView, so every branch inflates the same way.
                v = layoutInflater.inflate(R.layout.item_chat_txt_l, null);
                vh = new GroupChatTextViewHolder_(v);
                break;
            case 1:
                v = layoutInflater.inflate(R.layout.item_chat_txt_r, null);
                vh = new GroupChatTextViewHolder_(v);
                break;
            case 9:
                v = layoutInflater.inflate(R.layout.item_chat_gif_l, null);
                vh = new GroupChatGifViewHolder_(v);
                break;
            case 10:
                v = layoutInflater.inflate(R.layout.item_chat_gif_r, null);
                vh = new GroupChatGifViewHolder_(v);
                break;
            case 2:
                v = layoutInflater.inflate(R.layout.item_chat_img_l, null);
                vh = new GroupChatImageViewHolder_(v);
                break;
            case 3:
                v = layoutInflater.inflate(R.layout.item_chat_img_r, null);
                vh = new GroupChatImageViewHolder_(v);
                break;
            case 6:
                v = layoutInflater.inflate(R.layout.item_chat_audio_l, null);
                vh = new GroupChatAudioViewHolder_(v);
                break;
            case 7:
                v = layoutInflater.inflate(R.layout.item_chat_audio_r, null);
                vh = new GroupChatAudioViewHolder_(v);
                break;
            case 14:
                v = layoutInflater.inflate(R.layout.item_chat_video_l, null);
                vh = new GroupChatVideoViewHolder_(v);
                break;
            case 15:
                v = layoutInflater.inflate(R.layout.item_chat_video_r, null);
                vh = new GroupChatVideoViewHolder_(v);
                break;
            // Code 16 has a single layout with no side, and its holder gets extra binding in
            // onBindViewHolder.
            case 16:
                v = layoutInflater.inflate(R.layout.item_video_praise_system, null);
                vh = new PraiseVideoViewHolder_(v);
                break;
            case 17:
                v = layoutInflater.inflate(R.layout.item_chat_back_video_l, null);
                vh = new GroupChatVideoViewHolder_(v);
                break;
            case 18:
                v = layoutInflater.inflate(R.layout.item_chat_back_video_r, null);
                vh = new GroupChatVideoViewHolder_(v);
                break;
            // Any code not listed, for example 4, 5, 8 or 12, is created by the base adapter, so
            // the result may still be null here if the base returns null.
            default:
                vh = super.onCreateViewHolder(parent, viewType);
                break;
        }

        // This runs after the switch, so holders returned by the base adapter also get avatars and
        // nicknames turned on when they are AvatarViewHolders.
        if (vh != null && vh instanceof AvatarViewHolder) {
            ((AvatarViewHolder) vh).showAvatar(true);
            ((AvatarViewHolder) vh).setShowNickname(true);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The message is fetched here but only used for praise holders, since the base binding
        // looks it up again by position.
        DuduMessage data = this.getOneData(position);

        // The group is set before the base binding runs, so the holder already has it at that
        // point.
        if (holder instanceof IGroupSetter)
            ((IGroupSetter) holder).setGroup(getChatEntity());

        // Praise holders are bound with the message here and then still go through the base
        // binding below.
        if (holder instanceof PraiseVideoViewHolder) {
            PraiseVideoViewHolder h = ((PraiseVideoViewHolder) holder);
            h.bind(data);
        }

        super.onBindViewHolder(holder, position);
    }
}
