package me.torrenor.mobilecg.gameengine.bone;

/**
 * A slot colour of one animation frame, as percentages: alpha, red, green and blue, 100 for full.
 */
class DBColor {
    private int alpha = 100;
    private int red = 100;
    private int green = 100;
    private int blue = 100;

    /**
     * A frame without a colour keeps every channel at 100.
     */
    DBColor(JsonColor color) {
        if (color != null) {
            alpha = color.getaM();
            red = color.getrM();
            green = color.getgM();
            blue = color.getbM();
        }
    }

    DBColor(int alpha, int red, int green, int blue) {
        this.alpha = alpha;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public int getAlpha() {
        return alpha;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }
}
