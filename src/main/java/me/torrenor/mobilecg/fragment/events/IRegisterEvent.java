/*
 * Declares the callbacks that login and registration pages send to their host, from sign-in and
 * register clicks through each step's "next" button to the login result. It extends IActivityNext,
 * so an implementer must also enable and highlight the "next" button. Registration "next" has
 * three overloads, taking the password alone, with a gender, or with a gender and avatar path.
 */
package me.torrenor.mobilecg.fragment.events;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.solrofen.im.UserInfo;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface IRegisterEvent extends IActivityNext {

    /**
     * User clicked on "Sign In" button.
     */
    @EViewInterfaceMethod
    void onSignInClick();

    /**
     * User clicked on the register button.
     */
    @EViewInterfaceMethod
    void onRegisterClick();


    @EViewInterfaceMethod
    void onRegisterClick(final Bitmap bitmap);


    @EViewInterfaceMethod
    void onHomePageLoginInClick();

    /**
     * User clicked on "next" button.
     */
    @EViewInterfaceMethod
    void onLoginNextClickListener(String userName, String phone, String code, String password, int login_way);


    void playBackgroundVideo(final boolean wrongPicture);

    /**
     * @param passwd password
     */
    @EViewInterfaceMethod
    void onVerifyFragmentNextClick(String passwd, String smscode);

    @EViewInterfaceMethod
    void onRegisterNextClickListener(final String passwd);

    @EViewInterfaceMethod
    void onRegisterNextClickListener(String passowrd, int gender);

    @EViewInterfaceMethod
    void onRegisterNextClickListener(String passowrd, int gender, String avatarPath);

    /**
     * Delivers the logged-in user together with the login type and whether the login was
     * automatic.
     */
    @EViewInterfaceMethod
    void onLoginResult(final UserInfo userInfo, final int type, final boolean autologin);

    @EViewInterfaceMethod
    void onUserInfoChanged(Bundle data);

    @EViewInterfaceMethod
    void onSetHeadPhoto();

    /**
     * Reports a new file path for a camera image.
     */
    @EViewInterfaceMethod
    void onCameraImagePathChange(final String path);
}
