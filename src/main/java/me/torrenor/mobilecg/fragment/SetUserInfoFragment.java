/*
 * Shows and edits the signed-in user's profile: ID, nickname rendered with face images, phone
 * verification state and a three-way gender choice. afterViews loads everything from config once
 * the views are bound, and records the stored gender in mGenderOld and the current choice in
 * mGender. Clicks on the gender icons change the selection and tell SetUserInfoListener whether it
 * now differs from the stored value, and name or ID clicks are passed to the same listener. The
 * update methods re-read config after changes made elsewhere, and updateSex sends the gender to
 * contactsActions only when it changed.
 */
package me.torrenor.mobilecg.fragment;

import android.text.Spannable;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.database.entity.Gender;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.listener.SetUserInfoListener;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_set_userinfo)
public class SetUserInfoFragment extends BaseFragment {

    @ViewById(R.id.tv_cg_id)
    TextView tvCgId;

    @ViewById(R.id.iv_male)
    IconFontTextView ivMale;

    @ViewById(R.id.iv_female)
    IconFontTextView ivFemale;

    @ViewById(R.id.iv_unknown)
    IconFontTextView ivUnknown;

    @ViewById(R.id.tv_name)
    TextView txtName;

    @ViewById(R.id.tv_phone)
    TextView tvPhone;

    @Bean(ConfigHandler.class)
    IConfig config;

    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    @Bean(AnimUtils.class)
    IAnimUtils mAnimUtils;

    @App
    MainApp mApp;

    @Bean(ContactsActions.class)
    IContactsActions contactsActions;

    /**
     * mGender and mGenderOld hold Gender ordinals: mGenderOld is the value loaded from config, and
     * mGender is the current selection.
     */
    private String nickname;
    private int mGender;
    private int mGenderOld;
    /**
     * Optional; every call on it checks for null, so clicks before a listener is set do nothing.
     */
    private SetUserInfoListener setUserInfoListener = null;

    public void setSetUserInfoListener(SetUserInfoListener listener) {
        this.setUserInfoListener = listener;
    }

    @AfterViews
    void afterViews() {
        initUserInfo();
    }

    private void initUserInfo() {
        tvCgId.setText(config.getTorreNorId());

        nickname = config.getNickname();
        Spannable ss = faceUtils.getFaceTextImage(nickname, txtName);
        txtName.setText(ss);

        mGender = config.getSex();
        mGenderOld = mGender;
        // Indexes Gender.values() with the stored sex, which must be a valid ordinal or an
        // ArrayIndexOutOfBoundsException is thrown; needAnimation is false, so loading neither
        // animates nor notifies the listener.
        changeGender(Gender.values()[mGender], false);

        setPhoneText();
    }

    public void setPhoneText() {
        // A verified number is shown in colour A2; otherwise a "not verified" string is shown in
        // colour R1.
        if (config.isPhoneVerified()) {
            tvPhone.setText(config.getMobile());
            tvPhone.setTextColor(getResources().getColor(R.color.A2));
        } else {
            tvPhone.setText(getString(R.string.mobile_not_verify));
            tvPhone.setTextColor(getResources().getColor(R.color.R1));
        }
    }

    @Click(R.id.iv_male)
    void selectMale() {
        changeGender(Gender.MALE, true);
    }

    @Click(R.id.iv_female)
    void selectFemale() {
        changeGender(Gender.FEMALE, true);
    }

    @Click(R.id.iv_unknown)
    void selectUnknown() {
        changeGender(Gender.UNKNOWN, true);
    }

    @Click(R.id.rl_change_name)
    void changeNickNameClick() {
        if (setUserInfoListener != null) {
            setUserInfoListener.onChangeCgNameClick();
        }
    }

    @Click(R.id.tv_cg_id)
    void changeCgIdClick() {
        if (setUserInfoListener != null) {
            setUserInfoListener.onChangeCgIdClick();
        }
    }

    /**
     * Exactly one of the three icons ends up selected: choosing FEMALE selects ivFemale and
     * deselects ivMale and ivUnknown, and only the chosen icon is animated when needAnimation is
     * true.
     */
    private void changeGender(Gender selected, boolean needAnimation) {
        mGender = selected.ordinal();
        if (selected == Gender.MALE) {
            ivMale.setSelected(true);
            if (needAnimation) {
                mAnimUtils.scaleButton(ivMale, null);
            }
        } else {
            ivMale.setSelected(false);
        }

        if (selected == Gender.FEMALE) {
            ivFemale.setSelected(true);
            if (needAnimation) {
                mAnimUtils.scaleButton(ivFemale, null);
            }
        } else {
            ivFemale.setSelected(false);
        }

        if (selected == Gender.UNKNOWN) {
            ivUnknown.setSelected(true);
            if (needAnimation) {
                mAnimUtils.scaleButton(ivUnknown, null);
            }
        } else {
            ivUnknown.setSelected(false);
        }
        // A gender the user picked that differs from the stored one can be saved.
        if (needAnimation && setUserInfoListener != null) {
            // Passes true only when the pick differs from the loaded value; picking the stored
            // gender again passes false.
            setUserInfoListener.onNameTextChange(mGender != mGenderOld);
        }
    }

    /**
     * Shows the ID again after it has been changed.
     */
    public void updateTorrenorId() {
        tvCgId.setText(config.getTorreNorId());
    }

    /**
     * Re-reads the nickname from config rather than using the cached nickname field.
     */
    public void updateNickname() {
        Spannable ss = faceUtils.getFaceTextImage(config.getNickname(), txtName);
        txtName.setText(ss);
    }

    public void updateMobile() {
        // tvPhone is null until the views are bound, so calls made before that are ignored.
        if (tvPhone != null) {
            setPhoneText();
        }
    }

    public void updateSex() {
        // Nothing is sent when the selection matches the value loaded at start.
        if (mGender != mGenderOld) {
            Utils.debugFormat("updateSex %d", mGender);
            contactsActions.doModifySexInfo(mGender);
        }
    }
}
