/*
 * Holds the avatar view for one row. bind loads a thumbnail from the avatar URL of the member's
 * contact. imgAvatar is filled in by the subclass, so bind needs that lookup to have run first.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduGroupContact;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.annotations.EViewHolder;
import org.androidannotations.annotations.ViewById;

@EViewHolder
public class GroupVideoActorViewHolder extends RecyclerView.ViewHolder {

    @ViewById(R.id.img_avatar)
    CGImageView imgAvatar;

    public GroupVideoActorViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(DuduGroupContact member) {
        // Throws if the member has no contact.
        imgAvatar.loadThumb(member.getContact().getAvatarUrl());
    }
}
