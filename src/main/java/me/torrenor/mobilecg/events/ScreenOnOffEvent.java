package me.torrenor.mobilecg.events;

/**
 * Recording or playing started (true) or stopped (false), so the screen is kept on or not.
 */
public class ScreenOnOffEvent extends BaseEvent<Boolean> {

    public ScreenOnOffEvent(boolean keepScreenOn) {
        setData(keepScreenOn);
    }
}
