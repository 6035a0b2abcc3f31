/*
 * Animates a GL view rising from a base point: each frame moves it sideways at a fixed pixel
 * speed, bouncing off margins near the surface edges, and upward at a speed chosen so it covers
 * the GL height in the given duration. onBind must run first to compute that vertical speed;
 * onAnimation then converts pixel x to GL units, reports the position to an optional callback and
 * translates the view's matrix.
 */
package me.torrenor.mobilecg.gameengine.opengl;

import android.graphics.Point;
import android.opengl.Matrix;

public class GLBubbleFlyAnimation extends GLBaseAnimation {
    private float velocityY;
    private float velocityX;
    private int surfaceWidth;
    private int surfaceHeight;
    private Point3DF nowPoint3DF = new Point3DF();
    private CallBack callBack;

    public GLBubbleFlyAnimation(int surfaceWidth, int surfaceHeight, long duration, float velocityX) {
        super(0, 0, 0, 1, duration);
        this.surfaceHeight = surfaceHeight;
        this.surfaceWidth = surfaceWidth;

        this.velocityX = velocityX;
    }

    @Override
    protected void onAnimation(long timeInDuration) {
        Point basePoint=glBaseView.getGlFrame().basePoint;
        // The margins are half the frame width on each side, so the whole frame stays on screen as
        // it bounces.
        int maxInnerX = surfaceWidth - glBaseView.getGlFrame().borderRect.width()/2;
        int minInnerX = glBaseView.getGlFrame().borderRect.width()/2;
        int originX = (int)(velocityX * timeInDuration + basePoint.x);
        originX = calculateInnerX(minInnerX, maxInnerX, originX);

        // Maps pixel x to the -1..1 range, scales by width/height for the aspect ratio, then
        // subtracts the view's base x so the translation is relative; for width 1080, height 1920
        // and originX 810 this gives (1.5-1)*0.5625 = 0.28 before the offset.
        nowPoint3DF.x  = (((float)originX * 2 / surfaceWidth) - 1) * surfaceWidth/surfaceHeight - glBaseView.basePointF.x;
        nowPoint3DF.y = velocityY * timeInDuration;
        nowPoint3DF.z = 0;

        if (callBack!=null){
            // The callback gets x mirrored as surfaceWidth minus originX, y converted back to
            // pixels from GL and z scaled by 1000.
            callBack.onPositionChanged(surfaceWidth-originX,caculateFloat2Int(nowPoint3DF.y+glBaseView.basePointF.y),(int)(nowPoint3DF.z*1000));
        }
        float[] mMVPMatrix = glBaseView.calculateMatrix();
        Matrix.translateM(mMVPMatrix, 0, nowPoint3DF.x, nowPoint3DF.y, 0);
        glBaseView.setMatrix(mMVPMatrix);
    }

    @Override
    protected void onBind() {
        super.onBind();
        velocityY = calculateVelocityYGL();
    }

    public float calculateVelocityYGL(){
        // GL y spans 2 units from -1 to 1; subtracting the view's own height makes the speed cover
        // exactly the remaining travel over duration.
        return (2 - glBaseView.borderRectF.height()) * 1f / duration;
    }

    /**
     * 在矩形框内部的计算
     */
    public int calculateInnerX(int leftDistance, int rightDistance, int originX){
        // Reflects originX off the bounds until it lies inside, like a bounce, reordering swapped
        // bounds first; with bounds 100..500, x 620 becomes 380 and x -50 becomes 250.
        if (leftDistance == rightDistance){
            return leftDistance;
        } else if (leftDistance > rightDistance ){
            return calculateInnerX(rightDistance, leftDistance, originX);
        } else {
            if (originX < leftDistance) {
                return calculateInnerX(leftDistance, rightDistance, (2*leftDistance - originX));
            } else if ( originX > rightDistance) {
                return calculateInnerX(leftDistance, rightDistance, (2*rightDistance - originX));
            } else {
                return originX;
            }
        }
    }

    public int caculateFloat2Int(float f){
        // Converts GL y, 1 at the top and -1 at the bottom, to pixel y with 0 at the top; f = 0
        // gives surfaceHeight/2.
        return (int)((1-f)*surfaceHeight/2);
    }

    public Point3DF getNowPoint3DF() {
        return nowPoint3DF;
    }

    public void setNowPoint3DF(Point3DF nowPoint3DF) {
        this.nowPoint3DF = nowPoint3DF;
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack{
        public void onPositionChanged(int x,int y,int z);
    }
}
