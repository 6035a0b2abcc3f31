/*
 * Declares an AndroidAnnotations intent with action main.camera.status that carries one boolean
 * extra, active.
 */
package me.torrenor.mobilecg.intent;

import org.androidannotations.annotations.EIntent;
import org.androidannotations.annotations.IntentExtra;

@SuppressWarnings("unused")
@EIntent("main.camera.status")
public class CameraStatus {
    @IntentExtra
    boolean active;
}
