/*
 * Collects a country code and phone number, validates them as they are typed, and on Next asks
 * registerActions whether the number already exists. Each edit in either field re-runs
 * checkTextChange. That method shows the Next button only for a valid number with a recognised
 * country, and reports the current values to registerEvent. A check result of 0 in register mode
 * starts registration. A result of 1, or status 4002 from the register broadcast, hands the
 * entered data to registerEvent.onLoginNextClickListener. The receiver is registered just before
 * each register request and unregisters itself on its first broadcast.
 */
package me.torrenor.mobilecg.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.RegisterActions;
import me.torrenor.mobilecg.actions.interfaces.IRegisterActions;
import me.torrenor.mobilecg.activity.SelectCountryActivity_;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.fragment.events.IRegisterEvent;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.intent.BindResult_;
import me.torrenor.mobilecg.listener.CountryCodeInputFilter;
import me.torrenor.mobilecg.listener.DialogCallback;
import me.torrenor.mobilecg.listener.NextStep;
import me.torrenor.mobilecg.model.CountryData;
import me.torrenor.mobilecg.model.RegisterBundleHolder;
import me.torrenor.mobilecg.util.CountryUtils;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.PhoneFormatterFactory;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.ICountryUtils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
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
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@EFragment(R.layout.fragment_login)
public class LoginFragment extends BaseFragment implements NextStep {

    @ViewById(R.id.btn_next)
    TextView btnNext;

    @ViewById(R.id.tv_country_name)
    TextView tvCountryName;

    @FragmentArg("phone")
    String mPhoneNum;

    @FragmentArg("country_code")
    String mCountryCode;

    @ViewById(R.id.et_country_code)
    CustomEditText editTextCountry;

    @ViewById(R.id.et_phone_number)
    PhoneNumberEditText editTextPhone;

    /**
     * Selects register or login behaviour in handleCheckUserExistsResult: an unknown number is
     * registered only in register mode, and the "already exists" toast for a known number appears
     * only there.
     */
    @FragmentArg("register")
    boolean isRegister = false;

    @FragmentArg("nickname")
    String mNickName = "";

    @FragmentArg("pic_path")
    String mAvatarFilePath = "";

    /**
     * Passed to registerActions.register as its decimal string (1 becomes "1") and to
     * onLoginNextClickListener as an int.
     */
    @FragmentArg("gender")
    int mGender;

    @FragmentArg("country")
    String mCountry;

    @FragmentArg("country_abb")
    String mCountryAbb;

    @App
    MainApp app;

    @SystemService
    InputMethodManager imm;

    @ContextEvent
    IRegisterEvent registerEvent;

    @Bean(ConfigHandler.class)
    IConfig config;

    @Bean(RegisterActions.class)
    IRegisterActions registerActions;

    @Bean(CountryUtils.class)
    ICountryUtils countryUtils;

    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;

    /**
     * Accumulates the phone and country values; its bundle is re-sent to
     * registerEvent.onUserInfoChanged after each change so the host sees the latest entry.
     */
    private RegisterBundleHolder mFragmentBundleHolder = new RegisterBundleHolder(false);

    //是否国家码初始化了
    boolean isFirstSetCountry = false;

    //是否可以点下一步
    boolean isCountryValid = true;

    /**
     * Built in the constructor so it exists before any view or bean is injected; only
     * registerInBackground registers it.
     */
    private BroadcastReceiver mRegisterReceiver = null;

    public LoginFragment() {
        mRegisterReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Utils.debug("enterVerifyFragment1");
                BindResult_ bindResult = BindResult_.build(intent);
                dialogHandle.closeProgressDialog();
                unRegisterReceivers();
                if (!bindResult.isSuccess()) {
                    // Status 4002 moves to the verify step and 4003 shows a failure toast. 40000
                    // is ignored. 4023 and any other failure code open the avatar retry dialog.
                    switch (bindResult.getStatus()) {
                        case 40000:
                            break;
                        case 4023:
                            uploadAvatarFail();
                            break;
                        case 4002:
                            // 需要进行校验码验证
                            Utils.debug("debug:need code");
                            enterVerifyFragment();
                            break;
                        case 4003:
                            registerFailed();
                            break;
                        default:
                            uploadAvatarFail();
                            break;
                    }
                }
            }
        };
    }

    @AfterViews
    void afterViews() {
        //当手机输入法弹出时，将注册界面的title栏向上挤，以保证在输入的时候可以很好的显示；
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Together with the filter below, this keeps the caret after the leading '+'. The length
        // filter caps the field at five characters, for example '+' plus four digits.
        editTextCountry.setMinPosition(1);
        editTextCountry.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5), new CountryCodeInputFilter() {
            @Override
            public void onDeletePlus(Spanned dest) {
                editTextCountry.setText(dest);
                editTextCountry.setSelection(1);
            }
        }});
        editTextPhone.setCountryCode(editTextCountry.getText().toString());
        editTextPhone.setText(mPhoneNum);

        editTextPhone.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of ENTER runs next(), so one press submits once; returning true
                // consumes it, while other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // 处理事件
                    next();
                    return true;
                }
                return false;
            }
        });

        // A code passed as a fragment argument is applied now, which also makes mCountryCode
        // non-empty so setCountryCodeResp will not replace it.
        if(this.mCountryCode != null) {
            setCountryCode(this.mCountryCode);
        }

        // Requests a default country; setCountryCodeResp, which applies a supplied country, does
        // so only while mCountryCode is empty.
        registerActions.loadCountryCode();

        popKeyboard();
    }

    @Click(R.id.bottom)
    void hideKeyBoard() {
        Utils.autoCloseKeyboard(getActivity(), editTextPhone);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * The visibility of btnNext doubles as its enabled flag, so a tap or ENTER while the input is
     * invalid returns before anything is sent.
     */
    @Click(R.id.btn_next)
    @Override
    public void next() {
        if (Utils.isFastDoubleClick()){
            return;
        }
        if (!isNextEnable()) {
            return;
        }
        // Normalises the input for the request: '+86 ' becomes '86'. The phone digits go through
        // Utils.removePhoneStartZero and are stored in config before validation.
        mCountryCode = editTextCountry.getText().toString().replace("+", "").trim();
        mPhoneNum = Utils.removePhoneStartZero(editTextPhone.getDigitNumber());
        config.putRegisterPhone(mPhoneNum);
        // Checks the input with the formatter chosen from the code; on empty or invalid input
        // nothing is sent and no dialog opens.
        if (!TextUtils.isEmpty(mCountryCode) && !TextUtils.isEmpty(mPhoneNum)) {
            String iso = PhoneFormatterFactory.getCountryCode(mCountryCode);
            boolean validInput = PhoneFormatterFactory.getFormmater(iso).isValidInput(mPhoneNum);
            if (validInput) {
                checkUserExists(mPhoneNum, mCountryCode);
            }
        }
    }

    @AfterTextChange(R.id.et_country_code)
    void onCountryCodeChanged(TextView tv, Editable et) {
        // While isFirstSetCountry is set, one text change is consumed and only clears the flag,
        // skipping the lookup and the button update.
        if(isFirstSetCountry) {
            isFirstSetCountry = false;
        } else {
            // The raw text, '+' included, goes to the phone field. Any exception is printed and
            // swallowed so the country label and the Next button still update.
            try {
                editTextPhone.setCountryCode(editTextCountry.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            showCountryInfo(et.toString());
            checkTextChange();
        }
    }


    @AfterTextChange(R.id.et_phone_number)
    void onPhoneTextChanged(TextView tv, Editable et) {
        checkTextChange();
    }

    /**
     * Runs after each edit of either field. The phone is pushed to the host first. Next is then
     * shown only if both values are non-empty, the formatter accepts the number and isCountryValid
     * holds. Example: a valid number under an unknown code keeps Next hidden, because
     * showCountryInfo cleared isCountryValid.
     */
    private void checkTextChange() {
        String countryCode = PhoneFormatterFactory.getCountryCode(editTextCountry.getText().toString());
        String phoneNumber = Utils.removePhoneStartZero(editTextPhone.getDigitNumber());

        mFragmentBundleHolder.setPhone(phoneNumber);
        registerEvent.onUserInfoChanged(mFragmentBundleHolder.getBundle());

        if (TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(phoneNumber)) {
            enableSignButton(false);
        } else {
            boolean valideInput = PhoneFormatterFactory.getFormmater(countryCode).isValidInput(phoneNumber);
            if (valideInput) {
                enableSignButton(isCountryValid);
            } else {
                enableSignButton(false);
            }
        }
    }

    /**
     * Ignores a null or empty code. Otherwise it saves the code to config, shows it with a '+'
     * prefix from getCountryCodeInt, passes it to the phone field, updates the label and keeps it
     * in mCountryCode.
     */
    private void setCountryCode(String countryCode) {
        if(countryCode != null && countryCode.length() > 0) {
            config.putRegisterCountryCode(countryCode);
            editTextCountry.setText("+" + PhoneFormatterFactory.getCountryCodeInt(countryCode));
            editTextPhone.setCountryCode(countryCode);
            showCountryInfo(countryCode);
            mCountryCode = countryCode;
        }
    }

    /**
     * Strips every '+' before the lookup, so '+86' and '86' find the same country. The lookup
     * result sets isCountryValid, and an empty code counts as invalid.
     */
    private void showCountryInfo(String countryCode) {
        Utils.debug("ShowCountryInfo:" + countryCode);
        if(countryCode != null && countryCode.length() > 0) {
            CountryData findCounrtry = countryUtils.getCountryByCode(countryCode.replaceAll("\\+", ""));
            if (findCounrtry == null) {
                Utils.debug("ShowCountryInfo not found");
                isCountryValid = false;
                tvCountryName.setText(R.string.invalid_country);
            } else {
                Utils.debug("ShowCountryInfo not find");
                isCountryValid = true;
                tvCountryName.setText(findCounrtry.getNameEn());
            }
        } else {
            noCountrySelected();
        }
    }

    private void noCountrySelected() {
        isCountryValid = false;
        tvCountryName.setText(R.string.invalid_country);
    }

    /**
     * Setting the button to GONE is what disables it, because isNextEnable reads its visibility.
     * registerEvent is sent the same state.
     */
    private void enableSignButton(boolean enable) {
        Utils.debugFormat("checkTextChange " + enable);
        registerEvent.onNextBtnEnable(enable);

        btnNext.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    private boolean isNextEnable() {
        return btnNext.getVisibility() == View.VISIBLE;
    }

    private void setDefaultCountry(CountryData mCountry) {
        tvCountryName.setText(mCountry.getNameEn());
        editTextCountry.setSelection(editTextCountry.getText().toString().length());
    }

    /**
     * Posted to the UI thread with a 100 ms delay; it requests the keyboard implicitly and then
     * focuses the phone field.
     */
    @UiThread(delay = 100)
    void popKeyboard() {
        imm.showSoftInput(editTextPhone, InputMethodManager.SHOW_IMPLICIT);
        editTextPhone.requestFocus();
    }

    /**
     * Registers the result receiver before sending so the broadcast can be received. The country
     * code goes in four-digit form, the gender as a string, and the last argument as an empty
     * string.
     */
    private void registerInBackground() {
        registerReceivers();
        String sessionId = config.getLastSession();
        // 注册
        registerActions.register(
                sessionId,
                mPhoneNum,
                PhoneFormatterFactory.getCountryCodeFourDigits(mCountryCode),
                mNickName,
                mAvatarFilePath,
                "" + mGender,
                ""
        );

    }

    /**
     * Opens a progress dialog. It is closed by handleCheckUserExistsResult, or, when registration
     * follows, by the broadcast receiver.
     */
    private void checkUserExists(final String phone, String countryCode) {
        dialogHandle.showProgressDialog(getActivity(), getString(R.string.tip_dialog_loading));
        final String country_code = PhoneFormatterFactory.getCountryCodeFourDigits(countryCode);
        Utils.debug("debug:checkUserExists phone = " + phone + ",countryCode = " + country_code);
        registerActions.checkUserExists(phone, country_code);
    }

    private void enterVerifyFragment() {
        Utils.debug("enterVerifyFragment");
        registerEvent.onLoginNextClickListener(mPhoneNum, mCountryCode, mAvatarFilePath, mNickName, mGender);
    }

    @Click(R.id.select_country)
    void selectCountry() {
        Intent fromIntent = new Intent(getActivity(), SelectCountryActivity_.class);
        getActivity().startActivityForResult(fromIntent, ReqCode.CHOOSE_COUNTRY);
    }

    /**
     * Acts only on RESULT_OK with data. The picked values reach the bundle holder and the host
     * before the code is applied; a code Utils.isNull rejects leaves the field and its validity as
     * they were.
     */
    @OnActivityResult(ReqCode.CHOOSE_COUNTRY)
    void onResultOfCountry(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            //国家名
            mCountry = data.getStringExtra("country");
            //国家代码
            mCountryCode = data.getStringExtra("country_code");
            //国家缩写
            mCountryAbb = data.getStringExtra("country_abb");

            mFragmentBundleHolder.setCountry(mCountry);
            mFragmentBundleHolder.setCountryCode(mCountryCode);
            mFragmentBundleHolder.setCountryAbb(mCountryAbb);
            registerEvent.onUserInfoChanged(mFragmentBundleHolder.getBundle());

            if (!Utils.isNull(mCountryCode)) {
                isCountryValid = true;
                setCountryCode(mCountryCode);
            }
        }
    }

    /**
     * Does the same update as a country-picker result, except that the host is not sent
     * onUserInfoChanged.
     */
    public void setCountryInfo(String country, String countryCode, String countryAbb) {
        mCountry = country;

        mCountryCode = countryCode;

        mCountryAbb = countryAbb;

        mFragmentBundleHolder.setCountry(country);
        mFragmentBundleHolder.setCountryCode(countryCode);
        mFragmentBundleHolder.setCountryAbb(countryAbb);
        if (!Utils.isNull(mCountryCode)) {
            isCountryValid = true;
            setCountryCode(mCountryCode);
        }

    }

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

    //上传用户头像失败
    private void uploadAvatarFail() {
        // The buttons are cancel, then retry; onCancelClick is the handler that re-runs
        // registerInBackground, which also registers the receiver again.
        DialogCallback callback = new DialogCallback() {
            @Override
            public void onOkClick() {
            }

            @Override
            public void onCancelClick() {
                registerInBackground();
            }
        };
        dialogHandle.showNormalDialog(getActivity(),
                R.string.tip_dialog_title_normal,
                R.string.upload_photo_failed,
                R.string.app_cancel,
                R.string.upload_retry,
                true,
                callback);
    }

    @UiThread
    @ViewInterfaceMethod
    public void setCountryCodeResp(CountryData targetCountry) {
        Utils.debug("debug:setCountryCodeResp in RegisterFragment");
        if (TextUtils.isEmpty(mCountryCode)) {
            setCountryCode(String.valueOf(targetCountry.getCode()));
            setDefaultCountry(targetCountry);
        }
    }

    @ViewInterfaceMethod
    @UiThread
    public void handleCheckUserExistsResult(int rlt, String smType) {
        // Codes -3 and -2 both report a login failure and -1 a network problem, each closing the
        // dialog. For 0 in register mode the dialog stays open through registration until the
        // broadcast arrives. For 1 both modes go to the verify step, with a toast first when
        // registering.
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
            case 0: // 号码不存在
                if (isRegister) {
                    registerInBackground();
                } else {
                    app.toast(R.string.phone_not_exist);
                    dialogHandle.closeProgressDialog();
                }
                break;
            case 1: // 号码存在
                if (isRegister) {
                    app.toast(R.string.phone_already_exist);
                }
                enterVerifyFragment();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is removed here as well, for the case where the fragment is destroyed while
        // a register request is pending.
        unRegisterReceivers();
        super.onDestroy();
    }

}
