/*
 * Callback reporting how a create step ended: finish, failure or cancel, passed as an int code.
 */
package me.torrenor.mobilecg.gameengine.bone;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ICreateListener {
    /**
     * The source-retained IntDef lets lint check that only these three codes are passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FAIL, FINISH, CANCEL})
    @interface CreateEvent{
    }

    int FINISH = 1;
    int FAIL = 2;
    int CANCEL = 3;

    void onCreateEvent(@CreateEvent int event);
}
