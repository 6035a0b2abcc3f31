/*
 * Subclass of AudioHandler that wires its dependencies by hand and moves each @UiThread method
 * onto the main thread. init_ builds every collaborator from the context and this handler. The UI
 * methods wrap a call to the AudioHandler body in a Runnable posted to a main-looper Handler, with
 * a 500 ms delay for the next-unread lookup. All posts go through one queue, so UI calls made in
 * order run in that order.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import me.torrenor.mobilecg.adapter.BaseChatListAdapter;
import me.torrenor.mobilecg.adapter.ChatListAdapter;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.AudioMessagePlayUtils_;
import me.torrenor.mobilecg.util.AudioUtils_;
import me.torrenor.mobilecg.util.FileUtils_;

public class AudioHandler_ extends AudioHandler {
    /**
     * The handler is bound to the main looper, so posted work runs on the UI thread whatever
     * thread the player callbacks arrive on.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private Context context_;
    private Object view_;

    private AudioHandler_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    /**
     * Returns a new instance on every call, with nothing cached or shared.
     */
    public static AudioHandler_ getInstance_(Context context, Object view) {
        return new AudioHandler_(context, view);
    }

    public static AudioHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
        // The plain NetHandler is replaced by what NetHandlerRetryInvocationHandler.newInstance
        // returns for it, cast back to INetHandler, which matches the invocationHandler named on
        // the field's @Bean.
        netHandler = NetHandler_.getInstance_(context_, this);
        netHandler = (INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler);
        audioUtils = AudioUtils_.getInstance_(context_, this);
        speakerHandler = SpeakerHandler_.getInstance_(context_, this);
        config = ConfigHandler_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
        fileHandler = FileHandler_.getInstance_(context_, this);
        audioMessagePlayUtils = AudioMessagePlayUtils_.getInstance_(context_, this);
        fileUtils = FileUtils_.getInstance_(context_, this);
    }

    /**
     * Swaps the context and re-runs init_, which replaces every collaborator with what its
     * getInstance_ returns for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }


    @Override
    public void updateVoicePlayProgress(final DuduMessage message, final boolean isMine, final double progress) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                // AudioHandler_.super calls the AudioHandler body; calling the method on this
                // instead would post again without end.
                AudioHandler_.super.updateVoicePlayProgress(message, isMine, progress);
            }
        });
    }


    @Override
    public void delayToPlayNextUnreadMessage(final BaseChatListAdapter adapter, final boolean isMine, final String msgUuid) {
        // The 500 ms delay matches the one on the @UiThread annotation and counts from this call.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                AudioHandler_.super.delayToPlayNextUnreadMessage(adapter, isMine, msgUuid);
            }
        }, 500);
    }


    @Override
    public void startPlayUI(final BaseChatListAdapter adapter, final DuduMessage data) {
        // post returns at once, so the caller never waits for the adapter update, even when it is
        // already on the main thread.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AudioHandler_.super.startPlayUI(adapter, data);
            }
        });
    }


    @Override
    public void stopPlayUI(final BaseChatListAdapter adapter, final DuduMessage data) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AudioHandler_.super.stopPlayUI(adapter, data);
            }
        });
    }


    @Override
    public void downloadStartPlayUI(final BaseChatListAdapter adapter, final DuduMessage data) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AudioHandler_.super.downloadStartPlayUI(adapter, data);
            }
        });
    }

    @Override
    public void delayToPlayNextUnreadMessage(final ChatListAdapter adapter, final boolean isMine, final String msgUuid) {
        // For ChatListAdapter, the position lookup happens inside the posted code, after the
        // delay.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                AudioHandler_.super.delayToPlayNextUnreadMessage(adapter, isMine, msgUuid);
            }
        }, 500);
    }


    @Override
    public void startPlayUI(final ChatListAdapter adapter, final DuduMessage data) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AudioHandler_.super.startPlayUI(adapter, data);
            }
        });
    }


    @Override
    public void stopPlayUI(final ChatListAdapter adapter, final DuduMessage data) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AudioHandler_.super.stopPlayUI(adapter, data);
            }
        });
    }

}
