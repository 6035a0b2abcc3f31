/*
 * Text message row for one-to-one chats that binds its inherited view and helper fields from the
 * item view when constructed. It then calls afterInject once everything is in place. viewContact
 * is moved onto a background task, and any failure goes to the default uncaught-exception handler
 * rather than back to the caller.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.GroupVideoHandler_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.util.CommViewHolderUtils_;
import me.torrenor.mobilecg.util.ContactCacheManager_;
import me.torrenor.mobilecg.util.ContactInfoUtils_;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.api.BackgroundExecutor;

public class SingleChatTextViewHolder_
    extends SingleChatTextViewHolder
{


    public SingleChatTextViewHolder_(View viewItem) {
        super(viewItem);
        init_(viewItem);
    }

    private void init_(View view) {
        imgLoading = ((ProgressBar) view.findViewById(R.id.img_loading));
        txtContent = ((TextView) view.findViewById(R.id.txt_content));
        avatarView = ((CGImageView) view.findViewById(R.id.iv_avatar));
        txtName = ((TextView) view.findViewById(R.id.txt_name));
        txtTime = ((TextView) view.findViewById(R.id.txt_time));
        imgFail = ((ImageView) view.findViewById(R.id.img_fail));
        app = MainApp_.getInstance();
        context = view.getContext();
        chatListAdapterUtils = CommViewHolderUtils_.getInstance_(view.getContext(), this);
        groupVideoHandler = GroupVideoHandler_.getInstance_(view.getContext(), this);
        contactInfoUtils = ContactInfoUtils_.getInstance_(view.getContext(), this);
        userHandler = UserHandler_.getInstance_(view.getContext(), this);
        config = ConfigHandler_.getInstance_(view.getContext(), this);
        contactCacheManager = ContactCacheManager_.getInstance_(view.getContext(), this);
        // Called last so the hook sees every view and helper already assigned; moved above the
        // lookups, it would see null fields.
        afterInject();
    }

    @Override
    public void viewContact(final String contactId, final String cid) {
        // Returns before the contact is looked up; the work starts on a worker thread with no
        // delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // The explicit super call targets the inherited method; an unqualified call
                    // would loop back into this override.
                    SingleChatTextViewHolder_.super.viewContact(contactId, cid);
                } catch (Throwable e) {
                    // Catching Throwable keeps errors from being lost silently inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
