/*
 * Drives the phone-number and verification-code step of sign-up or sign-in. The user enters a
 * country code and number, and text-change handlers check them and decide whether the request
 * button, the countdown or the code field is shown. Tapping the request button starts this chain:
 * checkUserExists, then handleCheckUserExistsResult, which sets isRegister and the delivery
 * channel, then enterVerifyFragment and checkCdCount, which pick a confirmation dialog, and
 * finally requestVerifyCode. A success reply starts a CountDown that posts ticks to mHandler. Four
 * typed or broadcast digits trigger next(), which registers or binds the device. The fields
 * cdCount, tryCount, isWaiting, isLastUser and mLastRequestBundleHolder carry this state between
 * the callbacks.
 */
package me.torrenor.mobilecg.fragment;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrofen.im.UserInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.RegisterActions;
import me.torrenor.mobilecg.actions.interfaces.IRegisterActions;
import me.torrenor.mobilecg.activity.SelectCountryActivity_;
import me.torrenor.mobilecg.activity.WebViewActivity_;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.fragment.events.IRegisterEvent;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.listener.CountryCodeInputFilter;
import me.torrenor.mobilecg.listener.DialogCallback;
import me.torrenor.mobilecg.listener.NextStep;
import me.torrenor.mobilecg.model.CountryData;
import me.torrenor.mobilecg.model.RegisterBundleHolder;
import me.torrenor.mobilecg.util.CountryUtils;
import me.torrenor.mobilecg.util.Device;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.LanguageUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.PhoneFormatterFactory;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.ICountryUtils;
import me.torrenor.mobilecg.util.interfaces.IDevice;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.ILanguageUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.CustomEditText;
import me.torrenor.mobilecg.views.PhoneNumberEditText;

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

//验证码开始消息前往的界面
@EFragment(value = R.layout.fragment_verify_code_new)
public class RegisterVerifyCodeStartFragment extends BaseFragment implements NextStep {

    /**
     * Stores the chosen country code and phone number, and supplies the last session passed to
     * register and bindDevice.
     */
    @Bean(ConfigHandler.class)
    IConfig config;
    @SystemService
    InputMethodManager imm;
    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;
    @ViewById(R.id.btn_request_code)
    TextView btnRequestCode;
    @App
    MainApp app;
    @ViewById(R.id.btn_next)
    TextView btnNext;
    @ViewById(R.id.txt_count_down)
    TextView txtCountDown;
    /**
     * Host callbacks that receive next-button highlighting, user-info bundles, next clicks and
     * login results.
     */
    @ContextEvent
    IRegisterEvent registerEvent;
    @ViewById(R.id.txt_code_status_tip)
    TextView txtCodeStatusTip;
    /**
     * At most one timer is live, because startCountDown and the request handlers cancel the old
     * one before replacing or resetting it.
     */
    protected CountDown countdown;

    // 注册信息
    @FragmentArg("register")
    boolean isRegister = false;

    @FragmentArg("nickname")
    String mNickName = "";

    @FragmentArg("pic_path")
    String mAvatarFilePath = "";

    @FragmentArg("gender")
    int mGender;

    @ViewById(R.id.edit_country_code)
    CustomEditText editCountryCode;

    @ViewById(R.id.edit_phone_number)
    PhoneNumberEditText editPhoneNumber;

    @ViewById(R.id.rl_verify_fail)
    RelativeLayout rlVerifyFail;

    @Bean(CountryUtils.class)
    ICountryUtils countryUtils;

    @Bean(Device.class)
    IDevice device;

    @Bean(LanguageUtils.class)
    ILanguageUtils languageUtils;

    @Bean(FileHandler.class)
    IFileHandler fileHandler;

    @Bean(NetworkUtils.class)
    INetwork network;

    @ViewById(R.id.img_flag)
    CGImageView imgFlag;

    @ViewById(R.id.et_verify_code)
    EditText etVerifyCode;

    /**
     * Set once checkTextChange sees tryCount above 5; after that the request button only shows a
     * limit toast.
     */
    protected boolean isAlwaysDisable;
    /**
     * 判断注册的次数
     */
    protected int tryCount;

    @Bean(RegisterActions.class)
    IRegisterActions registerActions;

    // 控制倒计时显示时间startCountDown
    protected int cdCount = 0;

    /**
     * Cleared when the user edits the country code by hand, so the flag is then looked up by code
     * instead of by id.
     */
    @FragmentArg("country_id")
    String mCountryId;

    @FragmentArg("country")
    String mCountry;


    @FragmentArg("country_code")
    String mCountryCode;

    @FragmentArg("country_abb")
    String mCountryAbb;

    @FragmentArg("phone")
    String mInitPhoneNum;

    @FragmentArg("verify_code")
    String mCode;

    /**
     * Becomes false only through noCountrySelected; it gates the request button in
     * checkTextChange.
     */
    protected boolean isCountryValid = true;

    /**
     * Each request passes the negation of this flag as the auto argument; it is set true whenever
     * a running countdown is cancelled by a new request.
     */
    protected boolean isResetClock = true;

    /**
     * True from the moment a code is requested until the countdown ends or the request fails;
     * while true, retyping the same number keeps the code field visible.
     */
    protected boolean isWaiting = false;

    /**
     * Selects the resend label over the go label for a repeated number; any cancelled confirmation
     * dialog clears it.
     */
    protected boolean hasRequested = false;

    // 注册信息
    protected RegisterBundleHolder mFragmentBundleHolder = new RegisterBundleHolder(false);

    /**
     * Kept without leading zero; updated only when the number passes the country's format check.
     */
    private String mPhoneNum;

    // 上一次的注册信息
    protected RegisterBundleHolder mLastRequestBundleHolder = new RegisterBundleHolder(false);

    /**
     * The first country-code text change comes from setCountryCode filling the field, so
     * onCountryCodeTextChange skips it.
     */
    protected boolean isFirstSetCountry = true;

    protected boolean isFirstSetCode = false;

    /**
     * True while the entered number equals the last requested one; btnRequestCode counts a new try
     * only when it is false.
     */
    protected boolean isLastUser = false;

    /**
     * Channel of the current request, either "text" or "voice".
     */
    private String type = "voice";

    /**
     * Channel offered first, set by chooseSupportType from the server's sm_type.
     */
    private String firstType = "voice";

    private boolean isSupportVoice = false;

    private boolean isSupportText = true;

    /**
     * Channels actually used for the first and second sends; if both match, the third send offers
     * the other channel.
     */
    private String realFirstType = "text";

    private String realScondType = "text";

    /**
     * Set when a countdown finishes or the slow-delivery help link is shown; it stops the plain
     * second-send tip from reappearing.
     */
    private boolean timeout = false;


    @AfterViews
    void afterViews() {
        // The window keeps its layout when the keyboard opens instead of resizing or panning.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        initView();
    }

    /**
     * Sets up the country-code field, then loads the country and number, and finally sets the next
     * button's state from the arguments.
     */
    private void initView() {
        editCountryCode.setMinPosition(1);
        // The length filter caps the field at five characters, for example a plus sign and four
        // digits. When the custom filter reports that the plus is being deleted, the previous text
        // is put back and the cursor is placed after the first character.
        editCountryCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5),
                new CountryCodeInputFilter() {
                    @Override
                    public void onDeletePlus(Spanned dest) {
                        editCountryCode.setText(dest);
                        editCountryCode.setSelection(1);
                    }
                }
        });

        // With a country code argument it is shown at once; otherwise the country is loaded
        // asynchronously and answered through setCountryCodeResp.
        if (Utils.isNotNull(mCountryCode)) {
            setCountryCode(mCountryId, mCountryCode);
        } else {
            registerActions.loadCountryCode();
        }
        // The view update runs 100 ms later on the UI thread, so mPhoneNum is also set here at
        // once for the validity check below.
        setEtPhoneNumber(mInitPhoneNum);
        mPhoneNum = mInitPhoneNum;
        // The next button starts enabled only if the arguments already hold a 4-character code and
        // a valid number.
        boolean isValidForNext = isValidForNext();
        enableNextButton(isValidForNext);

    }


    /**
     * 国家码、手机号格式正确且国家有效
     */
    private boolean isValidForVerify() {
        // The number must pass the formatter chosen by the current country code, and the country
        // must not have been marked invalid.
        return (Utils.isNotNull(mCountryCode)
                && Utils.isNotNull(mPhoneNum) && PhoneFormatterFactory
                .getFormmater(mCountryCode).isValidInput(mPhoneNum))
                && isCountryValid;
    }

    /**
     * 主线程延时加载
     */
    @UiThread(delay = 100)
    void setEtPhoneNumber(String phoneNumber) {
        mPhoneNum = phoneNumber;
        editPhoneNumber.setText(mPhoneNum);
    }


    private boolean isValidForNext() {
        // Exactly four characters are needed: "123" or "12345" fails, "1234" passes if the number
        // also passes.
        return !(Utils.isNull(mCode) || mCode.length() != 4) && isValidForVerify();
    }

    /**
     * show toggles between the request button and the countdown text; isRend picks the resend
     * label over the first-send label.
     */
    private void showBtnRequestCode(boolean show, boolean isRend) {
        btnRequestCode.setVisibility(show ? View.VISIBLE : View.GONE);
        txtCountDown.setVisibility(show ? View.GONE : View.VISIBLE);
        btnRequestCode.setText(isRend ? R.string.verify_code_resend
                : R.string.verify_code_go);
        btnRequestCode.setEnabled(show);
        // The delivery tip changes only after at least one successful send and while requests are
        // not locked.
        if (!isAlwaysDisable && cdCount > 0) {
            changeTxtCodeStatusTip(isRend);
        }
    }

    private void enableNextButton(boolean enable) {
        // The host's highlight and the button state are always set together, so the two stay in
        // step.
        registerEvent.onNextBtnHighlight(enable);
        btnNext.setEnabled(enable);
    }

    /**
     * 从选择国家界面返回数据
     */
    public void setCountryInfo(String countryId, String country, String countryCode, String countryAbb) {
        // Stores the country chosen elsewhere both in fields and in the bundle passed to the host.
        this.mCountryId = countryId;
        this.mCountry = country;
        this.mCountryCode = countryCode;
        this.mCountryAbb = countryAbb;
        this.mFragmentBundleHolder.setCountryId(countryId);
        this.mFragmentBundleHolder.setCountry(country);
        this.mFragmentBundleHolder.setCountryCode(countryCode);
        this.mFragmentBundleHolder.setCountryAbb(countryAbb);
        if (!Utils.isNull(mCountryCode)) {
            isCountryValid = true;
            // setCountryCode touches views, so it runs only once the injected beans exist; before
            // that, initView picks up the stored fields.
            if (registerActions != null) {
                setCountryCode(countryId, mCountryCode);
            }
        }
    }

    /**
     * 根据返回的数据，设置对应国家的数据
     */
    private void setCountryCode(String countryId, String countryCode) {
        // Saves the code, writes it with a plus sign into the field, gives it to the phone field
        // for formatting, and refreshes the flag. The field update also fires
        // onCountryCodeTextChange.
        if (Utils.isNull(countryCode)) {
            return;
        }
        config.putRegisterCountryCode(countryCode);
        int code = PhoneFormatterFactory.getCountryCodeInt(countryCode);
        editCountryCode.setText("+" + code);
        editPhoneNumber.setCountryCode(countryCode);
        showCountryInfo(countryId, countryCode);
        mCountryCode = countryCode;
    }

    /**
     * 根据国家ID 获取对应国家信息 设置到图片上
     */
    private void showCountryInfo(String countryId, String countryCode) {
        // With neither id nor code the country is marked invalid and the flag is cleared.
        // Otherwise it looks up by id first and falls back to the code, and any lookup outcome
        // counts as valid.
        if (Utils.isNull(countryCode) && Utils.isNull(countryId)) {
            noCountrySelected();
            setCountryFlagImage(null);
        } else {
            CountryData country = countryUtils.getCountryById(countryId);
            if (country == null && Utils.isNotNull(countryCode)) {
                String code = PhoneFormatterFactory.getCountryCode(countryCode);
                country = countryUtils.getCountryByCode(code);
            }
            isCountryValid = true;

            setCountryFlagImage(country);
        }
    }

    /**
     * 根据 CountryData 部分属性值 加载国旗图片
     */
    private void setCountryFlagImage(CountryData country) {
        // A null country clears the image; otherwise the flag address is built from abbreviation
        // and code, with a missing abbreviation as an empty string.
        if (country == null) {
            imgFlag.loadThumb(null);
        } else {
            String abb = country.getAbb();
            if (abb == null) {
                abb= "";
            }
            String url = String.format("http://static.example/flag/%s.png",
                    abb + "_" + country.getCode());
            imgFlag.load(url, ImageLoadType.ORIGINAL);
        }
    }

    /**
     * 未选择国家的情况
     */
    private void noCountrySelected() {
        isCountryValid = false;
    }

    @Click(R.id.rootView)
    void hideKeyBoard() {
        // Tapping the background closes the soft keyboard.
        Utils.autoCloseKeyboard(getActivity(), txtCountDown);
    }


    /**
     * 清除输入框
     */
    @Click(R.id.ib_delete)
    void clearInput() {
        // Empties the code field and hides the failure row shown for status 4003.
        rlVerifyFail.setVisibility(View.GONE);
        etVerifyCode.setText("");
    }

    /**
     * 去选择国家
     */
    @Click(R.id.btn_select_country)
    void selectCountry() {
        // The picked country comes back through the activity's result for ReqCode.CHOOSE_COUNTRY.
        Intent intent = new Intent(getActivity(),
                SelectCountryActivity_.class);
        getActivity().startActivityForResult(intent, ReqCode.CHOOSE_COUNTRY);
        analyticsUtils
                .addSingleEvent("register_into_selectcountry_page");
    }

    /**
     * 请求验证
     */
    @Click(R.id.btn_request_code)
    void btnRequestCode() {
        // Once locked, taps only show the limit toast.
        if (isAlwaysDisable) {
            app.toast(R.string.register_auth_tip_send_auth_limit);
        } else {
            // Clears the old code so a stale one cannot pass isValidForNext.
            mCode = "";
            // A number different from the last request counts as a new try and starts the send
            // sequence over with cdCount 0; repeating the same number keeps cdCount, so the
            // dialogs move on.
            if (!isLastUser) {
                tryCount++;
                cdCount = 0;
                isLastUser = true;
                isWaiting = false;
            }
            // Stops the running countdown before the new request starts its own.
            if (countdown != null) {
                countdown.cancel();
                isResetClock = true;
            }
            hasRequested = true;
            // Shows a progress dialog; the answer arrives in handleCheckUserExistsResult.
            checkUserExists(mPhoneNum, mCountryCode);
            // Remembers what was requested so checkIsLastRequest can spot a repeat of the same
            // number.
            mLastRequestBundleHolder.setCountryCode(mCountryCode);
            mLastRequestBundleHolder.setPhone(mPhoneNum);
            // Sends an analytics event when the typed code matches no known country.
            CountryData data = countryUtils.getCountryByCode(mCountryCode);
            if (data == null) {
                analyticsUtils.addSingleEvent(
                        "register_input_countrycode", mCountryCode);
            }
        }
    }


    @Click(R.id.btn_next)
    @Override
    public void next() {

        // Ignores a second tap within the utility's double-click window.
        if (Utils.isFastDoubleClick()) {
            return;
        }

        // Reads the country code and number back from the views instead of trusting the fields,
        // removing a leading zero from the number.
        mCountryCode = PhoneFormatterFactory.getCountryCode(editCountryCode
                .getText().toString().trim());
        // 去掉可能输入"0"开头的
        mPhoneNum = Utils.removePhoneStartZero(editPhoneNumber.getDigitNumber());
        config.putRegisterPhone(mPhoneNum);
        // A missing or malformed number stops here and nothing is sent.
        if (TextUtils.isEmpty(mCountryCode) || TextUtils.isEmpty(mPhoneNum)
                || !PhoneFormatterFactory.getFormmater(mCountryCode)
                .isValidInput(mPhoneNum)) {
            return;
        }
        handleVerifyButtonClick();
    }

    private void checkUserExists(String phone, String countryCode) {
        // The progress dialog stays up until handleCheckUserExistsResult closes it.
        showProgressDialog(R.string.tip_dialog_loading);
        String countryCodeFourDigits = PhoneFormatterFactory
                .getCountryCodeFourDigits(countryCode);
        registerActions.checkUserExists(phone, countryCodeFourDigits);
    }

    private void handleVerifyButtonClick() {
        // With no code entered, only the progress dialog is closed; otherwise the host is told and
        // isRegister picks register or device binding.
        Utils.autoCloseKeyboard(getActivity(), etVerifyCode);
        final String code = mCode;
        if (TextUtils.isEmpty(code)) {
            dialogHandle.closeProgressDialog();
        } else {
            registerEvent.onVerifyFragmentNextClick(
                    mPhoneNum, mCountryCode);
            if (isRegister) {
                doRegister(code);
            } else {
                doVerify(code, mPhoneNum);
            }
        }
    }


    private void doRegister(String authCode) {
        // The gender int is sent as a string, for example 1 becomes "1"; the outcome arrives
        // through loginResult.
        showProgressDialog(R.string.str_verify_ing);
        registerActions.register(config.getLastSession(), mPhoneNum,
                PhoneFormatterFactory.getCountryCodeFourDigits(mCountryCode),
                mNickName, mAvatarFilePath, "" + mGender, authCode);
    }

    private void showProgressDialog(int txtId) {
        // Any exception here, such as getString on a detached fragment, is only logged, so the
        // request call that follows still runs.
        try {
            dialogHandle.showProgressDialog(getActivity(),
                    getString(txtId));
        } catch (Exception e) {
            Utils.debug("showProgressDialog error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void doVerify(String authCode, String phoneNum) {
        bindDevice(phoneNum, mCountryCode, authCode);
    }

    /**
     * Sends the session, the number and the four-digit country code, with "android-" plus the OS
     * version and the language and country joined by an underscore.
     */
    private synchronized void bindDevice(String phone, String countryCode,
                                         String verifyCode) {
        showProgressDialog(R.string.str_verify_ing);
        String langCountry = languageUtils.getCurrentLanguage() + "_"
                + languageUtils.getCurrentCountry();
        String lastSession = config.getLastSession();
        registerActions.bindDevice(lastSession, phone, "2",
                "android-" + device.getOsVersion(), langCountry,
                PhoneFormatterFactory.getCountryCodeFourDigits(countryCode),
                "0", verifyCode, "");
    }

    @AfterTextChange(R.id.edit_country_code)
    void onCountryCodeTextChange(TextView txt, Editable s) {
        // Skips the first change, which is the one setCountryCode makes while filling the field.
        if (isFirstSetCountry) {
            isFirstSetCountry = false;
        } else {
            String countryCode = PhoneFormatterFactory
                    .getCountryCode(s.toString());
            // Acts only when the parsed code really changes: the id is dropped, the phone
            // formatter is switched (any error there is only logged) and the flag is found by
            // code.
            if (!TextUtils.equals(mCountryCode, countryCode)) {
                mCountryCode = countryCode;
                mCountryId = null;
                try {
                    editPhoneNumber.setCountryCode(countryCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showCountryInfo(null, countryCode);
                checkTextChange();
            }
        }
    }

    @AfterTextChange(R.id.edit_phone_number)
    void onPhoneTextChanged() {
        checkTextChange();
    }

    /**
     * Runs on every edit of either field and sets which control the user sees.
     */
    private void checkTextChange() {
        // tryCount grows by one for each request on a new number, so the sixth such request makes
        // it 6. The next edit then locks requests: the button is shown but only toasts, the timer
        // stops and the next button is disabled.
        if (tryCount > 5) {
            isAlwaysDisable = true;
            showBtnRequestCode(true, false);
            if (countdown != null) {
                countdown.cancel();
            }
            enableNextButton(false);
            hideVerifyText();
        } else {
            String code = PhoneFormatterFactory
                    .getCountryCode(editCountryCode.getText().toString());
            String phoneNum = Utils
                    .removePhoneStartZero(editPhoneNumber.getDigitNumber());

            // An empty code or number shows a disabled first-send button and hides the code field.
            if (Utils.isNull(code) || Utils.isNull(phoneNum)) {
                btnRequestCode.setText(R.string.verify_code_go);
                btnRequestCode.setEnabled(false);
                hideVerifyText();
            } else if (!PhoneFormatterFactory.getFormmater(code).isValidInput(
                    phoneNum)) {
                btnRequestCode.setText(R.string.verify_code_go);
                btnRequestCode.setEnabled(false);
                Utils.debug("checkTextChange not validInput return ");
                return;
            } else if (checkIsLastRequest(code, phoneNum)) {
                isLastUser = true;
                showBtnRequestCode(false, false);
                if (isWaiting) {
                    showBtnRequestCode(false, false);
                    etVerifyCode.setVisibility(View.VISIBLE);
                    etVerifyCode.requestFocus();
                } else {
                    showBtnRequestCode(isCountryValid, hasRequested);
                }
            } else {
                // A new number shows the first-send button (if the country is valid) and hides the
                // code field.
                isLastUser = false;
                showBtnRequestCode(isCountryValid, false);
                hideVerifyText();
                Utils.debug("checkTextChange not lastRequest :  " + isCountryValid);
            }

            if (isWaiting && isLastUser) {
                etVerifyCode.setVisibility(View.VISIBLE);
                etVerifyCode.requestFocus();
            }
            // Only valid numbers reach here; they are stored and sent to the host as a bundle.
            this.mPhoneNum = phoneNum;
            this.mCountryCode = code;
            this.mFragmentBundleHolder.setPhone(phoneNum);
            registerEvent.onUserInfoChanged(this.mFragmentBundleHolder.getBundle());
        }

    }

    /**
     * 是否用户连续的两次输入的请求信息
     */
    private boolean checkIsLastRequest(String code, String phoneNum) {
        // Both parts must be non-empty on both sides and equal. For example, the same country code
        // with phone "1380" against a stored "1381" gives false.
        boolean isLastCode = false;
        boolean isLastPhone = false;
        String lastCode = mLastRequestBundleHolder.getCountryCode();
        String lastPhone = mLastRequestBundleHolder.getPhone();
        boolean codeIsNull = TextUtils.isEmpty(code);
        boolean phoneIsNull = TextUtils.isEmpty(phoneNum);
        boolean lastCodeIsNull = TextUtils.isEmpty(lastCode);
        boolean lastPhoneIsNull = TextUtils.isEmpty(lastPhone);

        if (!codeIsNull && !lastCodeIsNull) {
            isLastCode = code.equals(lastCode);
        }
        if (!phoneIsNull && !lastPhoneIsNull) {
            isLastPhone = phoneNum.equals(lastPhone);
        }
        return isLastCode && isLastPhone;
    }

    private void hideVerifyText() {
        etVerifyCode.setVisibility(View.GONE);
        rlVerifyFail.setVisibility(View.GONE);
    }

    public void cancelCount() {
        // Stops the timer, drops pending tick and finish messages, and nulls mHandler. Ticks from
        // any later timer are then skipped because CountDown checks for null.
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

    @AfterTextChange(R.id.et_verify_code)
    void onVerifyCodeFilled(Editable editable) {
        if (isFirstSetCode) {
            isFirstSetCode = true;
        } else {
            // Exactly four characters submit at once through next().
            mCode = editable.toString();
            if (mCode.length() == 4) {
                Utils.autoCloseKeyboard(getActivity(), etVerifyCode);
                next(); // 直接触发下一步
            } else if (mCode.length() > 4) { // 防止复制过来的 验证码大于 4
                etVerifyCode.setText(mCode.substring(0, 4));
                etVerifyCode.setSelection(4);
            } else {
                // Editing to fewer than four characters hides the failure row.
                rlVerifyFail.setVisibility(View.GONE);
            }
            // Runs after next() too, so the button matches the final code, and the host gets the
            // code in the bundle.
            enableNextButton(isValidForNext());
            this.mFragmentBundleHolder.setVerifyCode(mCode);
            registerEvent.onUserInfoChanged(this.mFragmentBundleHolder.getBundle());
        }
    }

    @ViewInterfaceMethod
    @UiThread
    public void setCountryCodeResp(CountryData targetCountry) {
        // 未指定国家码时使用返回的国家
        if (TextUtils.isEmpty(mCountryCode)) {
            // Applies the loaded country only when none was set; otherwise the existing country is
            // applied again, which also saves it.
            setCountryCode(String.valueOf(targetCountry.getId()), String.valueOf(targetCountry.getCode()));
        } else {
            setCountryCode(mCountryId, mCountryCode);
        }
    }

    @ViewInterfaceMethod
    @UiThread
    public void handleCheckUserExistsResult(int rlt, final String sm_type) {//处理检查号码是否存在的结果
        // Closes the dialog opened in checkUserExists before handling any result.
        dialogHandle.closeProgressDialog();
        switch (rlt) {
            // Negative results only toast, and request state stays as it is.
            case -3:
                app.toast(R.string.login_failed);
                break;
            case -2:
                app.toast(R.string.login_failed);
                break;
            case -1:
                app.toast(R.string.need_network);
                break;
            case 0:
                // Result 0 sets the channel from sm_type, marks the flow as registration and goes
                // to sending.
                if (sm_type != null) {
                    Utils.debug(getClass().getSimpleName() + " sm_type--->" + sm_type);
                    chooseSupportType(sm_type);
                }

                isRegister = true;
                enterVerifyFragment();
                break;
            case 1:
                // Result 1 asks the user to confirm; on OK the flow becomes device binding, and on
                // cancel nothing is sent.
                dialogHandle.showOkDialog(getActivity(), R.string.tip_dialog_title_normal, R.string.phone_already_exist, R.string.app_ok, false,
                        new DialogCallback() {
                            @Override
                            public void onOkClick() {
                                if (sm_type != null) {
                                    Utils.debug(getClass().getSimpleName() + " sm_type--->" + sm_type);
                                    chooseSupportType(sm_type);
                                }

                                isRegister = false;
                                enterVerifyFragment();
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        }
                );
                break;
            default:
                break;
        }

    }

    @ViewInterfaceMethod
    @UiThread
    public void requestVerifyCodeResp(int status, int time) { //网络请求 验证码 结果的处理
        dialogHandle.closeProgressDialog();
        // Status 2000 is the only success. cdCount is raised before the countdown, so
        // getCountDownTime and checkCdCount see the new send count next time.
        if (status == 2000) {
            cdCount++;
            startCountDown(time);
            Utils.debug("requestVerifyCodeResp is true");
        } else {
            // On failure a known status shows its toast, waiting ends and the resend button
            // returns at once.
            showErrorMessage(status);
            isWaiting = false;
            showBtnRequestCode(true, true);
            Utils.debug("requestVerifyCodeResp is false");
        }

    }

    @UiThread
    public void requestVerifyCodeWithCodeResp(String verifyCode, int minSendInterval) {
        // Takes a code given directly in the reply and submits it through next().
        mCode = verifyCode;
        next();
    }

    @ViewInterfaceMethod
    @UiThread
    public void loginResult(UserInfo info, int status, boolean isSucc) {//处理登录结果
        // Status 4003 shows the failure row under the code field; success also stops the
        // countdown.
        if (4003 == status) {
            rlVerifyFail.setVisibility(View.VISIBLE);
        }
        if (isSucc) {
            cancelCount();
        }
        registerEvent.onLoginResult(info, status, isSucc);
    }


    /**
     * 选择接收的类型
     */
    private void chooseSupportType(String sm_type) {
        // "text" or "voice" alone allows only that channel. Any other value allows both, with text
        // first only for exactly "text,voice"; for example "voice,text" puts voice first.
        switch (sm_type) {
            case "text"://文字
                firstType = "text";

                isSupportVoice = false;
                isSupportText = true;
                break;
            case "voice"://语音
                firstType = "voice";

                isSupportVoice = true;
                isSupportText = false;
                break;
            default:
                //同时支持文字和语音
                isSupportVoice = true;
                isSupportText = true;
                if (sm_type.equals("text,voice")) {
                    firstType = "text";
                } else {
                    firstType = "voice";
                }
                break;
        }
    }

    /**
     * Does nothing unless the fragment is attached.
     */
    private void enterVerifyFragment() { // This part is to deal with the user input phone number, checking its validation and format.
        boolean isValidPhoneNumber = PhoneFormatterFactory
                .getFormmater(mCountryCode).isValidPhoneNumber(mPhoneNum);
        if (isAdded()) {
            // A number that passes the stricter check gets a confirmation only on the first send
            // (cdCount 0), worded for the first channel. Later sends go straight to checkCdCount.
            if (isValidPhoneNumber) {//弹出是否发送短信信息
                if (cdCount == 0) {
                    String tipsContent;
                    if (firstType.equals("text")) {
                        tipsContent = String
                                .format(getString(R.string.tip_dialog_content_check_phone_valid_text),
                                        PhoneFormatterFactory.getCountryCodeWithPlus(mCountryCode) + " " + mPhoneNum);
                    } else {
                        tipsContent = String
                                .format(getString(R.string.tip_dialog_content_check_phone_valid_voice),
                                        PhoneFormatterFactory.getCountryCodeWithPlus(mCountryCode) + " " + mPhoneNum);
                    }

                    dialogHandle.showNormalDialog(getActivity(),
                            R.string.tip_dialog_title_verify_phone_num,
                            tipsContent,
                            R.string.verify_code_dialog_btnok, R.string.app_cancel, false, false,
                            new DialogCallback() {

                                @Override
                                public void onOkClick() {
                                    checkCdCount();
                                }

                                @Override
                                public void onCancelClick() {
                                    // Cancelling clears hasRequested, so checkTextChange labels
                                    // the button as a first send, not a resend.
                                    hasRequested = false; // 判断按钮是否可点
                                }
                            });

                } else {
                    checkCdCount();
                }
            } else {
                // A number that fails the stricter check still gets a yes/cancel dialog before
                // sending.
                String tipStr = String.format(
                        getString(R.string.tip_dialog_content_check_phone),
                        PhoneFormatterFactory
                                .getCountryCodeWithPlus(mCountryCode) + " "
                                + mPhoneNum);
                dialogHandle
                        .showNormalDialog(
                                getActivity(),
                                R.string.tip_dialog_title_verify_phone_num,
                                tipStr, R.string.app_yes, R.string.app_cancel,
                                false, false, new DialogCallback() {
                                    @Override
                                    public void onOkClick() {
                                        checkCdCount();
                                    }

                                    @Override
                                    public void onCancelClick() {
                                        hasRequested = false; // 判断按钮是否可点
                                    }
                                });
            }
        }
    }


    private void checkCdCount() {
        // Chooses the dialog or request from the count of successful sends so far: 0, 1, or 2 or
        // more.
        switch (cdCount) {
            case 0:
                // First send: voice needs confirmation in a dialog; text is requested at once.
                type = firstType;
                if (type.equals("voice")) {
                    showVoiceMessageDialog();
                } else {
                    requestVerifyCode(isResetClock ? false : true, type);
                }
                break;
            case 1:
                // Second send with both channels allowed: a dialog offers to repeat the first
                // channel or switch. With only one channel, that one is used again.
                if (firstType.equals("voice")) {
                    if (isSupportVoice && isSupportText) {
                        String content = PhoneFormatterFactory.getCountryCodeWithPlus(mCountryCode) + " " + mPhoneNum + "\n" + getResources().getString(R.string.verify_code_dialog_choose_text_str);
                        String continue_voice = getResources().getString(R.string.verify_code_dialog_voice_again);
                        String btnOK = getResources().getString(R.string.verify_code_dialog_btnok);
                        showVoiceOrMessageDialog(content, continue_voice, btnOK);
                    } else {
                        showVoiceMessageDialog();
                    }
                } else {
                    if (isSupportVoice && isSupportText) {
                        String content = PhoneFormatterFactory.getCountryCodeWithPlus(mCountryCode) + " " + mPhoneNum + "\n" + getResources().getString(R.string.verify_code_dialog_choose_voice_str);
                        String continue_voice = getResources().getString(R.string.verify_code_dialog_text_again);
                        String btnOK = getResources().getString(R.string.verify_code_dialog_btnok);
                        showVoiceOrMessageDialog(content, continue_voice, btnOK);
                    } else {
                        type = "text";
                        requestVerifyCode(isResetClock ? false : true, type);
                    }
                }
                break;
            default:
                if (isSupportVoice && isSupportText) {
                    // Third send with both channels: if the first two sends used the same channel,
                    // the forced dialog offers the other. For example text, text offers voice;
                    // text, voice falls back to the plain choice dialog.
                    if (cdCount == 2) {//第三次进入
                        if (realFirstType.equals(realScondType)) {
                            String btnOK = getString(R.string.app_yes);
                            String tips_content;
                            String btnCancel = getString(R.string.verify_code_dialog_btncancel);
                            boolean isText = false;
                            if (realFirstType.equals("text")) {
                                tips_content = PhoneFormatterFactory.getCountryCodeWithPlus(mCountryCode) + " " + mPhoneNum + "\n" + getResources().getString(R.string.verify_code_dialog_choose_voice_str);
                            } else {
                                isText = true;
                                tips_content = PhoneFormatterFactory.getCountryCodeWithPlus(mCountryCode) + " " + mPhoneNum + "\n" + getResources().getString(R.string.verify_code_dialog_choose_text_str);
                            }
                            showForcedDialog(tips_content, btnOK, btnCancel, isText);
                        } else {
                            showAskforDialog();
                        }
                    } else {
                        showAskforDialog();
                    }
                } else {
                    // From the third send on, a single allowed channel is reused; text is
                    // requested at once and voice is confirmed first.
                    if (isSupportText) {
                        type = "text";
                        requestVerifyCode(isResetClock ? false : true, type);
                    } else {
                        showVoiceMessageDialog();
                    }
                }
                break;
        }
    }

    /**
     * 第三次请求发送短信
     */
    private void showForcedDialog(String tips_content, String btnOK, String btnCancel, final boolean isText) {
        String tips_title = getString(R.string.choose_verify_mode);
        // OK sends over the offered channel; cancel sends nothing and leaves the request button
        // for a later tap.
        dialogHandle.showNormalDialog(getActivity(), tips_title, tips_content, btnOK, btnCancel, false, true, false,
                new DialogCallback() {
                    @Override
                    public void onOkClick() {
                        if (isText) {//用文字发送
                            type = "text";
                            requestVerifyCode(isResetClock ? false : true, type);
                        } else {
                            type = "voice";
                            requestVerifyCode(isResetClock ? false : true, type);
                        }
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
    }


    private void showVoiceMessageDialog() {
        String tips_title = getString(R.string.tip_dialog_title_normal);
        // Shows the number with its plus-prefixed code above the voice tip.
        String tips_content = PhoneFormatterFactory.getCountryCodeWithPlus(mCountryCode) + " " + mPhoneNum + "\n" + getString(R.string.verify_code_dialog_tipstr);
        String btnOK = getString(R.string.verify_code_dialog_btnok);
        String btnCancel = getString(R.string.verify_code_dialog_btncancel);
        // OK requests a voice code; cancel clears hasRequested so the first-send label returns.
        dialogHandle.showNormalDialog(getActivity(), tips_title, tips_content, btnOK, btnCancel, false, true, false,
                new DialogCallback() {
                    @Override
                    public void onOkClick() {
                        // 语音发送
                        type = "voice";
                        requestVerifyCode(isResetClock ? false : true, type);
                    }

                    @Override
                    public void onCancelClick() {
                        hasRequested = false; // 判断按钮是否可点
                    }
                });
    }

    private void showVoiceOrMessageDialog(String content, String btnOk, String btnCancel) {
        String tipTitle = getResources().getString(R.string.choose_verify_mode);

        dialogHandle.showNormalDialog(getActivity(), tipTitle, content, btnOk, btnCancel, false, true, false,
                new DialogCallback() {

                    @Override
                    public void onOkClick() {
                        // OK repeats the first channel and cancel switches to the other, so either
                        // button sends a request.
                        if (firstType.equals("voice")) {
                            type = "voice";
                        } else {
                            type = "text";
                        }
                        requestVerifyCode(isResetClock ? false : true, type);
                    }

                    @Override
                    public void onCancelClick() {
                        if (firstType.equals("voice")) {
                            type = "text";
                        } else {
                            type = "voice";
                        }
                        requestVerifyCode(isResetClock ? false : true, type);
                    }
                });
    }


    /**
     * 询问是用文字还是语音
     */
    private void showAskforDialog() {
        String tips = getString(R.string.choose_verify_mode);
        String content = PhoneFormatterFactory.getCountryCodeWithPlus(mCountryCode) + " " + mPhoneNum + "\n" + getString(R.string.verify_code_choose_str);
        String btnOK = getString(R.string.verify_code_type_voice);
        String btnCancel = getString(R.string.verify_code_type_text);
        // The positive button means voice and the negative means text; both send a request.
        dialogHandle.showNormalDialog(getActivity(), tips, content, btnOK, btnCancel, false, true, false,
                new DialogCallback() {
                    @Override
                    public void onOkClick() {
                        // 语音发送
                        type = "voice";
                        requestVerifyCode(isResetClock ? false : true, type);
                    }

                    @Override
                    public void onCancelClick() {
                        // 文字发送
                        type = "text";
                        requestVerifyCode(isResetClock ? false : true, type);
                    }
                });
    }


    // 从服务器请求验证码。
    public void requestVerifyCode(boolean auto,String type) {

        Utils.debug("sm_type--->requestVerifyCode--->type--->" + type);
        // Set before the reply, so retyping the same number while waiting keeps the code field
        // visible.
        isWaiting = true;

        etVerifyCode.setVisibility(View.VISIBLE);
        etVerifyCode.requestFocus();
        // Clearing the field fires onVerifyCodeFilled with an empty code, which hides the failure
        // row and disables next.
        etVerifyCode.setText("");
        showProgressDialog(R.string.str_request_verifycode);
        // cdCount is raised only in the success reply, so this request is still recorded by the
        // count before it.
        recordFirstAndSecondType(type);
        // The countdown length asked for comes from the send count; the reply's time is what
        // startCountDown actually uses.
        registerActions.requestVerifyCode(
                PhoneFormatterFactory.getCountryCodeFourDigits(mCountryCode),
                mPhoneNum, getCountDownTime(), auto, type);
        etVerifyCode.setVisibility(View.VISIBLE);
        etVerifyCode.requestFocus();
    }

    private void recordFirstAndSecondType(String type) {
        // Only the first two sends (cdCount 0 and 1) are recorded; later ones leave both fields as
        // they are.
        if (cdCount<=1) {
            if (cdCount == 0) {
                realFirstType = type;
            } else {
                realScondType = type;
            }
        }
    }


    private int getCountDownTime() {
        int countDownTime;
        // In milliseconds: 60 seconds for the first send, 180 seconds after at least one success.
        switch (cdCount) {
            case 0:
                countDownTime = 60000;
                break;
            default:
                countDownTime = 180000;
                break;
        }
        return countDownTime;
    }

    // 请求成功后启动倒数定时器
    private void startCountDown(int time) {
        // Cancels the old timer so only one posts ticks, then ticks every 100 ms and swaps the
        // button for the countdown text.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = new CountDown(time, 100L);
        countdown.start();
        showBtnRequestCode(false, false);
        dialogHandle.closeProgressDialog();
    }


    // 倒数定时器
    private class CountDown extends CountDownTimer {
        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The cast binds before the division, so 59950 ms gives 59; with 100 ms ticks each
            // second is posted about ten times.
            String count = String.valueOf((int) millisUntilFinished / 1000);
            // Ticks go through mHandler, which checks that the fragment is attached, and are
            // dropped once cancelCount has nulled it.
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = 0;
                msg.obj = count;
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onFinish() {
            // Waiting ends here even when mHandler is gone and no UI update follows.
            isWaiting = false;
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        }

    }


    private void showErrorMessage(int status) {
        // Only these four statuses have a message; any other failure code shows no toast.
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

    // 倒数过程中显示请求重发时间
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages arriving while the fragment is detached are ignored. Message 0 updates the
            // countdown text and message 1 shows the resend button and disables next.
            if (isAdded() && !isDetached()) {
                switch (msg.what) {
                    case 0:
                        if (getActivity() != null) {
                            String strTick = String.format(
                                    getString(R.string.verify_tick_count),
                                    (String) msg.obj);
                            txtCountDown.setText(strTick);
                        }
                        break;
                    case 1:
                        isWaiting = false;
                        timeout = true;
                        if (getActivity() != null) {
                            showBtnRequestCode(true, true);
                            enableNextButton(false);
                        }
                        break;
                }
            }
            // Returning false also lets the Handler's own handleMessage run.
            return false;
        }
    });


    /**
     * 改变当前收到短信过慢的提示文字
     */
    private void changeTxtCodeStatusTip(boolean isRend) {
        if (!isAdded()) {
            return;
        }
        // A second send that has not timed out shows the plain receive tip. Any other case shows a
        // link to a help page in the current language.
        if (cdCount == 1 && !isRend && !timeout) {//第二次发送验证码且未超时
            txtCodeStatusTip.setText(getResources().getString(R.string.register_receive_code));
        } else {
            String statusTip = getString(R.string.register_receive_code_time_out);
            SpannableString spanStatusTip = new SpannableString(statusTip);
            ClickableSpan span = new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    if (!Utils.isFastDoubleClick()) {
                        // Without a network a toast is shown, but the help page still opens.
                        if (!network.isNetworkAvailable()) {
                            app.toast(R.string.need_network);
                        }
                        String lang = languageUtils.getCurrentLanguage();
                        String url = String.format("http://static.example/signUp_help/index_%s.html",
                                lang);
                        String title = getString(R.string.register_receive_code_time_out);

                        WebViewActivity_.intent(getActivity())
                                .extra("webview_url",
                                        url)
                                .extra("webview_title",
                                        title).start();
                    }

                }

                @Override
                public void updateDrawState(TextPaint ds) {// 覆盖父类的 drawState方法
                    // Styles the link text with the half-white colour, an underline and the font_3
                    // size.
                    ds.setColor(getResources().getColor(R.color.bg_half_white));
                    ds.setUnderlineText(true);
                    int fontSize = getResources().getDimensionPixelSize(
                            R.dimen.font_3);
                    ds.setTextSize(fontSize);
                }
            };
            // The span covers the whole string, and LinkMovementMethod is needed for the click to
            // reach onClick.
            spanStatusTip.setSpan(span, 0, statusTip.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtCodeStatusTip.setText(spanStatusTip);
            txtCodeStatusTip.setMovementMethod(LinkMovementMethod.getInstance());
            txtCodeStatusTip.invalidate();
            // Marks the timeout so the plain second-send tip is not used again.
            timeout = true;

        }
    }

    private void registerInBackground() {
        String lastSession = config.getLastSession();
        registerActions.register(lastSession, mPhoneNum,
                PhoneFormatterFactory.getCountryCodeFourDigits(mCountryCode),
                mNickName, mAvatarFilePath, "" + mGender, "");
    }


    /**
     * Listens for local broadcasts carrying an incoming code message in the "verify_code_message"
     * extra.
     */
    @Receiver(actions = "me.torrenor.mobilecg_receive_verify_code", local = true)
    public void onReceiveVerifyCodeMessage(Intent intent) {
        String content = (String) intent.getExtras().get(
                "verify_code_message");
        onReceiveVerifyCode(content);
    }

    private void onReceiveVerifyCode(String message) {
        String code = getVerifyCode(message);
        // Setting the text fires onVerifyCodeFilled, so a found 4-digit code is submitted; no
        // match sets an empty field.
        etVerifyCode.setText(code);
    }

    private String getVerifyCode(String message) {
        // The greedy middle part backtracks from the end, so the group holds the last four digits
        // in a row. For example, "code 4821, valid 10 min" gives "4821", and "code 123456" gives
        // "3456".
        Pattern p = Pattern.compile("^\\s*[\\s\\S]*(\\d{4})\\s*\\.*");
        Matcher m = p.matcher(message);
        return m.find() && m.groupCount() > 0 ? m.group(1) : "";
    }

}
