/*
 * Subclass of RegisterVerifyCodeStartFragment that supplies its dependencies, reads its arguments,
 * builds its view, binds widgets and listeners, and runs several callbacks on the main thread. In
 * onCreate, init_ sets up the fields and the intent filter before the base onCreate runs, and then
 * a local broadcast receiver is registered for verify-code messages. onCreateView keeps the root
 * view for findViewById. onViewCreated then fires the notifier, and onViewChanged looks up each
 * widget, attaches click and text listeners and finally calls afterViews. onDestroy unregisters
 * the receiver, and FragmentBuilder_ writes the argument Bundle that injectFragmentArguments_
 * reads back.
 */
package me.torrenor.mobilecg.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import me.torrenor.mobilecg.views.CustomEditText;
import me.torrenor.mobilecg.views.PhoneNumberEditText;

import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class RegisterVerifyCodeStartFragment_
    extends RegisterVerifyCodeStartFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys shared by FragmentBuilder_ (which writes them) and injectFragmentArguments_
     * (which reads them); changing one side without the other silently leaves a field at its
     * default.
     */
    public final static String IS_REGISTER_ARG = "register";
    public final static String M_AVATAR_FILE_PATH_ARG = "pic_path";
    public final static String M_CODE_ARG = "verify_code";
    public final static String M_COUNTRY_ABB_ARG = "country_abb";
    public final static String M_COUNTRY_ARG = "country";
    public final static String M_COUNTRY_CODE_ARG = "country_code";
    public final static String M_COUNTRY_ID_ARG = "country_id";
    public final static String M_GENDER_ARG = "gender";
    public final static String M_INIT_PHONE_NUM_ARG = "phone";
    public final static String M_NICK_NAME_ARG = "nickname";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Gets its single action in init_, which runs before the receiver is registered in onCreate,
     * so the filter is complete when it is handed to LocalBroadcastManager.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every intent matching intentFilter1_ to onReceiveVerifyCodeMessage; since it is
     * registered with LocalBroadcastManager, only broadcasts sent inside this app process reach
     * it.
     */
    private final BroadcastReceiver onReceiveVerifyCodeMessageReceiver_ = new BroadcastReceiver() {


        public void onReceive(Context context, Intent intent) {
            RegisterVerifyCodeStartFragment_.this.onReceiveVerifyCodeMessage(intent);
        }

    }
    ;
    /**
     * Bound to the main looper, so the overridden callbacks below always run their base
     * implementations on the UI thread, whatever thread calls them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that everything registering for view changes during
        // init_ attaches to onViewChangedNotifier_; the previous notifier is restored at the end
        // of onCreate so it does not leak to other components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before the base onCreate, so injected helpers and argument fields are already
        // set when the base class starts using them.
        super.onCreate(savedInstanceState);
        // Registered only after init_ has added the action to intentFilter1_; onDestroy removes
        // this same receiver instance.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onReceiveVerifyCodeMessageReceiver_, intentFilter1_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView and after onDestroyView, because contentView_ is only set
     * in between; onViewChanged looks up widgets through this method.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view; only when it returns null is
        // fragment_verify_code_new inflated, with attachToRoot false because the fragment manager
        // attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_verify_code_new, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the base call so findViewById stops returning views from a destroyed
        // hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this fragment on the notifier installed in onCreate, so onViewChanged runs
        // when onViewCreated calls notifyViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Uses getActivity(), so init_ depends on the fragment being attached, which holds during
        // onCreate.
        imm = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        app = MainApp_.getInstance();
        device = Device_.getInstance_(getActivity(), this);
        dialogHandle = DialogHandle_.getInstance_(getActivity(), this);
        network = NetworkUtils_.getInstance_(getActivity(), this);
        languageUtils = LanguageUtils_.getInstance_(getActivity(), this);
        countryUtils = CountryUtils_.getInstance_(getActivity(), this);
        fileHandler = FileHandler_.getInstance_(getActivity(), this);
        config = ConfigHandler_.getInstance_(getActivity(), this);
        registerActions = RegisterActions_.getInstance_(getActivity(), this);
        // Only broadcasts carrying this exact action string reach
        // onReceiveVerifyCodeMessageReceiver_.
        intentFilter1_.addAction("me.torrenor.mobilecg_receive_verify_code");
        // registerEvent is a proxy that implements IRegisterEvent and forwards its calls to the
        // host activity.
        registerEvent = ReflectInterfaceProxy.newInstance(IRegisterEvent.class, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the base onViewCreated, when the view returned by
        // onCreateView is in place for the lookups.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Each lookup may return null if the layout lacks that id, so every listener is attached only
     * when its view exists; afterViews is called last, once all widget fields and listeners are
     * set.
     */
    public void onViewChanged(HasViews hasViews) {
        btnNext = ((TextView) hasViews.findViewById(R.id.btn_next));
        btnRequestCode = ((TextView) hasViews.findViewById(R.id.btn_request_code));
        txtCountDown = ((TextView) hasViews.findViewById(R.id.txt_count_down));
        rlVerifyFail = ((RelativeLayout) hasViews.findViewById(R.id.rl_verify_fail));
        editPhoneNumber = ((PhoneNumberEditText) hasViews.findViewById(R.id.edit_phone_number));
        etVerifyCode = ((EditText) hasViews.findViewById(R.id.et_verify_code));
        txtCodeStatusTip = ((TextView) hasViews.findViewById(R.id.txt_code_status_tip));
        imgFlag = ((CGImageView) hasViews.findViewById(R.id.img_flag));
        editCountryCode = ((CustomEditText) hasViews.findViewById(R.id.edit_country_code));
        if (imgFlag != null) {
            imgFlag.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    RegisterVerifyCodeStartFragment_.this.selectCountry();
                }

            }
            );
        }
        // Tapping the sv_verify container hides the soft keyboard; the view is not kept in a
        // field.
        View view = hasViews.findViewById(R.id.sv_verify);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    RegisterVerifyCodeStartFragment_.this.hideKeyBoard();
                }

            }
            );
        }
        if (btnNext!= null) {
            btnNext.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    RegisterVerifyCodeStartFragment_.this.next();
                }

            }
            );
        }
        if (btnRequestCode!= null) {
            btnRequestCode.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    RegisterVerifyCodeStartFragment_.this.btnRequestCode();
                }

            }
            );
        }
        if (rlVerifyFail!= null) {
            rlVerifyFail.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    RegisterVerifyCodeStartFragment_.this.clearInput();
                }

            }
            );
        }
        // The phone field is looked up again as a plain TextView to attach a watcher;
        // onPhoneTextChanged runs after every edit, including deletions.
        TextView phoneNumberView = ((TextView) hasViews.findViewById(R.id.edit_phone_number));
        if (phoneNumberView != null) {
            phoneNumberView.addTextChangedListener(new TextWatcher() {


                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    RegisterVerifyCodeStartFragment_.this.onPhoneTextChanged();
                }

            }
            );
        }
        TextView countryCodeView = ((TextView) hasViews.findViewById(R.id.edit_country_code));
        if (countryCodeView != null) {
            countryCodeView.addTextChangedListener(new TextWatcher() {


                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    // countryCodeView is passed so the handler knows which field changed. s is the
                    // already-edited text.
                    RegisterVerifyCodeStartFragment_.this.onCountryCodeTextChange(countryCodeView, s);
                }

            }
            );
        }
        TextView verifyCodeView = ((TextView) hasViews.findViewById(R.id.et_verify_code));
        if (verifyCodeView != null) {
            verifyCodeView.addTextChangedListener(new TextWatcher() {


                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    // Receives the text after each change, so onVerifyCodeFilled is called for
                    // every keystroke and deletion, not only when the code is complete.
                    RegisterVerifyCodeStartFragment_.this.onVerifyCodeFilled(s);
                }

            }
            );
        }
        afterViews();
    }

    /**
     * Only keys present in the Bundle overwrite fields; with no arguments, or with a missing key,
     * the field keeps whatever value it already had.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(M_COUNTRY_ARG)) {
                mCountry = args_.getString(M_COUNTRY_ARG);
            }
            if (args_.containsKey(M_COUNTRY_CODE_ARG)) {
                mCountryCode = args_.getString(M_COUNTRY_CODE_ARG);
            }
            if (args_.containsKey(M_INIT_PHONE_NUM_ARG)) {
                mInitPhoneNum = args_.getString(M_INIT_PHONE_NUM_ARG);
            }
            if (args_.containsKey(M_COUNTRY_ID_ARG)) {
                mCountryId = args_.getString(M_COUNTRY_ID_ARG);
            }
            if (args_.containsKey(M_COUNTRY_ABB_ARG)) {
                mCountryAbb = args_.getString(M_COUNTRY_ABB_ARG);
            }
            if (args_.containsKey(M_NICK_NAME_ARG)) {
                mNickName = args_.getString(M_NICK_NAME_ARG);
            }
            if (args_.containsKey(M_AVATAR_FILE_PATH_ARG)) {
                mAvatarFilePath = args_.getString(M_AVATAR_FILE_PATH_ARG);
            }
            if (args_.containsKey(IS_REGISTER_ARG)) {
                // The value is read with getBoolean here and getInt for gender below; the builder
                // writes them with putBoolean and putInt to match.
                isRegister = args_.getBoolean(IS_REGISTER_ARG);
            }
            if (args_.containsKey(M_CODE_ARG)) {
                mCode = args_.getString(M_CODE_ARG);
            }
            if (args_.containsKey(M_GENDER_ARG)) {
                mGender = args_.getInt(M_GENDER_ARG);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Paired with the registration in onCreate, so the receiver stays active for the whole
        // fragment lifetime, even while the view is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onReceiveVerifyCodeMessageReceiver_);
        super.onDestroy();
    }

    @Override
    public void setEtPhoneNumber(final String phoneNumber) {
        // Returns at once; the base setEtPhoneNumber runs on the main thread 100 ms later, so a
        // caller reading the field right after this call will not see the new number yet.
        handler_.postDelayed(new Runnable() {


            public void run() {
                RegisterVerifyCodeStartFragment_.super.setEtPhoneNumber(phoneNumber);
            }

        }
        , 100);
    }

    @Override
    public void requestVerifyCodeResp(final int status, final int time) {
        // Posts to the main looper and returns; the base requestVerifyCodeResp runs later on the
        // UI thread, after any message already queued, with status and time captured by the final
        // parameters.
        handler_.post(new Runnable() {


            public void run() {
                RegisterVerifyCodeStartFragment_.super.requestVerifyCodeResp(status, time);
            }

        }
        );
    }

    @Override
    public void loginResult(final UserInfo info, final int status, final boolean isSucc) {
        // As with the other callbacks, the base loginResult runs asynchronously on the main
        // thread, so UI work in it is safe from a background caller.
        handler_.post(new Runnable() {


            public void run() {
                RegisterVerifyCodeStartFragment_.super.loginResult(info, status, isSucc);
            }

        }
        );
    }

    @Override
    public void setCountryCodeResp(final CountryData targetCountry) {
        // The chosen CountryData is captured and handed to the base setCountryCodeResp on the main
        // thread.
        handler_.post(new Runnable() {


            public void run() {
                RegisterVerifyCodeStartFragment_.super.setCountryCodeResp(targetCountry);
            }

        }
        );
    }

    @Override
    public void handleCheckUserExistsResult(final int rlt, final String sm_type) {
        // The result code and sm_type are passed unchanged to the base handler, queued on the main
        // looper.
        handler_.post(new Runnable() {


            public void run() {
                RegisterVerifyCodeStartFragment_.super.handleCheckUserExistsResult(rlt, sm_type);
            }

        }
        );
    }

    @Override
    public void requestVerifyCodeWithCodeResp(final String verifyCode, final int minSendInterval) {
        // The base requestVerifyCodeWithCodeResp runs later on the UI thread with the received
        // code and minimum send interval.
        handler_.post(new Runnable() {


            public void run() {
                RegisterVerifyCodeStartFragment_.super.requestVerifyCodeWithCodeResp(verifyCode, minSendInterval);
            }

        }
        );
    }

    /**
     * Fluent builder that fills the argument Bundle inherited from FragmentBuilder; each setter
     * returns this so calls can be chained before build.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, RegisterVerifyCodeStartFragment>
    {


        @Override
        public RegisterVerifyCodeStartFragment build() {
            // Builds the subclass rather than the base fragment, so the injection, view binding
            // and thread hopping above take effect.
            RegisterVerifyCodeStartFragment_ fragment_ = new RegisterVerifyCodeStartFragment_();
            // Arguments are set before the fragment is attached, which is what allows
            // injectFragmentArguments_ to read them in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mCountry(String mCountry) {
            args.putString(M_COUNTRY_ARG, mCountry);
            return this;
        }

        public FragmentBuilder_ mCountryCode(String mCountryCode) {
            args.putString(M_COUNTRY_CODE_ARG, mCountryCode);
            return this;
        }

        public FragmentBuilder_ mInitPhoneNum(String mInitPhoneNum) {
            args.putString(M_INIT_PHONE_NUM_ARG, mInitPhoneNum);
            return this;
        }

        public FragmentBuilder_ mCountryId(String mCountryId) {
            args.putString(M_COUNTRY_ID_ARG, mCountryId);
            return this;
        }

        public FragmentBuilder_ mCountryAbb(String mCountryAbb) {
            args.putString(M_COUNTRY_ABB_ARG, mCountryAbb);
            return this;
        }

        public FragmentBuilder_ mNickName(String mNickName) {
            args.putString(M_NICK_NAME_ARG, mNickName);
            return this;
        }

        public FragmentBuilder_ mAvatarFilePath(String mAvatarFilePath) {
            args.putString(M_AVATAR_FILE_PATH_ARG, mAvatarFilePath);
            return this;
        }

        public FragmentBuilder_ isRegister(boolean isRegister) {
            args.putBoolean(IS_REGISTER_ARG, isRegister);
            return this;
        }

        public FragmentBuilder_ mCode(String mCode) {
            args.putString(M_CODE_ARG, mCode);
            return this;
        }

        public FragmentBuilder_ mGender(int mGender) {
            args.putInt(M_GENDER_ARG, mGender);
            return this;
        }

    }

}
