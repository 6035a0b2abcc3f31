/*
 * Audio holder subclass that binds the views and helpers of the audio holder hierarchy in its
 * constructor and changes the thread some calls run on. playAudio is re-posted to the main thread,
 * and viewContact is moved to a background thread. Both therefore return to their caller before
 * the work runs. A tap on the headphone switcher calls btnSwitchSpeaker.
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

public class SingleChatAudioViewHolder_
        extends SingleChatAudioViewHolder
{

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public SingleChatAudioViewHolder_(View viewItem) {
        super(viewItem);
        init_(viewItem);
    }

    private void init_(View view) {
        imgFail = ((ImageView) view.findViewById(R.id.img_fail));
        imgAudio = ((ImageView) view.findViewById(R.id.img_audio));
        txtName = ((TextView) view.findViewById(R.id.txt_name));
        tvTimeInterval = ((TextView) view.findViewById(R.id.tv_time_interval));
        switchHeadPhone = ((ImageView) view.findViewById(R.id.iv_headphone_switcher));
        avatarView = ((CGImageView) view.findViewById(R.id.iv_avatar));
        imgLoading = ((ProgressBar) view.findViewById(R.id.img_loading));
        ivAudioUnread = ((ImageView) view.findViewById(R.id.iv_audio_unread));
        rlAudio = ((RelativeLayout) view.findViewById(R.id.rl_audio));
        txtTime = ((TextView) view.findViewById(R.id.txt_time));
        // If the layout has no switcher view, no speaker-toggle listener is attached.
        if (switchHeadPhone!= null) {
            switchHeadPhone.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btnSwitchSpeaker();
                }

            });
        }
        app = MainApp_.getInstance();
        app = MainApp_.getInstance();
        context = view.getContext();
        // The helpers are fetched after the views, so both views and helpers are set by the time
        // the constructor returns.
        userHandler = UserHandler_.getInstance_(view.getContext(), this);
        config = ConfigHandler_.getInstance_(view.getContext(), this);
        contactInfoUtils = ContactInfoUtils_.getInstance_(view.getContext(), this);
        chatListAdapterUtils = CommViewHolderUtils_.getInstance_(view.getContext(), this);
        audioHandler = AudioHandler_.getInstance_(view.getContext(), this);
        dbHandler = DBHandler_.getInstance_(view.getContext(), this);
        groupVideoHandler = GroupVideoHandler_.getInstance_(view.getContext(), this);
        fileHandler = FileHandler_.getInstance_(view.getContext(), this);
        fileUtils = FileUtils_.getInstance_(view.getContext(), this);
        speakerHandler = SpeakerHandler_.getInstance_(view.getContext(), this);
        animUtils = AnimUtils_.getInstance_(view.getContext(), this);
        contactCacheManager = ContactCacheManager_.getInstance_(view.getContext(), this);
    }

    @Override
    public void playAudio() {
        // Playback runs on a later main-thread pass even when called from the UI thread, so any
        // state the caller sets right after this call is already in place when the base playAudio
        // runs.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SingleChatAudioViewHolder_.super.playAudio();
            }

        });
    }

    @Override
    public void viewContact(final String contactId, final String cid)
    {
        // The base viewContact runs on a BackgroundExecutor thread with no delay, so it must not
        // touch views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SingleChatAudioViewHolder_.super.viewContact(contactId, cid);
                } catch (Throwable e) {
                    // Any Throwable from the base call goes to the process-wide default uncaught
                    // exception handler, together with the background thread, instead of being
                    // lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
