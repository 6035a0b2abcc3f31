package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.model.SerializableContactsArray;
import me.torrenor.mobilecg.actions.DuduMessageActions_;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.util.DialogHandle_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Wires ShareImageActivity together with the contact picker it extends, and sends the shared images
 * on a BackgroundExecutor thread.
 */
public class ShareImageActivity_
    extends ShareImageActivity
    implements HasViews, OnViewChangedListener
{

    public static final String FROM_THIRD_EXTRA = "from_third";
    public static final String MESSAGE_EXTRA = "message";
    public static final String IMAGE_PATH_EXTRA = "pic_path";
    public static final String TITLE_EXTRA = "select_contacts_title";
    public static final String RIGHT_BTN_TITLE_EXTRA = "right_btn_title";
    public static final String NEED_RIGHT_BUTTON_EXTRA = "need_right_btn";
    public static final String CONTACTS_DONT_NEED_SHOW_EXTRA = "dudu_contacts";
    public static final String FILE_PATH_EXTRA = "file_path";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields are injected before the base onCreate runs, as the annotation processor orders it;
        // the layout is set last, and binding and the after-views methods run from there.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_select_contact);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        mApp = MainApp_.getInstance();
        duduMessageAction = DuduMessageActions_.getInstance_(this, this);
        eventSender = EventSender_.getInstance_(this, this);
        dialogHandle = DialogHandle_.getInstance_(this, this);
        duduMessageActions = DuduMessageActions_.getInstance_(this, this);
    }

    // Activity.findViewById is generic on this platform; this plain override is the View-returning
    // method that HasViews declares.
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ShareImageActivity_.IntentBuilder_ intent(Context context) {
        return new ShareImageActivity_.IntentBuilder_(context);
    }

    public static ShareImageActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ShareImageActivity_.IntentBuilder_(fragment);
    }

    public static ShareImageActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ShareImageActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mBtnRight = ((TextView) hasViews.findViewById(R.id.txt_title_right));
        mLayoutRight = ((RelativeLayout) hasViews.findViewById(R.id.relative_title_right));
        if (mBtnRight != null) {
            mBtnRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ShareImageActivity_.this.contactsClick();
                }

            });
        }
        {
            View view = hasViews.findViewById(R.id.txt_back);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ShareImageActivity_.this.btnActionBack();
                    }

                });
            }
        }
        editSearch = ((EditText) hasViews.findViewById(R.id.edit_search));
        if (editSearch != null) {
            editSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    ShareImageActivity_.this.onSearch(s);
                }

            });
        }

        // Runs last, once every view and listener is in place.
        afterViews();
    }

    // A key that is absent leaves the field at the default its declaration gives it.
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(FROM_THIRD_EXTRA)) {
                fromThird = extras_.getBoolean(FROM_THIRD_EXTRA);
            }
            if (extras_.containsKey(MESSAGE_EXTRA)) {
                message = ((DuduMessage) extras_.getSerializable(MESSAGE_EXTRA));
            }
            if (extras_.containsKey(IMAGE_PATH_EXTRA)) {
                imagePath = extras_.getString(IMAGE_PATH_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(RIGHT_BTN_TITLE_EXTRA)) {
                rightBtnTitle = extras_.getString(RIGHT_BTN_TITLE_EXTRA);
            }
            if (extras_.containsKey(NEED_RIGHT_BUTTON_EXTRA)) {
                needRightButton = extras_.getBoolean(NEED_RIGHT_BUTTON_EXTRA);
            }
            if (extras_.containsKey(CONTACTS_DONT_NEED_SHOW_EXTRA)) {
                contactsDontNeedShow = ((SerializableContactsArray) extras_.getSerializable(CONTACTS_DONT_NEED_SHOW_EXTRA));
            }
            if (extras_.containsKey(FILE_PATH_EXTRA)) {
                filePath = extras_.getString(FILE_PATH_EXTRA);
            }
        }
    }

    // A later setIntent, e.g. from onNewIntent, reads the new extras into the fields again.
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void compressImagesResp(final boolean isEmpty) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ShareImageActivity_.super.compressImagesResp(isEmpty);
            }

        });
    }

    @Override
    public void onNextBtnEnable(final boolean enable) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ShareImageActivity_.super.onNextBtnEnable(enable);
            }

        });
    }

    // Runs off the main thread; the progress dialog and the send are started from there.
    @Override
    void sharImages(final String imagePath, final List<DuduContact> contacts, final List<DuduGroup> groups) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ShareImageActivity_.super.sharImages(imagePath, contacts, groups);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ShareImageActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ShareImageActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ShareImageActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ShareImageActivity_.class);
            fragmentSupport_ = fragment;
        }

        // start() arrives here with -1. A fragment starts the activity itself, so the result goes
        // back to that fragment.
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

        public ShareImageActivity_.IntentBuilder_ fromThird(boolean fromThird) {
            return super.extra(FROM_THIRD_EXTRA, fromThird);
        }

        public ShareImageActivity_.IntentBuilder_ message(DuduMessage message) {
            return super.extra(MESSAGE_EXTRA, message);
        }

        public ShareImageActivity_.IntentBuilder_ imagePath(String imagePath) {
            return super.extra(IMAGE_PATH_EXTRA, imagePath);
        }

        public ShareImageActivity_.IntentBuilder_ filePath(String filePath) {
            return super.extra(FILE_PATH_EXTRA, filePath);
        }

    }
}
