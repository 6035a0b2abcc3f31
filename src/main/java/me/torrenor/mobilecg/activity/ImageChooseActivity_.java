package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.SystemActions_;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.model.ImageCell;
import me.torrenor.mobilecg.util.SDCard_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the picker's extras, beans and title views, loads the gallery on a BackgroundExecutor
 * thread and shows it on the main looper. Camera and send results go to their handlers.
 */
public class ImageChooseActivity_
    extends ImageChooseActivity
    implements HasViews, OnViewChangedListener
{

    public static final String ACTION_TEXT_EXTRA = "action_text";
    public static final String NEED_CAMERA_BUTTON_EXTRA = "need_camera";
    public static final String IS_GROUP_EXTRA = "is_group";
    public static final String ROOM_ID_EXTRA = "room_id";
    public static final String IS_SHOW_SELECT_ORDER_EXTRA = "is_show_select_order";
    public static final String IS_FACE_MIGRATION_EXTRA = "face_migration";
    public static final String FRONT_CAMERA_EXTRA = "front_camera";
    public static final String MAX_IMAGE_NUMBER_EXTRA = "max_image_number";
    public static final String NEED_SELECTED_PREVIEW_EXTRA = "need_selected_preview";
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
        setContentView(R.layout.activity_image_choose);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        app = MainApp_.getInstance();
        systemActions = SystemActions_.getInstance_(this, this);
        fileHandler = FileHandler_.getInstance_(this, this);
        eventSender = EventSender_.getInstance_(this, this);
        sdCard = SDCard_.getInstance_(this, this);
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

    public static ImageChooseActivity_.IntentBuilder_ intent(Context context) {
        return new ImageChooseActivity_.IntentBuilder_(context);
    }

    public static ImageChooseActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ImageChooseActivity_.IntentBuilder_(fragment);
    }

    public static ImageChooseActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ImageChooseActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imgNoMedia = ((ImageView) hasViews.findViewById(R.id.imgNoMedia));
        relativeTitleRight = ((RelativeLayout) hasViews.findViewById(R.id.relative_title_right));
        txtTitleRight = ((TextView) hasViews.findViewById(R.id.txt_title_right));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progress_bar));
        viewCover = hasViews.findViewById(R.id.view_cover);
        {
            View view = hasViews.findViewById(R.id.btnActionBack);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ImageChooseActivity_.this.btnActionBackClick();
                    }

                });
            }
        }
        if (relativeTitleRight != null) {
            relativeTitleRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ImageChooseActivity_.this.btnActionSendClick();
                }

            });
        }
        // Runs last, once every view and listener is in place.
        afterViewsInjected();
    }

    // A key that is absent leaves the field at the default its declaration gives it.
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(ACTION_TEXT_EXTRA)) {
                actionText = extras_.getString(ACTION_TEXT_EXTRA);
            }
            if (extras_.containsKey(NEED_CAMERA_BUTTON_EXTRA)) {
                needCameraButton = extras_.getBoolean(NEED_CAMERA_BUTTON_EXTRA);
            }
            if (extras_.containsKey(IS_GROUP_EXTRA)) {
                isGroup = extras_.getBoolean(IS_GROUP_EXTRA);
            }
            if (extras_.containsKey(ROOM_ID_EXTRA)) {
                roomId = extras_.getString(ROOM_ID_EXTRA);
            }
            if (extras_.containsKey(IS_SHOW_SELECT_ORDER_EXTRA)) {
                isShowSelectOrder = extras_.getBoolean(IS_SHOW_SELECT_ORDER_EXTRA);
            }
            if (extras_.containsKey(IS_FACE_MIGRATION_EXTRA)) {
                isFaceMigration = extras_.getBoolean(IS_FACE_MIGRATION_EXTRA);
            }
            if (extras_.containsKey(FRONT_CAMERA_EXTRA)) {
                frontCamera = extras_.getBoolean(FRONT_CAMERA_EXTRA);
            }
            if (extras_.containsKey(MAX_IMAGE_NUMBER_EXTRA)) {
                maxImageNumber = extras_.getInt(MAX_IMAGE_NUMBER_EXTRA);
            }
            if (extras_.containsKey(NEED_SELECTED_PREVIEW_EXTRA)) {
                needSelectedPreview = extras_.getBoolean(NEED_SELECTED_PREVIEW_EXTRA);
            }
        }
    }

    // A later setIntent, e.g. from onNewIntent, reads the new extras into the fields again.
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    // The base class sees every result first; request codes without a handler here go no further.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ReqCode.PREVIEW:
                ImageChooseActivity_.this.onResultOfImageSend(resultCode, data);
                break;
            case ReqCode.CAMERA:
                ImageChooseActivity_.this.onResultOfCamera(resultCode);
                break;
        }
    }

    @Override
    void loadImagesInBackground() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ImageChooseActivity_.super.loadImagesInBackground();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void loadImagesResult(final List<ImageCell> result) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ImageChooseActivity_.super.loadImagesResult(result);
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ImageChooseActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ImageChooseActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ImageChooseActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ImageChooseActivity_.class);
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

        public ImageChooseActivity_.IntentBuilder_ actionText(String actionText) {
            return super.extra(ACTION_TEXT_EXTRA, actionText);
        }

        public ImageChooseActivity_.IntentBuilder_ needCameraButton(boolean needCameraButton) {
            return super.extra(NEED_CAMERA_BUTTON_EXTRA, needCameraButton);
        }

        public ImageChooseActivity_.IntentBuilder_ isGroup(boolean isGroup) {
            return super.extra(IS_GROUP_EXTRA, isGroup);
        }

        public ImageChooseActivity_.IntentBuilder_ roomId(String roomId) {
            return super.extra(ROOM_ID_EXTRA, roomId);
        }

        public ImageChooseActivity_.IntentBuilder_ isShowSelectOrder(boolean isShowSelectOrder) {
            return super.extra(IS_SHOW_SELECT_ORDER_EXTRA, isShowSelectOrder);
        }

        public ImageChooseActivity_.IntentBuilder_ isFaceMigration(boolean isFaceMigration) {
            return super.extra(IS_FACE_MIGRATION_EXTRA, isFaceMigration);
        }

        public ImageChooseActivity_.IntentBuilder_ frontCamera(boolean frontCamera) {
            return super.extra(FRONT_CAMERA_EXTRA, frontCamera);
        }

        public ImageChooseActivity_.IntentBuilder_ maxImageNumber(int maxImageNumber) {
            return super.extra(MAX_IMAGE_NUMBER_EXTRA, maxImageNumber);
        }

        public ImageChooseActivity_.IntentBuilder_ needSelectedPreview(boolean needSelectedPreview) {
            return super.extra(NEED_SELECTED_PREVIEW_EXTRA, needSelectedPreview);
        }

    }
}
