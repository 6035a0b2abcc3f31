/*
 * Extends GameMsgRecordView to inflate the record layout once, assign its three view fields by id
 * and fill gameActions. The constructor runs init_. onFinishInflate, called by build or by the
 * framework after XML inflation, then inflates and fires the notifier, which calls onViewChanged.
 * bind needs both steps done, since it uses gameActions and imgGameIcon.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GameActions_;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class GameMsgRecordView_
    extends GameMsgRecordView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes repeated onFinishInflate calls inflate only once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GameMsgRecordView_(Context context) {
        super(context);
        init_();
    }

    public GameMsgRecordView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Code-created rows get their layout and fields here, through the explicit onFinishInflate
     * call.
     */
    public static GameMsgRecordView build(Context context) {
        GameMsgRecordView_ instance = new GameMsgRecordView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static GameMsgRecordView build(Context context, AttributeSet attrs) {
        GameMsgRecordView_ instance = new GameMsgRecordView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_game_msg_record, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The swap routes the listener registration to this view's notifier while gameActions is
        // built, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        gameActions = GameActions_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Only assigns fields; no after-views hook is called, as the base class declares none.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tvWinCount = ((TextView) hasViews.findViewById(R.id.txt_win_count));
        imgGameIcon = ((CGImageView) hasViews.findViewById(R.id.img_game_icon));
        tvLoseCount = ((TextView) hasViews.findViewById(R.id.txt_lose_count));
    }

}
