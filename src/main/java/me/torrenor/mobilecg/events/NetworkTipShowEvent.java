/*
 * Carries one boolean payload saying whether the network tip should show.
 */
package me.torrenor.mobilecg.events;

public class NetworkTipShowEvent extends BaseEvent<Boolean> {
    public NetworkTipShowEvent(boolean isNeedShow) {
        setData(isNeedShow);
    }
}
