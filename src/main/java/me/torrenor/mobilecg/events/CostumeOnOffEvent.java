/*
 * Stateless marker; each getInstance call allocates a new, separate object.
 */
package me.torrenor.mobilecg.events;

/**
 * 头套开关事件
 */
public class CostumeOnOffEvent {
    public static CostumeOnOffEvent getInstance() {
        return new CostumeOnOffEvent();
    }
}
