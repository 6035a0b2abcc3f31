/*
 * Serializable color multipliers for the alpha, red, green and blue channels.
 */
package me.torrenor.mobilecg.gameengine.bone;

import java.io.Serializable;

class JsonColor implements Serializable {
    /**
     * Each channel starts at 100 until a setter changes it, so a fresh instance carries four 100s.
     */
    private int aM = 100;
    private int rM = 100;
    private int gM = 100;
    private int bM = 100;

    public int getaM() {
        return aM;
    }

    public void setaM(int aM) {
        this.aM = aM;
    }

    public int getrM() {
        return rM;
    }

    public void setrM(int rM) {
        this.rM = rM;
    }

    public int getgM() {
        return gM;
    }

    public void setgM(int gM) {
        this.gM = gM;
    }

    public int getbM() {
        return bM;
    }

    public void setbM(int bM) {
        this.bM = bM;
    }
}
