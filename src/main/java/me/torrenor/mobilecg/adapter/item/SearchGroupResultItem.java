/*
 * Shows one group in a search result list and sets its action area by whether the current user
 * already belongs to that group. bind fills the avatar, name and click handler at once, then
 * checkInGroup asks the database on a background thread and hands the answer to showViews on the
 * UI thread. boundGroup is the state shared between those steps: bind writes it and showViews
 * compares against it, so only the answer for the most recent bind can change the action views.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.listener.BaseContactAdapterCallback;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_contacts_list_no_from)
public class SearchGroupResultItem extends RelativeLayout {
    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    @App
    MainApp mApp;

    @Bean(ConfigHandler.class)
    IConfig config;

    @Bean(DBHandler.class)
    IDBHandler dbHandler;

    @ViewById(R.id.txt_contact_accept)
    TextView contactAccept;

    @ViewById(R.id.contact_name)
    TextView mContactName;

    @ViewById(R.id.contact_action_layout)
    RelativeLayout actionLayout;

    @ViewById(R.id.contact_thumb)
    CGImageView mViewThumb;

    @ViewById(R.id.txt_action_done)
    TextView actionDone;

    @ViewById(R.id.contact_action_thumb)
    IconFontTextView actionThumb;

    @ViewById(R.id.img_gender)
    IconFontTextView imgGender;

    /**
     * Group last passed to bind; lets showViews drop an answer that arrives for an older group
     * after this view has been reused for another row.
     */
    private DuduGroup boundGroup;

    public SearchGroupResultItem(Context context) {
        super(context);
    }

    /**
     * Does nothing when duduGroup is null, leaving whatever the view showed before.
     */
    public void bind(final DuduGroup duduGroup, int position, final BaseContactAdapterCallback listener) {
        if (duduGroup != null) {
            mViewThumb.loadThumb(duduGroup.getAvatarUrl());
            mContactName.setText(faceUtils.getFaceTextImage(duduGroup.getGroupName(), mContactName));
            imgGender.setVisibility(View.GONE);
            actionThumb.setText(R.string.font_img_add);
            actionThumb.setTextColor(getResources().getColor(R.color.selector_vector_font_color_green));

            // All three action views stay hidden until the membership check answers, so a reused
            // view does not keep showing the previous group's state in the meantime.
            contactAccept.setVisibility(View.GONE);
            actionThumb.setVisibility(View.GONE);
            actionDone.setVisibility(View.GONE);

            // boundGroup must be set before checkInGroup starts, otherwise the answer for this
            // very group would fail the check in showViews and be dropped.
            boundGroup = duduGroup;
            checkInGroup(duduGroup);

            // The click reaches the listener whatever the membership state is; deciding what the
            // action means is left to the callback.
            actionLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.doContactAction(duduGroup);
                    }
                }
            });
        }
    }

    @Background
    void checkInGroup(DuduGroup duduGroup) {
        boolean isJoinGroup = dbHandler.isInGroup(duduGroup, config.getUid());
        showViews(isJoinGroup, duduGroup);
    }

    @UiThread
    void showViews(boolean isJoinGroup, DuduGroup duduGroup) {
        // Reference comparison: if bind ran again with another group while the query was running,
        // this answer belongs to the old group and is discarded.
        if (duduGroup != boundGroup) {
            return;
        }
        int txtActionId = R.string.contact_item_action_added;
        boolean isRemove = false;
        boolean isAccept = false;

        // Joined means actionDone shows the added text. Not joined but isSendRequest true means
        // actionDone shows the already-sent text. Otherwise isRemove is true and only the add icon
        // in actionThumb is visible.
        if (isJoinGroup) {
            isRemove = false;
            txtActionId = R.string.contact_item_action_added;
        } else {
            if (duduGroup.isSendRequest()) {
                txtActionId = R.string.contact_item_action_already_sent;
                isRemove = false;
            } else {
                isRemove = true;
            }
        }

        if (isAccept) {
            contactAccept.setVisibility(View.VISIBLE);
            actionThumb.setVisibility(View.GONE);
            actionDone.setVisibility(View.GONE);
        } else {
            actionDone.setText(txtActionId);
            contactAccept.setVisibility(View.GONE);
            actionThumb.setVisibility(isRemove ? View.VISIBLE : View.GONE);
            actionDone.setVisibility(isRemove ? View.GONE : View.VISIBLE);
        }
    }
}
