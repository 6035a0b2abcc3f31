/*
 * Row view, inflated from item_charm, showing one contact's name with face images, avatar and
 * formatted score. Its app, face helper, preferences and child views must be injected before bind
 * runs. bind compares the uid stored in preferences with the contact's uid to hide the action area
 * on the user's own row.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.NumberFormatUtils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.views.CircleImageView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.item_charm)
public class CharmAdapterItem extends RelativeLayout {

    @App
    MainApp mApp;

    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    @Pref
    UserInfoSP_ userInfoSp;

    public CharmAdapterItem(Context context) {
        super(context);
    }

    @ViewById(R.id.txt_nickname)
    TextView mViewName;

    @ViewById(R.id.contact_thumb)
    CircleImageView mViewThumb;

    @ViewById(R.id.txt_score)
    TextView mViewScore;

    @ViewById(R.id.contact_action_layout)
    RelativeLayout mActionLayout;

    public void bind(DuduContact contact, int position) {

        mViewName.setText(faceUtils.getFaceTextImage(contact.getShowName(), mViewName));

        mApp.imageLoader.loadThumbFromWeb(mViewThumb, contact.getAvatarUrl());

        mViewScore.setText(NumberFormatUtils.formatNumber(contact.getScore()));

        // The stored preference uid is the receiver of equals, so it must be non-null; a null
        // contact uid just counts as not the user.
        boolean isMe = userInfoSp.uid().get().equals(contact.getDuduUid());

        // INVISIBLE rather than GONE keeps the action area's space, so the user's own row lines up
        // with the others.
        mActionLayout.setVisibility(isMe ? INVISIBLE : VISIBLE);
    }
}
