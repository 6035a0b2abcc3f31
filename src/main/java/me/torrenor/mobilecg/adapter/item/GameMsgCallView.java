/*
 * Row view for a call record in a game chat. bind shows the call length or a missed-call label,
 * the message time, and both players' avatars and names, placed according to who sent the message.
 * Its view and helper fields are filled by the GameMsgCallView_ subclass before bind is used.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.UserHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IUserHandler;
import me.torrenor.mobilecg.util.CommViewHolderUtils;
import me.torrenor.mobilecg.util.TimeUtils;
import me.torrenor.mobilecg.util.interfaces.ITimeUtils;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_game_msg_record_call)
public class GameMsgCallView extends RelativeLayout {

    @ViewById(R.id.txt_time)
    TextView txtTime;
    @ViewById(R.id.txt_game_call_time)
    TextView txtGameTime;
    @ViewById(R.id.txt_left_name)
    TextView leftName;
    @ViewById(R.id.avatar_game_lose)
    CGImageView imgLose;
    @ViewById(R.id.txt_icon_game)
    IconFontTextView iconGameCall;
    @ViewById(R.id.avatar_game_win)
    CGImageView imgWin;
    @ViewById(R.id.txt_right_name)
    TextView rightName;

    @Bean(ConfigHandler.class)
    IConfig config;
    @Bean(TimeUtils.class)
    ITimeUtils timeUtils;
    @Bean(UserHandler.class)
    IUserHandler userHandler;
    @Bean
    CommViewHolderUtils commViewHolderUtils;

    public GameMsgCallView(Context context) {
        super(context);
    }

    public GameMsgCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    void afterViews() {
    }

    /**
     * Needs a fully built instance, because every view and helper field is dereferenced, and needs
     * the item's call data to be present.
     */
    public void bind(DuduMessage item) {
        // The show-time flag is set before the time label is filled below.
        item.setShowTime(true);
        long callTime = item.getCallMessageRaw().getTalkTime();
        // A talk time of zero is shown as a missed call with the missed-call color and string; any
        // nonzero value is formatted by timeUtils and shown in the B2 color.
        boolean localDeclined = (callTime == 0);
        if (!localDeclined) {
            iconGameCall.setTextColor(getResources().getColor(R.color.B2));
            txtGameTime.setText(timeUtils.getCallingTime(callTime, false));
        } else {
            iconGameCall.setTextColor(getResources().getColor(R.color.txt_chat_call_no));
            txtGameTime.setText(getResources().getString(R.string.conv_missed_call));
        }
        commViewHolderUtils.setTimeText(txtTime, item);

        // The contact is found by conversation id; if there is none, the avatars and names keep
        // whatever they showed before.
        DuduContact contact = userHandler.getUserInfo(item.getConversationId());
        if (contact != null) {
            // When the local user sent the message, their avatar takes the win slot and their
            // nickname the left name; otherwise the contact takes those places and the local user
            // moves to the lose slot and the right name.
            if (isStartGameByMe(item.getSender())) {
                imgWin.loadThumb(config.getAvatarUrl());
                imgLose.loadThumb(contact.getAvatarUrl());
                leftName.setText(config.getNickname());
                rightName.setText(contact.getShowName());
            } else {
                imgWin.loadThumb(contact.getAvatarUrl());
                imgLose.loadThumb(config.getAvatarUrl());
                leftName.setText(contact.getShowName());
                rightName.setText(config.getNickname());
            }
        }
    }

    /**
     * Compares the local uid with the sender id; a null sender gives false.
     */
    private boolean isStartGameByMe(String uid) {
        return config.getUid().equals(uid);
    }
}
