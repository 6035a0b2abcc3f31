/*
 * Stateless marker; getInstance allocates a new object on every call.
 */
package me.torrenor.mobilecg.events;

public class ShowMyCostumeViewAnimatorEvent {
    public static ShowMyCostumeViewAnimatorEvent getInstance() {
        return new ShowMyCostumeViewAnimatorEvent();
    }
}
