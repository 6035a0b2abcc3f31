/*
 * Runs the phone login screen: a guide web page or logo, a register button, and a login form where
 * the user enters a country code, phone number and 4-digit verification code on an in-app
 * keyboard. Text changes go through checkTextChange, which recomputes the request-code button from
 * shared flags such as cdCount, tryCount, isWaiting, hasRequested and isLastUser. A code request
 * runs in order: btnRequestCode, checkUserExists, handleCheckUserExistsResult, checkCdCount and
 * its dialogs, enterVerifyFragment, requestVerifyCode, then requestVerifyCodeResp, which starts a
 * CountDown that reports through mHandler. Once four code digits are typed or arrive by broadcast,
 * next() validates the input and bindDevice sends the login, whose answer comes back through
 * loginResult.
 */
package me.torrenor.mobilecg.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrofen.im.UserInfo;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.RegisterActions;
import me.torrenor.mobilecg.actions.interfaces.IRegisterActions;
import me.torrenor.mobilecg.activity.SelectCountryActivity_;
import me.torrenor.mobilecg.activity.StartActivity;
import me.torrenor.mobilecg.adapter.item.KeyInfo;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.fragment.events.IRegisterEvent;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.intent.BindResult_;
import me.torrenor.mobilecg.listener.CountryCodeInputFilter;
import me.torrenor.mobilecg.listener.DialogCallback;
import me.torrenor.mobilecg.listener.KeyboardClickListener;
import me.torrenor.mobilecg.model.CountryData;
import me.torrenor.mobilecg.model.RegisterBundleHolder;
import me.torrenor.mobilecg.util.CountryUtils;
import me.torrenor.mobilecg.util.Device;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.LanguageUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.PhoneFormatterFactory;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IDevice;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.ILanguageUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.CustomUnKeyboardEditText;
import me.torrenor.mobilecg.views.PhoneNumberUnKeyBoardEditText;
import me.torrenor.mobilecg.views.RecyclerKeyBoardView;
import me.torrenor.mobilecg.views.UnKeyboardEditText;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@EFragment(R.layout.fragment_homepage_new)
public class StartHomePageFragment extends BaseFragment {

    @ViewById(R.id.web_guide)
    WebView webGuide;
    @ViewById(R.id.view_empty)
    View viewEmpty;
    @ViewById(R.id.txt_btn_register)
    TextView txtBtnRegister;
    @ViewById(R.id.txt_btn_login)
    TextView txtBtnLogin;
    @ViewById(R.id.view_init)
    RelativeLayout viewInit;
    @ViewById(R.id.et_phone_number)
    PhoneNumberUnKeyBoardEditText etPhoneNumber;
    @ViewById(R.id.et_country_code)
    CustomUnKeyboardEditText etCountryCode;
    @ViewById(R.id.phone_layout)
    RelativeLayout phoneLayout;
    @ViewById(R.id.img_flag)
    CGImageView imgFlag;
    @ViewById(R.id.btn_request_code)
    TextView btnRequestCode;
    /**
     * Holds the running verification timer; it stays null until the first successful send, and
     * startCountDown replaces it on each later success.
     */
    protected CountDown countdown;
    @ViewById(R.id.rl_root)
    RelativeLayout rootLayout;
    @ViewById(R.id.layout_logo)
    PercentRelativeLayout layoutLogo;
    @ViewById(R.id.txt_count_down)
    TextView txtCountDown;
    @ViewById(R.id.request_code_layout)
    RelativeLayout requestCodeLayout;
    @ViewById(R.id.rl_verify_fail)
    RelativeLayout rlVerifyFail;
    @ViewById(R.id.et_verify_code)
    UnKeyboardEditText etVerifyCode;
    @ViewById(R.id.login_layout)
    RelativeLayout loginLayout;
    @ViewById(R.id.login_keyboard_layout)
    RelativeLayout loginKeyboardLayout;
    /**
     * In-app digit keyboard; the system soft keyboard is kept hidden, so all digits in the three
     * fields come from initKeyboard's listener.
     */
    @ViewById(R.id.login_keyboard)
    RecyclerKeyBoardView keyBoardView;

    @Bean(LanguageUtils.class)
    ILanguageUtils languageUtils;
    @Bean(NetworkUtils.class)
    INetwork networkUtils;
    @Bean(Device.class)
    IDevice device;
    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;
    @App
    MainApp app;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;
    @Bean(ConfigHandler.class)
    IConfig config;
    /**
     * Host callbacks that receive clicks, user-info bundles, next-button highlighting and login
     * results from this fragment.
     */
    @ContextEvent
    IRegisterEvent registerEvent;
    @Bean(RegisterActions.class)
    IRegisterActions registerActions;
    @Bean(CountryUtils.class)
    CountryUtils countryUtils;

    @SystemService
    InputMethodManager imm;

    /**
     * nickname, pic_path and gender are only passed on by the register calls in doRegister and
     * registerInBackground; gender is sent as a string.
     */
    @FragmentArg("nickname")
    String mNickName = "";
    @FragmentArg("pic_path")
    String mAvatarFilePath = "";
    @FragmentArg("gender")
    int mGender;
    @FragmentArg("country_id")
    String mCountryId;
    /**
     * Country code of the current form; setCountryInfo, setCountryCode, next, checkTextChange and
     * onCountryCodeChanged all overwrite it, and while it is empty setCountryCodeResp installs the
     * default country instead.
     */
    @FragmentArg("country_code")
    String mCountryCode;
    @FragmentArg("country")
    String mCountry;
    @FragmentArg("phone")
    String mInitPhoneNum;
    @FragmentArg("country_abb")
    String mCountryAbb;
    /**
     * Verification code of the current attempt; btnRequestCode clears it, and typing, the SMS
     * broadcast or requestVerifyCodeWithCodeResp fill it.
     */
    @FragmentArg("verify_code")
    String mCode;

    /**
     * Number of successful sends for the current number; requestVerifyCodeResp raises it, and
     * btnRequestCode resets it to 0 when a different number asks. It selects the countdown length
     * and the branch taken in checkCdCount.
     */
    protected int cdCount = 0;
    /**
     * Counts requests for new numbers; once it passes 5, checkTextChange sets isAlwaysDisable and
     * every later request only shows a limit toast.
     */
    protected int tryCount;
    /**
     * Passed inverted as the auto flag of requestVerifyCode; cancelling a running countdown in
     * btnRequestCode sets it to true.
     */
    protected boolean isResetClock = true;
    /**
     * Set when a request starts and cleared when the user cancels a dialog; checkTextChange uses
     * it to label the button "resend" rather than "go" for the same number.
     */
    protected boolean hasRequested = false;
    /**
     * True while a code for the current number is expected: set when the first confirmation dialog
     * is accepted, and cleared by a failed send, an unknown user or the end of the countdown.
     * While true, checkTextChange keeps the code field visible.
     */
    protected boolean isWaiting = false;
    /**
     * Form values reported to the host through onUserInfoChanged.
     */
    protected RegisterBundleHolder mFragmentBundleHolder = new RegisterBundleHolder(false);
    /**
     * Country code and phone of the last request, which checkIsLastRequest compares with the form.
     */
    protected RegisterBundleHolder mLastRequestBundleHolder = new RegisterBundleHolder(false);
    /**
     * While true, the next country-code text change is ignored once and the flag is cleared.
     */
    protected boolean isFirstSetCountry = false;
    /**
     * Whether the current country id or code matched a known country; it gates the request button
     * and isValidForNext.
     */
    protected boolean isCountryValid = true;
    protected boolean isFirstSetCode = false;
    /**
     * True when the form number equals the last requested one, so that btnRequestCode treats a
     * press as a repeat rather than a new try.
     */
    protected boolean isLastUser = false;
    protected boolean isAlwaysDisable;
    /**
     * type is the channel ("text" or "voice") of the send about to happen; firstType is the
     * server's preferred channel from chooseSupportType.
     */
    private String type = "text";
    private String firstType = "text";
    /**
     * Channels actually used for the first and second sends, recorded by recordFirstAndSecondType
     * and compared at the third send.
     */
    private String realFirstType = "text";
    private String realScondType = "text";
    private boolean isSupportVoice = false;
    private boolean isSupportText = true;
    /**
     * Phone digits after Utils.removePhoneStartZero; checkTextChange and next update it from the
     * field.
     */
    private String mPhoneNum;
    /**
     * Set by onPageFinished; once true, network-change broadcasts no longer toggle the guide or
     * the logo.
     */
    private boolean isWebLoaded = false;

    /**
     * Highlights login when a login has succeeded before and register otherwise, fills the phone
     * field and starts loading the guide.
     */
    @AfterViews
    void afterViews() {
        // Keeps the system keyboard from opening on focus, because digits are typed on the in-app
        // RecyclerKeyBoardView.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if(config.hasLoginSuccess()){
            txtBtnLogin.setBackgroundResource(R.drawable.selector_login_new);
            txtBtnLogin.setTextColor(getResources().getColorStateList(R.color.selector_color_start_focus));
            txtBtnRegister.setBackgroundColor(getResources().getColor(R.color.bg_half_black));
            txtBtnRegister.setTextColor(getResources().getColorStateList(R.color.selector_color_start_normal));
        }else{
            txtBtnRegister.setBackgroundResource(R.drawable.selector_login_new);
            txtBtnRegister.setTextColor(getResources().getColorStateList(R.color.selector_color_start_focus));
            txtBtnLogin.setBackgroundColor(getResources().getColor(R.color.bg_black_30));
            txtBtnLogin.setTextColor(getResources().getColorStateList(R.color.selector_color_start_normal));
        }

        // Goes through the delayed @UiThread method, so the number appears 100 ms later and its
        // text change then runs checkTextChange.
        setEtPhoneNumber(mInitPhoneNum);
        loadGuideWebpage();
    }

    /**
     * On connect it reloads the guide, hides the logo and shows the web view; on disconnect it
     * marks the page unloaded, hides the web view and shows the logo.
     */
    private void changeWebContentPreview(boolean connect) {
        if (connect) {
            loadGuideWebpage();
        } else {
            isWebLoaded = false;
        }

        layoutLogo.setVisibility(connect ? View.GONE : View.VISIBLE);
        // Disconnecting always hides the web view; connecting only changes visibility when the
        // view is not already visible.
        if (webGuide.getVisibility() != View.VISIBLE || !connect){
            webGuide.setVisibility(connect ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A missing is_succ extra counts as connected; once the page has finished loading, these
     * broadcasts are ignored.
     */
    @Receiver(actions = "me.torrenor.mobilecg_network_change", local = true)
    void receiveNetworkChange(Intent intent) {
        if (!isWebLoaded){
            boolean connect = intent.getBooleanExtra("is_succ", true);
            changeWebContentPreview(connect);
        }
    }

    /**
     * Does nothing while offline, so the logo stays until a network-change broadcast calls it
     * again. The page address includes the current language code.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadGuideWebpage(){
        if (networkUtils.isNetworkAvailable()){
            String lang = languageUtils.getCurrentLanguage();
            String url = String.format("http://static.example/cg/signUp_intro/intro_%s.html?version=4", lang);
            WebSettings webSettings = webGuide.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // getDimension returns pixels, and dividing by density gives the size in dp units; for
            // example, 42 px at density 3.0 gives 14.
            float size = getResources().getDimension(R.dimen.font_2) / getResources().getDisplayMetrics().density;
            webSettings.setDefaultFixedFontSize((int) size);
            // setTextZoom exists only above API level 14; fixing it at 100 keeps the page text
            // from being scaled by the system font setting.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                webSettings.setTextZoom(100);
            }
            // Only a finished page swaps the logo for the web view and sets isWebLoaded, so a page
            // that never finishes leaves the logo showing.
            webGuide.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    webGuide.setVisibility(View.VISIBLE);
                    layoutLogo.setVisibility(View.GONE);
                    isWebLoaded = true;
                }
            });
            webGuide.loadUrl(url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the host's background video running only while this fragment is resumed.
        registerEvent.playBackgroundVideo(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        registerEvent.playBackgroundVideo(false);
    }

    /**
     * Emptying the field triggers onVerifyCodeFilled, which reports the empty code and turns off
     * the next-button highlight.
     */
    @Click(R.id.btn_right)
    void clearInput() {
        rlVerifyFail.setVisibility(View.GONE);
        etVerifyCode.setText("");
    }

    @LongClick(R.id.web_guide)
    void webGuideLongClick() {

    }

    @Click(R.id.rl_root)
    void backgroundClick(){
        hideVirtualKeyboard();
    }

    /**
     * Closes the system keyboard, hides the in-app keyboard, returns to the initial register/login
     * buttons and, inside StartActivity, hides the title.
     */
    private void hideVirtualKeyboard(){
        Utils.autoCloseKeyboard(getActivity(), etPhoneNumber);
        loginKeyboardLayout.setVisibility(View.GONE);
        showInitView();
        if (getActivity() instanceof StartActivity){
            ((StartActivity) getActivity()).hideTitle();
        }
    }

    /**
     * Bound to two views given by raw ids. It opens the login form, asks registerActions for a
     * default country (the answer arrives in setCountryCodeResp), shows the in-app keyboard on the
     * phone field and records the login start time.
     */
    @Click({2131624276, 2131624277})
    void btnLoginClick() {
        viewInit.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);
        initLoginView();
        registerActions.loadCountryCode();

        popupKeyboard();
        MainApp.timeLoginStart = System.currentTimeMillis();
        registerEvent.onHomePageLoginInClick();
    }

    /**
     * Runs on the UI thread 100 ms after the call; it stores the number and shows it, and the text
     * change then runs checkTextChange.
     */
    @UiThread(delay = 100)
    void setEtPhoneNumber(String phoneNumber){
        mPhoneNum = phoneNumber;
        etPhoneNumber.setText(mPhoneNum);
    }

    public void showInitView(){
        loginLayout.setVisibility(View.GONE);
        viewInit.setVisibility(View.VISIBLE);
    }

    /**
     * The country field takes at most 5 characters. When the filter reports the plus sign being
     * deleted, the old text is put back and the cursor is placed after the first character.
     */
    private void initLoginView(){
        etCountryCode.setMinPosition(1);
        etCountryCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5), new CountryCodeInputFilter() {
            @Override
            public void onDeletePlus(Spanned dest) {
                etCountryCode.setText(dest);
                etCountryCode.setSelection(1);
            }
        }});
        // The phone field's formatter follows whatever the country field holds now; a
        // fragment-argument country then overrides it through setCountryCode.
        etPhoneNumber.setCountryCode(etCountryCode.getText().toString());
        etPhoneNumber.setText(mPhoneNum);
        if (mCountryCode != null){
            setCountryCode(mCountryId, mCountryCode);
        }
    }

    /**
     * Focus must be on the phone field, because the keyboard listener writes into whichever field
     * is focused.
     */
    private void popupKeyboard(){
        etPhoneNumber.requestFocus();
        loginKeyboardLayout.setVisibility(View.VISIBLE);
        initKeyboard();
    }

    /**
     * UndeclaredThrowableException is what a dynamic proxy throws when its handler raises an
     * undeclared checked exception. Here it is only logged, and the register start time is
     * recorded either way.
     */
    @Click(R.id.txt_btn_register)
    void btnRegisterClick() {
        try {
            registerEvent.onRegisterClick();
        } catch (UndeclaredThrowableException e) {
            Utils.debug("btnRegisterClick e: " + e.getMessage());
        }
        MainApp.timeRegisterStart = System.currentTimeMillis();
    }

    @Click(R.id.view_empty)
    void hideKeyBoard() {
        Utils.autoCloseKeyboard(getActivity(), etPhoneNumber);
    }

    @Click(R.id.phone_layout)
    void selectCountry() {
        Intent intent = new Intent(getActivity(), SelectCountryActivity_.class);
        // The activity starts the picker, so the result reaches the activity, not this fragment.
        getActivity().startActivityForResult(intent, ReqCode.CHOOSE_COUNTRY);
    }

    /**
     * Past the try limit it only shows a toast. Otherwise it clears the old code; for a number not
     * requested before it counts a new try, resets cdCount so the next countdown is 60 s, and
     * clears waiting. It stops any running countdown, then asks the server whether the user
     * exists.
     */
    @Click(R.id.btn_request_code)
    void btnRequestCode() {
        if(isAlwaysDisable){
            app.toast(R.string.register_auth_tip_send_auth_limit);
        }else{
            mCode = "";
            if (isLastUser == false) {//第一次请求及非第一次请求
                tryCount++;
                cdCount = 0;
                isLastUser = true;
                isWaiting = false;
            }
            // A cancelled countdown sets isResetClock, which later makes enterVerifyFragment send
            // auto=false.
            if (countdown != null) {
                countdown.cancel();
                isResetClock = true;
            }
            hasRequested = true;
            checkUserExists(mPhoneNum, mCountryCode);
            // The requested number is recorded right away, so text changes made while the server
            // answers already count as the same number in checkIsLastRequest.
            mLastRequestBundleHolder.setCountryCode(PhoneFormatterFactory.getCountryCode(mCountryCode));
            mLastRequestBundleHolder.setPhone(mPhoneNum);
        }
    }

    /**
     * The button and the countdown text are shown one at a time; isRend picks "resend" over "go",
     * and the button is enabled only while visible.
     */
    private void showBtnRequestCode(boolean show, boolean isRend) {
        btnRequestCode.setVisibility(show ? View.VISIBLE : View.GONE);
        txtCountDown.setVisibility(!show ? View.VISIBLE : View.GONE);
        btnRequestCode.setText(isRend ? R.string.verify_code_resend : R.string.verify_code_go);
        btnRequestCode.setEnabled(show);
    }

    /**
     * Shows a blocking progress dialog, and sends the countdown length from getCountDownTime with
     * the request; the outcome comes back in requestVerifyCodeResp.
     */
    public void requestVerifyCode(String countryCode, String phone, boolean auto, String type){
        dialogHandle.showProgressDialog(getActivity(), getString(R.string.str_request_verifycode), false);
        registerActions.requestVerifyCode(countryCode, phone, getCountDownTime(), auto, type);
    }

    /**
     * Ticks every 100 ms through CountDown, which reports each tick and the finish to mHandler;
     * the request button is hidden while it runs.
     */
    private void startCountDown(int time){
        countdown = new CountDown(time, 100);
        countdown.start();
        showBtnRequestCode(false, false);
    }

    /**
     * Status 2000 means the code was sent: cdCount rises before the timer starts, so the next
     * request uses 180 s. Any other status clears waiting, shows the matching toast and offers
     * "resend".
     */
    @UiThread
    @ViewInterfaceMethod
    public void requestVerifyCodeResp(int status, int time) {
        dialogHandle.closeProgressDialog();
        if (status == 2000) {
            cdCount++;
            startCountDown(time);
            Utils.debug("requestVerifyCodeResp is true");
        } else {
            isWaiting = false;
            showErrorMessage(status);
            showBtnRequestCode(true, true);
            Utils.debug("requestVerifyCodeResp is false");
        }
    }

    /**
     * The server returned the code directly, so the form is submitted at once through next()
     * without any typing.
     */
    @UiThread
    public void requestVerifyCodeWithCodeResp(String verifyCode, int minSendInterval){
        mCode = verifyCode;
        next();
    }

    /**
     * Status 4003 shows the verification-failed banner, and a success stops the countdown; every
     * result is then passed to the host.
     */
    @UiThread
    @ViewInterfaceMethod
    public void loginResult(UserInfo info, int status, boolean isSucc) {
        if (4003 == status) {
            rlVerifyFail.setVisibility(View.VISIBLE);
        }
        if (isSucc){
            cancelCount();
        }
        registerEvent.onLoginResult(info, status, isSucc);
    }

    /**
     * Only statuses 100, 4010, 4013 and 4101 have a toast; any other status fails with no message.
     */
    private void showErrorMessage(int status){
        if (status == 100) {
            app.toast(R.string.server_error);
        }
        else if (status == 4010){
            app.toast(R.string.register_auth_tip_send_auth_limit);
        }
        else if (status == 4013){
            app.toast(R.string.auth_code_send_fail);
        }
        else if (status == 4101){
            app.toast(R.string.wrong_phone_number);
        }
    }

    /**
     * Besides stopping the timer, it removes queued tick and finish messages and sets mHandler to
     * null. Nothing in this class assigns a new handler afterwards, so later CountDown callbacks
     * post nothing.
     */
    public void cancelCount(){
        if (countdown != null) {
            countdown.cancel();
        }
        if (mHandler != null){
            if (mHandler.hasMessages(0)){
                mHandler.removeMessages(0);
            }
            if (mHandler.hasMessages(1)){
                mHandler.removeMessages(1);
            }
            mHandler = null;
        }
    }

    public RegisterBundleHolder getFragmentBundleHolder(){
        return mFragmentBundleHolder;
    }

    /**
     * The first send of a number waits 60 000 ms and every later one waits 180 000 ms.
     */
    private int getCountDownTime() {
        int i;
        switch (cdCount) {
            case 0:
                i = 60 * 1000;
                break;
            default:
                i = 180 * 1000;
                break;
        }
        return i;
    }

    /**
     * Stores the country in the fields and in the bundle holder. The form is updated only when the
     * code is non-empty and registerActions has been injected, which also marks the country valid
     * before showCountryInfo checks it again.
     */
    public void setCountryInfo(String countryId, String country, String countryCode, String countryAbb){
        mCountryId = countryId;
        mCountry = country;
        mCountryCode = countryCode;
        mCountryAbb = countryAbb;

        mFragmentBundleHolder.setCountryId(countryId);
        mFragmentBundleHolder.setCountry(country);
        mFragmentBundleHolder.setCountryCode(countryCode);
        mFragmentBundleHolder.setCountryAbb(countryAbb);

        if (Utils.isNotNull(mCountryCode)) {
            isCountryValid = true;
            if (registerActions != null) {
                setCountryCode(countryId, mCountryCode);
            }
        }
    }

    /**
     * It is the next button's handler, and it also runs when four code digits are typed and when
     * the server returns a code. Invalid input returns silently, but the phone number is saved to
     * config first.
     */
    @Click(R.id.btn_next)
    public void next() {
        if (Utils.isFastDoubleClick()){//避免连续快速点击导致的问题
            return;
        }

        // Reads the fields again instead of trusting mCountryCode and mPhoneNum, because keyboard
        // edits may not have passed checkTextChange's validation.
        mCountryCode = PhoneFormatterFactory.getCountryCode(etCountryCode.getText().toString().trim());
        mPhoneNum = Utils.removePhoneStartZero(etPhoneNumber.getDigitNumber());

        config.putRegisterPhone(mPhoneNum);

        if (TextUtils.isEmpty(mCountryCode) || TextUtils.isEmpty(mPhoneNum)) {
            //国家码为空 或 手机号为空
            return;
        }
        String code = PhoneFormatterFactory.getCountryCode(mCountryCode);
        if (!PhoneFormatterFactory.getFormmater(code).isValidInput(mPhoneNum)) {
            //非法的手机号
            return;
        }

        handleVerifyButtonClick();
    }

    /**
     * When the typed code differs from the current one, it drops the country id so that
     * showCountryInfo looks the country up by code alone, updates the phone formatter and
     * recomputes the buttons.
     */
    @AfterTextChange(R.id.et_country_code)
    void onCountryCodeChanged(TextView textView, Editable editable) {

        if (isFirstSetCountry) {
            isFirstSetCountry = false;
        } else {
            String countryCode = PhoneFormatterFactory.getCountryCode(editable.toString());
            // TextUtils.equals treats two nulls as equal, so a null current code does not count as
            // a change against a null parsed code.
            if (!TextUtils.equals(mCountryCode, countryCode)) {
                mCountryCode = countryCode;
                mCountryId = null;
                // A failure while updating the phone formatter is only printed, so the flag lookup
                // and the button update still run.
                try {
                    etPhoneNumber.setCountryCode(countryCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                showCountryInfo(null, countryCode);
                checkTextChange();
            }
        }
    }

    @AfterTextChange(R.id.et_phone_number)
    void onPhoneTextChanged(TextView textView, Editable editable) {
        checkTextChange();
    }

    /**
     * Four characters close the keyboard and submit. Longer text is cut to four, and that setText
     * fires this method again with exactly four, so pasting 12345 submits 1234. Shorter text hides
     * the failure banner. The highlight and the bundle are updated in every case.
     */
    @AfterTextChange(R.id.et_verify_code)
    void onVerifyCodeFilled(Editable editable) {

        if (isFirstSetCode) {
            isFirstSetCode = true;
        } else {
            mCode = editable.toString().trim();
            if (mCode.length() == 4) {
                Utils.autoCloseKeyboard(getActivity(), etVerifyCode);
                next();
            } else if(mCode.length() > 4){
                etVerifyCode.setText(mCode.substring(0, 4));
                etVerifyCode.setSelection(4);
            }else{
                rlVerifyFail.setVisibility(View.GONE);
            }
            enableNextButton(isValidForNext());
            mFragmentBundleHolder.setVerifyCode(mCode);
            registerEvent.onUserInfoChanged(mFragmentBundleHolder.getBundle());
        }
    }

    private void enableNextButton(boolean enable) {
        registerEvent.onNextBtnHighlight(enable);
    }

    /**
     * Recomputes the request button and the code field from both inputs and the request flags,
     * then stores the number and reports it. This runs after every change to either field.
     */
    private void checkTextChange() {
        if(tryCount > 5){//当请求次数大于５次时默认禁用获取验证码
            isAlwaysDisable = true;
            // From the sixth try on, every text change locks the form here, and isAlwaysDisable
            // turns later button presses into a limit toast.
            showBtnRequestCode(true, false);
            if (countdown != null){
                countdown.cancel();
            }
            enableNextButton(false);
            hideVerifyText();
            return ;
        }

        String code = PhoneFormatterFactory.getCountryCode(etCountryCode.getText().toString());
        String phoneNum = Utils.removePhoneStartZero(etPhoneNumber.getDigitNumber());

        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(phoneNum)) {
            btnRequestCode.setText(R.string.verify_code_go);
            btnRequestCode.setEnabled(false);
            hideVerifyText();
        } else {
            // An invalid number returns before mPhoneNum and mCountryCode are updated and before
            // the host is told, so they keep the last valid values.
            if (!PhoneFormatterFactory.getFormmater(code).isValidInput(phoneNum)) {
                btnRequestCode.setText(R.string.verify_code_go);
                btnRequestCode.setEnabled(false);
                return;
            }
            // The button is shown only for a recognised country; the branches below may change it
            // again.
            enableSignButton(isCountryValid);
            // For the number last requested, the button state follows progress: hidden while
            // waiting for the code, "resend" after a request, "go" otherwise.
            if (checkIsLastRequest(code, phoneNum)) {
                isLastUser = true;
                showBtnRequestCode(false, false);
                if (isWaiting) {
                    showBtnRequestCode(false, false);
                    etVerifyCode.setVisibility(View.VISIBLE);
                } else if (hasRequested) {
                    showBtnRequestCode(true, true);
                } else {
                    showBtnRequestCode(true, false);
                }
            } else {
                // A different number shows "go" and hides the code field, and since isLastUser is
                // false the next press counts as a new try.
                isLastUser = false;
                showBtnRequestCode(true, false);
                hideVerifyText();
            }
        }
        if (isWaiting && isLastUser) {// 正在等待当前号码的验证码时才显示验证码输入框
            etVerifyCode.setVisibility(View.VISIBLE);
        }

        this.mPhoneNum = phoneNum;
        this.mCountryCode = code;

        mFragmentBundleHolder.setPhone(phoneNum);
        registerEvent.onUserInfoChanged(mFragmentBundleHolder.getBundle());
    }

    /**
     * True only when both the code and the phone are non-empty and equal to the last request; for
     * example, last 1/5550100 against form 1/5550100 matches. Before any request the stored values
     * are empty, so it is always false.
     */
    private boolean checkIsLastRequest(String code, String phoneNum) {
        boolean isLastCode = false, isLastPhone = false;
        String lastCode = mLastRequestBundleHolder.getCountryCode();
        String lastPhone = mLastRequestBundleHolder.getPhone();

        boolean codeIsNull = TextUtils.isEmpty(code);
        boolean phoneIsNull = TextUtils.isEmpty(phoneNum);
        boolean lastCodeIsNull = TextUtils.isEmpty(lastCode);
        boolean lastPhoneIsNull = TextUtils.isEmpty(lastPhone);

        if (!codeIsNull && !lastCodeIsNull && code.equals(lastCode)) {
            isLastCode = true;
        }

        if (!phoneIsNull && !lastPhoneIsNull && phoneNum.equals(lastPhone)) {
            isLastPhone = true;
        }

        return isLastCode && isLastPhone ;
    }

    private void hideVerifyText() {
        etVerifyCode.setVisibility(View.GONE);
        rlVerifyFail.setVisibility(View.GONE);
    }

    /**
     * The ternary applies to the whole && chain, so the result is the chain ANDed with
     * isCountryValid: a 4-character code, a non-empty code and phone, a number the formatter
     * accepts, and a recognised country.
     */
    private boolean isValidForNext() {

        return !Utils.isNull(mCode)
                &&  mCode.length() == 4
                && !TextUtils.isEmpty(mCountryCode)
                && !TextUtils.isEmpty(mPhoneNum)
                && PhoneFormatterFactory.getFormmater(mCountryCode).isValidInput(mPhoneNum) ? isCountryValid : false;
    }

    /**
     * With no code it only closes any progress dialog; otherwise it tells the host about the
     * submit and starts the device bind with the current number.
     */
    private void handleVerifyButtonClick() {
        //  关闭键盘 ，启动进度对话框， 发送验证请求
        Utils.autoCloseKeyboard(getActivity(), etVerifyCode);

        if (TextUtils.isEmpty(mCode)) {
            dialogHandle.closeProgressDialog();
        } else {
            //  登录验证
            registerEvent.onVerifyFragmentNextClick(mPhoneNum, mCountryCode);
            doVerify(mCode, mPhoneNum);
        }
    }

    private void doVerify(String authCode, String phoneNum){
        //登录
        bindDevice(phoneNum, mCountryCode, authCode);
    }

    /**
     * Shows a blocking dialog and sends the stored session, an OS label such as "android-" plus
     * the OS version, a language_country pair such as en_US, and the code in its four-digit form,
     * with the other literal arguments passed unchanged.
     */
    private synchronized void bindDevice(String phone, String countryCode, String verifyCode){
        dialogHandle.showProgressDialog(getActivity(), getString(R.string.str_verify_ing), false);
        String langCountry = languageUtils.getCurrentLanguage() + "_" + languageUtils.getCurrentCountry();
        String lastSession=config.getLastSession();
        registerActions.bindDevice(lastSession, phone, "2", "android-" + device.getOsVersion(), langCountry,
            PhoneFormatterFactory.getCountryCodeFourDigits(countryCode), "0", verifyCode, "");
    }

    /**
     * A failure to show the progress dialog is only printed, so the register request is still
     * sent.
     */
    private void doRegister(String authCode) {
        try {
            dialogHandle.showProgressDialog(getActivity(), getString(R.string.str_verify_ing), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        registerActions.register(config.getLastSession(), mPhoneNum, PhoneFormatterFactory.getCountryCodeFourDigits(mCountryCode), mNickName, mAvatarFilePath, "" + mGender, authCode);
    }

    /**
     * Null or empty codes are ignored. Setting the field text fires onCountryCodeChanged at once,
     * which may look the country up by code alone; the showCountryInfo call after it repeats the
     * lookup with the given id, so the id's country decides the flag.
     */
    private void setCountryCode(String countryId, String countryCode) {
        if (countryCode != null && countryCode.length() > 0) {
            config.putRegisterCountryCode(countryCode);
            etCountryCode.setText(PhoneFormatterFactory.getCountryCodeWithPlus(countryCode));
            etPhoneNumber.setCountryCode(countryCode);
            showCountryInfo(countryId, countryCode);
            mCountryCode = countryCode;
        }
    }

    /**
     * With neither an id nor a code, the country is invalid and the flag is cleared. Otherwise the
     * id is tried first and the code second, and isCountryValid records whether either lookup
     * found a country.
     */
    private void showCountryInfo(String countryId, String countryCode) {
        Utils.debugFormat("showCountryInfo id: %s code: %s ", countryId, countryCode);
        if (!Utils.isNotNull(countryCode) && !Utils.isNotNull(countryId)) {
            noCountrySelected();
            setCountryFlagImage(null);
        } else {
            CountryData findCounrtry = null;
            if(Utils.isNotNull(countryId)){
                findCounrtry = countryUtils.getCountryById(countryId);
            }

            if(findCounrtry == null && Utils.isNotNull(countryCode)){
                findCounrtry = countryUtils.getCountryByCode(PhoneFormatterFactory.getCountryCode(countryCode));
            }

            isCountryValid = findCounrtry == null ? false : true;
            setCountryFlagImage(findCounrtry);
        }
    }

    /**
     * The flag image name joins the abbreviation and the code, e.g. US and 1 give US_1; a null
     * abbreviation becomes empty, giving _1.
     */
    private void setCountryFlagImage(CountryData country){
        if(country == null){
            imgFlag.loadThumb(null);
        }else{
            String abb = country.getAbb();
            if(abb == null){
                abb = "";
            }
            String imgUrl = String.format("http://static.example/flag/%s.png", abb + "_" + country.getCode());
            imgFlag.load(imgUrl, ImageLoadType.ORIGINAL);
        }
    }

    private void noCountrySelected() {
        isCountryValid = false;
    }

    private void enableSignButton(boolean enable) {
        showBtnRequestCode(enable, false);
    }

    /**
     * Shows a loading dialog and sends the code in four-digit form; the answer comes back in
     * handleCheckUserExistsResult.
     */
    private void checkUserExists(String phone, String countryCode) {
        dialogHandle.showProgressDialog(getActivity(), getString(R.string.tip_dialog_loading), false);
        countryCode = PhoneFormatterFactory.getCountryCodeFourDigits(countryCode);
        registerActions.checkUserExists(phone, countryCode);
    }

    /**
     * Registered only by registerInBackground; the receiver unregisters itself after its first
     * result, and onDestroy unregisters it again.
     */
    private void registerReceivers() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegisterReceiver,
                new IntentFilter("me.torrenor.mobilecg_bind_result"));
    }

    private void unRegisterReceivers() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegisterReceiver);
    }

    private void registerFailed() {
        app.toast(R.string.tips_register_fail);
    }

    /**
     * Only the cancel callback does something: it repeats the background registration. The OK
     * callback leaves the state unchanged.
     */
    private void uploadAvatarFail() {
        dialogHandle.showNormalDialog(getActivity(), R.string.tip_dialog_title_normal,
                R.string.upload_photo_failed, R.string.app_cancel, R.string.upload_retry,
                false, new DialogCallback() {
                    @Override
                    public void onOkClick() {

                    }

                    @Override
                    public void onCancelClick() {
                        registerInBackground();
                    }
                });
    }

    /**
     * A form without a country takes the server's default country id and code; otherwise the
     * current country is applied to the fields again.
     */
    @UiThread
    @ViewInterfaceMethod
    public void setCountryCodeResp(CountryData targetCountry) {
        if (TextUtils.isEmpty(mCountryCode)) {
            setCountryCode(String.valueOf(targetCountry.getId()), String.valueOf(targetCountry.getCode()));
        } else {
            setCountryCode(mCountryId, mCountryCode);
        }
    }

    /**
     * Results that arrive after the fragment is detached are ignored. -3 and -2 show a login
     * failure and -1 a network hint. 0 means no such user: it reports the number and offers
     * registration. 1 means the user exists: it records the server's channels and continues with
     * the send dialogs.
     */
    @UiThread
    @ViewInterfaceMethod
    public void handleCheckUserExistsResult(int rlt, String sm_type) {
        if (isAdded()) {
            switch (rlt) {
                case -3:
                    app.toast(R.string.login_failed);
                    dialogHandle.closeProgressDialog();
                    break;
                case -2:
                    app.toast(R.string.login_failed);
                    dialogHandle.closeProgressDialog();
                    break;
                case -1:
                    app.toast(R.string.need_network);
                    dialogHandle.closeProgressDialog();
                    break;
                case 0:
                    mFragmentBundleHolder.setPhone(mPhoneNum);
                    mFragmentBundleHolder.setCountryCode(mCountryCode);
                    registerEvent.onUserInfoChanged(mFragmentBundleHolder.getBundle());
                    showUserNotExistsDialog();
                    isWaiting = false;
                    dialogHandle.closeProgressDialog();
                    break;
                case 1:
                    dialogHandle.closeProgressDialog();
                    if (sm_type != null) {
                        Utils.debug(getClass().getSimpleName() + " sm_type--->" + sm_type);
                        chooseSupportType(sm_type);
                    }
                    showUserExistsDialog();
                    break;
            }
        }
    }

    /**
     * Only the first send of a number (cdCount 0) asks for confirmation, with wording that depends
     * on the preferred channel. OK runs checkCdCount and then sets isWaiting; cancel clears
     * hasRequested. Later sends go straight to checkCdCount.
     */
    private void showUserExistsDialog() {
        if (cdCount == 0){
            String tipsContent;
            if (firstType.equals("text"))
                tipsContent = String.format(getString(R.string.tip_dialog_content_check_phone_valid_text), PhoneFormatterFactory.getCountryCodeWithPlus(mCountryCode) + " " + mPhoneNum);
            else
                tipsContent = String.format(getString(R.string.tip_dialog_content_check_phone_valid_voice), PhoneFormatterFactory.getCountryCodeWithPlus(mCountryCode) + " " + mPhoneNum);
            dialogHandle.showNormalDialog(getActivity(), R.string.tip_dialog_title_verify_phone_num, tipsContent,
                    R.string.verify_code_dialog_btnok,
                    R.string.app_cancel,
                    false,
                    false, new DialogCallback() {
                        @Override
                        public void onOkClick() {
                            checkCdCount();
                            isWaiting = true;
                        }

                        @Override
                        public void onCancelClick() {
                            hasRequested = false;
                        }
                    });
        } else {
            checkCdCount();
        }
    }

    /**
     * "text" and "voice" each allow only that channel; any other value allows both, and the
     * preferred channel is text only for exactly "text,voice", so "voice,text" prefers voice.
     */
    private void chooseSupportType(String sm_type){
        switch (sm_type){
            case "text":
                firstType = "text";
                isSupportVoice = false;
                isSupportText = true;
                break;
            case "voice":
                firstType = "voice";
                isSupportVoice = true;
                isSupportText = false;
                break;
            default:
                isSupportVoice = true;
                isSupportText = true;
                if (sm_type.equals("text,voice"))
                    firstType = "text";
                else
                    firstType = "voice";
                break;
        }
    }

    /**
     * cdCount 0 uses the preferred channel, and voice asks for confirmation first. cdCount 1
     * offers to repeat the first channel or switch when both are supported; otherwise it uses the
     * only one. From the third send on, both channels lead to a choice dialog, and a single
     * channel is used directly, again confirming voice.
     */
    private void checkCdCount() {
        switch (cdCount){
            case 0:
                type = firstType;
                if (type.equals("voice")){
                    showVoiceMessageDialog();
                } else {
                    enterVerifyFragment();
                }
                break;
            case 1:
                if (firstType.equals("voice")) {
                    if (isSupportText && isSupportVoice){
                        String content = PhoneFormatterFactory.getCountryCodeWithPlus(mCountryCode) + " " + mPhoneNum + "\n" +
                                getResources().getString(R.string.verify_code_dialog_choose_text_str);
                        String continue_voice = getResources().getString(R.string.verify_code_dialog_voice_again);
                        String btnOk = getResources().getString(R.string.verify_code_dialog_btnok);
                        showVoiceOrMessageDialog(content, continue_voice, btnOk);
                    } else {
                        showVoiceMessageDialog();
                    }
                } else {
                    if (isSupportVoice && isSupportText){
                        String content = PhoneFormatterFactory.getCountryCodeWithPlus(mCountryCode) + " " + mPhoneNum + "\n" +
                                getResources().getString(R.string.verify_code_dialog_choose_voice_str);
                        String continue_voice = getResources().getString(R.string.verify_code_dialog_text_again);
                        String btnOk = getResources().getString(R.string.verify_code_dialog_btnok);
                        showVoiceOrMessageDialog(content, continue_voice, btnOk);
                    } else {
                        type = "text";
                        enterVerifyFragment();
                    }
                }
                break;
            default:
                if (isSupportVoice && isSupportText){
                    // Only at the third send, and only when the first two used the same channel:
                    // e.g. text then text, which offers voice with a yes/cancel dialog.
                    if (cdCount == 2 && realFirstType.equals(realScondType)){
                        String btnOk = getString(R.string.app_yes);
                        String tips_content;
                        boolean isText;
                        if (realFirstType.equals("text")){
                            tips_content = PhoneFormatterFactory.getCountryCodeWithPlus(mCountryCode) + " " + mPhoneNum + "\n" +
                                    getResources().getString(R.string.verify_code_dialog_choose_voice_str);
                            isText = false;
                        } else {
                            tips_content = PhoneFormatterFactory.getCountryCodeWithPlus(mCountryCode) + " " + mPhoneNum + "\n" +
                                    getResources().getString(R.string.verify_code_dialog_choose_text_str);
                            isText = true;
                        }
                        String btnCancel = getString(R.string.verify_code_dialog_btncancel);
                        showForcedDialog(tips_content, btnOk, btnCancel, isText);
                    } else
                        showAskforDialog();
                } else {
                    if (isSupportText){
                        type = "text";
                        enterVerifyFragment();
                    }
                    else
                        showVoiceMessageDialog();
                }
                break;
        }
    }

    /**
     * OK sends by voice; cancel only clears hasRequested and sends nothing.
     */
    private void showVoiceMessageDialog() {
        String tips_title = getString(R.string.tip_dialog_title_normal);
        String tips_content = PhoneFormatterFactory.getCountryCodeWithPlus(mCountryCode) + " " + mPhoneNum + "\n"
                + getString(R.string.verify_code_dialog_tipstr);
        String btnOk = getString(R.string.verify_code_dialog_btnok);
        String btnCancel = getString(R.string.verify_code_dialog_btncancel);

        dialogHandle.showNormalDialog(getActivity(), tips_title, tips_content,
                btnOk, btnCancel, false, false, false, new DialogCallback() {
                    @Override
                    public void onOkClick() {
                        type = "voice";
                        enterVerifyFragment();
                    }

                    @Override
                    public void onCancelClick() {
                        hasRequested = false;
                    }
                });
    }

    /**
     * The btnOk label repeats the first channel and the btnCancel label switches to the other; the
     * caller passes the "again" text as btnOk. Both choices send a code.
     */
    private void showVoiceOrMessageDialog(String content, String btnOk, String btnCancel) {
        String tip_title = getResources().getString(R.string.choose_verify_mode);
        dialogHandle.showNormalDialog(getActivity(), tip_title, content, btnOk, btnCancel,
                false, false, false, new DialogCallback() {
                    @Override
                    public void onOkClick() {
                        if (firstType.equals("text")) {
                            type = "text";
                        } else {
                            type = "voice";
                        }
                        enterVerifyFragment();
                    }

                    @Override
                    public void onCancelClick() {
                        if (firstType.equals("voice")) {
                            type = "text";
                        } else {
                            type = "voice";
                        }
                        enterVerifyFragment();
                    }
                });
    }

    /**
     * The positive button sends by voice and the negative one by text, so either choice sends a
     * code.
     */
    private void showAskforDialog() {
        String tips_title = getString(R.string.choose_verify_mode);
        String tips_content = PhoneFormatterFactory.getCountryCodeWithPlus(mCountryCode) + " " + mPhoneNum + "\n"
                + getString(R.string.verify_code_choose_str);
        String btnOk = getString(R.string.verify_code_type_voice);
        String btnCancel = getString(R.string.verify_code_type_text);

        dialogHandle.showNormalDialog(getActivity(), tips_title, tips_content,
                btnOk, btnCancel, false, false, false, new DialogCallback() {
                    @Override
                    public void onOkClick() {
                        type = "voice";
                        enterVerifyFragment();
                    }

                    @Override
                    public void onCancelClick() {
                        type = "text";
                        enterVerifyFragment();
                    }
                });
    }

    /**
     * OK sends on the channel chosen by isText; cancel leaves the state unchanged and sends
     * nothing.
     */
    private void showForcedDialog(String tips_content, String btnOk, String btnCancel, final boolean isText) {
        String tips_title = getString(R.string.choose_verify_mode);

        dialogHandle.showNormalDialog(getActivity(), tips_title, tips_content,
                btnOk, btnCancel, false, false, false, new DialogCallback() {
                    @Override
                    public void onOkClick() {
                        if (isText) {
                            type = "text";
                            enterVerifyFragment();
                        } else {
                            type = "voice";
                            enterVerifyFragment();
                        }
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
    }

    /**
     * OK goes to registration through btnRegisterClick; cancel resets the request flag, shows "go"
     * and hides the code field.
     */
    private void showUserNotExistsDialog() {
        String phoneStr = PhoneFormatterFactory.getCountryCodeWithPlus(mCountryCode) + " " + mPhoneNum;
        String tipStr = String.format(getString(R.string.phone_not_exist), phoneStr);
        dialogHandle.showNormalDialog(getActivity(), R.string.tip_dialog_title_normal, tipStr,
                R.string.register, R.string.app_cancel, false, true, new DialogCallback() {
                    @Override
                    public void onOkClick() {
                        btnRegisterClick();
                    }

                    @Override
                    public void onCancelClick() {
                        hasRequested = false;
                        showBtnRequestCode(true, false);
                        hideVerifyText();
                    }
                });
    }

    /**
     * The receiver is registered before the request, so the bind-result broadcast cannot arrive
     * unheard; the request sends an empty auth code.
     */
    private void registerInBackground() {
        registerReceivers();
        String lastSession = config.getLastSession();
        registerActions.register(lastSession, mPhoneNum,
                PhoneFormatterFactory.getCountryCodeFourDigits(mCountryCode), mNickName, mAvatarFilePath, "" + mGender, "");
    }

    /**
     * Records the channel for the third-send comparison, requests the code (auto is the inverse of
     * isResetClock), then shows and focuses the code field so the in-app keyboard writes into it.
     * The setText call fires onVerifyCodeFilled with the current mCode.
     */
    private void enterVerifyFragment() {
        Utils.debug("sm_type--->requestVerifyCode--->type--->" + type);
        recordFirstAndSecondType(type);
        requestVerifyCode(PhoneFormatterFactory.getCountryCodeFourDigits(mCountryCode), mPhoneNum, !isResetClock, type);
        etVerifyCode.setVisibility(View.VISIBLE);
        etVerifyCode.setText(mCode);
        etVerifyCode.requestFocus();
    }

    /**
     * One-shot listener: it closes the dialog and unregisters itself first. Success or status 4002
     * sends a code, 4003 shows a registration failure, and every other status offers to retry
     * through the avatar-upload dialog.
     */
    private BroadcastReceiver mRegisterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BindResult_ bindResult = BindResult_.build(intent);
            dialogHandle.closeProgressDialog();
            unRegisterReceivers();
            if (bindResult.isSuccess()) {
                enterVerifyFragment();
            } else {
                switch (bindResult.getStatus()) {
                    case 4002:
                        enterVerifyFragment();
                        break;
                    case 4003:
                        registerFailed();
                        break;
                    case 4023:
                        uploadAvatarFail();
                        break;
                    default:
                        uploadAvatarFail();
                        break;
                }
            }
        }
    };

    /**
     * Only the sends at cdCount 0 and 1 are recorded. cdCount rises only after a successful send,
     * so a failed send followed by a retry overwrites the same slot.
     */
    private void recordFirstAndSecondType(String type) {
        if (cdCount <= 1){
            if (cdCount == 0)
                realFirstType = type;
            else
                realScondType = type;
        }
    }

    /**
     * The extracted code is written into the code field, and onVerifyCodeFilled submits it once it
     * has four digits.
     */
    @Receiver(actions = "me.torrenor.mobilecg_receive_verify_code", local = true)
    public void onReceiveVerifyCodeMessage(Intent intent) {
        String content = (String) intent.getExtras().get("verify_code_message");
        onReceiveVerifyCode(content);
    }

    private void onReceiveVerifyCode(String message) {
        String code = getVerifyCode(message);
        etVerifyCode.setText(code);
    }

    /**
     * [\s\S]* is greedy, so the group takes the last run of four digits: "123456" gives 3456 and
     * "code 5821 for 5 min" gives 5821. With no four digits in a row it returns an empty string.
     */
    private String getVerifyCode(String message) {
        Pattern p = Pattern.compile("^\\s*[\\s\\S]*(\\d{4})\\s*\\.*");
        Matcher m = p.matcher(message);
        if (m.find() && m.groupCount() > 0) {
            return m.group(1);
        } else {
            return "";
        }
    }

    @Override
    public void onDestroy() {
        unRegisterReceivers();
        super.onDestroy();
    }

    /**
     * Each callback is handed to mHandler rather than drawn directly, so cancelCount can stop all
     * display by dropping the handler.
     */
    private class CountDown extends CountDownTimer {

        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The cast binds before the division, but the result is the same: 59 950 ms remaining
            // shows 59.
            String count = String.valueOf((int) millisUntilFinished / 1000);
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = 0;
                msg.obj = count;
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onFinish() {
            // Waiting ends here even if mHandler is gone; the handler clears it again when it
            // shows "resend".
            isWaiting = false;
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * what 0 carries the seconds text for the countdown label; what 1 ends waiting and offers
     * "resend".
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            // Messages that arrive after the fragment leaves its activity are dropped without
            // touching the views.
            if (!isAdded() || isDetached()) {
                return false;
            }

            switch (msg.what) {
                case 0:
                    if(getActivity() != null){
                        String strTick = String.format(getString(R.string.verify_tick_count), (String) msg.obj);
                        txtCountDown.setText(strTick);
                    }
                    break;
                case 1:
                    isWaiting = false;
                    if(getActivity() != null){
                        showBtnRequestCode(true, true);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Each key goes to the focused field, and if more than one reports focus the last check wins.
     * A digit is appended when there is no cursor or it sits at the end, replaces a selection and
     * moves the cursor after it, or is inserted at the cursor. The function key deletes the
     * selection or the character before the cursor.
     */
    private void initKeyboard() {
        keyBoardView.initDefaultKeyboard();
        keyBoardView.setKeyboardClickListener(new KeyboardClickListener() {
            @Override
            public void onKeyClick(int position, KeyInfo info) {
                Editable edit = null;
                EditText et = null;
                if (etPhoneNumber.isFocused()) {
                    edit = etPhoneNumber.getEditableText();
                    et = etPhoneNumber;
                }
                if (etVerifyCode.isFocused()) {
                    edit = etVerifyCode.getEditableText();
                    et = etVerifyCode;
                }
                if (etCountryCode.isFocused()) {
                    edit = etCountryCode.getEditableText();
                    et = etCountryCode;
                }

                if (edit != null) {
                    int start = Selection.getSelectionStart(edit);

                    int end = Selection.getSelectionEnd(edit);

                    if (info.getTag() == KeyInfo.KeyTag.NUMBER_KEY) {
                        int number = info.getContentInt();
                        // A negative start means the field has no selection, so the digit goes at
                        // the end; e.g. 1234 with the cursor at 2 and key 9 becomes 12934 through
                        // insert instead.
                        if (start < 0 || start >= edit.length()) {
                            edit.append("" + number);
                        } else {
                            if (end > start) {
                                edit.replace(start, end, "" + number);
                                et.setSelection(start + 1);
                            } else {
                                edit.insert(start, "" + number);
                            }
                        }
                    }

                    // Deleting in an empty field does nothing, and with the cursor at 0 and no
                    // selection nothing is removed.
                    if (info.getTag() == KeyInfo.KeyTag.FUNCTION_KEY && edit.length() > 0) {
                        if (end > start) {
                            edit.delete(start, end);
                        } else if (start > 0) {
                            edit.delete(start - 1, start);
                        }
                    }
                }
            }
        });
    }
}
