package me.torrenor.mobilecg.constant;

public class ImageAction {

    /**
     * The prefix keeps actions unique, giving e.g. me.torrenor.mobilecg_ACTION_PICK_ONE.
     */
    private static final String PKG = "me.torrenor.mobilecg_";
    public static final String ACTION_PICK_ONE = PKG + "ACTION_PICK_ONE";
    public static final String ACTION_PICK_MULTI = PKG + "ACTION_PICK_MULTI";
}
