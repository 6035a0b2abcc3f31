package me.torrenor.mobilecg.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.RegisterActions_;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.fragment.events.IRegisterEvent;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.model.CountryData;
import me.torrenor.mobilecg.util.CountryUtils_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.views.CustomEditText;
import me.torrenor.mobilecg.views.PhoneNumberEditText;

import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the arguments, beans, views, text watchers and clicks of LoginFragment, dispatches the
 * country result and posts the server replies to the main looper.
 */
public class LoginFragment_
    extends LoginFragment
    implements HasViews, OnViewChangedListener
{

    public static final String M_PHONE_NUM_ARG = "phone";
    public static final String M_COUNTRY_CODE_ARG = "country_code";
    public static final String IS_REGISTER_ARG = "register";
    public static final String M_NICK_NAME_ARG = "nickname";
    public static final String M_AVATAR_FILE_PATH_ARG = "pic_path";
    public static final String M_GENDER_ARG = "gender";
    public static final String M_COUNTRY_ARG = "country";
    public static final String M_COUNTRY_ABB_ARG = "country_abb";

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
            contentView_ = inflater.inflate(R.layout.fragment_login, container, false);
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
        imm = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        app = MainApp_.getInstance();
        config = ConfigHandler_.getInstance_(getActivity(), this);
        registerActions = RegisterActions_.getInstance_(getActivity(), this);
        countryUtils = CountryUtils_.getInstance_(getActivity(), this);
        dialogHandle = DialogHandle_.getInstance_(getActivity(), this);
        registerEvent = ReflectInterfaceProxy.newInstance(IRegisterEvent.class, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views, sets the listeners and runs the after-views methods.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LoginFragment_.FragmentBuilder_ builder() {
        return new LoginFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        btnNext = ((TextView) hasViews.findViewById(R.id.btn_next));
        tvCountryName = ((TextView) hasViews.findViewById(R.id.tv_country_name));
        editTextCountry = ((CustomEditText) hasViews.findViewById(R.id.et_country_code));
        editTextPhone = ((PhoneNumberEditText) hasViews.findViewById(R.id.et_phone_number));
        {
            View view = hasViews.findViewById(R.id.bottom);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LoginFragment_.this.hideKeyBoard();
                    }
                });
            }
        }
        if (btnNext != null) {
            btnNext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginFragment_.this.next();
                }
            });
        }
        {
            final TextView view = ((TextView) hasViews.findViewById(R.id.et_country_code));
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
                        LoginFragment_.this.onCountryCodeChanged(view, s);
                    }
                });
            }
        }
        {
            final TextView view = ((TextView) hasViews.findViewById(R.id.et_phone_number));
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
                        LoginFragment_.this.onPhoneTextChanged(view, s);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.select_country);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LoginFragment_.this.selectCountry();
                    }
                });
            }
        }
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(M_PHONE_NUM_ARG)) {
                mPhoneNum = args_.getString(M_PHONE_NUM_ARG);
            }
            if (args_.containsKey(M_COUNTRY_CODE_ARG)) {
                mCountryCode = args_.getString(M_COUNTRY_CODE_ARG);
            }
            if (args_.containsKey(IS_REGISTER_ARG)) {
                isRegister = args_.getBoolean(IS_REGISTER_ARG);
            }
            if (args_.containsKey(M_NICK_NAME_ARG)) {
                mNickName = args_.getString(M_NICK_NAME_ARG);
            }
            if (args_.containsKey(M_AVATAR_FILE_PATH_ARG)) {
                mAvatarFilePath = args_.getString(M_AVATAR_FILE_PATH_ARG);
            }
            if (args_.containsKey(M_GENDER_ARG)) {
                mGender = args_.getInt(M_GENDER_ARG);
            }
            if (args_.containsKey(M_COUNTRY_ARG)) {
                mCountry = args_.getString(M_COUNTRY_ARG);
            }
            if (args_.containsKey(M_COUNTRY_ABB_ARG)) {
                mCountryAbb = args_.getString(M_COUNTRY_ABB_ARG);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ReqCode.CHOOSE_COUNTRY:
                LoginFragment_.this.onResultOfCountry(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    void popKeyboard() {
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                LoginFragment_.super.popKeyboard();
            }
        }, 100);
    }

    @Override
    public void setCountryCodeResp(final CountryData targetCountry) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LoginFragment_.super.setCountryCodeResp(targetCountry);
            }
        });
    }

    @Override
    public void handleCheckUserExistsResult(final int rlt, final String smType) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LoginFragment_.super.handleCheckUserExistsResult(rlt, smType);
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LoginFragment_.FragmentBuilder_, LoginFragment>
    {

        @Override
        public LoginFragment build() {
            LoginFragment_ fragment_ = new LoginFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public LoginFragment_.FragmentBuilder_ mPhoneNum(String mPhoneNum) {
            args.putString(M_PHONE_NUM_ARG, mPhoneNum);
            return this;
        }

        public LoginFragment_.FragmentBuilder_ mCountryCode(String mCountryCode) {
            args.putString(M_COUNTRY_CODE_ARG, mCountryCode);
            return this;
        }

        public LoginFragment_.FragmentBuilder_ isRegister(boolean isRegister) {
            args.putBoolean(IS_REGISTER_ARG, isRegister);
            return this;
        }

        public LoginFragment_.FragmentBuilder_ mNickName(String mNickName) {
            args.putString(M_NICK_NAME_ARG, mNickName);
            return this;
        }

        public LoginFragment_.FragmentBuilder_ mAvatarFilePath(String mAvatarFilePath) {
            args.putString(M_AVATAR_FILE_PATH_ARG, mAvatarFilePath);
            return this;
        }

        public LoginFragment_.FragmentBuilder_ mGender(int mGender) {
            args.putInt(M_GENDER_ARG, mGender);
            return this;
        }

        public LoginFragment_.FragmentBuilder_ mCountry(String mCountry) {
            args.putString(M_COUNTRY_ARG, mCountry);
            return this;
        }

        public LoginFragment_.FragmentBuilder_ mCountryAbb(String mCountryAbb) {
            args.putString(M_COUNTRY_ABB_ARG, mCountryAbb);
            return this;
        }
    }
}
