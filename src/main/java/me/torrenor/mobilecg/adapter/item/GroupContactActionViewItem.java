/*
 * Shows one group action icon styled like a contact avatar and forwards taps to a
 * GroupContactAdapter.ContactActionListener. bind sets the icon from the item and wires a click
 * handler that drops rapid repeat taps before it calls the listener.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.GroupContactAdapter;
import me.torrenor.mobilecg.model.ContactActionItem;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_group_contact_action)
public class GroupContactActionViewItem extends RelativeLayout {

    @ViewById(R.id.iv_avatar_contact)
    ImageView ivAvatar;

    public GroupContactActionViewItem(Context context) {
        super(context);
    }

    public void bind(final ContactActionItem contactActionItem, final GroupContactAdapter.ContactActionListener actionListener) {
        ivAvatar.setBackgroundResource(contactActionItem.getAvatar());
        ivAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that Utils.isFastDoubleClick flags under this view's key are dropped, so
                // one double tap cannot start the action twice.
                if (Utils.isFastDoubleClick("group_contact_action_view_item")) {
                    return;
                }
                if (actionListener != null) {
                    // Passes true only when the item's type is 1; any other type, such as 0,
                    // passes false.
                    actionListener.doContactAction(contactActionItem.getType() == 1);
                }

            }
        });
    }
}
