/*
 * Stateless marker; its empty public constructor adds nothing to the default.
 */
package me.torrenor.mobilecg.events;

public class GameListDismissEvent {

    public GameListDismissEvent() {
    }

}
