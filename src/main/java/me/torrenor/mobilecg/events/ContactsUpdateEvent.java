/*
 * An empty marker type; it carries no data, so only its type matters.
 */
package me.torrenor.mobilecg.events;

public class ContactsUpdateEvent {

}
