package me.torrenor.mobilecg.model;

/**
 * An emoji of the face panel: its drawable, the drawable's name and the text inserted for it.
 */
public class FaceData {
    private int resId;
    private String resName;
    private String alias;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public FaceData(int resId, String resName, String alias) {
        this.resId = resId;
        this.resName = resName;
        this.alias = alias;
    }
}
