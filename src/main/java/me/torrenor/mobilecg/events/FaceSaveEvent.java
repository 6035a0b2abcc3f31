/*
 * Carries a list of directory paths, held by reference and replaceable through setDisDirs.
 */
package me.torrenor.mobilecg.events;

import java.util.ArrayList;
import java.util.List;

public class FaceSaveEvent {
    /**
     * Empty by default, so the no-arg path never returns null; the other constructor and
     * setDisDirs store whatever they are given.
     */
    private List<String> disDirs = new ArrayList<>();

    public FaceSaveEvent() {

    }

    public FaceSaveEvent(List<String> disDirs) {
        this.disDirs = disDirs;
    }

    public List<String> getDisDirs() {
        return disDirs;
    }

    public void setDisDirs(List<String> disDirs) {
        this.disDirs = disDirs;
    }
}
