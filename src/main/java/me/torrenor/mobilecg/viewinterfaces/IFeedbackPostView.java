/*
 * Declares one callback passing the boolean result of posting feedback.
 */
package me.torrenor.mobilecg.viewinterfaces;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface IFeedbackPostView {
    @EViewInterfaceMethod
    void showPostFeedbackResult(boolean resp);
}
