/*
 * Stateless marker; getInstance never reuses an object and allocates a new one on every call.
 */
package me.torrenor.mobilecg.events;

public class LivePeerCostumeChangeEvent {
    public static LivePeerCostumeChangeEvent getInstance() {
        return new LivePeerCostumeChangeEvent();
    }
}
