/*
 * Login and registration start screen fragment, built on the StartHomePageFragment base class with
 * lifecycle and view wiring added. onCreate sets the base class's collaborators and reads the
 * fragment arguments, then registers two local broadcast receivers. Once the view is created,
 * onViewChanged binds the views and click and text listeners, then calls afterViews. Result
 * callbacks from other threads are posted to the main looper before the base class handles them.
 * FragmentBuilder_ packs arguments into a Bundle under the key constants that
 * injectFragmentArguments_ reads back.
 */
package me.torrenor.mobilecg.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrofen.im.UserInfo;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.RegisterActions_;
import me.torrenor.mobilecg.fragment.events.IRegisterEvent;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.model.CountryData;
import me.torrenor.mobilecg.util.CountryUtils_;
import me.torrenor.mobilecg.util.Device_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.LanguageUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.CustomUnKeyboardEditText;
import me.torrenor.mobilecg.views.PhoneNumberUnKeyBoardEditText;
import me.torrenor.mobilecg.views.RecyclerKeyBoardView;
import me.torrenor.mobilecg.views.UnKeyboardEditText;

import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the base class's injected fields and forwards view lookups to the inflated content view so
 * the listener wiring can find views by id.
 */
public class StartHomePageFragment_
    extends StartHomePageFragment
    implements HasViews, OnViewChangedListener
{
    /**
     * Bundle keys shared by FragmentBuilder_ (writer) and injectFragmentArguments_ (reader);
     * changing one string breaks the round trip for that argument.
     */
    public static final String M_AVATAR_FILE_PATH_ARG = "pic_path";
    public static final String M_CODE_ARG = "verify_code";
    public static final String M_COUNTRY_ABB_ARG = "country_abb";
    public static final String M_COUNTRY_ARG = "country";
    public static final String M_COUNTRY_CODE_ARG = "country_code";
    public static final String M_COUNTRY_ID_ARG = "country_id";
    public static final String M_GENDER_ARG = "gender";
    public static final String M_INIT_PHONE_NUM_ARG = "phone";
    public static final String M_NICK_NAME_ARG = "nickname";
    /**
     * Root view returned by onCreateView; null before the view exists and again after
     * onDestroyView, so findViewById yields null outside that window.
     */
    private View contentView_;
    /**
     * Notifier owned by this fragment; init_ registers this object on it, and onViewCreated fires
     * it to run onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Matched only against the network change action added in init_; paired with the receiver
     * below, which hands the intent to receiveNetworkChange.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver receiveNetworkChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            receiveNetworkChange(intent);
        }

    }
    ;
    /**
     * Matched only against the verify code action added in init_; its receiver passes the intent
     * to onReceiveVerifyCodeMessage.
     */
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver onReceiveVerifyCodeMessageReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            onReceiveVerifyCodeMessage(intent);
        }

    }
    ;
    /**
     * Bound to the main looper, so every Runnable posted by the callback overrides below runs on
     * the UI thread whatever thread called them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Order matters: the notifier swap must wrap init_ so registration lands on this fragment's
     * notifier, and receivers are registered after init_ has added their actions.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // OnViewChangedNotifier keeps one current notifier; swapping in ours makes the
        // registerOnViewChangedListener call in init_ attach to it, and the previous one is
        // restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the base class already sees injected helpers and argument
        // fields during its own onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Local broadcasts only reach receivers in this app's process; both registrations are
        // undone in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiveNetworkChangeReceiver_, intentFilter1_);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onReceiveVerifyCodeMessageReceiver_, intentFilter2_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Looks only inside contentView_, so views are found only between onCreateView and
     * onDestroyView; calls outside that window get null.
     */
    @Override
    public View findViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    /**
     * Keeps a view returned by the base class if there is one, otherwise inflates
     * fragment_homepage_new without attaching it to the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_homepage_new, container, false);
        }
        return contentView_;
    }

    /**
     * contentView_ is cleared before the base class tears down, so later lookups return null
     * rather than views from a detached tree.
     */
    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Called once from onCreate; needs getActivity() to be non-null because every helper and the
     * input method service are obtained through the activity.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Argument fields are set before the helpers, so nothing else in init_ depends on them.
        injectFragmentArguments_();
        imm = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        app = MainApp_.getInstance();
        // Each helper comes from its getInstance_ factory with the activity context and this
        // fragment as arguments.
        languageUtils = LanguageUtils_.getInstance_(getActivity(), this);
        networkUtils = NetworkUtils_.getInstance_(getActivity(), this);
        registerActions = RegisterActions_.getInstance_(getActivity(), this);
        device = Device_.getInstance_(getActivity(), this);
        countryUtils = CountryUtils_.getInstance_(getActivity(), this);
        config = ConfigHandler_.getInstance_(getActivity(), this);
        fileHandler = FileHandler_.getInstance_(getActivity(), this);
        dialogHandle = DialogHandle_.getInstance_(getActivity(), this);
        // Actions are added to the filters here, before onCreate registers the receivers that use
        // them.
        intentFilter1_.addAction("me.torrenor.mobilecg_network_change");
        intentFilter2_.addAction("me.torrenor.mobilecg_receive_verify_code");
        // registerEvent is an IRegisterEvent proxy built by ReflectInterfaceProxy over the host
        // activity.
        registerEvent = ReflectInterfaceProxy.newInstance(IRegisterEvent.class, getActivity());
    }

    /**
     * Fires the notifier only after the base class has handled the new view, so onViewChanged runs
     * on a fully created hierarchy.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments; see FragmentBuilder_.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Binds every view field first, then attaches the listeners, and calls afterViews last so the
     * base class sees bound views. Each listener is skipped when its view is missing from the
     * layout.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups go through this fragment's findViewById, so they resolve against contentView_; a
        // missing id leaves the field null.
        imgFlag = ((CGImageView) hasViews.findViewById(R.id.img_flag));
        rlVerifyFail = ((RelativeLayout) hasViews.findViewById(R.id.rl_verify_fail));
        etPhoneNumber = ((PhoneNumberUnKeyBoardEditText) hasViews.findViewById(R.id.et_phone_number));
        keyBoardView = ((RecyclerKeyBoardView) hasViews.findViewById(R.id.login_keyboard));
        webGuide = ((WebView) hasViews.findViewById(R.id.web_guide));
        layoutLogo = ((PercentRelativeLayout) hasViews.findViewById(R.id.layout_logo));
        requestCodeLayout = ((RelativeLayout) hasViews.findViewById(R.id.request_code_layout));
        loginLayout = ((RelativeLayout) hasViews.findViewById(R.id.login_layout));
        txtBtnRegister = ((TextView) hasViews.findViewById(R.id.txt_btn_register));
        txtCountDown = ((TextView) hasViews.findViewById(R.id.txt_count_down));
        viewEmpty = hasViews.findViewById(R.id.view_empty);
        txtBtnLogin = ((TextView) hasViews.findViewById(R.id.txt_btn_login));
        viewInit = ((RelativeLayout) hasViews.findViewById(R.id.view_init));
        rootLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_root));
        phoneLayout = ((RelativeLayout) hasViews.findViewById(R.id.phone_layout));
        etVerifyCode = ((UnKeyboardEditText) hasViews.findViewById(R.id.et_verify_code));
        btnRequestCode = ((TextView) hasViews.findViewById(R.id.btn_request_code));
        etCountryCode = ((CustomUnKeyboardEditText) hasViews.findViewById(R.id.et_country_code));
        loginKeyboardLayout = ((RelativeLayout) hasViews.findViewById(R.id.login_keyboard_layout));
        // Each listener forwards to one base class method; for example, tapping rl_verify_fail
        // calls clearInput and tapping img_flag calls selectCountry.
        if (rlVerifyFail!= null) {
            rlVerifyFail.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StartHomePageFragment_.this.clearInput();
                }

            }
            );
        }
        if (txtBtnRegister!= null) {
            txtBtnRegister.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StartHomePageFragment_.this.btnRegisterClick();
                }

            }
            );
        }
        if (imgFlag!= null) {
            imgFlag.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StartHomePageFragment_.this.selectCountry();
                }

            }
            );
        }
        if (btnRequestCode!= null) {
            btnRequestCode.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StartHomePageFragment_.this.btnRequestCode();
                }

            }
            );
        }
        {
            // btn_next, sv_verify and txt_edit_number have no field; they are looked up only to
            // attach their click handlers.
            View view = hasViews.findViewById(R.id.btn_next);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        StartHomePageFragment_.this.next();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.sv_verify);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        StartHomePageFragment_.this.hideKeyBoard();
                    }

                }
                );
            }
        }
        if (txtBtnLogin!= null) {
            txtBtnLogin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StartHomePageFragment_.this.btnLoginClick();
                }

            }
            );
        }
        {
            // Uses the same handler as txtBtnLogin, so both views trigger btnLoginClick.
            View view = hasViews.findViewById(R.id.txt_edit_number);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        StartHomePageFragment_.this.btnLoginClick();
                    }

                }
                );
            }
        }
        if (rootLayout!= null) {
            rootLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StartHomePageFragment_.this.backgroundClick();
                }

            }
            );
        }
        // The long click handler returns true, which marks the event as consumed so no further
        // long click handling runs.
        if (webGuide!= null) {
            webGuide.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    StartHomePageFragment_.this.webGuideLongClick();
                    return true;
                }

            }
            );
        }
        {
            // Only afterTextChanged is used; the view is passed along with the Editable so
            // onPhoneTextChanged knows which field changed.
            final TextView view = ((TextView) hasViews.findViewById(R.id.et_phone_number));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void afterTextChanged(Editable s) {
                        StartHomePageFragment_.this.onPhoneTextChanged(view, s);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        {

                        }
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        {

                        }
                    }

                }
                );
            }
        }
        {
            // Each edit to et_verify_code passes the full text to onVerifyCodeFilled; the view
            // itself is not passed here.
            TextView view = ((TextView) hasViews.findViewById(R.id.et_verify_code));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void afterTextChanged(Editable s) {
                        StartHomePageFragment_.this.onVerifyCodeFilled(s);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        {

                        }
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        {

                        }
                    }

                }
                );
            }
        }
        {
            // Passes the field and its new text to onCountryCodeChanged after each edit.
            final TextView view = ((TextView) hasViews.findViewById(R.id.et_country_code));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void afterTextChanged(Editable s) {
                        StartHomePageFragment_.this.onCountryCodeChanged(view, s);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        {

                        }
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        {

                        }
                    }

                }
                );
            }
        }
        // Called last, after every field is bound and every listener is attached.
        afterViews();
    }

    /**
     * Copies only keys that are present; an absent key leaves its field at the value it already
     * had. A null Bundle skips everything.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(M_INIT_PHONE_NUM_ARG)) {
                mInitPhoneNum = args_.getString(M_INIT_PHONE_NUM_ARG);
            }
            if (args_.containsKey(M_COUNTRY_ABB_ARG)) {
                mCountryAbb = args_.getString(M_COUNTRY_ABB_ARG);
            }
            if (args_.containsKey(M_AVATAR_FILE_PATH_ARG)) {
                mAvatarFilePath = args_.getString(M_AVATAR_FILE_PATH_ARG);
            }
            if (args_.containsKey(M_CODE_ARG)) {
                mCode = args_.getString(M_CODE_ARG);
            }
            if (args_.containsKey(M_NICK_NAME_ARG)) {
                mNickName = args_.getString(M_NICK_NAME_ARG);
            }
            if (args_.containsKey(M_COUNTRY_CODE_ARG)) {
                mCountryCode = args_.getString(M_COUNTRY_CODE_ARG);
            }
            if (args_.containsKey(M_COUNTRY_ID_ARG)) {
                mCountryId = args_.getString(M_COUNTRY_ID_ARG);
            }
            if (args_.containsKey(M_GENDER_ARG)) {
                // Gender is the only int argument; the others are read as strings, matching the
                // put calls in FragmentBuilder_.
                mGender = args_.getInt(M_GENDER_ARG);
            }
            if (args_.containsKey(M_COUNTRY_ARG)) {
                mCountry = args_.getString(M_COUNTRY_ARG);
            }
        }
    }

    /**
     * Unregisters both receivers before the base class teardown, matching the registrations in
     * onCreate.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiveNetworkChangeReceiver_);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onReceiveVerifyCodeMessageReceiver_);
        super.onDestroy();
    }

    /**
     * Network or worker threads may call this; the post sends the base class handling to the UI
     * thread and returns at once.
     */
    @Override
    public void requestVerifyCodeWithCodeResp(final String verifyCode, final int minSendInterval) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StartHomePageFragment_.super.requestVerifyCodeWithCodeResp(verifyCode, minSendInterval);
            }

        }
        );
    }

    /**
     * Same main thread hand-off; rlt and sm_type are captured as final values for the Runnable.
     */
    @Override
    public void handleCheckUserExistsResult(final int rlt, final String sm_type) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StartHomePageFragment_.super.handleCheckUserExistsResult(rlt, sm_type);
            }

        }
        );
    }

    /**
     * Posts the country update to the main thread so the base class can touch views safely.
     */
    @Override
    public void setCountryCodeResp(final CountryData targetCountry) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StartHomePageFragment_.super.setCountryCodeResp(targetCountry);
            }

        }
        );
    }

    /**
     * Unlike the other callbacks, this one is delayed by 100 ms before the base class sets the
     * phone number.
     */
    @Override
    public void setEtPhoneNumber(final String phoneNumber) {
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                StartHomePageFragment_.super.setEtPhoneNumber(phoneNumber);
            }

        }
        , 100);
    }

    /**
     * Posts the login result to the main thread; the base class sees info, status and isSucc
     * unchanged.
     */
    @Override
    public void loginResult(final UserInfo info, final int status, final boolean isSucc) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StartHomePageFragment_.super.loginResult(info, status, isSucc);
            }

        }
        );
    }

    /**
     * Posts the verify code request status and time to the UI thread.
     */
    @Override
    public void requestVerifyCodeResp(final int status, final int time) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StartHomePageFragment_.super.requestVerifyCodeResp(status, time);
            }

        }
        );
    }

    /**
     * Chained builder: each setter stores one key in args and returns this. For example,
     * builder().mInitPhoneNum("123").mGender(1).build() makes a fragment whose onCreate sets
     * mInitPhoneNum to "123" and mGender to 1, while other fields keep their defaults.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<StartHomePageFragment_.FragmentBuilder_, StartHomePageFragment>
    {


        /**
         * Always creates a StartHomePageFragment_, so the returned fragment carries the lifecycle
         * and view wiring above.
         */
        @Override
        public StartHomePageFragment build() {
            StartHomePageFragment_ fragment_ = new StartHomePageFragment_();
            // Arguments must be set here, before the fragment is attached, because onCreate reads
            // them through getArguments.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Calling the same setter twice overwrites the earlier value under that key.
         */
        public StartHomePageFragment_.FragmentBuilder_ mInitPhoneNum(String mInitPhoneNum) {
            args.putString(M_INIT_PHONE_NUM_ARG, mInitPhoneNum);
            return this;
        }

        public StartHomePageFragment_.FragmentBuilder_ mCountryAbb(String mCountryAbb) {
            args.putString(M_COUNTRY_ABB_ARG, mCountryAbb);
            return this;
        }

        public StartHomePageFragment_.FragmentBuilder_ mAvatarFilePath(String mAvatarFilePath) {
            args.putString(M_AVATAR_FILE_PATH_ARG, mAvatarFilePath);
            return this;
        }

        public StartHomePageFragment_.FragmentBuilder_ mCode(String mCode) {
            args.putString(M_CODE_ARG, mCode);
            return this;
        }

        public StartHomePageFragment_.FragmentBuilder_ mNickName(String mNickName) {
            args.putString(M_NICK_NAME_ARG, mNickName);
            return this;
        }

        public StartHomePageFragment_.FragmentBuilder_ mCountryCode(String mCountryCode) {
            args.putString(M_COUNTRY_CODE_ARG, mCountryCode);
            return this;
        }

        public StartHomePageFragment_.FragmentBuilder_ mCountryId(String mCountryId) {
            args.putString(M_COUNTRY_ID_ARG, mCountryId);
            return this;
        }

        /**
         * Stored with putInt, matching the getInt read in injectFragmentArguments_.
         */
        public StartHomePageFragment_.FragmentBuilder_ mGender(int mGender) {
            args.putInt(M_GENDER_ARG, mGender);
            return this;
        }

        /**
         * Last argument setter; build reads whatever keys have been put so far.
         */
        public StartHomePageFragment_.FragmentBuilder_ mCountry(String mCountry) {
            args.putString(M_COUNTRY_ARG, mCountry);
            return this;
        }

    }

}
