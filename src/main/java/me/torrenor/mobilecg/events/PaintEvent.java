package me.torrenor.mobilecg.events;

import me.torrenor.mobilecg.views.painter.PaintLine;

/**
 * A drawing command on a slide: type 18 draws a line, 19 revokes one.
 */
public class PaintEvent {
    private int type;
    private int page;
    private int index;
    private int sceneIdMd5Hash;
    private PaintLine paintLine;

    public PaintEvent(int type, int page, int index, int sceneIdMd5Hash, PaintLine paintLine) {
        this.type = type;
        this.page = page;
        this.index = index;
        this.sceneIdMd5Hash = sceneIdMd5Hash;
        this.paintLine = paintLine;
    }

    public int getType() {
        return type;
    }

    public int getPage() {
        return page;
    }

    public int getIndex() {
        return index;
    }

    public int getSceneIdMd5Hash() {
        return sceneIdMd5Hash;
    }

    public PaintLine getPaintLine() {
        return paintLine;
    }
}
