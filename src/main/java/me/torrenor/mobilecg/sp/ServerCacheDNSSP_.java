/*
 * Gives typed access to the main and backup strings of the "ServerCacheDNSSP" file. The readers
 * return an empty string while a key is unset. edit() returns an editor that sets either value or
 * both, saving them together when applied.
 */
package me.torrenor.mobilecg.sp;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public class ServerCacheDNSSP_
    extends SharedPreferencesHelper
{

    public ServerCacheDNSSP_(Context context) {
        super(context.getSharedPreferences("ServerCacheDNSSP", Context.MODE_PRIVATE));
    }

    /**
     * Setting main and backup through one editor saves them in a single apply, rather than as two
     * separate writes.
     */
    public ServerCacheDNSSPEditor_ edit() {
        return new ServerCacheDNSSPEditor_(getSharedPreferences());
    }

    public StringPrefField main() {
        return stringField("main", "");
    }

    public StringPrefField backup() {
        return stringField("backup", "");
    }

    public static final class ServerCacheDNSSPEditor_
        extends EditorHelper<ServerCacheDNSSPEditor_>
    {

        ServerCacheDNSSPEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<ServerCacheDNSSPEditor_> main() {
            return stringField("main");
        }

        public StringPrefEditorField<ServerCacheDNSSPEditor_> backup() {
            return stringField("backup");
        }
    }

}
