/*
 * Subclass that supplies what the annotated parent declares: at construction init_ assigns the app
 * instance and the handler and face-utility beans, and after inflation onViewChanged looks up each
 * view by id into the parent's fields. init_ installs this view's own notifier while the beans are
 * created so they register against it, then restores the previous notifier. View fields stay null
 * until onFinishInflate has run.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class RemoteContactItemNoFrom_ extends RemoteContactItemNoFrom implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RemoteContactItemNoFrom_(final Context context) {
        super(context);
        init_();
    }

    /**
     * A view made in code is not inflated from XML, so build calls onFinishInflate itself to
     * attach the layout and bind the view fields before returning.
     */
    public static RemoteContactItemNoFrom build(final Context context) {
        final RemoteContactItemNoFrom_ instance = new RemoteContactItemNoFrom_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation happen only once even if onFinishInflate is called again, so
        // children are never added twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_contacts_list_no_from, this);
            // Notifying calls onViewChanged on this listener, which fills the view fields from the
            // newly inflated children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApp = MainApp_.getInstance();
        dbHandler = DBHandler_.getInstance_(getContext(), this);
        faceUtils = FaceUtils_.getInstance_(getContext(), this);
        config = ConfigHandler_.getInstance_(getContext(), this);
        // Putting the previous notifier back leaves notifier state as it was for any view being
        // built around this one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionLayout = ((RelativeLayout) hasViews.findViewById(R.id.contact_action_layout));
        contactAccept = ((TextView) hasViews.findViewById(R.id.txt_contact_accept));
        imgGender = ((IconFontTextView) hasViews.findViewById(R.id.img_gender));
        actionThumb = ((IconFontTextView) hasViews.findViewById(R.id.contact_action_thumb));
        mContactName = ((TextView) hasViews.findViewById(R.id.contact_name));
        actionDone = ((TextView) hasViews.findViewById(R.id.txt_action_done));
        mViewThumb = ((CGImageView) hasViews.findViewById(R.id.contact_thumb));
    }
}
