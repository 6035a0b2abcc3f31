/*
 * Contact row showing an avatar, a name, a source line, a gender glyph and an action area. bind
 * fills these from a DuduContact and attaches a click handler to the action area. The action
 * buttons are configured only when the row was built with the NEW_FRIEND list type. Views and the
 * faceUtils bean are assigned by ContactBlacklistItem_, so rows must be created through its build
 * methods.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.content.res.Resources;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.Gender;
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
public class ContactBlacklistItem extends RelativeLayout {

    @ViewById(R.id.contact_thumb)
    CGImageView contactThumb;
    @ViewById(R.id.img_gender)
    IconFontTextView imgGender;
    @ViewById(R.id.contact_from)
    TextView contactFrom;
    @ViewById(R.id.contact_name)
    TextView contactName;
    @ViewById(R.id.contact_action_thumb)
    IconFontTextView mImageContactAction;
    // 当前按下 用来添加背景
    @ViewById(R.id.contact_action_layout)
    RelativeLayout mActionLayout;
    @ViewById(R.id.txt_contact_accept)
    TextView contactAccept;
    @ViewById(R.id.txt_action_done)
    TextView mTextActionDone;

    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;
    /**
     * These three are set only by the two-argument constructor. With the one-argument form, mType
     * is null, so setActionButtonText leaves the action views as laid out.
     */
    private Context context;
    private ContactListType mType;
    private Resources mRes;

    public ContactBlacklistItem(Context context) {
        super(context);
    }

    public ContactBlacklistItem(Context context, ContactListType type) {
        super(context);
        this.context = context;
        mType = type;
        mRes = context.getResources();
    }

    /**
     * The avatar loads as a thumbnail only. Both the name and the source text (getExtra) go
     * through faceUtils with their target view.
     */
    public void bind(DuduContact contact, int position, ItemListener listener) {
        String avatarUrl = contact.getAvatarUrl();
        contactThumb.load(avatarUrl, ImageLoadType.THUMB_ONLY);
        contactName.setText(faceUtils.getFaceTextImage(contact.getShowName(), contactName));
        contactFrom.setText(faceUtils.getFaceTextImage(contact.getExtra(), contactFrom));
        setActionButtonText(contact);
        // The click handler captures the position given at bind time. Fast repeat taps are
        // ignored; the check has its own key, since the new-friend list checks the default key
        // again for the same tap.
        mActionLayout.setOnClickListener((v) -> {
            if (listener != null && !Utils.isFastDoubleClick("contact_row_action")) {
                listener.onClick(position);
            }
        });

        // set attribute
        int resId;
        // Gender mapping: male gets the male glyph and male color, female gets the female glyph
        // and R1, and any other sex value gets the unknown glyph and A5.
        int resColor;
        int sex = contact.getSex();

        if (sex == Gender.MALE.getType()) {
            resId = R.string.font_img_gender_male;
        } else if (sex == Gender.FEMALE.getType()) {
            resId = R.string.font_img_gender_female;
        } else {
            resId = R.string.font_img_gender_unknown;
        }

        resColor = sex == Gender.MALE.getType() ? R.color.color_gender_male
                : sex == Gender.FEMALE.getType() ? R.color.R1
                : R.color.A5;

        imgGender.setText(resId);
        imgGender.setTextColor(getResources().getColor(resColor));
    }

    /**
     * In the NEW_FRIEND list, a valid friend shows the "added" text, and anyone else shows the
     * accept view. The add glyph gets its text and color set but is GONE in both branches. Other
     * list types leave all three views untouched.
     */
    private void setActionButtonText(DuduContact contact) {

        if (mType == ContactListType.NEW_FRIEND) {

            mImageContactAction.setText(R.string.font_img_add);
            mImageContactAction.setTextColor(getResources().getColor(R.color.selector_vector_font_color_green));

            if (contact.isValidDuduFriend()) {
                // Goes through mRes, which the two-argument constructor sets; NEW_FRIEND can only
                // be reached through that constructor, so mRes is set here.
                mTextActionDone.setText(mRes.getString(R.string.contact_item_action_added));
                mImageContactAction.setVisibility(GONE);
                contactAccept.setVisibility(GONE);
                mTextActionDone.setVisibility(VISIBLE);
            } else {
                mImageContactAction.setVisibility(GONE);
                mTextActionDone.setVisibility(GONE);
                contactAccept.setVisibility(VISIBLE);
            }
        }
    }

}
