/*
 * Login limits: a code of at most 4 characters, cooldowns of 180000 and 60000 ms, 5 tries, and
 * countdown states 0 and 1.
 */
package me.torrenor.mobilecg.constant;

public class LoginConstant {
    public static final int VERIFY_CODE_MAX_LENGTH = 4;
    public static final int CD_180S = 1000 * 180;
    public static final int CD_60S = 1000 * 60;

    public static final int MAX_TRY_TIME = 5;

    public static final int COUNTDOWN_CHANGE = 0;
    public static final int COUNTDOWN_FINISH = COUNTDOWN_CHANGE + 1;
}
