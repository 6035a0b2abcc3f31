package me.torrenor.mobilecg.intent;

import android.content.Intent;

public class FaceInfoIntent_ extends FaceInfoIntent {

    /**
     * Compose an intent for the activity
     */
    public Intent getIntent_() {
        // The action must match the one declared on FaceInfoIntent, or receivers filtering on it
        // will not get this intent.
        Intent intent_ = new Intent("live.face.position");
        putIntent_(intent_);
        return intent_;
    }

    /**
     * Add the extras from IntentBuilder fields to the intent
     */
    public void putIntent_(Intent intent_) {
        intent_.putExtra("position", position);
    }
    /**
     * Reads a received intent into a new object; a missing "position" extra gives 0, not an error.
     */
    public static FaceInfoIntent_ build(Intent intent) {
        FaceInfoIntent_ intent_ = new FaceInfoIntent_();
        intent_.parseIntent_(intent);
        return intent_;
    }

    /**
     * Get fields from the Intent and inject it to the fields.
     */
    private void parseIntent_(Intent intent) {
        position = intent.getIntExtra("position", 0);
    }

    /**
     * getter and setter for the fields
     */
    public FaceInfoIntent_ setPosition(int position) {
        // Returns this so setters can be chained before getIntent_().
        this.position = position;
        return this;
    }

    public int getPosition() {
        return position;
    }

}
