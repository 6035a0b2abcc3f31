package me.torrenor.mobilecg.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Default beauty levels the server recommends for the user's region.
 */
public class BeautySetup {
    @JSONField(name = "light")
    private int light;
    @JSONField(name = "color")
    private int color;
    @JSONField(name = "epo")
    private int epo;
    @JSONField(name = "thin")
    private int thin;
    @JSONField(name = "strength")
    private int strength;

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getEpo() {
        return epo;
    }

    public void setEpo(int epo) {
        this.epo = epo;
    }

    public int getThin() {
        return thin;
    }

    public void setThin(int thin) {
        this.thin = thin;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    @Override
    public String toString() {
        return "BeautySetup [" + "light=" + light + ", " + "color=" + color + ", " + "epo=" + epo + ", " + "thin=" + thin + ", " + "strength=" + strength + "]";
    }
}
