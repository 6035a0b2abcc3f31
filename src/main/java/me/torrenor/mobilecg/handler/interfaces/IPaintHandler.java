/*
 * Keeps the strokes of a shared paint session as per-page lists of PaintLine, plus separate
 * per-page lists of revoked lines that reDoOneLineLocal can draw again. Incoming commands arrive
 * as raw bytes, while sendPaintLine and revokeOneLine identify a stroke by user, peer, message id
 * and page. getPaintLineOnImage maps a line using the canvas scale, and getPaintLineOnScreen also
 * needs the canvas offset.
 */
package me.torrenor.mobilecg.handler.interfaces;

import java.util.List;

import me.torrenor.mobilecg.events.PaintEvent;
import me.torrenor.mobilecg.handler.PaintHandler;
import me.torrenor.mobilecg.views.painter.PaintLine;

public interface IPaintHandler {

    void handlePaintDrawCommand(byte[] bytes);

    void handlePaintRevokeCommand(byte[] bytes);

    void sendPaintLine(String userId, String peerId, int messageId, int pageIndex, int pathId, PaintLine
            paintLine);

    void updateOneLine(int pageIndex, PaintLine paintLine);

    void revokeOneLine(String userId, String peerId, int messageId, int pageIndex);

    /**
     * Removes a line given as an object; the overload further down removes one by its index within
     * the page.
     */
    void removeOneLine(int pageIndex, PaintLine paintLine);

    PaintLine getPaintLine(int pageIndex, int imageCurrentIndex);

    PaintLine getPaintLineOnScreen(PaintLine paintLine, float canvasScale, int canvasLeft, int canvasTop);

    PaintLine getPaintLineOnImage(PaintLine paintLine, float canvasScale);

    void setPaintListener(PaintHandler.PaintListener listener);

    List<PaintLine> getPaintLines(int curIndex);

    void removeOneLine(int pageIndex, int imageCurrentIndex);

    void addOneLine(int pageIndex, PaintLine paintLine);

    int getPaintLineSize(int currentPageIndex);

    PaintLine getPaintRevokeLine(int pageIndex, int imageCurrentIndex);

    List<PaintLine> getPaintRevokeLines(int currentPageIndex);

    void removeOneRevokeLine(int currentPageIndex, int index);

    void addOneRevokeLine(int currentPageIndex, PaintLine paintLine);

    int getPaintRevokeLineSize(int currentPageIndex);

    boolean reDoOneLineLocal(int currentPageIndex);

    boolean revokeOneLineByIndex(int pageIndex, int i);

    boolean revokeOneLineLocal(int currentPageIndex);

    void clearLine(int index);

    void clearAllPaintDatas();

    void savePaintEvent(PaintEvent event);
}
