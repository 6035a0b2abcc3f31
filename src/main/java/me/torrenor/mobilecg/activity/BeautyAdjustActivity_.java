package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.view.CameraPreviewContainerView;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.CostumHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.util.SDCard_;
import me.torrenor.mobilecg.views.GlobalTouchLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the camera, config, file and costume helpers, binds the preview, and runs the delayed
 * costume click on the "delay_click" background task and the click itself on the main thread.
 */
public class BeautyAdjustActivity_
    extends BeautyAdjustActivity
    implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate, so the base classes already see the extras and helpers.
        // The layout is set last: that binds the views and then runs the after-views methods.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_face_adjust);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MainApp_.getInstance();
        cameraHandler = CameraHandler_.getInstance_(this, this);
        sdCard = SDCard_.getInstance_(this, this);
        config = ConfigHandler_.getInstance_(this, this);
        fileHandler = FileHandler_.getInstance_(this, this);
        costumHandler = CostumHandler_.getInstance_(this, this);
    }

    /**
     * Activity.findViewById is generic on this platform. This plain override gives HasViews the
     * View-returning method it declares and only passes the call on.
     */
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

    public static BeautyAdjustActivity_.IntentBuilder_ intent(Context context) {
        return new BeautyAdjustActivity_.IntentBuilder_(context);
    }

    public static BeautyAdjustActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new BeautyAdjustActivity_.IntentBuilder_(fragment);
    }

    public static BeautyAdjustActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new BeautyAdjustActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        relativeRoot = ((GlobalTouchLayout) hasViews.findViewById(R.id.relative_root));
        cameraPreviewContainerView = ((CameraPreviewContainerView) hasViews.findViewById(R.id.camera_preview));
        afterViews();
    }

    @Override
    void delayCostumeClick() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("delay_click", 200, "") {


            @Override
            public void execute() {
                try {
                    BeautyAdjustActivity_.super.delayCostumeClick();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void costumeClick() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BeautyAdjustActivity_.super.costumeClick();
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BeautyAdjustActivity_.IntentBuilder_>
    {
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BeautyAdjustActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), BeautyAdjustActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BeautyAdjustActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Started through the fragment when one was given, so the result goes back to it.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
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

    }

}
