/*
 * Subclass that carries out the annotations on NewFriendGroupContctsItem. The constructor injects
 * dbHandler, userHandler and faceUtils through init_. onFinishInflate inflates
 * item_contact_list_with_from into the row once and fires the notifier, and onViewChanged then
 * looks up the eight child views. bind on the parent needs all of these, so rows made in code
 * should come from build.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class NewFriendGroupContctsItem_ extends NewFriendGroupContctsItem implements HasViews, OnViewChangedListener {

    /**
     * True after the first inflation, so a second onFinishInflate call from the framework does not
     * inflate the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NewFriendGroupContctsItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Creating the view with new skips the framework's onFinishInflate, so build calls it to
     * inflate the layout and set the view fields.
     */
    public static NewFriendGroupContctsItem build(Context context) {
        NewFriendGroupContctsItem_ instance = new NewFriendGroupContctsItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_contact_list_with_from, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The parent constructor has already run, with the beans still null. The local notifier is
        // current only while this instance registers as its listener, and the previous one is
        // restored after the beans are injected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dbHandler = DBHandler_.getInstance_(getContext(), this);
        userHandler = UserHandler_.getInstance_(getContext(), this);
        faceUtils = FaceUtils_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mImageContactAction = (IconFontTextView) hasViews.findViewById(R.id.contact_action_thumb);
        contactThumb = (CGImageView) hasViews.findViewById(R.id.contact_thumb);
        mTextActionDone = (TextView) hasViews.findViewById(R.id.txt_action_done);
        mActionLayout = (RelativeLayout) hasViews.findViewById(R.id.contact_action_layout);
        contactAccept = (TextView) hasViews.findViewById(R.id.txt_contact_accept);
        contactName = (TextView) hasViews.findViewById(R.id.contact_name);
        contactFrom = (TextView) hasViews.findViewById(R.id.contact_from);
        imgGender = (IconFontTextView) hasViews.findViewById(R.id.img_gender);
    }
}
