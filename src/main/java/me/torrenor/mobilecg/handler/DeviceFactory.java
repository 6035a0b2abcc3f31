package me.torrenor.mobilecg.handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared hardware the app's parts take turns on, by name ("audio_play", "audio_record",
 * "viberate"). A part that needs a device to itself locks it; others check available() first.
 */
public class DeviceFactory {

    private static final Map<String, SharedDevice> devices = new HashMap<>();

    /**
     * The device of that name; the same object for every call with the same name.
     */
    public static synchronized SharedDevice getDevice(String name) {
        SharedDevice device = devices.get(name);
        if (device == null) {
            device = new SharedDevice(name);
            devices.put(name, device);
        }
        return device;
    }

    /**
     * Locks are counted: each lock needs its own unlock before the device is available again.
     */
    public static class SharedDevice {

        private final String name;

        private int locks;

        SharedDevice(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public synchronized void lock() {
            locks++;
        }

        /**
         * An unlock without a lock is ignored.
         */
        public synchronized void unlock() {
            if (locks > 0) {
                locks--;
            }
        }

        public synchronized boolean available() {
            return locks == 0;
        }
    }
}
