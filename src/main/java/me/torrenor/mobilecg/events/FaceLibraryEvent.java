/*
 * A marker with no state; the empty constructor adds no behaviour.
 */
package me.torrenor.mobilecg.events;

public class FaceLibraryEvent {

    public FaceLibraryEvent() {

    }
}
