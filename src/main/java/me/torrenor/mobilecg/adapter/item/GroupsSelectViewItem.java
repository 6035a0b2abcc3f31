/*
 * Row in a group picker that shows a group's avatar, its name passed through the face helper, and
 * a check image reflecting the group's selection status. bind fills all three from a DuduGroup
 * each time the row is bound.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_select_groups)
public class GroupsSelectViewItem extends RelativeLayout {
    @Bean(me.torrenor.mobilecg.util.FaceUtils.class)
    IFaceUtils faceUtils;
    /**
     * Starts true and is not changed in this class, so bind always turns off sound effects on the
     * action layout.
     */
    private boolean needAddClickEvent = true;

    public GroupsSelectViewItem(Context context) {
        super(context);
    }

    @ViewById(R.id.group_action_layout)
    RelativeLayout mActionLayout;

    @ViewById(R.id.iv_group_avatar)
    CGImageView groupAvatar;

    @ViewById(R.id.contact_action_thumb)
    ImageView mImageContactAction;

    @ViewById(R.id.txt_group_name)
    TextView txtGroupName;

    @ViewById(R.id.split_bottom)
    View splitBottom;

    public void bind(DuduGroup item, boolean isLastPostion){
        txtGroupName.setText(faceUtils.getFaceTextImage(item.getGroupName(),txtGroupName));
        groupAvatar.loadThumb(item.getAvatarUrl());
        // Enabled first, so a reused row that earlier showed a fixed status becomes tappable
        // again.
        mImageContactAction.setEnabled(true);
        // Status 1 is selected and 0 unselected; any other value shows a fixed check and disables
        // the image.
        if (item.getSelectStatus() == 1){
            mImageContactAction.setBackgroundResource(R.drawable.ic_contact_select);
        } else if(item.getSelectStatus() == 0){
            mImageContactAction.setBackgroundResource(R.drawable.ic_check_normal);
        } else {
            mImageContactAction.setBackgroundResource(R.drawable.ic_check_fixed);
            mImageContactAction.setEnabled(false);
        }
        if (needAddClickEvent) mActionLayout.setSoundEffectsEnabled(false);
    }
}
