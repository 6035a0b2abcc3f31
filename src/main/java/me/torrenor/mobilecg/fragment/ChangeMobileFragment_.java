package me.torrenor.mobilecg.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.RegisterActions_;
import me.torrenor.mobilecg.fragment.events.IChangeMobileEvent;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.util.CountryUtils_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.CustomEditText;
import me.torrenor.mobilecg.views.PhoneNumberEditText;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the arguments, beans, views, text watchers and clicks of ChangeMobileFragment, posts the
 * server replies to the main looper and runs the phone change on a background task.
 */
public class ChangeMobileFragment_
    extends ChangeMobileFragment
    implements HasViews, OnViewChangedListener
{

    public static final String IS_VERIFY_ARG = "is_verify";

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is current while init_ registers this fragment, then the
        // previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The annotated layout is inflated only when the base class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_change_mobile, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        inputMethodManager = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        app = MainApp_.getInstance();
        countryUtils = CountryUtils_.getInstance_(getActivity(), this);
        configHandler = ConfigHandler_.getInstance_(getActivity(), this);
        registerActions = RegisterActions_.getInstance_(getActivity(), this);
        eventSender = EventSender_.getInstance_(getActivity(), this);
        dialogHandle = DialogHandle_.getInstance_(getActivity(), this);
        changeMobileEvent = ReflectInterfaceProxy.newInstance(IChangeMobileEvent.class, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views, sets the listeners and runs the after-views methods.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChangeMobileFragment_.FragmentBuilder_ builder() {
        return new ChangeMobileFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imgFlag = ((CGImageView) hasViews.findViewById(R.id.img_flag));
        txtCurrentPhone = ((TextView) hasViews.findViewById(R.id.txt_current_phone));
        editCountryCode = ((CustomEditText) hasViews.findViewById(R.id.edit_country_code));
        editPhoneNumber = ((PhoneNumberEditText) hasViews.findViewById(R.id.edit_phone_number));
        btnRequestCode = ((TextView) hasViews.findViewById(R.id.btn_request_code));
        txtCountDown = ((TextView) hasViews.findViewById(R.id.txt_count_down));
        txtCodeStatusTip = ((TextView) hasViews.findViewById(R.id.txt_code_status_tip));
        rlVerifyCode = ((RelativeLayout) hasViews.findViewById(R.id.rl_verify_code));
        rlVerifyFail = ((RelativeLayout) hasViews.findViewById(R.id.rl_verify_fail));
        etVerifyCode = ((EditText) hasViews.findViewById(R.id.et_verify_code));
        {
            final TextView view = ((TextView) hasViews.findViewById(R.id.edit_phone_number));
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        ChangeMobileFragment_.this.onPhoneTextChanged();
                    }
                });
            }
        }
        {
            final TextView view = ((TextView) hasViews.findViewById(R.id.edit_country_code));
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        ChangeMobileFragment_.this.onCountryCodeTextChange(view, s);
                    }
                });
            }
        }
        {
            final TextView view = ((TextView) hasViews.findViewById(R.id.et_verify_code));
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        ChangeMobileFragment_.this.onVerifyCodeChange(view, s);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_main);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChangeMobileFragment_.this.backgroundClick();
                    }
                });
            }
        }
        if (btnRequestCode != null) {
            btnRequestCode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChangeMobileFragment_.this.btnRequestCode();
                }
            });
        }
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(IS_VERIFY_ARG)) {
                isVerify = args_.getBoolean(IS_VERIFY_ARG);
            }
        }
    }

    @Override
    void showInputmethod() {
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                ChangeMobileFragment_.super.showInputmethod();
            }
        }, 100);
    }

    @Override
    void setEtPhoneNumber(final String phoneNumber) {
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                ChangeMobileFragment_.super.setEtPhoneNumber(phoneNumber);
            }
        }, 100);
    }

    @Override
    public void handleCheckUserExistsResult(final int rlt, final String sm_type) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ChangeMobileFragment_.super.handleCheckUserExistsResult(rlt, sm_type);
            }
        });
    }

    @Override
    public void requestVerifyCodeResp(final int status, final int time) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ChangeMobileFragment_.super.requestVerifyCodeResp(status, time);
            }
        });
    }

    @Override
    public void requestVerifyCodeWithCodeResp(final String verifyCode, final int minSendInterval) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ChangeMobileFragment_.super.requestVerifyCodeWithCodeResp(verifyCode, minSendInterval);
            }
        });
    }

    @Override
    void handleModifyResult(final int status) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ChangeMobileFragment_.super.handleModifyResult(status);
            }
        });
    }

    @Override
    void doModifyPhone() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ChangeMobileFragment_.super.doModifyPhone();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ChangeMobileFragment_.FragmentBuilder_, ChangeMobileFragment>
    {

        @Override
        public ChangeMobileFragment build() {
            ChangeMobileFragment_ fragment_ = new ChangeMobileFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ChangeMobileFragment_.FragmentBuilder_ isVerify(boolean isVerify) {
            args.putBoolean(IS_VERIFY_ARG, isVerify);
            return this;
        }
    }
}
