/*
 * Shows one GIF message in the chat list. bind loads the GIF file mapped from the message text,
 * attaches the long-press menu and, for the user's own messages, sets the send-status icons and
 * resend clicks. Playback follows the window: attach registers for GifEmojiPlayEvent and starts
 * the animation, and detach unregisters and stops it.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Hashtable;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.events.GifEmojiPlayEvent;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.util.TimeUtils;
import me.torrenor.mobilecg.util.interfaces.ITimeUtils;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewHolder;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

@EViewHolder
public class GifViewHolder extends AvatarViewHolder {
    public GifViewHolder(View itemView) {
        super(itemView);
    }

    @RootContext
    Context context;

    @ViewById(R.id.view_cover)
    View viewCover;
    @ViewById(R.id.txt_time)
    TextView txtTime;
    @ViewById(R.id.img_fail)
    ImageView imgFail;
    @ViewById(R.id.img_loading)
    ProgressBar imgLoading;
    @ViewById(R.id.gif)
    CGImageView gif;

    @Bean(TimeUtils.class)
    ITimeUtils timeUtils;
    @Bean(EventSender.class)
    IEventSender eventSender;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;

    /**
     * gifHashtable maps a message's raw text to a GIF file name. The raw text must be non-null,
     * since Hashtable rejects null keys.
     */
    public void bind(DuduMessage data, int p, Hashtable<String, String> gifHashtable) {
        super.bind(data);
        chatListAdapterUtils.setTimeText(txtTime, data);
        String text = data.getMsgRaw();

        // For a raw text mapped to smile, the path is the GIF directory followed by smile.gif.
        gif.load(fileHandler.getFileDirByType(IFileHandler.DataDir.GIF) + gifHashtable.get(text) + ".gif", ImageLoadType.ORIGINAL);
        processLongClick(viewCover, data);

        // Own messages are those whose sender matches the configured uid. Clearing the gif
        // listener drops any resend click left by an earlier bind of this reused holder.
        boolean mine = data.getSender().equals(config.getUid());
        if (mine) {
            gif.setOnClickListener(null);
            // Only statuses -1, 1 and 4 change the indicators; any other status leaves them as
            // they were.
            switch (data.getMsgStatus()) {
                case -1: {
                    chatListAdapterUtils.changeTxtMsgUI(imgFail, imgLoading, -1);
                    break;
                }

                case 1: {
                    chatListAdapterUtils.changeTxtMsgUI(imgFail, imgLoading, 1);
                    break;
                }

                case 4: {
                    // 判断30s
                    if (timeUtils.isTheTimeLater(data.getSendTime(), 30000L)) {
                        // 设置点击事件
                        chatListAdapterUtils.clickToReSend(gif, data);
                        chatListAdapterUtils.clickToReSend(imgFail, data);
                        chatListAdapterUtils.changeTxtMsgUI(imgFail, imgLoading, 4);
                    } else {
                        chatListAdapterUtils.changeTxtMsgUI(imgFail, imgLoading, -1);
                    }
                    break;
                }
            }
        }
    }

    protected void processLongClick(View view, DuduMessage data) {
        chatListAdapterUtils.mediaLongClick(view, data, getPopMenuTitle(data));
    }

    /**
     * Returns null here; the group subclasses return the group name instead.
     */
    protected String getPopMenuTitle(DuduMessage message) {
        return null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister on detach, so only attached holders receive play events.
        eventSender.register(this);

        gif.playGifAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventSender.unregister(this);

        gif.stopGifAnimation();
    }

    @Subscribe
    public void onGifPlayEvent(GifEmojiPlayEvent event) {
        if (event.isPlay())
            gif.playGifAnimation();
        else
            gif.stopGifAnimation();
    }
}
