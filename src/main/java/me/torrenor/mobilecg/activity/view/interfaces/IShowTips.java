/*
 * Tip display contract: a state tip string, fixed and text tips, short alerts and popup dismissal.
 */
package me.torrenor.mobilecg.activity.view.interfaces;

import android.widget.PopupWindow;

public interface IShowTips {
    String getStateTip();

    void clearFixTip();

    void hideTextTips(String msg);

    void showShortAlertTip(String tip);

    void dismissPopWindow(PopupWindow popupWindow);

    void refreshFixedTips();
}
