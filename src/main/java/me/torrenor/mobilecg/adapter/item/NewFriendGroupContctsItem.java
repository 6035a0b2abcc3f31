/*
 * Shows one group-join request row. bind loads the group through dbHandler by the record's group
 * id for the avatar and title, and builds the subtitle from the record's inviter and contact. It
 * then sets the action area from the record's type and wires a tap on that area to the listener
 * with this row's position. The handlers and faceUtils are injected, and the views found, by
 * NewFriendGroupContctsItem_, which must have inflated the layout before bind is called.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.GroupContactRecord;
import me.torrenor.mobilecg.database.entity.GroupContactType;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.UserHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IUserHandler;
import me.torrenor.mobilecg.listener.ItemListener;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_contact_list_with_from)
public class NewFriendGroupContctsItem extends RelativeLayout {

    @Bean(DBHandler.class)
    IDBHandler dbHandler;

    @Bean(UserHandler.class)
    IUserHandler userHandler;

    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    @ViewById(R.id.txt_contact_accept)
    TextView contactAccept;

    @ViewById(R.id.contact_action_thumb)
    IconFontTextView mImageContactAction;
    @ViewById(R.id.contact_thumb)
    CGImageView contactThumb;
    @ViewById(R.id.txt_action_done)
    TextView mTextActionDone;
    @ViewById(R.id.contact_action_layout)
    RelativeLayout mActionLayout;
    @ViewById(R.id.contact_name)
    TextView contactName;
    @ViewById(R.id.contact_from)
    TextView contactFrom;
    @ViewById(R.id.img_gender)
    IconFontTextView imgGender;

    /**
     * Both are set in the constructor, which runs before the injecting subclass fills in the
     * beans, so the constructor must not use them.
     */
    private Context context;
    private Resources mRes;

    public NewFriendGroupContctsItem(Context context) {
        super(context);
        this.context = context;
        mRes = context.getResources();
    }

    /**
     * A new click listener capturing position is set on every bind, so binding the row again
     * replaces the old index rather than keeping it.
     */
    public void bind(GroupContactRecord groupContact, final int position, final ItemListener listener) {

        //展示群组
        DuduGroup duduGroup = dbHandler.getDuduGroup(groupContact.getGroupId());

        // 获取联系人与邀请人
        DuduContact contact = groupContact.getContact();
        String inviter = groupContact.getInviter();

        // 要显示的原因
        String requestContent;

        // TextUtils.isEmpty treats null and "" alike. With no inviter, only the contact's name
        // fills the owner-facing format. Otherwise the inviter value goes through
        // userHandler.getUserInfo, and both names fill group_invite_request.
        if (TextUtils.isEmpty(inviter)) {
            requestContent = mRes.getString(R.string.group_invite_request_without_inviter_for_owner, getShowName(contact));
        } else {
            DuduContact inviterContact = userHandler.getUserInfo(groupContact.getInviter());
            // If getUserInfo returns null, getShowName puts an empty string in that slot instead
            // of failing.
            requestContent = mRes.getString(R.string.group_invite_request, getShowName(inviterContact), getShowName(contact));
        }

        // The thumbnail and title come from the group, not the contact; the contact appears only
        // inside the subtitle text.
        contactThumb.load(duduGroup.getAvatarUrl(), ImageLoadType.THUMB_ONLY);

        contactName.setText(faceUtils.getFaceTextImage(duduGroup.getGroupName(), contactName));
        contactFrom.setText(faceUtils.getFaceTextImage(requestContent, contactFrom));
        setActionButtonText(groupContact);
        mActionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the row inert. isFastDoubleClick drops rapid repeated
                // taps, under its own key: the new-friend list checks the default key again for
                // the same tap.
                if (listener != null && !Utils.isFastDoubleClick("contact_row_action")) {
                    listener.onClick(position);
                }
            }
        });

        // The gender icon is hidden on every bind, since the row describes a group rather than a
        // person.
        imgGender.setVisibility(GONE);
    }

    /**
     * Maps a null contact to "", so a missing user leaves a blank in the formatted string.
     */
    private String getShowName(DuduContact contact) {
        return contact == null ? "" : contact.getShowName();
    }

    /**
     * Starts from the green add icon, then lets the record type decide. New, read and
     * approved-by-another requests keep the area enabled and show the accept label. Every other
     * type disables the area and shows the added text. The add icon ends up hidden in both
     * branches.
     */
    private void setActionButtonText(GroupContactRecord groupContact) {
        mImageContactAction.setText(R.string.font_img_add);
        mImageContactAction.setTextColor(getResources().getColor(R.color.selector_vector_font_color_green));

        if (groupContact.getContactType() == GroupContactType.NEW_REQUEST ||
                groupContact.getContactType() == GroupContactType.REQUEST_READ
                || groupContact.getContactType() == GroupContactType.REQUEST_APPROVE_BY_OTHER) {
            mActionLayout.setEnabled(true);
            mImageContactAction.setVisibility(GONE);
            mTextActionDone.setVisibility(GONE);
            contactAccept.setVisibility(VISIBLE);
        } else {
            mActionLayout.setEnabled(false);
            mTextActionDone.setText(mRes.getString(R.string.contact_item_action_added));
            mImageContactAction.setVisibility(GONE);
            contactAccept.setVisibility(GONE);
            mTextActionDone.setVisibility(VISIBLE);
        }

    }
}
