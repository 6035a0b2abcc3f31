/*
 * WeChat payment steps as integers 0 to 4. The two confirming states differ only in whether a
 * return from WeChat came back, and an int field left unset reads as IDLE.
 */
package me.torrenor.mobilecg.constant;

/**
 * Wx pay state.
 */
public interface WxPayState {
    public static final int IDLE = 0;
    public static final int CREATING_ORDER = 1;
    public static final int WAIT_WXPAY_RETURN = 2;
    public static final int CONFIRMING_AFTER_WX_RETURN = 3;
    public static final int CONFIRMING_WITHOUT_WX_RETURN = 4;

}
