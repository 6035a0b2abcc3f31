/*
 * An empty marker type; it carries no data at all.
 */
package me.torrenor.mobilecg.events;

public class ShortVideoPreviewContainerHideEvent {
}
