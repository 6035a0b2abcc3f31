/*
 * Renders one remote-contact row: the avatar loaded from the contact's URL, the display name
 * passed through the face utility, and an action label whose background, text colour and string
 * depend on the contact's state. That state is decided first by whether the contact is already a
 * friend or is the signed-in user, and otherwise by the contact's request type. The injected
 * fields and views are filled in by the RemoteContactslistItem_ subclass, so bind only works on
 * instances built there. Clicking the action label reports the bound row position to the listener.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.listener.RemoteContactslistItemListener;
import me.torrenor.mobilecg.net.BeanLogger;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.views.CircleImageView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.item_remote_contacts_list)
public class RemoteContactslistItem extends RelativeLayout {

    @App
    MainApp mApp;

    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    @Bean(invocationHandler = BeanLogger.class, value = DBHandler.class)
    IDBHandler dbHandler;

    @Pref
    UserInfoSP_ userInfo;

    @ViewById(R.id.contact_name)
    TextView mContactName;

    @ViewById(R.id.contact_thumb)
    CircleImageView mViewThumb;

    @ViewById(R.id.contact_action)
    TextView contactAction;

    public RemoteContactslistItem(Context context) {
        super(context);
    }

    /**
     * Precondition: the views and beans must already be injected, which
     * RemoteContactslistItem_.build guarantees. A null contact returns at once and leaves whatever
     * an earlier bind showed, so a reused row keeps its old content.
     */
    public void bind(DuduContact data, final int position, boolean isNew, final RemoteContactslistItemListener listener) {
        if (data == null)
            return;

        mApp.imageLoader.loadThumbFromWeb(mViewThumb, data.getAvatarUrl());
        mContactName.setText(faceUtils.getFaceTextImage(data.getShowName(), mContactName));

        // colorId starts as the hint colour, and only the "add" and "accept" branches switch it to
        // white. For example, REQUEST_SENT keeps the hint colour on the done shape.
        int resId, colorId = R.color.txt_edit_hint, txtId;

        // The signed-in user's own entry counts as done, the same as an existing friend, so the
        // user is never offered "add" for themself.
        if (dbHandler.isMyFriend(data.getDuduUid())
                || userInfo.uid().get().equals(data.getDuduUid())) {
            resId = R.drawable.shape_contact_action_done;
            txtId = R.string.str_add_contact_success;
        } else {
            ContactType type = data.getPersonType();

            // A missing request type gets the same add shape, white text and add label as the
            // default branch.
            if (type == null) {
                resId = R.drawable.shape_contact_action;
                colorId = R.color.bg_white;
                txtId = R.string.contact_item_action_add;
            } else switch (type) {
                case NEW_REQUEST:
                    resId = R.drawable.shape_contact_action;
                    colorId = R.color.bg_white;
                    txtId = R.string.contact_item_action_accept;
                    break;

                case REQUEST_SENT:
                    resId = R.drawable.shape_contact_action_done;
                    txtId = R.string.contact_item_action_sent;
                    break;

                case REQUEST_APPROVE:
                    resId = R.drawable.shape_contact_action_done;
                    txtId = R.string.contact_item_action_added;
                    break;

                default:
                    resId = R.drawable.shape_contact_action;
                    colorId = R.color.bg_white;
                    txtId = R.string.contact_item_action_add;
                    break;
            }
        }

        contactAction.setBackgroundResource(resId);
        contactAction.setTextColor(mApp.getResources().getColor(colorId));
        contactAction.setText(mApp.getString(txtId));

        // Each bind replaces the previous click listener, so a reused row reports its current
        // position. The listener fires in every state, including the done states.
        contactAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAcceptClick(position);
            }
        });
    }
}
