/*
 * Marker with no fields; its explicit constructor does nothing beyond the default.
 */
package me.torrenor.mobilecg.events;

public class DeleteConfigFaceEvent {

    public DeleteConfigFaceEvent() {

    }
}
