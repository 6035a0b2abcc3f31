/*
 * Subclass of FaceFigureGirdItem that builds the panel page, from code or with XML attributes. The
 * constructors inject the handler and load the two tip strings. The build methods inflate the
 * layout and bind the view fields. init_ makes this instance's notifier current while the page
 * registers, then restores the previous one. init must be called only after inflation, since
 * checkEmpty uses the views that onViewChanged assigns.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.EmotionPanelHandler_;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class FaceFigureGirdItem_ extends FaceFigureGirdItem implements HasViews, OnViewChangedListener {

    /**
     * Stops the layout from being inflated into this view more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FaceFigureGirdItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Both constructors run init_, so strings and the handler are ready however the page is made.
     */
    public FaceFigureGirdItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Builds with XML attributes and inflates at once, so the views exist before init is called.
     */
    public static FaceFigureGirdItem build(Context context, AttributeSet attrs) {
        FaceFigureGirdItem_ instance = new FaceFigureGirdItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_faces_panel, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier_ =
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The tip strings are read once here rather than on each checkEmpty call.
        Resources resources_ = getContext().getResources();
        momanEmpty = resources_.getString(R.string.face_moman_empty_tip);
        albumEmpty = resources_.getString(R.string.face_album_empty_tip);
        facePanelStatusHandler = EmotionPanelHandler_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    /**
     * Attribute-free variant of build, with the same immediate inflation.
     */
    public static FaceFigureGirdItem build(Context context) {
        FaceFigureGirdItem_ instance = new FaceFigureGirdItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvEmptyTip = ((TextView) hasViews.findViewById(R.id.tv_face_empty_tip));
        favofiteEmptyTvTips = ((TextView) hasViews.findViewById(R.id.tv_empty_tips));
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.recycler_faces));
        favofiteEmptyTvTipsHint = ((TextView) hasViews.findViewById(R.id.empty_txt_hint));
        favofiteEmptyImage = ((IconFontTextView) hasViews.findViewById(R.id.empty_image));
    }

}
