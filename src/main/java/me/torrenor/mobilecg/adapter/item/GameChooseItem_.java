/*
 * Subclass that fills GameChooseItem's fields. The constructor sets the app and the download
 * manager. The first onFinishInflate inflates item_game_choose and looks up the name, logo and
 * progress wheel. build() triggers that inflation so the fields are set before bind().
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.util.GameDownloadManager_;
import me.torrenor.mobilecg.views.ProgressWheel;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class GameChooseItem_ extends GameChooseItem
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first inflation, so later onFinishInflate calls skip inflating again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GameChooseItem_(Context context) {
        super(context);
        init_();
    }

    public static GameChooseItem build(Context context) {
        GameChooseItem_ instance = new GameChooseItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_game_choose, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers against this view's notifier, then restores the previous notifier so other
        // views being built are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MainApp_.getInstance();
        mDownloadManager = GameDownloadManager_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        txtGameName = ((TextView) hasViews.findViewById(R.id.txt_game_name));
        imgGameLogo = ((ImageView) hasViews.findViewById(R.id.img_game_logo));
        pbarDl = ((ProgressWheel) hasViews.findViewById(R.id.pbar_dl));
    }

}
