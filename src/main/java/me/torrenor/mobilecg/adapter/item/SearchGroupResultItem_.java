/*
 * Supplies the behaviour behind SearchGroupResultItem's annotations. The constructor fetches the
 * app and handler instances, and build or onFinishInflate inflates the layout once and fills the
 * view fields through onViewChanged. The overrides move checkInGroup onto BackgroundExecutor and
 * showViews onto the main thread. View fields stay null until inflation, so an instance must come
 * from build, or be inflated by the framework, before bind is called.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class SearchGroupResultItem_ extends SearchGroupResultItem
        implements HasViews, OnViewChangedListener {

    /**
     * Limits inflation to a single run even when both build and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private Handler handler_ = new Handler(Looper.getMainLooper());

    public SearchGroupResultItem_(Context context) {
        super(context);
        init_();
    }

    public static SearchGroupResultItem build(Context context) {
        SearchGroupResultItem_ instance = new SearchGroupResultItem_(context);
        // Creating the view in code does not call onFinishInflate, so build calls it to inflate
        // the layout and bind the view fields.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_contacts_list_no_from, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped in statically so that this view and the beans fetched here
        // register with this instance's notifier. The previous notifier is restored afterwards for
        // whatever was being set up before.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApp = MainApp_.getInstance();
        config = ConfigHandler_.getInstance_(getContext(), this);
        dbHandler = DBHandler_.getInstance_(getContext(), this);
        faceUtils = FaceUtils_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        contactAccept = ((TextView) hasViews.findViewById(R.id.txt_contact_accept));
        mContactName = ((TextView) hasViews.findViewById(R.id.contact_name));
        actionLayout = ((RelativeLayout) hasViews.findViewById(R.id.contact_action_layout));
        mViewThumb = ((CGImageView) hasViews.findViewById(R.id.contact_thumb));
        actionDone = ((TextView) hasViews.findViewById(R.id.txt_action_done));
        actionThumb = ((IconFontTextView) hasViews.findViewById(R.id.contact_action_thumb));
        imgGender = ((IconFontTextView) hasViews.findViewById(R.id.img_gender));
    }

    @Override
    public void showViews(final boolean isJoinGroup, final DuduGroup duduGroup) {
        // Posting makes the parent body run on the main thread even though checkInGroup calls it
        // from a worker thread; it runs later even when called from the main thread.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SearchGroupResultItem_.super.showViews(isJoinGroup, duduGroup);
            }
        });
    }

    @Override
    public void checkInGroup(final DuduGroup duduGroup) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SearchGroupResultItem_.super.checkInGroup(duduGroup);
                } catch (Throwable e) {
                    // Throwables from the membership query go to the default uncaught exception
                    // handler instead of being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
