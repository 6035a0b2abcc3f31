/*
 * Call entry points: start a call from a CallEventInfo, or from a Context with a DuduContact and a
 * video flag. A call can also be requested for another screen with a callFrom tag, a recall
 * account and a display name. The requestCall forms return a boolean result.
 */
package me.torrenor.mobilecg.util.interfaces;

import android.content.Context;

import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.events.CallEventInfo;

public interface ICallUtils {
    /**
     * Interface fields are implicitly public static final, so these tags are compile-time
     * constants usable without any instance.
     */
    final static String FROM_MAIN = "main";
    final static String FROM_FIND = "find";
    final static String FROM_CHAT = "chat";
    final static String FROM_SHORTCUT = "shortcut";
    final static String FROM_INSTANCE = "instance";

    void videoIncoming();

    void requestCallFromOtherActivity(String callFrom, DuduContact contact, String recallAccount, String showName);

    void requestCallFromOtherActivity(String callFrom, String recallAccount, String showName);

    boolean requestCall(CallEventInfo iCallEventInfo);

    /**
     * Calls the contact, with video or as a voice call.
     */
    boolean requestCall(Context context, DuduContact contact, boolean isVideo);

}
