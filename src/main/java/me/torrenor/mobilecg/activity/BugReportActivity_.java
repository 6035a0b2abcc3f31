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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.ImageAttachAdapter_;
import me.torrenor.mobilecg.adapter.SystemInfoAdapter_;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.model.ImageAttach;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.Device_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.util.TimeUtils_;
import me.torrenor.mobilecg.util.ZipUtils_;
import me.torrenor.mobilecg.views.HorizontalListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the report's helpers (NetHandler behind its retry proxy), binds the views, runs the zip,
 * upload and image compression in the background with their results on the main thread, and
 * passes the gallery result on.
 */
public class BugReportActivity_
    extends BugReportActivity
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
        setContentView(R.layout.activity_bug_report);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MainApp_.getInstance();
        adapter = ImageAttachAdapter_.getInstance_(this, this);
        adapterInfo = SystemInfoAdapter_.getInstance_(this, this);
        netHandler = NetHandler_.getInstance_(this, this);
        netHandler = ((INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler));
        fileHandler = FileHandler_.getInstance_(this, this);
        device = Device_.getInstance_(this, this);
        imageUtils = ImageUtils_.getInstance_(this, this);
        zipUtils = ZipUtils_.getInstance_(this, this);
        fileUtils = FileUtils_.getInstance_(this, this);
        faceUtils = FaceUtils_.getInstance_(this, this);
        timeUtils = TimeUtils_.getInstance_(this, this);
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

    public static BugReportActivity_.IntentBuilder_ intent(Context context) {
        return new BugReportActivity_.IntentBuilder_(context);
    }

    public static BugReportActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new BugReportActivity_.IntentBuilder_(fragment);
    }

    public static BugReportActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new BugReportActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        editContent = ((EditText) hasViews.findViewById(R.id.edit_content));
        listAttach = ((HorizontalListView) hasViews.findViewById(R.id.list_attach));
        listInfos = ((ListView) hasViews.findViewById(R.id.list_infos));
        txtTitleRight = ((TextView) hasViews.findViewById(R.id.txt_title_right));
        viewSystemLog = hasViews.findViewById(R.id.view_system_log);
        {
            View view = hasViews.findViewById(R.id.img_title_left);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BugReportActivity_.this.onBackClick();
                    }

                }
                );
            }
        }
        if (txtTitleRight!= null) {
            txtTitleRight.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BugReportActivity_.this.titleRightClick();
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(R.id.view_system_log_line_right);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BugReportActivity_.this.systemLogCheckClick();
                    }

                }
                );
            }
        }
        afterViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each code is the one the screen was started with; any other code is ignored here.
        switch (requestCode) {
            case  ReqCode.GALLERY :
                BugReportActivity_.this.onResultOfGallery(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    void handleFileUploadInBackground() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    BugReportActivity_.super.handleFileUploadInBackground();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void handleFileUploadStart() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BugReportActivity_.super.handleFileUploadStart();
            }

        }
        );
    }

    @Override
    void handleFileUploadResult(final boolean succ, final File zipFile) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BugReportActivity_.super.handleFileUploadResult(succ, zipFile);
            }

        }
        );
    }

    @Override
    void batchCompressImage(final String[] paths, final List<ImageAttach> datas) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    BugReportActivity_.super.batchCompressImage(paths, datas);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void batchCompressStart() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BugReportActivity_.super.batchCompressStart();
            }

        }
        );
    }

    @Override
    void batchCompressResult() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BugReportActivity_.super.batchCompressResult();
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BugReportActivity_.IntentBuilder_>
    {
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BugReportActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), BugReportActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BugReportActivity_.class);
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
