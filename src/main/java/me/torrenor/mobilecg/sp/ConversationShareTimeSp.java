/*
 * Declares a preferences store with one long, lastShareTime, that reads 0 until written.
 */
package me.torrenor.mobilecg.sp;

import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface ConversationShareTimeSp {

    @DefaultLong(0)
    long lastShareTime();
}
