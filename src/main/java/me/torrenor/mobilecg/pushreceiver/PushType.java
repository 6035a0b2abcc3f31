/*
 * Names the four push providers the app can tell apart.
 */
package me.torrenor.mobilecg.pushreceiver;

public enum PushType {
    Google,
    Huawei,
    Xiaomi,
    Getui
}
