package me.torrenor.mobilecg.model;

/**
 * An image attached to a bug report, or (add true, no path) the button that adds one.
 */
public class ImageAttach {
    private String path;
    private boolean add;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public ImageAttach(String path, boolean add) {
        this.path = path;
        this.add = add;
    }
}
