package me.torrenor.mobilecg.events;

/**
 * Gif emoji in the chat are to play (true) or stop (false).
 */
public class GifEmojiPlayEvent {
    private boolean play;

    public GifEmojiPlayEvent(boolean play) {
        this.play = play;
    }

    public boolean isPlay() {
        return play;
    }
}
