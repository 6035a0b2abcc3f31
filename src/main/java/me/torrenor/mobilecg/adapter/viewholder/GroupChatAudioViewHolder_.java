/*
 * Wires GroupChatAudioViewHolder: the constructor looks up each view by id and fetches each
 * helper, and it attaches the headphone switcher's click when the layout has one. playAudio is
 * moved onto the main thread and viewContact onto a background executor, so both return before the
 * parent's work runs.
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

public class GroupChatAudioViewHolder_ extends GroupChatAudioViewHolder {

    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread calls
     * playAudio.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * init_ runs only after the parent constructor returns, so the fields it sets are null during
     * that constructor.
     */
    public GroupChatAudioViewHolder_(View viewItem) {
        super(viewItem);

        init_(viewItem);
    }

    private void init_(View view) {
        // The casts require the layout to use these widget types; a mismatch throws
        // ClassCastException while the holder is built.
        imgFail = (ImageView) view.findViewById(R.id.img_fail);
        avatarView = (CGImageView) view.findViewById(R.id.iv_avatar);
        imgAudio = (ImageView) view.findViewById(R.id.img_audio);
        rlAudio = (RelativeLayout) view.findViewById(R.id.rl_audio);
        switchHeadPhone = (ImageView) view.findViewById(R.id.iv_headphone_switcher);
        txtName = (TextView) view.findViewById(R.id.txt_name);
        tvTimeInterval = (TextView) view.findViewById(R.id.tv_time_interval);
        imgLoading = (ProgressBar) view.findViewById(R.id.img_loading);
        ivAudioUnread = (ImageView) view.findViewById(R.id.iv_audio_unread);
        txtTime = (TextView) view.findViewById(R.id.txt_time);
        // The switcher id may be absent from a layout, so its click is wired only when the lookup
        // finds the view. A click calls btnSwitchSpeaker.
        if (switchHeadPhone != null) {
            switchHeadPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupChatAudioViewHolder_.this.btnSwitchSpeaker();
                }
            });
        }
        app = MainApp_.getInstance();
        app = MainApp_.getInstance();
        context = view.getContext();
        // Each helper comes from its getInstance_ with the item view's context.
        dbHandler = DBHandler_.getInstance_(view.getContext(), this);
        contactInfoUtils = ContactInfoUtils_.getInstance_(view.getContext(), this);
        groupVideoHandler = GroupVideoHandler_.getInstance_(view.getContext(), this);
        contactCacheManager = ContactCacheManager_.getInstance_(view.getContext(), this);
        fileUtils = FileUtils_.getInstance_(view.getContext(), this);
        animUtils = AnimUtils_.getInstance_(view.getContext(), this);
        config = ConfigHandler_.getInstance_(view.getContext(), this);
        speakerHandler = SpeakerHandler_.getInstance_(view.getContext(), this);
        chatListAdapterUtils = CommViewHolderUtils_.getInstance_(view.getContext(), this);
        userHandler = UserHandler_.getInstance_(view.getContext(), this);
        fileHandler = FileHandler_.getInstance_(view.getContext(), this);
        audioHandler = AudioHandler_.getInstance_(view.getContext(), this);
    }

    @Override
    public void playAudio() {
        // The parent's playAudio is posted to the main looper rather than run in place. Even a
        // call made on the UI thread runs it on a later loop turn, after this method returns.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                GroupChatAudioViewHolder_.super.playAudio();
            }
        });
    }

    @Override
    public void viewContact(final String contactId, final String cid) {
        // The parent's viewContact runs as a BackgroundExecutor task. A Throwable from it is
        // passed to the default uncaught-exception handler, because the caller has already
        // returned.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupChatAudioViewHolder_.super.viewContact(contactId, cid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
