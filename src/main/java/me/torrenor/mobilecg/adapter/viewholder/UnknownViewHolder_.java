/*
 * Sets UnknownViewHolder's and AvatarViewHolder's view fields, context and helper instances from
 * the item view in the constructor, so bind can use them straight away. viewContact is moved onto
 * BackgroundExecutor: the inherited call runs on a worker thread and the method returns at once.
 * Any Throwable it raises is handed to the thread's default uncaught exception handler.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.GroupVideoHandler_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.util.CommViewHolderUtils_;
import me.torrenor.mobilecg.util.ContactCacheManager_;
import me.torrenor.mobilecg.util.ContactInfoUtils_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.api.BackgroundExecutor;

public class UnknownViewHolder_ extends UnknownViewHolder {

    public UnknownViewHolder_(View viewItem) {
        super(viewItem);
        init_(viewItem);
    }

    private void init_(View view) {
        avatarView = (CGImageView) view.findViewById(R.id.iv_avatar);
        txtName = (TextView) view.findViewById(R.id.txt_name);
        txtTime = (TextView) view.findViewById(R.id.txt_time);
        txtContent = (TextView) view.findViewById(R.id.txt_content);
        app = MainApp_.getInstance();
        context = view.getContext();
        groupVideoHandler = GroupVideoHandler_.getInstance_(view.getContext(), this);
        chatListAdapterUtils = CommViewHolderUtils_.getInstance_(view.getContext(), this);
        contactCacheManager = ContactCacheManager_.getInstance_(view.getContext(), this);
        contactInfoUtils = ContactInfoUtils_.getInstance_(view.getContext(), this);
        config = ConfigHandler_.getInstance_(view.getContext(), this);
        userHandler = UserHandler_.getInstance_(view.getContext(), this);
        // bind needs faceUtils to turn the notice into text with inline faces.
        faceUtils = FaceUtils_.getInstance_(view.getContext(), this);
    }

    @Override
    public void viewContact(final String contactId, final String cid) {
        // Whatever the inherited viewContact does runs off the main thread, so any view update it
        // makes must be posted back to the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    UnknownViewHolder_.super.viewContact(contactId, cid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
