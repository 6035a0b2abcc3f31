/*
 * Carries out the injection that RemoteContactslistItem declares with annotations. The constructor
 * runs init_, which assigns the preferences, the app and the beans, then wraps the database
 * handler through BeanLogger. Inflating the layout in onFinishInflate notifies this object's
 * notifier, which calls onViewChanged to look up the three views.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.net.BeanLogger;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.views.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class RemoteContactslistItem_
    extends RemoteContactslistItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RemoteContactslistItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use this instead of the constructor. It forces inflation, so the views exist before bind is
     * called.
     */
    public static RemoteContactslistItem build(Context context) {
        RemoteContactslistItem_ instance = new RemoteContactslistItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second inflation when onFinishInflate runs both from build and from the
        // framework.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_remote_contacts_list, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier becomes the current one, so the registration below attaches
        // this row to it. The previous notifier is put back at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        userInfo = new UserInfoSP_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApp = MainApp_.getInstance();
        faceUtils = FaceUtils_.getInstance_(getContext(), this);
        dbHandler = DBHandler_.getInstance_(getContext(), this);
        // The plain handler is replaced by the object BeanLogger.newInstance returns. It is cast
        // to IDBHandler so bind's isMyFriend call goes through it.
        dbHandler = ((IDBHandler) BeanLogger.newInstance(dbHandler));
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Called by the notifier after inflation. It fills the view fields that bind relies on.
     */
    public void onViewChanged(HasViews hasViews) {
        mContactName = ((TextView) hasViews.findViewById(R.id.contact_name));
        mViewThumb = ((CircleImageView) hasViews.findViewById(R.id.contact_thumb));
        contactAction = ((TextView) hasViews.findViewById(R.id.contact_action));
    }

}
