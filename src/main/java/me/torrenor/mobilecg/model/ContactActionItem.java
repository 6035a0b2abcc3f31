package me.torrenor.mobilecg.model;

/**
 * The add (type 1) or remove (type 2) button shown after the members of a group, with its icon.
 */
public class ContactActionItem {
    private int type;
    private int avatar;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAvatar() {
        return avatar;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public ContactActionItem(int type, int avatar) {
        this.type = type;
        this.avatar = avatar;
    }
}
