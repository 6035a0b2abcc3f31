/*
 * Adds a next-click callback for the verification-code step to those inherited from IActivityNext.
 */
package me.torrenor.mobilecg.fragment.events;

import org.androidannotations.annotations.EViewInterfaceMethod;

/**
 * 验证码验证事件
 */
public interface IVerifyCodeEvent extends IActivityNext{

    @EViewInterfaceMethod
    void onVerifyFragmentNextClick();
}
