/*
 * Drives the phone verification step for either sign-up or device binding. On open it requests an
 * SMS code and shows a countdown until a new code can be asked for. It then submits the four-digit
 * code as a registration or as a device bind, depending on the register argument. A CountDownTimer
 * posts tick and finish messages to mHandler, which updates the countdown text or swaps in the
 * retry link. A code can come from typing, from the verify_code argument or from a parsed local
 * broadcast, and every route ends in handleVerifyButtonClick.
 */
package me.torrenor.mobilecg.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.RegisterActions;
import me.torrenor.mobilecg.actions.interfaces.IRegisterActions;
import me.torrenor.mobilecg.fragment.events.IVerifyCodeEvent;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.listener.NextStep;
import me.torrenor.mobilecg.util.Device;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.LanguageUtils;
import me.torrenor.mobilecg.util.PhoneFormatterFactory;
import me.torrenor.mobilecg.util.TimeUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IDevice;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.ILanguageUtils;
import me.torrenor.mobilecg.util.interfaces.ITimeUtils;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@EFragment(R.layout.fragment_verify_code)
public class VerifyCodeFragment extends BaseFragment implements NextStep {

    @App
    MainApp app;

    @FragmentArg("pic_path")
    String mAvatarPath;

    @FragmentArg("gender")
    int mGender;

    @FragmentArg("phone")
    String phone;

    /**
     * Inverted into the isFirst flag of the opening code request in afterViews, so true makes that
     * request count as a repeat.
     */
    @FragmentArg("reset_clock")
    boolean isResetClock;

    @ViewById(R.id.tv_retry_verify)
    TextView tvRetryVerify;

    @FragmentArg("resend_interval")
    int resendInterval = 0;

    @Bean(Device.class)
    IDevice device;

    @Bean(LanguageUtils.class)
    ILanguageUtils languageUtils;

    @Bean(ConfigHandler.class)
    IConfig config;

    @Bean(RegisterActions.class)
    IRegisterActions registerActions;

    /**
     * Code supplied by the caller; it is prefilled into the input and used as the fallback when
     * the input is empty at submit time, and when set the keyboard is not popped after a
     * successful request.
     */
    @FragmentArg("verify_code")
    String mCode;

    @FragmentArg("nickname")
    String mName;

    @FragmentArg("register")
    boolean isRegister;

    @FragmentArg("country_code")
    String countryCode;

    @Bean(DialogHandle.class)
    IDialogHandle mDialogHander;

    @ViewById(R.id.clock_layout)
    RelativeLayout mTickShowLayout;

    @Bean(TimeUtils.class)
    ITimeUtils mTimeUtils;

    @ViewById(R.id.tv_verify_tickcount)
    TextView tvVerifyTickCount;

    @ViewById(R.id.tv_phone_number)
    TextView tvPhoneNumber;

    @ViewById(R.id.btn_next)
    TextView btnNext;

    @ViewById(R.id.et_verify_code)
    EditText etVerifyCode;

    /**
     * Code most recently submitted, after trimming or falling back to mCode.
     */
    private String authCode;

    @SystemService
    InputMethodManager imm;

    /**
     * Link to the host activity; told to enable or disable its next button and notified just
     * before a code is submitted.
     */
    @ContextEvent
    IVerifyCodeEvent verifyEvent;

    private CountDown countdown;
    /**
     * Incremented only on status 2000 in requestVerifyCodeResp, so a failed first request leaves
     * it at 0 and a retry still asks with the first-request duration.
     */
    private int cdCount = 0;

    /**
     * Receives countdown messages: what 0 carries the remaining whole seconds as a String in obj,
     * what 1 marks the end. Once cancelCount sets this to null, CountDown posts nothing.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            // Messages can still arrive after the fragment leaves its activity; getString needs an
            // attached fragment, so such messages are ignored.
            if (isAdded() && !isDetached()) {
                switch (msg.what) {
                case 0:
                    if (getActivity() != null) {
                        // The seconds string is parsed back to an int and formatted by mTimeUtils
                        // before being placed into the HTML template of verify_tick_count.
                        Spanned strTick = Html.fromHtml(String.format(
                                getString(R.string.verify_tick_count),
                                mTimeUtils.getTimeZhCN(Integer
                                        .parseInt((String) msg.obj))));
                        tvVerifyTickCount.setText(strTick);
                        tvVerifyTickCount.setVisibility(View.VISIBLE);
                    }
                    break;
                // Countdown over: the clock layout is hidden and the retry link shown so a new
                // code can be requested.
                case 1:
                    if (getActivity() != null) {
                        tvRetryVerify.setVisibility(View.VISIBLE);
                        mTickShowLayout.setVisibility(View.GONE);
                    }
                    break;
                }
            } else {
                return false;
            }
            // Both branches return false, so the Handler's own handleMessage also runs after this
            // callback.
            return false;
        }
    });

    @AfterViews
    void afterViews() {
        // Keeps the soft keyboard shown and makes the window resize around it.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setRetryVerifyStyle();

        // The retry link and the next button start off; the retry link only comes back on
        // countdown end or a failed request.
        tvRetryVerify.setVisibility(View.GONE);
        verifyEvent.onNextBtnEnable(false);

        initViews();
        // Opens the progress dialog and sends the first code request; isResetClock true sends it
        // with isFirst false.
        requestVerifyCode(
                PhoneFormatterFactory.getCountryCodeFourDigits(countryCode),
                phone, !isResetClock);

        // Releasing Enter in the code field closes the keyboard and submits after a 500 ms delay;
        // the key-down event is left unconsumed.
        etVerifyCode.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                boolean consumed = false;

                // React on button UP
                if ((keyCode == KeyEvent.KEYCODE_ENTER)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                    Utils.autoCloseKeyboard(getActivity(), etVerifyCode);

                    performVerifyClickDelay();

                    consumed = true;
                }
                return consumed;
            }
        });

        // The text watcher is attached before afterViews runs, so prefilling here enables next
        // when the code has four characters; it does not submit by itself.
        if (!Utils.isNull(mCode)) {
            etVerifyCode.setText(mCode);
        }
    }

    /**
     * Submits the current code 500 ms later on the UI thread; the subclass override applies the
     * delay.
     */
    @UiThread(delay = 500)
    void delayAutoLogin() {
        handleVerifyButtonClick();
    }

    // 首次进入，请求验证码回调结果
    @UiThread
    @ViewInterfaceMethod
    public void requestVerifyCodeResp(final int status, final int time) {
        // The dialog opened by requestVerifyCode is closed whatever the status.
        mDialogHander.closeProgressDialog();
        // 2000 is the success status; time is handed straight to CountDown, which treats it as
        // milliseconds.
        if (status == 2000) {
            if (Utils.isNull(mCode)) {
                // 延迟弹出键盘
                popKeyboard();
            }
            cdCount++;
            startCountDown(time);
            Utils.debug("requestVerifyCodeResp is true");
        } else {
            // 其它原因发送验证码失败
            showErrorMessage(status);
            // On failure no countdown runs, so the retry link is offered at once.
            mTickShowLayout.setVisibility(View.GONE);
            tvRetryVerify.setVisibility(View.VISIBLE);
            Utils.debug("requestVerifyCodeResp is false");
        }
    }

    /**
     * Maps four known failure statuses to toasts; any other status shows nothing.
     */
    private void showErrorMessage(int status) {
        if (status == 100) {
            app.toast(R.string.server_error);
        } else if (status == 4010) {
            app.toast(R.string.register_auth_tip_send_auth_limit);
        } else if (status == 4013) {
            app.toast(R.string.auth_code_send_fail);
        } else if (status == 4101) {
            app.toast(R.string.wrong_phone_number);
        }
    }

    private void initViews() {
        String displayMobileNum = PhoneFormatterFactory.formatWithCountryCode(
                countryCode, phone);
        tvPhoneNumber.setText(displayMobileNum);
    }

    /**
     * Underlines and colours the whole retry label; both spans cover 0 to its length, and
     * EXCLUSIVE_EXCLUSIVE keeps them from growing over text inserted at either end.
     */
    private void setRetryVerifyStyle() {
        UnderlineSpan underlineSpan = new UnderlineSpan();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources()
                .getColor(R.color.col_verify_tickcount));
        SpannableString retryVerifyStr = new SpannableString(
                getText(R.string.str_request_verify_code));
        retryVerifyStr
                .setSpan(underlineSpan, 0, retryVerifyStr.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        retryVerifyStr.setSpan(colorSpan, 0, retryVerifyStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRetryVerify.setText(retryVerifyStr);
    }

    // 延迟弹出键盘
    @UiThread(delay = 500)
    void popKeyboard() {
        // The field is focused first so the implicit keyboard request targets it.
        etVerifyCode.requestFocus();
        imm.showSoftInput(etVerifyCode, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Shared submit path for the next button, the Enter key, delayed clicks and received SMS
     * codes. Rapid repeat calls are dropped by Utils.isFastDoubleClick. An empty trimmed input
     * falls back to mCode; with both empty, nothing is sent and the activity is not notified.
     */
    private void handleVerifyButtonClick() {
        if (Utils.isFastDoubleClick()) {
            return;
        }

        authCode = etVerifyCode.getText().toString().trim();

        Utils.autoCloseKeyboard(getActivity(), etVerifyCode);

        if (TextUtils.isEmpty(authCode)) {
            if (TextUtils.isEmpty(mCode)) {
                return;
            }
            authCode = mCode;
        }

        // The activity is notified before the request goes out.
        verifyEvent.onVerifyFragmentNextClick();

        if (isRegister) {
            doRegister(authCode);
        } else {
            doVerify(authCode, phone);
        }
    }

    /**
     * A failure to show the progress dialog is caught, so the register call is still made; gender
     * is sent as its decimal string, so 1 becomes "1".
     */
    private void doRegister(String authCode) {
        try {
            mDialogHander.showProgressDialog(getActivity(),
                    getString(R.string.str_verify_ing));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utils.debug("register device");

        registerActions.register(config.getLastSession(), phone,
                PhoneFormatterFactory.getCountryCodeFourDigits(countryCode),
                mName, mAvatarPath, mGender + "", authCode);
    }

    private void doVerify(String authCode, String phone) {
        bindDevice(phone, countryCode, authCode);
    }

    /**
     * Language and country are joined with an underscore, so "en" and "US" give "en_US", and the
     * OS version is prefixed with android-. The remaining string arguments are fixed literals
     * passed as they stand.
     */
    private void bindDevice(String phone, String countryCode, String verifyCode) {
        mDialogHander.showProgressDialog(getActivity(),
                getString(R.string.str_verify_ing));
        String langCountry = languageUtils.getCurrentLanguage() + "_"
                + languageUtils.getCurrentCountry();
        String lastSession = config.getLastSession();

        Utils.debug("bindDevice device");

        registerActions.bindDevice(
                lastSession,
                phone,
                "2",
                "android-" + device.getOsVersion(),
                langCountry,
                PhoneFormatterFactory.getCountryCodeFourDigits(countryCode),
                "0", verifyCode, "");
    }

    /**
     * Forwards timer callbacks to mHandler instead of touching views, so the isAdded check in the
     * handler guards every update.
     */
    private class CountDown extends CountDownTimer {

        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The cast binds before the division: 59,950 ms becomes the int 59950, then 59
            // seconds. With a 100 ms interval the same second is usually sent several times.
            String count = String
                    .valueOf((int) millisUntilFinished / 1000);
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = 0;
                msg.obj = count;
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onFinish() {
            // The null check skips posting once cancelCount has cleared mHandler.
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        }
    }

    // First request waits 60 s, later ones 180 s
    private int getCountDownTime() {

        Utils.debug("debug:cdCount = " + cdCount);
        switch (cdCount) {
        case 0:
            return 60 * 1000;
        default:
            return 180 * 1000;
        }
    }

    /**
     * Shows the clock layout and starts a timer running for time milliseconds, ticking every 100
     * ms.
     */
    private void startCountDown(int time) {
        mTickShowLayout.setVisibility(View.VISIBLE);
        countdown = new CountDown(time, 100);
        countdown.start();
    }

    /**
     * Keeps the code at four characters at most. At exactly four, next is shown and enabled; below
     * four, it is hidden and disabled. Longer input such as a pasted 123456 is cut to 1234 with
     * the cursor at the end, and that setText runs this method again with length four.
     */
    @AfterTextChange(R.id.et_verify_code)
    void onVerifyCodeFilled(Editable editable) {
        String strVerifyCode = editable.toString();

        if (strVerifyCode.length() == 4) {
            verifyEvent.onNextBtnEnable(true);
            btnNext.setVisibility(View.VISIBLE);
        } else if (strVerifyCode.length() > 4) {
            verifyEvent.onNextBtnEnable(true);
            etVerifyCode.setText(strVerifyCode.substring(0, 4));
            etVerifyCode.setSelection(4);
            btnNext.setVisibility(View.VISIBLE);
        } else {
            verifyEvent.onNextBtnEnable(false);
            btnNext.setVisibility(View.GONE);
        }
    }

    /**
     * Requests with isFirst false; if an earlier request succeeded, cdCount is above zero and the
     * duration sent is 180 s.
     */
    @Click(R.id.tv_retry_verify)
    void retryVerifyCode() {
        tvRetryVerify.setVisibility(View.GONE);
        requestVerifyCode(
                PhoneFormatterFactory.getCountryCodeFourDigits(countryCode),
                phone, false);

    }

    @Override
    @Click(R.id.btn_next)
    public void next() {
        handleVerifyButtonClick();
    }

    @Click(R.id.sv_verify)
    void closeKeyBoard() {
        Utils.autoCloseKeyboard(getActivity(), etVerifyCode);
    }

    /**
     * Stops the timer and discards pending tick and finish messages, then nulls mHandler so any
     * callback still in flight posts nothing.
     */
    public void cancelCount() {
        if (countdown != null) {
            countdown.cancel();
        }

        if (mHandler != null) {
            if (mHandler.hasMessages(0)) {
                mHandler.removeMessages(0);
            }
            if (mHandler.hasMessages(1)) {
                mHandler.removeMessages(1);
            }
            mHandler = null;
        }
    }

    /**
     * Used by the Enter key; the 500 ms delay comes from the subclass override.
     */
    @UiThread(delay = 500)
    void performVerifyClickDelay() {
        handleVerifyButtonClick();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Opens a progress dialog that requestVerifyCodeResp closes, and sends the duration from
     * getCountDownTime with the request.
     */
    public void requestVerifyCode(String country, String phoneNumber,
            boolean isFirst) {
        mDialogHander.showProgressDialog(getActivity(),
                getString(R.string.str_request_verifycode));
        registerActions.requestVerifyCode(country, phoneNumber,
                getCountDownTime(), isFirst);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Listens on the local broadcast manager only; the subclass registers it in onCreate and
     * removes it in onDestroy.
     */
    @Receiver(actions = "me.torrenor.mobilecg_receive_verify_code", local = true)
    public void onReceiveVerifyCodeMessage(Intent intent) {
        String content = (String) intent.getExtras().get("verify_code_message");

        onReceiveVerifyCode(content);
    }

    /**
     * Whatever is extracted replaces the input, including an empty string when no four digits were
     * found; submission then falls back to mCode or stops.
     */
    private void onReceiveVerifyCode(String message) {
        String code = getVerifyCode(message);

        etVerifyCode.setText(code);

        handleVerifyButtonClick();
    }

    /**
     * The greedy [\s\S]* pushes the match right, so the group holds the last four consecutive
     * digits in the message: "code 4821, valid 5 min" yields 4821 and "code 123456" yields 3456.
     * The pattern has exactly one group, so the outcome depends only on find; without four digits
     * in a row, an empty string is returned.
     */
    private String getVerifyCode(String message) {
        Pattern p = Pattern.compile("^\\s*[\\s\\S]*(\\d{4})\\s*\\.*");
        Matcher m = p.matcher(message);

        if (m.find() && m.groupCount() > 0) {
            return m.group(1);
        }

        return "";
    }
}
