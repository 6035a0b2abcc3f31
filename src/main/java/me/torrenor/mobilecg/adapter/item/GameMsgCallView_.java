/*
 * Extends GameMsgCallView to inflate the call-record layout, assign its view fields by id and fill
 * the timeUtils, config, userHandler and commViewHolderUtils helpers. Construction runs init_.
 * onFinishInflate, called by build or by the framework after XML inflation, then inflates once and
 * notifies onViewChanged, which sets each view field and then calls afterViews, so bind can be
 * used only after that point.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.util.CommViewHolderUtils_;
import me.torrenor.mobilecg.util.TimeUtils_;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class GameMsgCallView_
    extends GameMsgCallView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice when onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GameMsgCallView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Used for XML inflation with attributes, where the framework calls onFinishInflate itself.
     */
    public GameMsgCallView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Code-created rows need the explicit onFinishInflate here; without it the view fields stay
     * null and bind would fail.
     */
    public static GameMsgCallView build(Context context) {
        GameMsgCallView_ instance = new GameMsgCallView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static GameMsgCallView build(Context context, AttributeSet attrs) {
        GameMsgCallView_ instance = new GameMsgCallView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_game_msg_record_call, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installing this view's notifier while helpers are built makes the listener registration
        // land on it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        timeUtils = TimeUtils_.getInstance_(getContext(), this);
        config = ConfigHandler_.getInstance_(getContext(), this);
        userHandler = UserHandler_.getInstance_(getContext(), this);
        commViewHolderUtils = CommViewHolderUtils_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        txtGameTime = ((TextView) hasViews.findViewById(R.id.txt_game_call_time));
        leftName = ((TextView) hasViews.findViewById(R.id.txt_left_name));
        iconGameCall = ((IconFontTextView) hasViews.findViewById(R.id.txt_icon_game));
        imgLose = ((CGImageView) hasViews.findViewById(R.id.avatar_game_lose));
        txtTime = ((TextView) hasViews.findViewById(R.id.txt_time));
        rightName = ((TextView) hasViews.findViewById(R.id.txt_right_name));
        imgWin = ((CGImageView) hasViews.findViewById(R.id.avatar_game_win));
        // Called after all seven fields are assigned, so the hook can rely on them.
        afterViews();
    }

}
