/*
 * Wires GroupChatImageViewHolder: the constructor finds the image, upload and text views by id and
 * fetches each helper from the item view's context, while viewContact runs on a background task.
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

public class GroupChatImageViewHolder_ extends GroupChatImageViewHolder {
    /**
     * init_ comes after super, so these fields are null while the parent constructors run.
     */
    public GroupChatImageViewHolder_(View viewItem) {
        super(viewItem);

        init_(viewItem);
    }

    private void init_(View view) {
        // The casts require the layout to use these widget types, or a ClassCastException is
        // thrown here.
        txtTip = (TextView) view.findViewById(R.id.txt_tip);
        txtName = (TextView) view.findViewById(R.id.txt_name);
        avatarView = (CGImageView) view.findViewById(R.id.iv_avatar);
        imgUpload = (ImageView) view.findViewById(R.id.img_upload);
        imgPicture = (CGImageView) view.findViewById(R.id.img_picture);
        areaUpload = view.findViewById(R.id.linear_upload);
        relativeImage = (RelativeLayout) view.findViewById(R.id.relative_image);
        txtTime = (TextView) view.findViewById(R.id.txt_time);
        // areaUpload and linearUpload hold the same view. The cast requires linear_upload to be a
        // LinearLayout.
        linearUpload = (LinearLayout) areaUpload;
        app = MainApp_.getInstance();
        context = view.getContext();
        // Each helper comes from its getInstance_ with the item view's context.
        contactInfoUtils = ContactInfoUtils_.getInstance_(view.getContext(), this);
        userHandler = UserHandler_.getInstance_(view.getContext(), this);
        contactCacheManager = ContactCacheManager_.getInstance_(view.getContext(), this);
        groupVideoHandler = GroupVideoHandler_.getInstance_(view.getContext(), this);
        imageUtils = ImageUtils_.getInstance_(view.getContext(), this);
        config = ConfigHandler_.getInstance_(view.getContext(), this);
        chatListAdapterUtils = CommViewHolderUtils_.getInstance_(view.getContext(), this);
    }

    @Override
    public void viewContact(final String contactId, final String cid) {
        // The parent's viewContact is queued on BackgroundExecutor, so this returns at once. A
        // Throwable from it goes to the default uncaught-exception handler, because no caller is
        // left to catch it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupChatImageViewHolder_.super.viewContact(contactId, cid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
