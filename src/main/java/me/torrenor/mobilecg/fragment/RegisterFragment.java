/*
 * Registration step in which the user types a nickname and picks one of three genders. afterViews
 * fills in values passed as fragment arguments, sets the keyboard mode and wires focus and
 * Enter-key handling. Each text change or gender tap updates mNickName or mGender, shows or hides
 * the next button by re-checking isValidParam, and sends the alias and gender bundle to the host
 * via fragmentEvent.onUserInfoChanged. next() reports the trimmed nickname and gender ordinal to
 * the host. mGender holds a Gender ordinal, with DEFAULT_GENDER meaning that no gender has been
 * chosen yet.
 */
package me.torrenor.mobilecg.fragment;

import android.app.Activity;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.Gender;
import me.torrenor.mobilecg.fragment.events.IRegisterEvent;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.listener.NextStep;
import me.torrenor.mobilecg.model.RegisterBundleHolder;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.SDCard;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.ISDCard;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_register)
public class RegisterFragment extends BaseFragment implements NextStep {
    /**
     * Negative on purpose: isValidParam requires mGender >= 0, so no choice means the form is not
     * valid.
     */
    private static final int DEFAULT_GENDER = -1;

    @ViewById(R.id.btn_next)
    TextView btnNext;
    @ViewById(R.id.male_layout)
    RelativeLayout mMaleLayout;
    @ViewById(R.id.female_layout)
    RelativeLayout mFemaleLayout;
    @ViewById(R.id.unknown_layout)
    RelativeLayout mUnknownLayout;
    @ViewById(R.id.iv_male_selected)
    ImageView mMaleSelected;
    @ViewById(R.id.iv_female_selected)
    ImageView mFemaleSelected;
    @ViewById(R.id.iv_unknown_selected)
    ImageView mUnknownSelected;
    @ViewById(R.id.et_name)
    EditText mETNickName;
    @Bean(AnimUtils.class)
    IAnimUtils mAnimUtils;
    @Bean(FileUtils.class)
    IFile mFileUtils;
    @Bean(CameraHandler.class)
    ICamera mCameraHandler;
    @Bean(SDCard.class)
    ISDCard mSDCard;
    @App
    MainApp mApp;
    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;
    @ContextEvent
    IRegisterEvent fragmentEvent;
    @ViewById(R.id.male_image_layout)
    RelativeLayout mMaleImageLayout;
    @ViewById(R.id.female_image_layout)
    RelativeLayout mFemaleImageLayout;
    @ViewById(R.id.unknown_image_layout)
    RelativeLayout mUnknownImageLayout;

    /**
     * Empty when no argument is given, so isValidParam can call replace on it straight away.
     */
    @FragmentArg("nickname")
    String mNickName = "";
    /**
     * A Gender ordinal used as an index into Gender.values(), or DEFAULT_GENDER.
     */
    @FragmentArg("gender")
    int mGender = DEFAULT_GENDER;

    /**
     * Collects the alias and gender that userInfoChanged sends; each setter call runs before the
     * matching userInfoChanged.
     */
    RegisterBundleHolder mFragmentBundleHolder = new RegisterBundleHolder(false);

    @AfterViews
    void afterViews() {
        // Asks for the keyboard to be shown and the window to resize around it.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (!Utils.isNull(mNickName))
            mETNickName.setText(faceUtils.getFaceTextImage(mNickName, mETNickName));

        // Otherwise the argument indexes Gender.values(), so 1 selects values()[1]; a value
        // outside the range throws ArrayIndexOutOfBoundsException.
        if (mGender == DEFAULT_GENDER)
            changeNextButton();
        else {
            changeGender(Gender.values()[mGender]);
            mFragmentBundleHolder.setGender(Gender.values()[mGender].getType());
        }


        faceUtils.filterEditTextWithLength(mETNickName, 20);
        mETNickName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Moves the cursor to the end 300 ms after the field gains focus, through
                    // delayToSetCursorPosition.
                    delayToSetCursorPosition();
                }
            }
        });
        mETNickName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only Enter's key-up is handled, and it is consumed even when the form is
                // invalid; Enter's key-down and all other keys return false and keep their default
                // handling.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
                    if (isValidParam())
                        next();
                    return true;
                }
                return false;
            }
        });
    }

    @UiThread(delay = 300)
    void delayToSetCursorPosition() {
        // Runs on the UI thread 300 ms after the call and puts the cursor after the last
        // character.
        mETNickName.setSelection(mETNickName.length());
    }

    @Click(R.id.btn_next)
    @Override
    public void next() {
        // Ignores the tap when Utils.isFastDoubleClick reports a repeat, so the host gets one
        // report per burst of taps.
        if (!Utils.isFastDoubleClick()) {
            Utils.autoCloseKeyboard(getActivity(), mETNickName);
            // Trims on submit, while onTextChanged stores the text untrimmed; the host receives
            // the trimmed value.
            mNickName = mETNickName.getText().toString().trim();
            fragmentEvent.onRegisterNextClickListener(mNickName, mGender);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @AfterTextChange(R.id.et_name)
    void onTextChanged(Editable editable) {
        // Untrimmed text; isValidParam strips spaces itself, and next() trims later.
        mNickName = editable.toString();
        changeNextButton();
        mFragmentBundleHolder.setAlias(mNickName);
        // Called on every edit, so the host receives a new bundle for each keystroke.
        userInfoChanged();
    }

    @Click(R.id.male_layout)
    void selectMale() {
        changeGender(Gender.MALE);
        mFragmentBundleHolder.setGender(Gender.MALE.getType());
        userInfoChanged();
    }

    @Click(R.id.female_layout)
    void selectFemale() {
        changeGender(Gender.FEMALE);
        mFragmentBundleHolder.setGender(Gender.FEMALE.getType());
        userInfoChanged();
    }

    @Click(R.id.unknown_layout)
    void selectUnknown() {
        changeGender(Gender.UNKNOWN);
        mFragmentBundleHolder.setGender(Gender.UNKNOWN.getType());
        userInfoChanged();
    }

    private void changeGender(Gender selected) {
        // Stores the ordinal so it matches the Gender.values() indexing in afterViews and the
        // value passed to the host in next().
        mGender = selected.ordinal();
        //male
        if (selected == Gender.MALE) {
            mMaleSelected.setVisibility(View.VISIBLE);
            mMaleLayout.setBackgroundColor(mApp.getResources().getColor(R.color.col_gender_selected));
            // Only the selected option gets the highlight colour and the scale animation; the
            // other two are reset below.
            mAnimUtils.scaleButton(mMaleImageLayout, null);
        } else {
            mMaleSelected.setVisibility(View.GONE);
            mMaleLayout.setBackgroundColor(mApp.getResources().getColor(R.color.A4));
        }
        //female
        if (selected == Gender.FEMALE) {
            mFemaleSelected.setVisibility(View.VISIBLE);
            mFemaleLayout.setBackgroundColor(mApp.getResources().getColor(R.color.col_gender_selected));
            mAnimUtils.scaleButton(mFemaleImageLayout, null);
        } else {
            mFemaleSelected.setVisibility(View.GONE);
            mFemaleLayout.setBackgroundColor(mApp.getResources().getColor(R.color.A4));
        }
        //unknown
        if (selected == Gender.UNKNOWN) {
            mUnknownSelected.setVisibility(View.VISIBLE);
            mUnknownLayout.setBackgroundColor(mApp.getResources().getColor(R.color.col_gender_selected));
            mAnimUtils.scaleButton(mUnknownImageLayout, null);
        } else {
            mUnknownSelected.setVisibility(View.GONE);
            mUnknownLayout.setBackgroundColor(mApp.getResources().getColor(R.color.A4));
        }
        // A gender choice can make the form valid, so the next button is re-evaluated.
        changeNextButton();
    }

    @Click(R.id.rl_root)
    void headPhotoClick() {
        Utils.autoCloseKeyboard(getActivity(), mETNickName);
    }

    private void changeNextButton() {
        // Keeps the host's next-button state and the local button visibility in step.
        if (isValidParam()) {
            fragmentEvent.onNextBtnEnable(true);
            btnNext.setVisibility(View.VISIBLE);
        } else {
            fragmentEvent.onNextBtnEnable(false);
            btnNext.setVisibility(View.GONE);
        }
    }

    private boolean isValidParam() {
        // " Ann " becomes "Ann" and passes once a gender is chosen; "   " becomes "" first. Only
        // space characters are removed, not tabs.
        return mGender >= 0 && !Utils.isNull(mNickName.replace(" ", ""));
    }

    public void userInfoChanged() {
        // Sends the holder's current bundle, which the caller has just updated with the new alias
        // or gender.
        fragmentEvent.onUserInfoChanged(mFragmentBundleHolder.getBundle());
    }
}
