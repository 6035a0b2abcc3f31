/*
 * Companion subclass of ContactSpliter that inflates view_contact_spliter into itself and binds
 * txtLable. Constructors only register the view with its own notifier. The layout is added in
 * onFinishInflate, called by the framework after XML inflation or directly by a build method, and
 * the notifier then calls onViewChanged to find the label.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import me.torrenor.mobilecg.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class ContactSpliter_ extends ContactSpliter implements HasViews,
        OnViewChangedListener {

    /**
     * Makes the inflate step in onFinishInflate happen once, however often the method is called.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    public ContactSpliter_(Context context) {
        super(context);
        init_();
    }

    public ContactSpliter_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ContactSpliter_(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Creates and inflates in one step; the constructors alone leave the view empty.
     */
    public static ContactSpliter build(Context context) {
        ContactSpliter_ instance = new ContactSpliter_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_contact_spliter, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Makes this view's notifier current only while registering, then puts back whatever notifier
     * was current before.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ContactSpliter build(Context context, AttributeSet attrs) {
        ContactSpliter_ instance = new ContactSpliter_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ContactSpliter build(Context context, AttributeSet attrs,
                                       int defStyle) {
        ContactSpliter_ instance = new ContactSpliter_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up the label by id in the freshly inflated layout.
        txtLable = (TextView) hasViews.findViewById(R.id.txt_label);
    }

}
