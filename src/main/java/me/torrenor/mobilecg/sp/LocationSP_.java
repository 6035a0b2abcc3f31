/*
 * Gives typed access to the LocationSP preferences in the private file "LocationSP". The three
 * getters each wrap one key with its default, and edit() returns an editor that can set all three
 * and persist them together in one apply.
 */
package me.torrenor.mobilecg.sp;

public class LocationSP_
        extends org.androidannotations.api.sharedpreferences.SharedPreferencesHelper {

    public LocationSP_(android.content.Context context_) {
        super(context_.getSharedPreferences("LocationSP", android.content.Context.MODE_PRIVATE));
    }

    public LocationSPEditor_ edit() {
        return new LocationSPEditor_(getSharedPreferences());
    }

    public org.androidannotations.api.sharedpreferences.FloatPrefField lat() {
        // Values are stored as float, which keeps about 7 significant digits, so a value such as
        // 121.473701 may come back slightly rounded.
        return floatField("lat", (float) 0);
    }

    public org.androidannotations.api.sharedpreferences.FloatPrefField lon() {
        // Like lat, a read of 0 cannot be told apart from a key that was never written.
        return floatField("lon", (float) 0);
    }

    public org.androidannotations.api.sharedpreferences.StringPrefField address() {
        // Getter keys must match the editor keys below exactly, or reads fall back to defaults.
        return stringField("address", "");
    }

    public static final class LocationSPEditor_
            extends org.androidannotations.api.sharedpreferences.EditorHelper<LocationSPEditor_> {

        LocationSPEditor_(android.content.SharedPreferences sharedPreferences_) {
            super(sharedPreferences_);
        }

        /**
         * Writing lat and lon through the same editor before applying keeps the pair consistent
         * for readers.
         */
        public org.androidannotations.api.sharedpreferences.FloatPrefEditorField<LocationSPEditor_> lat() {
            return floatField("lat");
        }

        public org.androidannotations.api.sharedpreferences.FloatPrefEditorField<LocationSPEditor_> lon() {
            return floatField("lon");
        }

        public org.androidannotations.api.sharedpreferences.StringPrefEditorField<LocationSPEditor_> address() {
            return stringField("address");
        }
    }
}
