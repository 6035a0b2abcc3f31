/*
 * Wires GroupChatGifViewHolder by hand: the constructor finds each view by id and fetches each
 * helper from the item view's context, and viewContact is pushed to a background task.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.handler.GroupVideoHandler_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.util.CommViewHolderUtils_;
import me.torrenor.mobilecg.util.ContactCacheManager_;
import me.torrenor.mobilecg.util.ContactInfoUtils_;
import me.torrenor.mobilecg.util.TimeUtils_;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.api.BackgroundExecutor;

public class GroupChatGifViewHolder_ extends GroupChatGifViewHolder {
    /**
     * init_ follows super, so the parent constructors run with these fields still null.
     */
    public GroupChatGifViewHolder_(View viewItem) {
        super(viewItem);

        init_(viewItem);
    }

    private void init_(View view) {
        avatarView = (CGImageView) view.findViewById(R.id.iv_avatar);
        // gif and the status views must be found here before bind or onAttachedToWindow uses them.
        // The casts throw ClassCastException if the layout's widget types differ.
        gif = (CGImageView) view.findViewById(R.id.gif);
        txtName = (TextView) view.findViewById(R.id.txt_name);
        txtTime = (TextView) view.findViewById(R.id.txt_time);
        imgLoading = (ProgressBar) view.findViewById(R.id.img_loading);
        imgFail = (ImageView) view.findViewById(R.id.img_fail);
        viewCover = view.findViewById(R.id.view_cover);
        // context is taken from the item view rather than passed in.
        app = MainApp_.getInstance();
        context = view.getContext();
        contactInfoUtils = ContactInfoUtils_.getInstance_(view.getContext(), this);
        groupVideoHandler = GroupVideoHandler_.getInstance_(view.getContext(), this);
        timeUtils = TimeUtils_.getInstance_(view.getContext(), this);
        config = ConfigHandler_.getInstance_(view.getContext(), this);
        fileHandler = FileHandler_.getInstance_(view.getContext(), this);
        // eventSender must be set before the holder is attached, since onAttachedToWindow
        // registers through it.
        eventSender = EventSender_.getInstance_(view.getContext(), this);
        userHandler = UserHandler_.getInstance_(view.getContext(), this);
        chatListAdapterUtils = CommViewHolderUtils_.getInstance_(view.getContext(), this);
        contactCacheManager = ContactCacheManager_.getInstance_(view.getContext(), this);
    }

    @Override
    public void viewContact(final String contactId, final String cid) {
        // Queues the parent's viewContact on BackgroundExecutor and returns at once. Anything it
        // throws goes to the default uncaught-exception handler instead of back to the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupChatGifViewHolder_.super.viewContact(contactId, cid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
