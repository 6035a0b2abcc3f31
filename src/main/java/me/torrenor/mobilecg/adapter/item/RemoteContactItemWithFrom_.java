/*
 * Subclass that wires the parent's injected beans and views and runs its two annotated methods on
 * their threads. init_ assigns the app instance and the five beans under this view's own notifier.
 * onFinishInflate inflates the layout once and triggers onViewChanged to bind the view fields. The
 * overrides of fillContactActionInfo and updateContactActionInfo wrap the parent's bodies, so the
 * lookup runs on BackgroundExecutor and the view update is posted to the main looper.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.util.AnimUtils_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class RemoteContactItemWithFrom_ extends RemoteContactItemWithFrom implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so posts run on the UI thread whichever thread calls
     * updateContactActionInfo.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public RemoteContactItemWithFrom_(final Context context) {
        super(context);
        init_();
    }

    /**
     * Constructing in code skips XML inflation, so build runs onFinishInflate itself; bind needs
     * an instance made this way, since the view fields are null before it.
     */
    public static RemoteContactItemWithFrom build(final Context context) {
        final RemoteContactItemWithFrom_ instance = new RemoteContactItemWithFrom_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The guard keeps the layout from being inflated into this view more than once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_contact_list_with_from, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApp = MainApp_.getInstance();
        animUtils = AnimUtils_.getInstance_(getContext(), this);
        userHandler = UserHandler_.getInstance_(getContext(), this);
        config = ConfigHandler_.getInstance_(getContext(), this);
        faceUtils = FaceUtils_.getInstance_(getContext(), this);
        dbHandler = DBHandler_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mActionLayout = ((RelativeLayout) hasViews.findViewById(R.id.contact_action_layout));
        mTxtContactName = ((TextView) hasViews.findViewById(R.id.contact_name));
        mTextActionDone = ((TextView) hasViews.findViewById(R.id.txt_action_done));
        mImageContactAction = ((IconFontTextView) hasViews.findViewById(R.id.contact_action_thumb));
        contactAccept = ((TextView) hasViews.findViewById(R.id.txt_contact_accept));
        viewSplit = hasViews.findViewById(R.id.view_split);
        mCircleImageThumbnail = ((CGImageView) hasViews.findViewById(R.id.contact_thumb));
        imgGender = ((IconFontTextView) hasViews.findViewById(R.id.img_gender));
        mTextContactFrom = ((TextView) hasViews.findViewById(R.id.contact_from));
    }

    /**
     * Called from the background lookup, this only queues the parent's update, so the boundContact
     * check sees whatever any bind set before the post is handled.
     */
    @Override
    public void updateContactActionInfo(final DuduContact contact) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RemoteContactItemWithFrom_.super.updateContactActionInfo(contact);
            }
        });
    }

    @Override
    public void fillContactActionInfo(final DuduContact contact) {

        // Queues the parent's lookup on the library's background executor; bind returns without
        // waiting for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    RemoteContactItemWithFrom_.super.fillContactActionInfo(contact);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
