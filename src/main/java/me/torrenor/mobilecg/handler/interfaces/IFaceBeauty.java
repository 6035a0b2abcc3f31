/*
 * Contract for the number conversions behind face beauty drawing: an orientation to an alpha,
 * directions to a draw rate, and beauty levels to fit values.
 */
package me.torrenor.mobilecg.handler.interfaces;

public interface IFaceBeauty {

    /**
     * 屏幕旋转的方向
     *
     * @param directionOrientaion 旋转的方向
     */
    float getOrientationAlpha(int directionOrientaion);

    /**
     * 画图的旋转比例
     */
    float getDrawFitRate(int directionX, int directionY);

    /**
     * 设置美颜是获取的value值
     */
    float tansfit2Drawfit(int value);

    /**
     * 美颜度数
     */
    int thinLevel2TransfitLevel(int thinLevel, int screenWidth);

}
