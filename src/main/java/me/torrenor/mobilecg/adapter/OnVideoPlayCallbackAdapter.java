package me.torrenor.mobilecg.adapter;

import me.torrenor.mobilecg.listener.OnVideoPlayCallback;

/**
 * Empty OnVideoPlayCallback so that callers override only the callbacks they need.
 */
public class OnVideoPlayCallbackAdapter implements OnVideoPlayCallback {

    @Override
    public void end(String fileName) {

    }
}
