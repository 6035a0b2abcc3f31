package me.torrenor.mobilecg.constant;

/**
 * description: some sort of ShareType, sms, weibo and more
 *  
 */
public class ShareType {

    /**
     * Codes start at 0, so SMS equals an unset int field.
     */
    public static final int SMS = 0;
    public static final int WEIBO = 1;
}
