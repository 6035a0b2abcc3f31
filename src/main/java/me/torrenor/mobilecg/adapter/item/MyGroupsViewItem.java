/*
 * Shows one group row in the my-groups list. It works the same way as the main-page group row but
 * uses the item_my_groups layout: the name goes through faceUtils with its target view, the avatar
 * loads as a thumbnail, and the last row hides its divider. The fields are filled only when the
 * row is built through MyGroupsViewItem_.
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

@EViewGroup(R.layout.item_my_groups)
public class MyGroupsViewItem extends RelativeLayout {
    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    @ViewById(R.id.txt_group_name)
    TextView txtGroupName;

    @ViewById(R.id.iv_group_avatar)
    CGImageView groupAvatar;

    @ViewById(R.id.split_bottom)
    View splitBottom;

    public MyGroupsViewItem(Context context) {
        super(context);
    }

    public void bind(DuduGroup item, boolean isLastPostion) {
        txtGroupName.setText(faceUtils.getFaceTextImage(item.getGroupName(), txtGroupName));

        groupAvatar.loadThumb(item.getAvatarUrl());

        // INVISIBLE keeps the divider's height in the layout, so the last row lines up with the
        // others while showing no line.
        splitBottom.setVisibility(isLastPostion ? INVISIBLE : VISIBLE);
    }
}
