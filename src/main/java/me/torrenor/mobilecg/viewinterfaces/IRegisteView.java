/*
 * Callbacks for registration and login: verification code requests with an interval, country code
 * selection, a check for an existing user and the login result.
 */
package me.torrenor.mobilecg.viewinterfaces;

import com.solrofen.im.UserInfo;

import me.torrenor.mobilecg.model.CountryData;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface IRegisteView {

    /**
     * The only member here without an annotation.
     */
    void requestVerifyCodeWithCodeResp(String countryCode, int codeType);

    @EViewInterfaceMethod
    void setCountryCodeResp(CountryData countryData);

    @EViewInterfaceMethod
    void requestVerifyCodeResp(int reponseCode, int interval);

    @EViewInterfaceMethod
    void handleCheckUserExistsResult(int respondCode, String userName);

    @EViewInterfaceMethod
    void loginResult(UserInfo ui, int loginResCode, boolean hasDefaultGroup);
}
