/*
 * Looks up the watcher row's border, name, avatar and root views in the item view, and makes a tap
 * on the root call watcherClick(). It then fetches the GroupVideoManager instance for the view's
 * context. The null check means a layout without rl_root_watcher gets no click handler.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.GroupVideoManager_;
import me.torrenor.mobilecg.views.CGImageView;

public class GroupVideoWatcherViewHolder_
        extends GroupVideoWatcherViewHolder {


    public GroupVideoWatcherViewHolder_(View viewItem) {
        super(viewItem);
        init_(viewItem);
    }

    private void init_(View viewItem) {
        this.viewBorder = viewItem.findViewById(R.id.view_border);
        this.txtName = (TextView) viewItem.findViewById(R.id.txt_name);
        this.imgAvatar = (CGImageView) viewItem.findViewById(R.id.img_avatar);
        this.rlRootWatcher = (RelativeLayout) viewItem.findViewById(R.id.rl_root_watcher);
        if (rlRootWatcher != null) {
            rlRootWatcher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupVideoWatcherViewHolder_.this.watcherClick();
                }
            });
        }
        groupVideoManager = GroupVideoManager_.getInstance_(viewItem.getContext(), this);
    }

}
