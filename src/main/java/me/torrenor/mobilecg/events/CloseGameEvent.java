/*
 * Stores the close-live flag as the payload; isCloseLive unboxes it back to a primitive.
 */
package me.torrenor.mobilecg.events;

public class CloseGameEvent extends BaseEvent<Boolean> {

    public CloseGameEvent(boolean isNeedCloseLive) {
        setData(isNeedCloseLive);
    }

    public boolean isCloseLive() {
        return getData();
    }
}
