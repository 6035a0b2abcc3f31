/*
 * GIF holder for group chats: the group set through setGroup supplies its name as the long-press
 * menu title, and before any setGroup the title stays null.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.view.View;

import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduMessage;

import org.androidannotations.annotations.EViewHolder;

@EViewHolder
public class GroupChatGifViewHolder extends GifViewHolder implements IGroupSetter {
    public GroupChatGifViewHolder(View itemView) {
        super(itemView);
    }

    private DuduGroup group;

    @Override
    public void setGroup(DuduGroup group) {
        this.group = group;
    }

    @Override
    protected String getPopMenuTitle(DuduMessage message) {
        return group == null ? null : group.getGroupName();
    }
}
