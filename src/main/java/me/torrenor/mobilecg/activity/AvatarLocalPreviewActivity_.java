package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.gameengine.bone.DBProjectFactory_;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.model.Costume;
import me.torrenor.mobilecg.util.FileUtils_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the debug preview's camera, file, voip and DragonBones helpers, binds its lists and switches,
 * and posts the animation list update to the main thread.
 */
public class AvatarLocalPreviewActivity_
    extends AvatarLocalPreviewActivity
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
        setContentView(R.layout.activity_avatar_local_preview);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        cameraHandler = CameraHandler_.getInstance_(this, this);
        fileUtils = FileUtils_.getInstance_(this, this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(this, this);
        dbProjectFactory = DBProjectFactory_.getInstance_(this, this);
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

    public static AvatarLocalPreviewActivity_.IntentBuilder_ intent(Context context) {
        return new AvatarLocalPreviewActivity_.IntentBuilder_(context);
    }

    public static AvatarLocalPreviewActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new AvatarLocalPreviewActivity_.IntentBuilder_(fragment);
    }

    public static AvatarLocalPreviewActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new AvatarLocalPreviewActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rootLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_avatar_local_preview));
        projectNameRecyclerView = ((RecyclerView) hasViews.findViewById(R.id.avatar_local_preview_recyclerView));
        animationNameRecyclerView = ((RecyclerView) hasViews.findViewById(R.id.avatar_local_preview_animation_recyclerView));
        textureSwitch = ((Switch) hasViews.findViewById(R.id.avatar_local_preview_texture2_switch));
        cameraSwitch = ((Switch) hasViews.findViewById(R.id.avatar_local_preview_switch));
        audioSwitch = ((Switch) hasViews.findViewById(R.id.avatar_local_preview_audio_switch));
        nameEditText = ((EditText) hasViews.findViewById(R.id.avatar_local_preview_name_editText));
        nameButton = ((Button) hasViews.findViewById(R.id.avatar_local_preview_name_button));
        if (nameButton!= null) {
            nameButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AvatarLocalPreviewActivity_.this.nameButtonClicked();
                }

            }
            );
        }
        afterViews();
    }

    @Override
    void initAnimationNameList(final Costume costume) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AvatarLocalPreviewActivity_.super.initAnimationNameList(costume);
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AvatarLocalPreviewActivity_.IntentBuilder_>
    {
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AvatarLocalPreviewActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), AvatarLocalPreviewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AvatarLocalPreviewActivity_.class);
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
