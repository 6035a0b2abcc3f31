/*
 * Shows one group member in the group video watcher list and forwards taps on it. bind fills in
 * the avatar and name, and shows the name only for members selected as watchers. It looks up the
 * group's video information so the member who started the video gets a distinct border and name
 * background. watcherClick reports the holder's adapter position to the listener given through
 * setItemClickListener.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduGroupContact;
import me.torrenor.mobilecg.handler.GroupVideoManager;
import me.torrenor.mobilecg.handler.interfaces.IGroupVideoManager;
import me.torrenor.mobilecg.listener.ItemListener;
import me.torrenor.mobilecg.net.protocol.GroupVideoResult;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewHolder;
import org.androidannotations.annotations.ViewById;

@EViewHolder
public class GroupVideoWatcherViewHolder extends RecyclerView.ViewHolder {

    @ViewById(R.id.rl_root_watcher)
    RelativeLayout rlRootWatcher;
    @ViewById(R.id.img_avatar)
    CGImageView imgAvatar;
    @ViewById(R.id.txt_name)
    TextView txtName;
    @ViewById(R.id.view_border)
    View viewBorder;

    @Bean(GroupVideoManager.class)
    IGroupVideoManager groupVideoManager;

    ItemListener listener;
    public GroupVideoWatcherViewHolder(View itemView) {
        super(itemView);
    }

    public void setItemClickListener(ItemListener listener) {
        this.listener = listener;
    }

    public void bind(DuduGroupContact data) {
        // With null data every view keeps whatever the previous bind put on this recycled holder.
        if (data != null) {
            imgAvatar.loadThumb(data.getContact().getAvatarUrl());
            txtName.setText(data.getContact().getShowName());
            txtName.setVisibility(data.isSelectedAsWatcher() ? View.VISIBLE : View.GONE);
            GroupVideoResult videoInformation = groupVideoManager.getGroupVideoInformation(data.getGroupId());
            // A member counts as creator only when the group has video information with a sender
            // id equal to this contact's id; otherwise the plain style applies. Both branches set
            // all three backgrounds, so a recycled holder never keeps the other style.
            if (videoInformation != null && videoInformation.getFromUserId() != null
                    && videoInformation.getFromUserId().equals(data.getContactId())) { // 创单人样式
                imgAvatar.setBackgroundResource(R.drawable.shape_stroke_group_video_watch_creator);
                txtName.setBackgroundResource(R.drawable.shape_group_video_watcher_create);
                viewBorder.setBackgroundResource(R.drawable.shape_stroke_group_video_watch_creator);
            } else { // 普通
                imgAvatar.setBackgroundResource(R.drawable.shape_circle_white_30);
                txtName.setBackgroundResource(R.drawable.shape_rect_corner_max_white_30);
                viewBorder.setBackgroundResource(R.drawable.shape_circle_white_border);
            }
        }
    }

    @Click(R.id.rl_root_watcher)
    void watcherClick() {
        // getAdapterPosition is negative (NO_POSITION) when the holder is no longer tied to an
        // adapter item, for example just after removal. Such clicks are dropped, as are clicks
        // made before a listener is set.
        int position = getAdapterPosition();
        Utils.debug("GroupVideo >> watcherClick " +
                "listener==null? " + (listener == null) + " AdapterPos: " + position);
        if (listener != null && position >= 0) {
            listener.onClick(getAdapterPosition());
        }
    }
}
