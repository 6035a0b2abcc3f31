/*
 * Generated subclass that wires ContactBlacklistItem up. Both constructors run init_, which
 * registers this view with its own notifier and injects faceUtils. Each build overload then calls
 * onFinishInflate, which inflates the layout once and fires the notifier. The notifier calls
 * onViewChanged, where the view fields are filled. Use the build overload that takes a
 * ContactListType when the row needs the new-friend action area.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class ContactBlacklistItem_
        extends ContactBlacklistItem
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when both build and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ContactBlacklistItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * The type and resources are stored by super before init_ runs, so they are ready before
     * injection and inflation.
     */
    public ContactBlacklistItem_(Context context, ContactListType type) {
        super(context, type);
        init_();
    }

    public static ContactBlacklistItem build(Context context) {
        ContactBlacklistItem_ instance = new ContactBlacklistItem_(context);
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

    /**
     * Swaps in this view's notifier just long enough to register the listener and inject
     * faceUtils, then restores the previous one.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        faceUtils = FaceUtils_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The only factory that sets a list type, so only rows built here can take the NEW_FRIEND
     * branch in setActionButtonText.
     */
    public static ContactBlacklistItem build(Context context, ContactListType type) {
        ContactBlacklistItem_ instance = new ContactBlacklistItem_(context, type);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        contactAccept = ((TextView) hasViews.findViewById(R.id.txt_contact_accept));
        mImageContactAction = ((IconFontTextView) hasViews.findViewById(R.id.contact_action_thumb));
        contactName = ((TextView) hasViews.findViewById(R.id.contact_name));
        contactFrom = ((TextView) hasViews.findViewById(R.id.contact_from));
        mActionLayout = ((RelativeLayout) hasViews.findViewById(R.id.contact_action_layout));
        contactThumb = ((CGImageView) hasViews.findViewById(R.id.contact_thumb));
        imgGender = ((IconFontTextView) hasViews.findViewById(R.id.img_gender));
        mTextActionDone = ((TextView) hasViews.findViewById(R.id.txt_action_done));
    }

}
