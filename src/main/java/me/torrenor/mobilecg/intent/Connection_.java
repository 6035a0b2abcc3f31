package me.torrenor.mobilecg.intent;

import android.content.Intent;

public class Connection_ extends Connection {

    /**
     * Compose an intent for the activity
     */
    public Intent getIntent_() {
        // The action must match the one declared on Connection, or receivers filtering on it will
        // not get this intent.
        Intent intent_ = new Intent("live.connection.status");
        putIntent_(intent_);
        return intent_;
    }

    /**
     * Add the extras from IntentBuilder fields to the intent
     */
    public void putIntent_(Intent intent_) {
        intent_.putExtra("bad", bad);
    }
    /**
     * Reads a received intent into a new object; a missing "bad" extra gives bad = false.
     */
    public static Connection_ build(Intent intent) {
        Connection_ intent_ = new Connection_();
        intent_.parseIntent_(intent);
        return intent_;
    }

    /**
     * Get fields from the Intent and inject it to the fields.
     */
    private void parseIntent_(Intent intent) {
        bad = intent.getBooleanExtra("bad", false);
    }

    /**
     * getter and setter for the fields
     */
    public Connection_ setBad(boolean bad) {
        // Returns this so setters can be chained before getIntent_().
        this.bad = bad;
        return this;
    }

    public boolean isBad() {
        return bad;
    }

}
