package me.torrenor.mobilecg.gameengine.opengl;

/**
 * Shows the bitmaps one after another on a bitmap view, evenly over the duration; the last one
 * stays at the end.
 */
public class GLFrameAnimation extends GLBaseAnimation {

    private final BitmapData[] frames;
    private int shown = -1;

    public GLFrameAnimation(@TimesType int times, @RepeatType int repeatType, int repeatCount, long duration,
                            BitmapData[] frames) {
        super(times, repeatType, 0, repeatCount, duration);
        this.frames = frames;
    }

    @Override
    public void start(long startOffset) {
        shown = -1;
        super.start(startOffset);
    }

    @Override
    protected void onAnimation(long time) {
        if (frames == null || frames.length == 0 || !(glBaseView instanceof GLBitmapView)) {
            return;
        }
        int index = duration <= 0 ? frames.length - 1 : (int) (time * frames.length / duration);
        index = Math.max(0, Math.min(frames.length - 1, index));
        if (index != shown) {
            shown = index;
            ((GLBitmapView) glBaseView).setBitmap(frames[index]);
        }
    }
}
