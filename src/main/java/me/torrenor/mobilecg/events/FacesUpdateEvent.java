/*
 * Holds one destination directory string; the no-arg constructor leaves it null until setDstDir is
 * called.
 */
package me.torrenor.mobilecg.events;

public class FacesUpdateEvent {
    String dstDir;

    public FacesUpdateEvent() {

    }

    public FacesUpdateEvent(String dstDir) {
        this.dstDir = dstDir;
    }

    public String getDstDir() {
        return dstDir;
    }

    public void setDstDir(String dstDir) {
        this.dstDir = dstDir;
    }
}
