/*
 * Text style for a costume's user-name label, parsed from JSON. It holds a size, a display name
 * and an RGB color object, and getColor converts that color into an Android packed color int.
 */
package me.torrenor.mobilecg.model;

import android.graphics.Color;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 换装文字属性POJO
 */
public class CostumeTextAttr {

    @JSONField(name = "text_size")
    float textSize ;

    @JSONField(name = "color")
    CostumeColor costumeColor ;

    @JSONField(name = "display_name")
    String displayName ;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public CostumeColor getCostumeColor() {
        return costumeColor;
    }

    public void setCostumeColor(CostumeColor costumeColor) {
        this.costumeColor = costumeColor;
    }

    public int getColor() {
        // Color.rgb builds an opaque color with alpha 255; for example, red 255, green 0, blue 0
        // gives 0xFFFF0000. It requires a "color" entry in the JSON, because costumeColor is
        // dereferenced directly.
        return Color.rgb(costumeColor.red, costumeColor.green, costumeColor.blue);
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * Holds the channel values under the keys red, blue and green. Their declaration order does
     * not matter, because getColor passes them to Color.rgb by position as red, green, blue.
     */
    class CostumeColor {
        @JSONField(name = "red")
        int red;
        @JSONField(name = "blue")
        int blue;
        @JSONField(name = "green")
        int green;

        public int getRed() {
            return red;
        }

        public void setRed(int red) {
            this.red = red;
        }

        public int getBlue() {
            return blue;
        }

        public void setBlue(int blue) {
            this.blue = blue;
        }

        public int getGreen() {
            return green;
        }

        public void setGreen(int green) {
            this.green = green;
        }
    }
}
