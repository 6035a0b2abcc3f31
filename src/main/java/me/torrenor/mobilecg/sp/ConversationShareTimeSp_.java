/*
 * Backs ConversationShareTimeSp with the private preferences file "ConversationShareTimeSp".
 * lastShareTime() returns a read field that falls back to 0 when the key is absent. edit() returns
 * an editor whose lastShareTime() field queues a write, which AndroidAnnotations commits on the
 * editor's apply().
 */
package me.torrenor.mobilecg.sp;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

/**
 * This class backs ConversationShareTimeSp using the private preferences file
 * "ConversationShareTimeSp".
 */
public class ConversationShareTimeSp_
    extends SharedPreferencesHelper
{


    public ConversationShareTimeSp_(Context context) {
        super(context.getSharedPreferences("ConversationShareTimeSp", Context.MODE_PRIVATE));
    }

    public ConversationShareTimeSpEditor_ edit() {
        return new ConversationShareTimeSpEditor_(getSharedPreferences());
    }

    /**
     * The key must match the editor's key; changing only one side would split reads from writes.
     */
    public LongPrefField lastShareTime() {
        return longField("lastShareTime", 0L);
    }

    public static final class ConversationShareTimeSpEditor_
        extends EditorHelper<ConversationShareTimeSpEditor_>
    {


        /**
         * Package-private, so editors are obtained only through edit().
         */
        ConversationShareTimeSpEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public LongPrefEditorField<ConversationShareTimeSpEditor_> lastShareTime() {
            return longField("lastShareTime");
        }

    }

}
