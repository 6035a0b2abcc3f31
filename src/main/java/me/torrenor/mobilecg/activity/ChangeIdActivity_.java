package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.SystemActions_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the id editor, its text watcher and clicks, fills the helpers and posts the server replies
 * to the main thread.
 */
public class ChangeIdActivity_
    extends ChangeIdActivity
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
        setContentView(R.layout.fragment_change_id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MainApp_.getInstance();
        systemActions = SystemActions_.getInstance_(this, this);
        faceUtils = FaceUtils_.getInstance_(this, this);
        network = NetworkUtils_.getInstance_(this, this);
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

    public static ChangeIdActivity_.IntentBuilder_ intent(Context context) {
        return new ChangeIdActivity_.IntentBuilder_(context);
    }

    public static ChangeIdActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ChangeIdActivity_.IntentBuilder_(fragment);
    }

    public static ChangeIdActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ChangeIdActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vTopLine = hasViews.findViewById(R.id.v_top_line);
        vDivision = hasViews.findViewById(R.id.v_division);
        vBottomLine = hasViews.findViewById(R.id.v_bottom_line);
        btnVerify = ((Button) hasViews.findViewById(R.id.btn_verify));
        etTorrenorId = ((EditText) hasViews.findViewById(R.id.et_torrenor_id));
        txtTitle = ((TextView) hasViews.findViewById(R.id.txt_title));
        relativeTitleRight = ((RelativeLayout) hasViews.findViewById(R.id.relative_title_right));
        txtTitleRight = ((TextView) hasViews.findViewById(R.id.txt_title_right));
        ivTips = ((ImageView) hasViews.findViewById(R.id.iv_tips));
        tvTips = ((TextView) hasViews.findViewById(R.id.tv_tips));
        {
            TextView view = ((TextView) hasViews.findViewById(R.id.et_torrenor_id));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void afterTextChanged(Editable s) {
                        {

                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        {

                        }
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        ChangeIdActivity_.this.inputTorrenorIdChange();
                    }

                }
                );
            }
        }
        if (btnVerify!= null) {
            btnVerify.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangeIdActivity_.this.verifyIdClick();
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(R.id.linear_chat_id);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChangeIdActivity_.this.closeKeyBoard();
                    }

                }
                );
            }
        }
        if (relativeTitleRight!= null) {
            relativeTitleRight.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangeIdActivity_.this.titleRightClick();
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(R.id.relative_title_center);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChangeIdActivity_.this.titleBackClick();
                    }

                }
                );
            }
        }
        afterViews();
    }

    @Override
    public void isExistAccountIdResp(final boolean isSucc, final boolean isExist) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ChangeIdActivity_.super.isExistAccountIdResp(isSucc, isExist);
            }

        }
        );
    }

    @Override
    public void postUpdateAccountNicknameResp(final boolean isSucc, final int errorCode) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ChangeIdActivity_.super.postUpdateAccountNicknameResp(isSucc, errorCode);
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChangeIdActivity_.IntentBuilder_>
    {
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChangeIdActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ChangeIdActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ChangeIdActivity_.class);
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
