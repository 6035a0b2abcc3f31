/*
 * Subclass of EmojiPanel that fills itself from layout_chat_face, supplies its helper objects and
 * binds its child views before afterViews runs. Each constructor runs init_, which sets the five
 * helper fields while this instance's notifier is installed. The first onFinishInflate call
 * inflates the layout and fires the notifier, which calls onViewChanged. onViewChanged looks up
 * the three child views by id and then calls afterViews.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.EmojiSwitchAdapter_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.util.AnalyticsUtils_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.ImageUtils_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class EmojiPanel_ extends me.torrenor.mobilecg.activity.view.EmojiPanel implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate call, so inflating and view binding happen once even if
     * both a build method and the framework call it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EmojiPanel_(Context context) {
        super(context);
        init_();
    }

    public EmojiPanel_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public EmojiPanel_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * A panel made in code is not inflated from XML, so the framework never calls onFinishInflate;
     * build calls it so the layout and views are ready on return.
     */
    public static EmojiPanel build(Context context) {
        EmojiPanel_ instance = new EmojiPanel_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_chat_face, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier returns the notifier that was active, and the last step of this method
        // puts it back, so constructing this panel inside another view's setup does not leave this
        // notifier installed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        faceUtils = FaceUtils_.getInstance_(getContext(), this);
        fileHandler = FileHandler_.getInstance_(getContext(), this);
        switchAdapter = EmojiSwitchAdapter_.getInstance_(getContext(), this);
        imageUtils = ImageUtils_.getInstance_(getContext(), this);
        analyticsUtils = AnalyticsUtils_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static EmojiPanel build(Context context, AttributeSet attrs) {
        EmojiPanel_ instance = new EmojiPanel_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static EmojiPanel build(Context context, AttributeSet attrs, int defStyleAttr) {
        EmojiPanel_ instance = new EmojiPanel_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs from notifyViewChanged after inflation; an id missing from the layout leaves its
        // field null, and afterViews only runs once all three lookups are done.
        groupIndicator = (RadioGroup) hasViews.findViewById(R.id.group_indicator);
        pagerFaces = (ViewPager) hasViews.findViewById(R.id.pager_faces);
        listFaceSwitch = (RecyclerView) hasViews.findViewById(R.id.list_face_switch);
        afterViews();
    }

}
