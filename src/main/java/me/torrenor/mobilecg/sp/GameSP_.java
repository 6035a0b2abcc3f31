/*
 * Gives typed access to the preferences declared by GameSP, kept in the private file "GameSP".
 * Reads go through field objects from the getters, and writes go through the chained editor that
 * edit() returns.
 */
package me.torrenor.mobilecg.sp;

public class GameSP_
        extends org.androidannotations.api.sharedpreferences.SharedPreferencesHelper {

    public GameSP_(android.content.Context context_) {
        super(context_.getSharedPreferences("GameSP", android.content.Context.MODE_PRIVATE));
    }

    public GameSPEditor_ edit() {
        return new GameSPEditor_(getSharedPreferences());
    }

    public org.androidannotations.api.sharedpreferences.IntPrefField ver_3009() {
        // A missing key reads as 1, matching the default on GameSP.
        return intField("ver_3009", 1);
    }

    public static final class GameSPEditor_
            extends org.androidannotations.api.sharedpreferences.EditorHelper<GameSPEditor_> {

        GameSPEditor_(android.content.SharedPreferences sharedPreferences_) {
            super(sharedPreferences_);
        }

        public org.androidannotations.api.sharedpreferences.IntPrefEditorField<GameSPEditor_> ver_3009() {
            // Editor fields take only a key and no default, because they write values and never
            // read them.
            return intField("ver_3009");
        }
    }
}
