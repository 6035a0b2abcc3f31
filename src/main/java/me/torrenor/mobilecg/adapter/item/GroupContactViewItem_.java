/*
 * Subclass that carries out GroupContactViewItem's annotations. init_, called from the
 * constructor, injects the config handler and face helper. onFinishInflate inflates
 * item_group_contact once and passes the views to onViewChanged, which sets ivAvatar and
 * tvNickName. build constructs an item and runs onFinishInflate, so its views are ready for bind.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class GroupContactViewItem_
    extends GroupContactViewItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GroupContactViewItem_(Context context) {
        super(context);
        init_();
    }

    public static GroupContactViewItem build(Context context) {
        GroupContactViewItem_ instance = new GroupContactViewItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // alreadyInflated_ makes the inflate and view lookup run once, even if onFinishInflate is
        // called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_group_contact, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier swap scopes registerOnViewChangedListener to this instance's notifier and
        // then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        config = ConfigHandler_.getInstance_(getContext(), this);
        faceUtils = FaceUtils_.getInstance_(getContext(),this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivAvatar = (CGImageView) hasViews.findViewById(R.id.iv_avatar_contact);
        tvNickName = ((TextView) hasViews.findViewById(R.id.tv_nickname));
    }
}
