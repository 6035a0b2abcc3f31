/*
 * Renders one contact row in a group contact list: avatar thumbnail, display name passed through
 * the face helper, and an action image at the right. bind works in one of two modes. Without
 * isShare, the action image reports clicks to the ItemViewListener with the row position and tints
 * its layout while pressed. With isShare, it acts as a selection check whose look follows the
 * contact's select status. Views and the face helper are injected by AndroidAnnotations before
 * bind is called.
 */
package me.torrenor.mobilecg.adapter.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.listener.ItemViewListener;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_group_contact_list)
public class GroupContactAdapterItem extends RelativeLayout {

    @App
    MainApp mApp;

    @ViewById(R.id.contact_name)
    TextView contactName;

    @ViewById(R.id.contact_action_layout)
    RelativeLayout mActionLayout;

    @ViewById(R.id.contact_action_thumb)
    ImageView mImageContactAction;

    @ViewById(R.id.contact_thumb)
    CGImageView cgImageView;


    @Bean(me.torrenor.mobilecg.util.FaceUtils.class)
    IFaceUtils faceUtils;

    @AfterInject
    void afterInject() {}

    public GroupContactAdapterItem(Context context) {
        super(context);
    }

    public void bind(DuduContact mContact, final int position, boolean isShare,
                     final ItemViewListener listener) {
        // A null contact leaves the row untouched, so a recycled row keeps whatever the previous
        // bind set.
        if (mContact != null) {
            cgImageView.loadThumb(mContact.getAvatarUrl());
            contactName.setText(faceUtils.getFaceTextImage(mContact.getShowName(),contactName));
            if (!isShare) {
                // Sound effects are turned off on the surrounding layout, not on the image that
                // receives the click.
                mActionLayout.setSoundEffectsEnabled(false);
                mImageContactAction.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps flagged by Utils.isFastDoubleClick are dropped before the listener
                        // sees them.
                        if (Utils.isFastDoubleClick()) {
                            return;
                        }
                        if (listener != null) {
                            listener.onClick(position, v);
                        }
                    }
                });
                // Returns false so the touch is not consumed and the click listener above still
                // fires. This listener only swaps the layout background as press feedback: it is
                // set on DOWN and cleared on UP or CANCEL.
                mImageContactAction.setOnTouchListener(new OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                mActionLayout.setBackgroundResource(R.drawable.shape_btn_contact_click);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                mActionLayout.setBackgroundResource(R.drawable.shape_transparent);
                                break;
                        }
                        return false;
                    }
                });
            } else {
                // Enabled first because a recycled row may have been disabled by a fixed status in
                // an earlier bind.
                mImageContactAction.setEnabled(true);
                // Status 1 shows selected and 0 unselected; any other value shows a fixed check
                // that cannot be tapped.
                if (mContact.getSelectStatus() == 1) {
                    mImageContactAction.setBackgroundResource(R.drawable.ic_contact_select);
                } else if (mContact.getSelectStatus() == 0) {
                    mImageContactAction.setBackgroundResource(R.drawable.ic_check_normal);
                } else {
                    mImageContactAction.setBackgroundResource(R.drawable.ic_check_fixed);
                    mImageContactAction.setEnabled(false);
                }
            }
        }
    }

}
