/*
 * Extends GameRankListItem to inflate the rank-row layout once, assign its five view fields by id,
 * fill faceUtils and config, and route taps on the PK text view to rlPKClicked. Construction runs
 * init_. onFinishInflate, called by build or by the framework after XML inflation, then inflates
 * and fires the notifier, which calls onViewChanged. bind needs all of this done, since it uses
 * every field.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.util.FaceUtils_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class GameRankListItem_
    extends GameRankListItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes repeated onFinishInflate calls inflate and bind only once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GameRankListItem_(Context context) {
        super(context);
        init_();
    }

    public GameRankListItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Code-created rows get their layout, fields and PK listener here, through the explicit
     * onFinishInflate call.
     */
    public static GameRankListItem build(Context context) {
        GameRankListItem_ instance = new GameRankListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static GameRankListItem build(Context context, AttributeSet attrs) {
        GameRankListItem_ instance = new GameRankListItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_game_rank_list, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The listener registration lands on this view's notifier while the helpers are built; the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        faceUtils = FaceUtils_.getInstance_(getContext(), this);
        config = ConfigHandler_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvPkRight = ((TextView) hasViews.findViewById(R.id.txt_pk_right));
        tvRankScore = ((TextView) hasViews.findViewById(R.id.txt_rank_score));
        imgIconGold = ((ImageView) hasViews.findViewById(R.id.img_icon_gold));
        tvRankNum = ((TextView) hasViews.findViewById(R.id.txt_rank_num));
        nickName = ((TextView) hasViews.findViewById(R.id.txt_rank_name));
        // The click listener is attached only if the PK view exists in the layout; taps then go
        // through rlPKClicked and its double-click guard.
        if (tvPkRight!= null) {
            tvPkRight.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameRankListItem_.this.rlPKClicked();
                }

            }
            );
        }
    }

}
