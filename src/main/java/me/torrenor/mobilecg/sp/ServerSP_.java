/*
 * Reads and writes the three keys of the "ServerSP" file declared in ServerSP. Reader and editor
 * methods are matched by key string, not by declaration order, so listing serverFile before
 * serverTcp here changes nothing. The readers return "" for an unset string and 0 for an unset
 * updateTime.
 */
package me.torrenor.mobilecg.sp;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public class ServerSP_
    extends SharedPreferencesHelper
{

    public ServerSP_(Context context) {
        super(context.getSharedPreferences("ServerSP", Context.MODE_PRIVATE));
    }

    /**
     * Each call returns a new editor. Setting serverTcp, serverFile and updateTime on one editor
     * saves all three together when it is applied.
     */
    public ServerSPEditor_ edit() {
        return new ServerSPEditor_(getSharedPreferences());
    }

    public StringPrefField serverFile() {
        return stringField("serverFile", "");
    }

    public StringPrefField serverTcp() {
        return stringField("serverTcp", "");
    }

    public LongPrefField updateTime() {
        return longField("updateTime", 0L);
    }

    public static final class ServerSPEditor_
        extends EditorHelper<ServerSPEditor_>
    {

        ServerSPEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<ServerSPEditor_> serverFile() {
            return stringField("serverFile");
        }

        public StringPrefEditorField<ServerSPEditor_> serverTcp() {
            return stringField("serverTcp");
        }

        public LongPrefEditorField<ServerSPEditor_> updateTime() {
            return longField("updateTime");
        }
    }

}
