/*
 * Image message row for one-to-one chats that fills its inherited view and helper fields from the
 * item view at construction. It then runs viewContact on a background thread. The view lookups,
 * the helper lookups and the background redirect follow the same shape as the GIF holder. Only the
 * views and helpers this layout needs are different.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.GroupVideoHandler_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.util.CommViewHolderUtils_;
import me.torrenor.mobilecg.util.ContactCacheManager_;
import me.torrenor.mobilecg.util.ContactInfoUtils_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.api.BackgroundExecutor;

public class SingleChatImageViewHolder_
    extends SingleChatImageViewHolder
{


    public SingleChatImageViewHolder_(View viewItem) {
        super(viewItem);
        init_(viewItem);
    }

    private void init_(View view) {
        linearUpload = ((LinearLayout) view.findViewById(R.id.linear_upload));
        relativeImage = ((RelativeLayout) view.findViewById(R.id.relative_image));
        // areaUpload points at the same LinearLayout, so this line must stay after linearUpload is
        // assigned; moved above it, areaUpload would be null.
        areaUpload = linearUpload;
        avatarView = ((CGImageView) view.findViewById(R.id.iv_avatar));
        imgUpload = ((ImageView) view.findViewById(R.id.img_upload));
        txtTime = ((TextView) view.findViewById(R.id.txt_time));
        txtName = ((TextView) view.findViewById(R.id.txt_name));
        txtTip = ((TextView) view.findViewById(R.id.txt_tip));
        imgPicture = ((CGImageView) view.findViewById(R.id.img_picture));
        app = MainApp_.getInstance();
        context = view.getContext();
        contactCacheManager = ContactCacheManager_.getInstance_(view.getContext(), this);
        contactInfoUtils = ContactInfoUtils_.getInstance_(view.getContext(), this);
        chatListAdapterUtils = CommViewHolderUtils_.getInstance_(view.getContext(), this);
        groupVideoHandler = GroupVideoHandler_.getInstance_(view.getContext(), this);
        imageUtils = ImageUtils_.getInstance_(view.getContext(), this);
        userHandler = UserHandler_.getInstance_(view.getContext(), this);
        config = ConfigHandler_.getInstance_(view.getContext(), this);
    }

    @Override
    public void viewContact(final String contactId, final String cid) {
        // viewContact returns immediately and the inherited lookup runs later on a worker thread,
        // so anything it does to views must be posted back to the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // Calls the inherited method explicitly; calling viewContact here would
                    // re-enter this override and queue tasks without end.
                    SingleChatImageViewHolder_.super.viewContact(contactId, cid);
                } catch (Throwable e) {
                    // Failures are not left inside the executor but handed, together with the
                    // worker thread, to the default uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
