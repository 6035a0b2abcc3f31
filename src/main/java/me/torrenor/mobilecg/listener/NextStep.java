package me.torrenor.mobilecg.listener;

public interface NextStep {
    /**
     * Called when the title's right button is tapped on a page that has a next step.
     */
    void next();
}
