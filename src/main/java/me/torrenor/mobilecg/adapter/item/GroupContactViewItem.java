/*
 * Shows one member of a group as an avatar with a nickname. bind reads the member's contact and
 * picks the avatar: the contact's own thumbnail for other users, or the config's avatar when the
 * contact is the current user or missing. The nickname and its colour are set only when the
 * contact exists, and the creator's name is drawn in a separate colour.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroupContact;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_group_contact)
public class GroupContactViewItem extends RelativeLayout {

    @ViewById(R.id.iv_avatar_contact)
    CGImageView ivAvatar;

    @ViewById(R.id.tv_nickname)
    TextView tvNickName;

    @Bean(me.torrenor.mobilecg.util.FaceUtils.class)
    IFaceUtils faceUtils;

    @Bean(me.torrenor.mobilecg.handler.ConfigHandler.class)
    IConfig config;

    public GroupContactViewItem(Context context) {
        super(context);
    }

    public void bind(DuduGroupContact groupContact, boolean isCreator) {
        DuduContact contact = groupContact.getContact();
        // A missing contact is only logged; binding continues with the config avatar and leaves
        // the name as it was.
        if (null == contact) {
            Utils.debug("GroupContactViewItem contact is null @@@@Error " + groupContact.getContactId());
        }
        // Compares config.getUid() with the contact's uid, so the current user sees the avatar
        // stored in config rather than the contact's.
        if (contact != null && !config.getUid().equals(contact.getDuduUid())) {
            ivAvatar.load(contact.getAvatarUrl(), ImageLoadType.THUMB_ONLY, 0, null, null);
        } else {
            ivAvatar.load(config.getAvatarUrl(),ImageLoadType.THUMB_ONLY, 0, null, null);
        }

        if (contact != null) {
            tvNickName.setText(faceUtils.getFaceTextImage(contact.getShowName(), tvNickName));
            if (isCreator){
                tvNickName.setTextColor(getResources().getColor(R.color.group_creator_name));
            }else{
                tvNickName.setTextColor(getResources().getColor(R.color.A2));
            }
        }
    }
}
