package me.torrenor.mobilecg.model;

/**
 * A tab of the emoji panel: its id, name, icon and whether it is the selected one.
 */
public class FaceSwitchData {
    private int id;
    private String name;
    private int btnResId;
    private boolean select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBtnResId() {
        return btnResId;
    }

    public void setBtnResId(int btnResId) {
        this.btnResId = btnResId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public FaceSwitchData(int id, String name, int btnResId, boolean select) {
        this.id = id;
        this.name = name;
        this.btnResId = btnResId;
        this.select = select;
    }
}
