/*
 * Shows one group row on the main page. bind passes the group name through
 * faceUtils.getFaceTextImage together with the target text view, loads the avatar as a thumbnail,
 * and sets the bottom divider from the row's place in the list. The views and faceUtils stay null
 * until the MainPageGroupsViewItem_ subclass injects and inflates them, so bind only works on an
 * instance built through that subclass.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_mainpage_groups)
public class MainPageGroupsViewItem extends RelativeLayout {
    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    @ViewById(R.id.txt_group_name)
    TextView txtGroupName;

    @ViewById(R.id.iv_group_avatar)
    CGImageView groupAvatar;

    @ViewById(R.id.split_bottom)
    View splitBottom;

    public MainPageGroupsViewItem(Context context) {
        super(context);
    }

    public void bind(DuduGroup item, boolean isLastPostion) {
        txtGroupName.setText(faceUtils.getFaceTextImage(item.getGroupName(), txtGroupName));

        groupAvatar.loadThumb(item.getAvatarUrl());

        // INVISIBLE rather than GONE keeps the divider's space, so the last row stays the same
        // height as the rows above it while no line is drawn under it.
        splitBottom.setVisibility(isLastPostion ? INVISIBLE : VISIBLE);
    }
}
