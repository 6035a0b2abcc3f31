/*
 * Subclass that supplies AudioViewHolder's dependencies by hand. The constructor finds each view
 * by id, wires the switcher click to btnSwitchSpeaker, and fetches the app and each helper through
 * its getInstance_ factory. Two inherited methods are moved to other threads: playAudio is posted
 * to the main looper, and viewContact runs on BackgroundExecutor.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.AudioHandler_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.handler.GroupVideoHandler_;
import me.torrenor.mobilecg.handler.SpeakerHandler_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.util.AnimUtils_;
import me.torrenor.mobilecg.util.CommViewHolderUtils_;
import me.torrenor.mobilecg.util.ContactCacheManager_;
import me.torrenor.mobilecg.util.ContactInfoUtils_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.api.BackgroundExecutor;

public class AudioViewHolder_
        extends me.torrenor.mobilecg.adapter.viewholder.AudioViewHolder {

    /**
     * Main-looper handler, so playAudio runs on the UI thread even when a download callback calls
     * it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public AudioViewHolder_(View viewItem) {
        super(viewItem);
        init_(viewItem);
    }

    /**
     * Must finish before any bind, because bind reads these views and helpers directly. Fields
     * declared in AvatarViewHolder, such as avatarView, txtName and config, are filled here too.
     */
    private void init_(View view) {
        avatarView = ((CGImageView) view.findViewById(R.id.iv_avatar));
        txtName = ((TextView) view.findViewById(R.id.txt_name));
        tvTimeInterval = ((TextView) view.findViewById(R.id.tv_time_interval));
        imgLoading = ((ProgressBar) view.findViewById(R.id.img_loading));
        txtTime = ((TextView) view.findViewById(R.id.txt_time));
        ivAudioUnread = ((ImageView) view.findViewById(R.id.iv_audio_unread));
        imgAudio = ((ImageView) view.findViewById(R.id.img_audio));
        imgFail = ((ImageView) view.findViewById(R.id.img_fail));
        switchHeadPhone = ((ImageView) view.findViewById(R.id.iv_headphone_switcher));
        rlAudio = ((RelativeLayout) view.findViewById(R.id.rl_audio));
        // A layout without the switcher gets no click listener.
        if (switchHeadPhone != null) {
            switchHeadPhone.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            btnSwitchSpeaker();
                        }

                    });
        }
        app = MainApp_.getInstance();
        app = MainApp_.getInstance();
        context = view.getContext();
        // Each helper receives the view's context and this holder.
        config = ConfigHandler_.getInstance_(view.getContext(), this);
        contactCacheManager = ContactCacheManager_.getInstance_(view.getContext(), this);
        chatListAdapterUtils = CommViewHolderUtils_.getInstance_(view.getContext(), this);
        groupVideoHandler = GroupVideoHandler_.getInstance_(view.getContext(), this);
        contactInfoUtils = ContactInfoUtils_.getInstance_(view.getContext(), this);
        userHandler = UserHandler_.getInstance_(view.getContext(), this);
        audioHandler = AudioHandler_.getInstance_(view.getContext(), this);
        fileUtils = FileUtils_.getInstance_(view.getContext(), this);
        animUtils = AnimUtils_.getInstance_(view.getContext(), this);
        speakerHandler = SpeakerHandler_.getInstance_(view.getContext(), this);
        dbHandler = DBHandler_.getInstance_(view.getContext(), this);
        fileHandler = FileHandler_.getInstance_(view.getContext(), this);
    }

    @Override
    public void playAudio() {
        {
            // The super call is deferred to a later turn of the main loop, so the caller returns
            // before playback starts.
            handler_.post(
                    new Runnable() {

                        @Override
                        public void run() {
                            AudioViewHolder_.super
                                    .playAudio();
                        }
                    });
        }
    }

    @Override
    public void viewContact(String contactId, String cid) {
        // viewContact runs off the main thread. Any Throwable it raises is passed to the default
        // uncaught-exception handler rather than being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    AudioViewHolder_.super.viewContact(contactId, cid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
