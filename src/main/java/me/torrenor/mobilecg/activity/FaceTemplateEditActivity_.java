package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.FaceStatusHandler_;
import me.torrenor.mobilecg.handler.FaceTemplateHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.views.FaceTemplateEditView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Reads the picture path and source, fills the face template helpers and title height, binds the
 * gender and accept views, and posts the avatar build reply to the main thread.
 */
public class FaceTemplateEditActivity_
    extends FaceTemplateEditActivity
    implements HasViews, OnViewChangedListener
{
    public static final String FROM_CAMERA_EXTRA = "is_from_camera";
    public static final String PIC_PATH_EXTRA = "pic_path";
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
        setContentView(R.layout.activity_face_template_edit);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        titleHeight = resources_.getDimensionPixelOffset(R.dimen.title_h);
        injectExtras_();
        app = MainApp_.getInstance();
        faceTemplateHandler = FaceTemplateHandler_.getInstance_(this, this);
        fileHandler = FileHandler_.getInstance_(this, this);
        faceStatusHandler = FaceStatusHandler_.getInstance_(this, this);
        dialogHandle = DialogHandle_.getInstance_(this, this);
        eventSender = EventSender_.getInstance_(this, this);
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

    public static FaceTemplateEditActivity_.IntentBuilder_ intent(Context context) {
        return new FaceTemplateEditActivity_.IntentBuilder_(context);
    }

    public static FaceTemplateEditActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new FaceTemplateEditActivity_.IntentBuilder_(fragment);
    }

    public static FaceTemplateEditActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new FaceTemplateEditActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vGenderSplitLine = hasViews.findViewById(R.id.gender_split_line);
        tvMale = ((TextView) hasViews.findViewById(R.id.tv_face_sex_male));
        tvFemale = ((TextView) hasViews.findViewById(R.id.tv_face_sex_female));
        faceTemplateEditView = ((FaceTemplateEditView) hasViews.findViewById(R.id.v_face_template_edit));
        itvFaceAccept = ((IconFontTextView) hasViews.findViewById(R.id.itv_face_accept));
        if (tvMale!= null) {
            tvMale.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FaceTemplateEditActivity_.this.maleClick();
                }

            }
            );
        }
        if (tvFemale!= null) {
            tvFemale.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FaceTemplateEditActivity_.this.femaleClick();
                }

            }
            );
        }
        if (itvFaceAccept!= null) {
            itvFaceAccept.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FaceTemplateEditActivity_.this.acceptClick();
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(R.id.back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FaceTemplateEditActivity_.this.backClick();
                    }

                }
                );
            }
        }
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(FROM_CAMERA_EXTRA)) {
                fromCamera = extras_.getBoolean(FROM_CAMERA_EXTRA);
            }
            if (extras_.containsKey(PIC_PATH_EXTRA)) {
                picPath = extras_.getString(PIC_PATH_EXTRA);
            }
        }
    }

    /**
     * A replaced intent brings new extras, so they are read into the fields again.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void createFaceAvatarFromPicResp(final boolean isSuccess, final String dstDir) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FaceTemplateEditActivity_.super.createFaceAvatarFromPicResp(isSuccess, dstDir);
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FaceTemplateEditActivity_.IntentBuilder_>
    {
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FaceTemplateEditActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), FaceTemplateEditActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FaceTemplateEditActivity_.class);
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

        public FaceTemplateEditActivity_.IntentBuilder_ fromCamera(boolean fromCamera) {
            return super.extra(FROM_CAMERA_EXTRA, fromCamera);
        }

        public FaceTemplateEditActivity_.IntentBuilder_ picPath(String picPath) {
            return super.extra(PIC_PATH_EXTRA, picPath);
        }

    }

}
