/*
 * Keeps a static, process-wide target page and message from a third-party launch until something
 * reads it. setPageIndex records a target only while none is pending; getIntentMessage consumes it
 * and resets the page to MAIN_DEFAULT_PAGE.
 */
package me.torrenor.mobilecg.handler;

import java.util.concurrent.atomic.AtomicBoolean;

public class ThirdPartyLauncherHandler {
    private static AtomicBoolean mHasGotoPageIndex = new AtomicBoolean(false);
    private static TARGET_PAGE_INDEX mPageIndex = TARGET_PAGE_INDEX.MAIN_DEFAULT_PAGE;
    private static String mIntentMessage = null;
    private static boolean isWaitingForVerifyCode = false;

    public static void setPageIndex(TARGET_PAGE_INDEX index, String msg) {
        // compareAndSet keeps the first pending target, so a second call before getIntentMessage
        // is ignored.
        if (mHasGotoPageIndex.compareAndSet(false, true)) {
            mPageIndex = index;
            mIntentMessage = msg;
        }
    }

    /**
     * Reading the page does not consume it; only getIntentMessage clears the pending state.
     */
    public static TARGET_PAGE_INDEX getPageIndex() {
        return mPageIndex;
    }

    public static String getIntentMessage() {
        String msg;
        if (mHasGotoPageIndex.getAndSet(false)) {
            mPageIndex = TARGET_PAGE_INDEX.MAIN_DEFAULT_PAGE;
            msg = mIntentMessage;
        } else {
            // With nothing pending, no stored message is returned, even if an older one remains in
            // mIntentMessage.
            msg = "";
        }
        return msg;
    }

    public static void setWaitingForVerifyCode(boolean isWaiting) {
        isWaitingForVerifyCode = isWaiting;
    }

    public static boolean isWaitingForVerifyCode() {
        return isWaitingForVerifyCode;
    }

    public enum TARGET_PAGE_INDEX {
        MAIN_DEFAULT_PAGE,
        VERIFY_CODE_PAGE,
        CONTACT_PAGE,
        SHARE_IMAGE_PAGE
    }
}
