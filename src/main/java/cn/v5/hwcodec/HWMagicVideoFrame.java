package cn.v5.hwcodec;

/**
 * One rendered frame read back from the magic view: RGBA pixels, filled by
 * HWMagicGlViewRender.getRenderPixels.
 */
public class HWMagicVideoFrame {

    private byte[] data;
    private int width;
    private int height;

    public HWMagicVideoFrame() {
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
