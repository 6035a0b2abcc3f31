/*
 * Fills ImageViewHolder's view and helper fields: views come from the item view's ids, and
 * handlers and utilities are fetched for the view's context. viewContact is moved off the calling
 * thread. A Throwable from it goes to the default uncaught-exception handler rather than being
 * lost in the executor.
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

public class ImageViewHolder_ extends ImageViewHolder {

    public ImageViewHolder_(View viewItem) {
        super(viewItem);
        init_(viewItem);
    }

    /**
     * Runs after the super constructor returns, so these fields are null during construction and
     * first usable in bind.
     */
    private void init_(View viewItem) {
        this.avatarView = (CGImageView) viewItem.findViewById(R.id.iv_avatar);
        this.txtName = (TextView) viewItem.findViewById(R.id.txt_name);
        this.relativeImage = (RelativeLayout) viewItem.findViewById(R.id.relative_image);
        this.imgUpload = (ImageView) viewItem.findViewById(R.id.img_upload);
        this.txtTip = (TextView) viewItem.findViewById(R.id.txt_tip);
        this.areaUpload = viewItem.findViewById(R.id.linear_upload);
        this.imgPicture = (CGImageView) viewItem.findViewById(R.id.img_picture);
        // A cast of the same view as areaUpload, so both fields change one object.
        this.linearUpload = (LinearLayout) areaUpload;
        this.txtTime = (TextView) viewItem.findViewById(R.id.txt_time);
        this.app = MainApp_.getInstance();
        this.context = viewItem.getContext();
        this.userHandler = UserHandler_.getInstance_(viewItem.getContext(), this);
        this.contactInfoUtils = ContactInfoUtils_.getInstance_(viewItem.getContext(), this);
        this.config = ConfigHandler_.getInstance_(viewItem.getContext(), this);
        this.groupVideoHandler = GroupVideoHandler_.getInstance_(viewItem.getContext(), this);
        this.contactCacheManager = ContactCacheManager_.getInstance_(viewItem.getContext(), this);
        this.chatListAdapterUtils = CommViewHolderUtils_.getInstance_(viewItem.getContext(), this);
        this.imageUtils = ImageUtils_.getInstance_(viewItem.getContext(), this);
    }

    @Override
    public void viewContact(final String contactId, final String cid) {
        // The inherited viewContact runs as a background task, so the caller returns before it
        // finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ImageViewHolder_.super.viewContact(contactId, cid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
