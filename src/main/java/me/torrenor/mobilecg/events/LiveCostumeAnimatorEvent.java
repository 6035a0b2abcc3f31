/*
 * Carries the costume id, boxed to an Integer, as its payload.
 */
package me.torrenor.mobilecg.events;

/**
 * 触发头套动画事件
 */
public class LiveCostumeAnimatorEvent extends BaseEvent<Integer> {
    public LiveCostumeAnimatorEvent(int costumeId) {
        setData(costumeId);
    }
}
