package me.torrenor.mobilecg.model;

/**
 * An image of the image preview pager: its path or url, the time of its message, and the
 * message's uuid when it comes from a chat.
 */
public class PreviewImage {
    private String path;
    private boolean selected;
    private boolean showThumb;
    private long time;
    private int index;
    private String msg_uuid;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowThumb() {
        return showThumb;
    }

    public void setShowThumb(boolean showThumb) {
        this.showThumb = showThumb;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getMsg_uuid() {
        return msg_uuid;
    }

    public void setMsg_uuid(String msg_uuid) {
        this.msg_uuid = msg_uuid;
    }

    public PreviewImage(String path, boolean selected, boolean showThumb, long time, int index, String msg_uuid) {
        this.path = path;
        this.selected = selected;
        this.showThumb = showThumb;
        this.time = time;
        this.index = index;
        this.msg_uuid = msg_uuid;
    }

    @Override
    public String toString() {
        return "PreviewImage [" + "path=" + path + ", " + "selected=" + selected + ", " + "showThumb=" + showThumb + ", " + "time=" + time + ", " + "index=" + index + ", " + "msg_uuid=" + msg_uuid + "]";
    }
}
