/*
 * Declares an AndroidAnnotations intent with action live.face.position that carries one int extra,
 * position.
 */
package me.torrenor.mobilecg.intent;

import org.androidannotations.annotations.EIntent;
import org.androidannotations.annotations.IntentExtra;

@SuppressWarnings("unused")
@EIntent("live.face.position")
public class FaceInfoIntent {
    @IntentExtra
    int position;
}
