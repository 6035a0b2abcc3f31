/*
 * Adds nothing to its base type; the String payload is set only through inherited methods.
 */
package me.torrenor.mobilecg.events;

public class FaceConfigEvent extends BaseEvent<String> {
}
