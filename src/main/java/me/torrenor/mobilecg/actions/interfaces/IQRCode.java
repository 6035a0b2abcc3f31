package me.torrenor.mobilecg.actions.interfaces;

/**
 * Des: 二维码动作接口
 *
 */
public interface IQRCode {

    /**
     * @param left   被框选定格到Image上的点 距离Image左边缘的距离
     * @param top    被框选定格到Image上的点 距离Image上边缘的距离
     * @param right  被框选定格到Image上的点 距离Image右边缘的距离
     * @param bottom 被框选定格到Image上的点 距离Image下边缘的距离
     * @param width  被框选定格到Image上的点 距离Image上左边缘的距离
     * @param height 被框选定格到Image上的点 距离Image上右边缘的距离
     */
    public void checkQRCode(int left, int top, int right, int bottom, int width, int height);

    /**
     * The scan rectangle (left, top, width, height) inside a preview frame of previewWidth x
     * previewHeight that the camera delivers rotated by rotateOrientation degrees.
     */
    public void checkQRCode(int previewWidth, int previewHeight, int left, int top, int width, int height,
                            int rotateOrientation);

    /**
     * 生成二维码图片
     *
     * @param content      二维码的内容
     * @param tempFilePath （四周留白问题）第一次生成二维码图片的文件路径
     * @param margin       生成的二维码的留白大小
     */
    public void generateQrcode(final String content, final String tempFilePath, final int margin);

    /**
     * 解析已创建的二维码图片
     *
     * @param filePath 二维码图片的路径
     */
    public void decodeQrCodeFromFile(String filePath);

    public void decodeQrCodeFromFile(String filePath, boolean isCenterCirlce);

}
