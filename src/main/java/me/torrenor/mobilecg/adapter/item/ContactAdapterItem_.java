/*
 * Generated subclass that wires ContactAdapterItem up. The constructor runs init_, which registers
 * this view with its own notifier, injects the app and util beans, and calls afterInject. build
 * then calls onFinishInflate, which inflates the layout into this view once and fires the
 * notifier. The notifier calls onViewChanged, where every view field is looked up. After build
 * returns, both beans and views are set.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.util.AnimUtils_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.LanguageUtils_;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class ContactAdapterItem_
        extends ContactAdapterItem
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice: build calls onFinishInflate itself, and the framework may
     * call it again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ContactAdapterItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Returns the base type, but the object is always a ContactAdapterItem_ with its layout
     * inflated.
     */
    public static ContactAdapterItem build(Context context) {
        ContactAdapterItem_ instance = new ContactAdapterItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_contact_universal, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier is current, so this notifier is
        // swapped in for the registration and the previous one is restored at the end; nested view
        // construction therefore does not mix listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApp = MainApp_.getInstance();
        faceUtils = FaceUtils_.getInstance_(getContext(), this);
        animUtils = AnimUtils_.getInstance_(getContext(), this);
        languageUtils = LanguageUtils_.getInstance_(getContext(), this);
        // Called after every bean field is assigned and before the layout is inflated.
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mFirstLetter = ((TextView) hasViews.findViewById(R.id.txt_firstletter));
        txtNickname = ((TextView) hasViews.findViewById(R.id.txt_nickname));
        rlContactItem = ((RelativeLayout) hasViews.findViewById(R.id.relative_contact_item));
        mTxtContactName = ((TextView) hasViews.findViewById(R.id.contact_name));
        mImageContactAction = ((ImageView) hasViews.findViewById(R.id.contact_action_thumb));
        mActionLayout = ((RelativeLayout) hasViews.findViewById(R.id.contact_action_layout));
        mCircleImageThumbnail = ((CGImageView) hasViews.findViewById(R.id.contact_thumb));
        rightThumb = ((IconFontTextView) hasViews.findViewById(R.id.right_thumb));
        layoutName = ((RelativeLayout) hasViews.findViewById(R.id.layout_name));
    }

}
