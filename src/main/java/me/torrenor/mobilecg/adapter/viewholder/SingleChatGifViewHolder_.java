/*
 * Builds the GIF message row for a one-to-one chat by filling its inherited view and helper fields
 * from the item view as soon as the holder is constructed. Opening a contact does not run on the
 * calling thread. The inherited viewContact runs inside a background task, so the caller returns
 * at once. Any failure in that task goes to the default uncaught-exception handler instead of
 * disappearing inside the executor.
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

public class SingleChatGifViewHolder_
    extends SingleChatGifViewHolder
{

    public SingleChatGifViewHolder_(View viewItem) {
        super(viewItem);
        // Binding happens only here, after the superclass constructor returns, so the base
        // constructor itself cannot yet use these views or helpers.
        init_(viewItem);
    }

    private void init_(View view) {
        txtTime = ((TextView) view.findViewById(R.id.txt_time));
        imgLoading = ((ProgressBar) view.findViewById(R.id.img_loading));
        viewCover = view.findViewById(R.id.view_cover);
        avatarView = ((CGImageView) view.findViewById(R.id.iv_avatar));
        gif = ((CGImageView) view.findViewById(R.id.gif));
        txtName = ((TextView) view.findViewById(R.id.txt_name));
        imgFail = ((ImageView) view.findViewById(R.id.img_fail));
        app = MainApp_.getInstance();
        context = view.getContext();
        timeUtils = TimeUtils_.getInstance_(view.getContext(), this);
        chatListAdapterUtils = CommViewHolderUtils_.getInstance_(view.getContext(), this);
        eventSender = EventSender_.getInstance_(view.getContext(), this);
        fileHandler = FileHandler_.getInstance_(view.getContext(), this);
        config = ConfigHandler_.getInstance_(view.getContext(), this);
        groupVideoHandler = GroupVideoHandler_.getInstance_(view.getContext(), this);
        userHandler = UserHandler_.getInstance_(view.getContext(), this);
        contactInfoUtils = ContactInfoUtils_.getInstance_(view.getContext(), this);
        contactCacheManager = ContactCacheManager_.getInstance_(view.getContext(), this);
    }

    @Override
    public void viewContact(final String contactId, final String cid) {
        // The task is queued with no delay, and viewContact returns before the contact lookup has
        // run, so callers must not expect its effects on return.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // The qualified super call reaches the inherited implementation; an
                    // unqualified call would re-enter this override and queue tasks without end.
                    SingleChatGifViewHolder_.super.viewContact(contactId, cid);
                } catch (Throwable e) {
                    // Any Throwable, errors included, is passed with the worker thread to the
                    // process-wide default handler, so it surfaces like an uncaught crash.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
