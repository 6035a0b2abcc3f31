package me.torrenor.mobilecg.intent;

import android.content.Intent;

public class CameraStatus_ extends CameraStatus {

    /**
     * Compose an intent for the activity
     */
    public Intent getIntent_() {
        // The action must match the one declared on CameraStatus, or receivers filtering on it
        // will not get this intent.
        Intent intent_ = new Intent("main.camera.status");
        putIntent_(intent_);
        return intent_;
    }

    /**
     * Add the extras from IntentBuilder fields to the intent
     */
    public void putIntent_(Intent intent_) {
        intent_.putExtra("active", active);
    }
    /**
     * Reads a received intent into a new object; an intent without the "active" extra gives active
     * = false.
     */
    public static CameraStatus_ build(Intent intent) {
        CameraStatus_ intent_ = new CameraStatus_();
        intent_.parseIntent_(intent);
        return intent_;
    }

    /**
     * Get fields from the Intent and inject it to the fields.
     */
    private void parseIntent_(Intent intent) {
        active = intent.getBooleanExtra("active", false);
    }

    /**
     * getter and setter for the fields
     */
    public CameraStatus_ setActive(boolean active) {
        // Returns this so setters can be chained before getIntent_().
        this.active = active;
        return this;
    }

    public boolean isActive() {
        return active;
    }

}
