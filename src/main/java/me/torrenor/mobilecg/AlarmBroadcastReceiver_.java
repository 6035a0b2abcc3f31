/*
 * Subclass adding nothing; it behaves exactly like AlarmBroadcastReceiver.
 */
package me.torrenor.mobilecg;

public class AlarmBroadcastReceiver_ extends AlarmBroadcastReceiver {

}
