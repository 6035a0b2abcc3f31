/*
 * Lets a signed-in user replace their contact phone number: they type a country code and number,
 * the request button is enabled only while that input passes the formatter's checks, and a click
 * asks the server whether the number is already in use. After that check, a chain of dialogs picks
 * text or voice delivery from the modes the server reported and from how many codes were already
 * sent (cdCount). A CountDown timer posts ticks through mHandler to the UI thread. Typing a
 * four-character code sends the change on a background thread, and on success the new number is
 * saved to config and reported to the host through changeMobileEvent and eventSender. The shared
 * state in mCountryCode, mPhoneNum, cdCount, tryCount and isWaiting links these steps.
 */
package me.torrenor.mobilecg.fragment;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.RegisterActions;
import me.torrenor.mobilecg.actions.interfaces.IRegisterActions;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.fragment.events.IChangeMobileEvent;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.listener.CountryCodeInputFilter;
import me.torrenor.mobilecg.listener.DialogCallback;
import me.torrenor.mobilecg.model.CountryData;
import me.torrenor.mobilecg.util.CountryUtils;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.PhoneFormatterFactory;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.ICountryUtils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.CustomEditText;
import me.torrenor.mobilecg.views.PhoneNumberEditText;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@EFragment(R.layout.fragment_change_mobile)
public class ChangeMobileFragment extends BaseFragment {

	/**
	 * btnRequestCode refuses a click once tryCount >= 2, while checkTextChange only sets
	 * isAlwaysDisable once tryCount > 2; after two requests (tryCount 2) a click shows the
	 * send-limit toast.
	 */
	private static final int MAX_TRY_TIME = 2;

	/**
	 * Read from the "is_verify" fragment argument; in the shown code it only chooses the hint text
	 * in setReminderText.
	 */
	@FragmentArg("is_verify") boolean isVerify = false; // if current in secondary verify period

	/**
	 * Host callback that supplies the current full phone, closes the page and receives the finish
	 * result.
	 */
	@ContextEvent IChangeMobileEvent changeMobileEvent;

	@ViewById(R.id.img_flag) CGImageView imgFlag;
	@ViewById(R.id.txt_current_phone)	TextView txtCurrentPhone;
	@ViewById(R.id.edit_country_code) CustomEditText editCountryCode;
	@ViewById(R.id.edit_phone_number) PhoneNumberEditText editPhoneNumber;
	@ViewById(R.id.btn_request_code) TextView btnRequestCode;
	@ViewById(R.id.txt_count_down) TextView txtCountDown;
	@ViewById(R.id.txt_code_status_tip)TextView txtCodeStatusTip;

	@ViewById(R.id.rl_verify_code) RelativeLayout rlVerifyCode;
	@ViewById(R.id.rl_verify_fail) RelativeLayout rlVerifyFail;
	@ViewById(R.id.et_verify_code) EditText etVerifyCode;

	@SystemService InputMethodManager inputMethodManager;

	@Bean(CountryUtils.class) ICountryUtils countryUtils;
	@Bean(ConfigHandler.class) IConfig configHandler;
	@Bean(RegisterActions.class) IRegisterActions registerActions;
	@Bean(EventSender.class) IEventSender eventSender;
	@Bean(DialogHandle.class) IDialogHandle dialogHandle;

	/**
	 * Replaced on each successful send in startCountDown and cancelled on a new click, on
	 * permanent disable and in onDestroy, so no more than one timer posts to mHandler.
	 */
	protected CountDown countdown;
	@App MainApp app;

	/**
	 * Starts true and is only ever set to true here, so every requestVerifyCode call passes its
	 * negation as the auto flag.
	 */
	protected boolean isResetClock = true;
	/**
	 * True from requestVerifyCode until the countdown finishes, a send fails or the phone text is
	 * edited; back press warns while it is set.
	 */
	protected boolean isWaiting = false;
	/**
	 * Chooses which field showInputmethod focuses; the cancel buttons of the confirmation dialogs
	 * set it back to false.
	 */
	protected boolean hasRequested = false; 					// 是否已经请求过验证码
	/**
	 * Delivery mode of the current request, "text" or "voice", set by the dialogs just before
	 * requestVerifyCode.
	 */
	private String type = "voice";
	/**
	 * Mode to offer first, taken from the server's sm_type in chooseSupportType.
	 */
	private String firstType = "voice";
	private boolean isSupportVoice = false;
	private boolean isSupportText = true;
	private boolean isCountryValid;
	/**
	 * Number of sends the server accepted (status 2000); it picks the branch in checkCdCount and
	 * the duration in getCountDownTime.
	 */
	private int cdCount;
	/**
	 * Modes actually used for the first and second sends, recorded by recordFirstAndSecondType and
	 * compared on the third send.
	 */
	private String realFirstType = "text";
	private String realScondType = "text";
	
	/**
	 * Moves CountDown callbacks onto this fragment's views: what 0 carries the remaining seconds
	 * as a String, what 1 means finished. Messages that arrive after the fragment is detached or
	 * no longer added are dropped, so views are not touched.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (!isAdded() || isDetached()) {
				return false;
			}
			switch (msg.what) {
			case 0:
				if (getActivity() != null) {
					String strTick = String.format(getString(R.string.verify_tick_count), (String)msg.obj);
					txtCountDown.setText(strTick);
				}
				break;
			case 1:
				isWaiting = false;
				if (getActivity() != null) {
					// Timer ended: show an enabled button with the resend label.
					showBtnRequestCode(true, true);
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Sets ADJUST_NOTHING so the keyboard does not resize the layout, shows the current number,
	 * and reads mCountryCode from config before initView, which uses it to choose between
	 * displaying the code and loading one.
	 */
	@AfterViews
	void afterViews() {
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		txtCurrentPhone.setText(changeMobileEvent.getFullPhone());
		mCountryCode = configHandler.getPhoneCode();
		initView();
	}

	private void initView() {
		setReminderText();
		// The length filter caps the field at five characters including the leading "+". When the
		// country-code filter reports that the plus would be removed, the old text is restored and
		// the cursor is placed after the first character.
		editCountryCode.setMinPosition(1);
		editCountryCode.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(5), new CountryCodeInputFilter() {
			@Override
			public void onDeletePlus(Spanned dest) {
				editCountryCode.setText(dest);
				editCountryCode.setSelection(1);
			}
		}
		});

		if(Utils.isNotNull(mCountryCode)){
			setCountryCode(mCountryId, mCountryCode);
		} else {
			// With no stored code, registerActions is asked to load one; setCountryInfo is the
			// public entry that applies a chosen country.
			registerActions.loadCountryCode();
		}
		// The call is posted with a 100 ms delay, and setting the text fires onPhoneTextChanged
		// and so runs the validation.
		setEtPhoneNumber(mInitPhoneNum);

	}

	private void setReminderText() {
		if(isVerify){
			txtCodeStatusTip.setText(getText(R.string.mobile_verify_hint));
		} else {
			txtCodeStatusTip.setText(getText(R.string.change_mobile_tips));
		}
	}

	/**
	 * Delayed 100 ms after resume. Once a code was requested, focus goes to the code field,
	 * otherwise to the phone field, and the keyboard is forced open.
	 */
	@UiThread(delay = 100) void showInputmethod() {
		if (hasRequested) {
			etVerifyCode.requestFocus();
		} else {
			editPhoneNumber.requestFocus();
		}
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
	}

	@UiThread(delay = 100) void setEtPhoneNumber(String phoneNumber) {
		mPhoneNum = phoneNumber;
		editPhoneNumber.setText(mPhoneNum);
	}

	@Override
	public void onResume() {
		super.onResume();
		showInputmethod();
	}

	@Override
	public void onPause() {
		super.onPause();
		hideSoftInputMethod();
	}

	@Override
	public void onDestroy() {
		// Stops further ticks so no messages are posted for a destroyed fragment.
		if (countdown != null) {
			countdown.cancel();
		}
		super.onDestroy();
	}

	private void hideSoftInputMethod() {
		// Tests focusability, not focus, so the first focusable field in this order is the one
		// used to close the keyboard.
		if (editCountryCode.isFocusable()) {
			Utils.autoCloseKeyboard(getActivity(), editCountryCode);
		} else if (editPhoneNumber.isFocusable()) {
			Utils.autoCloseKeyboard(getActivity(), editPhoneNumber);
		} else {
			Utils.autoCloseKeyboard(getActivity(), etVerifyCode);
		}
	}

	@AfterTextChange(R.id.edit_phone_number) void onPhoneTextChanged() {
		// Any edit to the number ends the waiting state, so back press no longer warns and
		// checkTextChange will not reopen the code field.
		isWaiting = false;
		checkTextChange();
	}

	@AfterTextChange(R.id.edit_country_code) void onCountryCodeTextChange(
			TextView txt, Editable s) {
		// While the flag is set, the first country-code text change is ignored and the flag is
		// cleared.
		if (isFirstSetCountry) {
			isFirstSetCountry = false;
		} else {
			String countryCode = PhoneFormatterFactory.getCountryCode(s.toString());
			// Acts only when the normalized code differs from mCountryCode, so setText calls that
			// write the same code are no-ops. mCountryId is cleared so showCountryInfo looks the
			// country up by code, and any exception from the phone field's setCountryCode is
			// printed and ignored.
			if(!TextUtils.equals(mCountryCode, countryCode)){
				mCountryCode = countryCode;
				mCountryId = null;
				try{
					editPhoneNumber.setCountryCode(countryCode);
				} catch(Exception e){
					e.printStackTrace();
				}
				showCountryInfo(null, countryCode);
				checkTextChange();
			}
		}
	}

	@AfterTextChange(R.id.et_verify_code) void onVerifyCodeChange(TextView txt,
			Editable s) {
		// There is no submit button: reaching exactly four characters sends the change. Deleting
		// back to three and retyping one character sends it again.
		if (s.toString().length() == 4) {
			showProgressDialog(R.string.tip_dialog_loading);
			doModifyPhone();
		}
	}

	@Click(R.id.ll_main) void backgroundClick() {
		Utils.autoCloseKeyboard(getActivity(), etVerifyCode);
	}

	@Click(R.id.btn_request_code) void btnRequestCode() {
		Utils.debugFormat("btnRequestCode requestVerifyCode tryCount %d", tryCount);
		// Checks run in order: send limit, same number as the stored one, then cancel any running
		// timer before asking the server whether the number is used.
		if(isAlwaysDisable || tryCount >= MAX_TRY_TIME){
			app.toast(R.string.register_auth_tip_send_auth_limit);
			return;
		}

		if(isSamePhone()){
			showAlreadyExistDialog(null);
			return;
		}
		if (countdown != null) {
			countdown.cancel();
			isResetClock = true;
		}
		hasRequested = true;
		checkUserExists(mPhoneNum, mCountryCode);
		CountryData data = countryUtils.getCountryByCode(mCountryCode);
		if(data == null){
			// An analytics event is logged when the typed code matches no known country.
			analyticsUtils.addSingleEvent("register_input_countrycode", mCountryCode);
		}
	}

	private boolean isSamePhone() {
		// Both the digits-only number and the normalized code must equal the stored values for the
		// input to count as the current phone.
		return configHandler.getMobile().equals(PhoneFormatterFactory.formatNumberOnlyDigits(editPhoneNumber.getText().toString()))
				&& configHandler.getPhoneCode().equals(PhoneFormatterFactory.getCountryCode(editCountryCode.getText().toString()));
	}

	// 检查手机号是否已被使用
	private void checkUserExists(String phone,String countryCode) {
		// The progress dialog stays open until handleCheckUserExistsResult closes it; the code is
		// sent in its four-digit form.
		showProgressDialog(R.string.tip_dialog_loading);
		String countryCodeFourDigits = PhoneFormatterFactory.getCountryCodeFourDigits(countryCode);
		registerActions.checkUserExists(phone, countryCodeFourDigits);
	}

	public void setCountryInfo(String countryId, String country,
			String countryCode, String countryAbb) {
		mCountryId = countryId;
		mCountryCode = countryCode;
		// Applies only a non-null code. The registerActions check skips display when the beans are
		// not yet injected.
		if(!Utils.isNull(mCountryCode)){
			isCountryValid = true;
			if(registerActions != null){
				setCountryCode(countryId, mCountryCode);
			}
		}
	}

	private void checkTextChange() {
		// Past the limit, the button stays visible and enabled with the normal label, but
		// isAlwaysDisable makes a later click only show the limit toast.
		if (tryCount  > MAX_TRY_TIME) {
			isAlwaysDisable = true;
			showBtnRequestCode(true, false);
			if(countdown != null){
				countdown.cancel();
			}
			hideVerifyText();
		} else {
			String code = PhoneFormatterFactory.getCountryCode(editCountryCode.getText().toString());
			// Leading zeros are stripped before validation and storage.
			String phoneNum = Utils.removePhoneStartZero(editPhoneNumber.getDigitNumber());
			if (Utils.isNull(code) || Utils.isNull(phoneNum)) {
				btnRequestCode.setText(R.string.verify_code_go);
				btnRequestCode.setEnabled(false);
				hideVerifyText();
			} else {
				// Invalid input returns early, so mPhoneNum and mCountryCode keep the last values
				// that passed validation.
				if(!PhoneFormatterFactory.getFormmater(code).isValidInput(phoneNum)){
					btnRequestCode.setText(R.string.verify_code_go);
					btnRequestCode.setEnabled(false);
					Utils.debug("checkTextChange not validInput return ");
					return;
				}
				// A valid number shows the button enabled only if the country was recognized.
				showBtnRequestCode(isCountryValid, false);
				hideVerifyText();
				Utils.debug("checkTextChange not lastRequest :  " + isCountryValid);
			}
			// Only reached with isWaiting true when called from the country-code handler, because
			// the phone handler clears it first.
			if(isWaiting){
				rlVerifyCode.setVisibility(View.VISIBLE);
				etVerifyCode.requestFocus();
			}
			mPhoneNum = phoneNum;
			mCountryCode = code;
		}
	}

	private void hideVerifyText() {
		rlVerifyCode.setVisibility(View.GONE);
		rlVerifyFail.setVisibility(View.GONE);
	}

	private void setCountryCode(String countryId, String countryCode) {
		if (!Utils.isNull(countryCode)) {
			// Saves the register country code to config and shows it as "+" plus its integer form;
			// if getCountryCodeInt returns 86 the field reads "+86".
			configHandler.putRegisterCountryCode(countryCode);
			int code = PhoneFormatterFactory.getCountryCodeInt(countryCode);
			editCountryCode.setText("+" + code);
			editPhoneNumber.setCountryCode(countryCode);
			showCountryInfo(countryId, countryCode);
			mCountryCode = countryCode;
		}
	}

	private void showCountryInfo(String countryId, String countryCode) {
		if(Utils.isNull(countryCode) && Utils.isNull(countryId)){
			noCountrySelected();
			setCountryFlagImage(null);
		} else {
			// Looks the country up by id first and falls back to the code. isCountryValid is set
			// true here, but when no country is found setCountryFlagImage(null) sets it false
			// again and refreshes the button.
			CountryData countryData = countryUtils.getCountryById(countryId);
			if( countryData == null && Utils.isNotNull(countryCode)){
				countryData = countryUtils.getCountryByCode(PhoneFormatterFactory.getCountryCode(countryCode));
			}
			isCountryValid = true;
			setCountryFlagImage(countryData);
		}
	}

	private void noCountrySelected() {
		isCountryValid = false;
	}

	private boolean isRequestCodeBtnEnable(){
		// Enabled only when the country is valid and the formatter accepts the stored number.
		return isCountryValid && PhoneFormatterFactory.getFormmater(mCountryCode).isValidInput(mPhoneNum);
	}
	
	private void setCountryFlagImage(CountryData country){
		if(country == null){
			imgFlag.loadThumb(null);
			isCountryValid = false;
			btnRequestCode.setEnabled(isRequestCodeBtnEnable());
		} else {
			String abb = country.getAbb();
			// The flag URL is built from the abbreviation (empty when null) and the country code
			// joined by "_".
			if(abb == null)	abb = "";
			String url = String.format("http://flags.example/flag/%s.png", abb + "_" + country.getCode());
			imgFlag.load(url, ImageLoadType.ORIGINAL);
		}
	}

	private void showBtnRequestCode(boolean show,boolean isRend) {
		// The button and the countdown text are shown in turn, never both. isRend picks the resend
		// or go label, and the button is enabled exactly when shown.
		btnRequestCode.setVisibility(show ? View.VISIBLE : View.GONE);
		txtCountDown.setVisibility(show ? View.GONE : View.VISIBLE);
		btnRequestCode.setText(isRend ? R.string.verify_code_resend
				: R.string.verify_code_go);
		btnRequestCode.setEnabled(show);
	}

	@UiThread @ViewInterfaceMethod
	public void handleCheckUserExistsResult(int rlt,final String sm_type) {
		// rlt 1 means the number is taken; 0 applies the server's modes and starts the send flow;
		// -1 shows the network toast, -2 and -3 the failure toast, and any other value does
		// nothing. hasRequested stays true on errors.
		dialogHandle.closeProgressDialog();
		switch (rlt) {
		case 1:
			showAlreadyExistDialog(sm_type);
			break;
		case 0:
			if(sm_type!=null){
				Utils.debug(getClass().getSimpleName()+" sm_type--->"+sm_type);
				chooseSupportType(sm_type);
			}
			enterVerifyFragment();
			break;
		case -1:
			app.toast(R.string.need_network);
			break;
		case -2:
			app.toast(R.string.login_failed);
			break;
		case -3:
			app.toast(R.string.login_failed);
			break;
		}
	}

	private void showAlreadyExistDialog(final String sm_type) {
		dialogHandle.showOkDialog(getActivity(), R.string.tip_dialog_title_normal, R.string.phone_already_used, R.string.app_ok, false, new DialogCallback() {

			@Override
			public void onCancelClick() {
			}

			@Override
			public void onOkClick() {
				// OK here only records the reported modes; it does not go on to send a code.
				if(sm_type!=null){
					Utils.debug(getClass().getSimpleName()+" sm_type--->"+sm_type);
					chooseSupportType(sm_type);
				}
			}
		});
	}

	private void chooseSupportType(final String sm_type) {
		// "text" or "voice" alone support one mode only. Any other value enables both, with text
		// first only for exactly "text,voice"; for example "voice,text" enables both with voice
		// first. sm_type must be non-null, which both callers check.
		switch (sm_type) {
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
			if(sm_type.equals("text,voice")){
				firstType = "text";
			}else {
				firstType = "voice";
			}
			break;
		}
	}

	private void enterVerifyFragment() {
		// Despite its name, this opens dialogs only. A valid number asks for confirmation only
		// before the first send (cdCount 0), with wording for the first mode. An invalid number
		// asks the user to confirm it anyway, and OK still continues to checkCdCount.
		boolean isValidPhoneNumber = PhoneFormatterFactory.getFormmater(mCountryCode).isValidPhoneNumber(mPhoneNum);
		if (isValidPhoneNumber) {
			if (cdCount == 0) {
				String tipsContent; 
				if (firstType.equals("text")) {
					tipsContent = String.format(getString(R.string.tip_dialog_content_check_phone_valid_text), PhoneFormatterFactory.getCountryCodeWithPlus(mCountryCode)+ " "	+ mPhoneNum);
				} else {
					tipsContent = String.format(getString(R.string.tip_dialog_content_check_phone_valid_voice), PhoneFormatterFactory.getCountryCodeWithPlus(mCountryCode)+ " "	+ mPhoneNum);
				}
				dialogHandle.showNormalDialog(getActivity(),
						R.string.tip_dialog_title_verify_phone_num, tipsContent,
						R.string.verify_code_dialog_btnok,
						R.string.app_cancel, false, false,
						new DialogCallback() {
							@Override
							public void onOkClick() {
								checkCdCount();
							}

							@Override
							public void onCancelClick() {
								// Declining means the next resume focuses the phone field again.
								hasRequested = false;
							}
						});
			} else {
				checkCdCount();
			}
		} else {
			String tipStr = String.format(getString(R.string.tip_dialog_content_check_phone), PhoneFormatterFactory.getCountryCodeWithPlus(mCountryCode) + " " +mPhoneNum);
			dialogHandle.showNormalDialog(getActivity(), R.string.tip_dialog_title_verify_phone_num, tipStr, R.string.app_yes, R.string.app_cancel, false, false, new DialogCallback() {
				@Override
				public void onOkClick() {
					checkCdCount();
				}
				@Override
				public void onCancelClick() {
					hasRequested = false;
				}
			});
		}
	}
	
	private void forceQuit(){
		// Closes the page through the host.
		changeMobileEvent.onCloseMobilePage();
	}
	
	private void checkCdCount(){
		// cdCount 0 uses firstType, and voice needs the voice notice dialog first. cdCount 1
		// offers to repeat or switch when both modes work; otherwise it repeats the voice notice
		// or sends text directly. From cdCount 2 on, with both modes, the third send forces the
		// other mode when the first two used the same one; for example text, text leads to a voice
		// offer. Otherwise the user chooses.
		switch (cdCount) {
		case 0:
			type = firstType;
			if(type.equals("voice")){
				showVoiceMessageDialog();
			}else {
				requestVerifyCode(isResetClock ? false : true ,type);
			}
			break;
		case 1:
			if(firstType.equals("voice")){
				if(isSupportVoice && isSupportText){
					String content = PhoneFormatterFactory.getCountryCodeWithPlus(mCountryCode) + " " +mPhoneNum + "\n"+ getResources().getString(R.string.verify_code_dialog_choose_text_str);
					String continue_voice =  getResources().getString(R.string.verify_code_dialog_voice_again);
					String btnOk = getResources().getString(R.string.verify_code_dialog_btnok);
					showVoiceOrMessageDialog(content, continue_voice, btnOk);
				} else {
					showVoiceMessageDialog();
				}
			} else{
				if(isSupportVoice && isSupportText){
					String content = PhoneFormatterFactory.getCountryCodeWithPlus(mCountryCode) + " " +mPhoneNum + "\n"+ getResources().getString(R.string.verify_code_dialog_choose_voice_str);
					String continue_voice =  getResources().getString(R.string.verify_code_dialog_text_again);
					String btnOk = getResources().getString(R.string.verify_code_dialog_btnok);
					showVoiceOrMessageDialog(content, continue_voice, btnOk);
				} else {
					type = "text";
					requestVerifyCode(isResetClock ? false : true ,type);
				}
			}
			break;
		case 2:
		default:
			if(isSupportVoice && isSupportText){
				if(cdCount == 2 && realFirstType.equals(realScondType)){
					String btnOk = getString(R.string.app_yes);
					String tips_content;
					boolean isText;
					if(realFirstType.equals("text")){
						tips_content = PhoneFormatterFactory.getCountryCodeWithPlus(mCountryCode) + " " +mPhoneNum + "\n"+ getResources().getString(R.string.verify_code_dialog_choose_voice_str);
						isText = false;
					}else {
						tips_content = PhoneFormatterFactory.getCountryCodeWithPlus(mCountryCode) + " " +mPhoneNum + "\n"+ getResources().getString(R.string.verify_code_dialog_choose_text_str);
						isText = true;
					}
					String btnCancel = getString(R.string.verify_code_dialog_btncancel);
					showForcedDialog(tips_content,btnOk,btnCancel,isText);
				}else {
					showAskforDialog();
				}
			}else {
				if(isSupportText){
					type = "text";
					requestVerifyCode(isResetClock ? false : true ,type);
				} else {
					showVoiceMessageDialog();
				}
			}
			break;
		}
	}
	
	/**
	 * OK sends the mode given by isText. Cancel sends nothing and leaves hasRequested set.
	 */
	private void showForcedDialog(String tips_content, String btnOk, String btnCancel, final boolean isText) {
		String tips_title = getString(R.string.choose_verify_mode);
		dialogHandle.showNormalDialog(getActivity(), tips_title,
				tips_content, 
				btnOk, btnCancel, false, true, false,
				new DialogCallback() {
					@Override
					public void onOkClick() {
						if(isText){
							type = "text";
							requestVerifyCode(isResetClock ? false : true ,type);
						}else{
							type = "voice";
							requestVerifyCode(isResetClock ? false : true ,type);
						}
					}

					@Override
					public void onCancelClick() {
						
					}
				});
	}
	
	// 显示当前验证码将以语音方式发送给用户，请确保和手机输入区域号码一致
	private void showVoiceMessageDialog(){
		// OK sends a voice code; cancel clears hasRequested.
		String tips_title = getString(R.string.tip_dialog_title_normal);
		String tips_content = PhoneFormatterFactory.getCountryCodeWithPlus(mCountryCode) + " " +mPhoneNum + "\n"+ getString(R.string.verify_code_dialog_tipstr);
		String btnOk = getString(R.string.verify_code_dialog_btnok);
		String btnCancel = getString(R.string.verify_code_dialog_btncancel);
		dialogHandle.showNormalDialog(getActivity(), tips_title,
				tips_content, 
				btnOk, 
				btnCancel, 
				false, true, false,
				new DialogCallback() {
			@Override
			public void onOkClick() {
				type = "voice";
				requestVerifyCode(isResetClock ? false : true ,type);
			}

			@Override
			public void onCancelClick() {
				hasRequested = false;
			}
		});
	}
	
	// 选择短信或语音验证
	private void showVoiceOrMessageDialog(String content, String btnOk, String btnCancel) {
		// Callers pass the "again" label as btnOk, so OK repeats firstType while the other button
		// switches to the other mode. Both buttons send a request, so neither aborts.
		String tipTitle = getResources().getString(R.string.choose_verify_mode);
		dialogHandle.showNormalDialog(getActivity(), tipTitle, 
				content,  
				btnOk, btnCancel, false,true, false,new DialogCallback() {
					@Override
					public void onOkClick() {
						if(firstType.equals("voice")){
							type = "voice";
						}else{
							type = "text";
						}
						requestVerifyCode(isResetClock ? false : true ,type);
					}
					@Override
					public void onCancelClick() {
						if(firstType.equals("voice")){
							type = "text";
						}else{
							type = "voice";
						}
						requestVerifyCode(isResetClock ? false : true,type);
					}
				});
	}
	
	// 短信还是语音验证？
	private void showAskforDialog() {
		// The OK button is labeled voice and the cancel button text, and each sends its own mode.
		String tips = getString(R.string.choose_verify_mode);
		String content = PhoneFormatterFactory.getCountryCodeWithPlus(mCountryCode) + " " +mPhoneNum + "\n"+ getString(R.string.verify_code_choose_str);
		String btnOk = getString(R.string.verify_code_type_voice);
		String btnCancel = getString(R.string.verify_code_type_text);
		dialogHandle.showNormalDialog(getActivity(),tips,content,btnOk, btnCancel, false,true, false,
				new DialogCallback() {
			@Override
			public void onOkClick() {
				type = "voice";
				requestVerifyCode(isResetClock ? false : true,type);
			}

			@Override
			public void onCancelClick() {
				type = "text";
				requestVerifyCode(isResetClock ? false : true,type);
			}
		});
	}
	
	

	/**
	 * The total is given in milliseconds and ticks come every 100 ms, so the shown seconds change
	 * about every ten ticks.
	 */
	private class CountDown extends CountDownTimer {
		public CountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// The cast applies before the division and the seconds are truncated: 59950 ms gives
			// "59".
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
			// Clears waiting here as well as in the message handler, so back press stops warning
			// even if the message is dropped.
			isWaiting = false;
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}
	} 
	
	public void requestVerifyCode( boolean auto,String type) {
		Utils.debug("sm_type--->requestVerifyCode--->type--->"+type);
		// tryCount counts attempts before any response, so failed sends also count toward the
		// limit. The code field is cleared for the new code.
		isWaiting = true;
		tryCount++;
		etVerifyCode.setText("");
		showProgressDialog(R.string.str_request_verifycode);
		// Recorded before the response raises cdCount, so the first call fills realFirstType and
		// the second realScondType.
		recordFirstAndSecondType(type);
		registerActions.requestVerifyCode(PhoneFormatterFactory.getCountryCodeFourDigits(mCountryCode), mPhoneNum,getCountDownTime(),auto,type);
		rlVerifyCode.setVisibility(View.VISIBLE);
		etVerifyCode.requestFocus(); 
	}

	@UiThread @ViewInterfaceMethod
	public void requestVerifyCodeResp(int status, int time) {
		dialogHandle.closeProgressDialog();
		// Only status 2000 advances cdCount and starts the timer with the server's time. Other
		// statuses end the wait, show a toast and offer resend.
		if (status == 2000) {
			cdCount += 1;
			startCountDown(time);
			Utils.debug("requestVerifyCodeResp is true");
		} else {
			isWaiting = false;
			showErrorMessage(status);
			showBtnRequestCode(true, true);
			Utils.debug("requestVerifyCodeResp is false");
		}
	}

	@UiThread public void requestVerifyCodeWithCodeResp(String verifyCode,int minSendInterval) {
		// Both arguments are ignored.
		next();
	}


	private void next() {
		// Fast double clicks are ignored. The fields are read again, the number is saved as the
		// register phone, and the keyboard closes only when the input is valid.
		if (!Utils.isFastDoubleClick()) {
			mCountryCode = PhoneFormatterFactory.getCountryCode(editCountryCode.getText().toString().trim());
			mPhoneNum = Utils.removePhoneStartZero(editPhoneNumber.getDigitNumber());
			configHandler.putRegisterPhone(mPhoneNum);

			if (!TextUtils.isEmpty(mCountryCode) && !TextUtils.isEmpty(mPhoneNum)) {
				if (PhoneFormatterFactory.getFormmater(mCountryCode).isValidInput(mPhoneNum)) {
					handleVerifyButtonClick();
				}
			}
		}
	}

	private void handleVerifyButtonClick() {
		Utils.autoCloseKeyboard(getActivity(), etVerifyCode);
	}

	/**
	 * Send attempts made, compared against MAX_TRY_TIME.
	 */
	protected int tryCount;
	String mCountryId;
	private String mCountryCode;
	String mPhoneNum;
	String mInitPhoneNum;

	@Background void doModifyPhone(){
		// Runs off the UI thread and sends the display text of both fields and the typed code; the
		// result goes to handleModifyResult on the UI thread.
		int ret = registerActions.modifyContactMobile(editCountryCode.getText().toString(), editPhoneNumber.getText().toString(), etVerifyCode.getText().toString());
		handleModifyResult(ret);
	}

	@UiThread void handleModifyResult(int status){
		Utils.debugFormat("handleModifyResult status %d", status);
		hideSoftInputMethod();
		dialogHandle.closeProgressDialog();
		switch (status) {
			// Statuses 2000 and 0 both mean success: the normalized code and digits-only number
			// are saved before the host and event listeners are told.
			case 2000:
			case 0:
				// 修改成功
				configHandler.setPhoneCode(PhoneFormatterFactory.getCountryCode(editCountryCode.getText().toString()));
				configHandler.setMobile(PhoneFormatterFactory.formatNumberOnlyDigits(editPhoneNumber.getText().toString()));
				changeMobileEvent.onChangeMobileFinish(true);
				eventSender.sendMobileChangeEvent();
				break;
			case 444: // 网络连接异常
				app.toast(R.string.need_network);
				break;
			// An invalid code leaves the text in place, so the user must edit it back to four
			// characters to try again.
			case 4002:
			case 4003:
				// 激活码无效，请检查输入是否正确
				app.toast(R.string.verify_code_failed);
				Utils.debug("debug:need code");
				break;
			default: {
				// 服务器繁忙
				app.toast(R.string.server_error);
			}
			break;
		}
	}

	// 设置倒计时
	private void startCountDown(int countdownSecond) {
		// Cancels the previous timer so only one posts ticks, then swaps the button for the
		// countdown text.
		if (countdown != null) {
			countdown.cancel();
		}
		countdown = new CountDown(countdownSecond, 100);
		countdown.start();
		showBtnRequestCode(false, false);
		dialogHandle.closeProgressDialog();
	}

	protected boolean isAlwaysDisable;

	// 显示错误信息
	private void showErrorMessage(int status) {
		// Statuses not listed here show no toast, but the caller still shows the resend button.
		if (status == 100) {
			app.toast(R.string.server_error);
		} else if (status == 4010) {
			app.toast(R.string.register_auth_tip_send_auth_limit);
		} else if (status == 4013) {
			app.toast(R.string.auth_code_send_fail);
		} else if (status == 4101) {
			// 手机号码非法，请重新正确输入手机号码
			app.toast(R.string.wrong_phone_number);
		}
	}

	private void recordFirstAndSecondType(String type){
		// Only the first two sends are recorded; later ones leave both values unchanged.
		if(cdCount <= 1){
			if (cdCount == 0) {
				realFirstType = type;
			}else {
				realScondType = type;
			}
		}
	}

	private int getCountDownTime(){
		switch (cdCount) {
		case 0:
			// 60000 ms before the first accepted send, then 180000 ms for every later one.
			return 1 * 60 * 1000;
		default:
			return 3 * 60 * 1000;
		}
	}

	/**
	 * Called by the host on back. While a code is pending, a dialog lets the user wait (OK does
	 * nothing) or leave (cancel quits).
	 */
	public void handleBackPress(){
		hideSoftInputMethod();
		if(isWaiting){
			dialogHandle.showNormalDialog(getActivity(), R.string.tip_dialog_title_verify_phone_num,
					R.string.phone_change_quit_reminder,
					R.string.phone_change_wait,
					R.string.face_back, false, false, new DialogCallback() {
						@Override
						public void onOkClick() {
							
						}
						@Override
						public void onCancelClick() {
							forceQuit();
						}
					});
		}else{
			forceQuit();
		}
	}

	private boolean isFirstSetCountry;

	/**
	 * Failures such as getString on a detached fragment are logged instead of thrown, so callers
	 * continue.
	 */
	private void showProgressDialog(int txtId){
		try {
			dialogHandle.showProgressDialog(getActivity(), getString(txtId));
		} catch (Exception e) {
			Utils.debug("showProgressDialog error : " + e.getMessage());
			e.printStackTrace();
		}
	}
}
