package me.torrenor.mobilecg.views.painter;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * One pen stroke: its index on the page, its colour and its points. A compressed line came from
 * the peer with points on the 0..255 grid; those are kept as the origin points until PenView
 * converts the line to screen coordinates. For a line drawn here the origin points are the points
 * themselves.
 */
public class PaintLine {

    private int index;
    private int color;
    private boolean compressed;
    private List<Point> points;
    private List<Point> originPoints;

    public PaintLine() {
        points = new ArrayList<Point>();
    }

    public PaintLine(int index, int color, boolean compressed, List<Point> points) {
        this.index = index;
        this.color = color;
        this.compressed = compressed;
        this.points = points;
        if (compressed) {
            this.originPoints = new ArrayList<Point>(points);
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public List<Point> getPoints() {
        return points;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }

    public List<Point> getOriginPoints() {
        return originPoints;
    }

    public void setOriginPoints(List<Point> originPoints) {
        this.originPoints = originPoints;
    }

    public void addOnePoint(int x, int y) {
        points.add(new Point(x, y));
    }

    public Point getOnePoint(int i) {
        return points.get(i);
    }

    /**
     * The i-th origin point, or the i-th point when the line has no separate origin points.
     */
    public Point getOneOriginPoint(int i) {
        return originPoints != null ? originPoints.get(i) : points.get(i);
    }

    public int getPointsSize() {
        return points == null ? 0 : points.size();
    }

    public void clearPoints() {
        points.clear();
    }
}
