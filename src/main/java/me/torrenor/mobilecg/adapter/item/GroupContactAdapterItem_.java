/*
 * Subclass that carries out GroupContactAdapterItem's annotations. The constructor injects the app
 * and face helper and registers for view changes. onFinishInflate inflates item_group_contact_list
 * once and then hands each @ViewById field its view. Create rows through build, which runs
 * onFinishInflate so the views exist before bind is called.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class GroupContactAdapterItem_ extends GroupContactAdapterItem
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice when onFinishInflate is reached both from build
     * and from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GroupContactAdapterItem_(Context context) {
        super(context);
        init_();
    }

    public static GroupContactAdapterItem build(Context context) {
        GroupContactAdapterItem_ instance = new GroupContactAdapterItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_group_contact_list, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The instance's notifier is made current only while init_ runs, so
        // registerOnViewChangedListener attaches this view to it; the previous notifier is
        // restored afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApp = MainApp_.getInstance();
        faceUtils = FaceUtils_.getInstance_(getContext(),this);
        // afterInject runs after the app and faceUtils are set but before any view is looked up.
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        contactName = (TextView) hasViews.findViewById(R.id.contact_name);
        mActionLayout = (RelativeLayout) hasViews.findViewById(R.id.contact_action_layout);
        mImageContactAction = (ImageView) hasViews.findViewById(R.id.contact_action_thumb);
        cgImageView = (CGImageView) hasViews.findViewById(R.id.contact_thumb);
    }
}
