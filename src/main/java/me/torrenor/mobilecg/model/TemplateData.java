/*
 * Mutable record for one template entry: its position, names, selection flag and strength, plus
 * display state. Unlike the other models it is not Serializable. The constructor fills six fields;
 * color, enable and showBorder stay at their defaults until their setters run.
 */
package me.torrenor.mobilecg.model;

public class TemplateData {
    /**
     * Position supplied by the caller; nothing here checks it against other entries, so duplicates
     * are possible.
     */
    private int index;

    private String name;

    private String alias;

    private String resName;

    private boolean select;

    /**
     * Stored as given; no range is enforced by this class.
     */
    private int strength;

    /**
     * Colour of the template's tile; 0 until set.
     */
    private int color;

    /**
     * False while beauty is switched off; the tile is then dimmed and cannot be tapped.
     */
    private boolean enable = true;

    /**
     * Whether the selected tile shows its check border.
     */
    private boolean showBorder;

    /**
     * Only the first six fields are set here, so a new instance has color 0, enable true and
     * showBorder false.
     */
    public TemplateData(int index, String name, String alias, String resName,
	    boolean select, int strength) {
	super();
	this.index = index;
	this.name = name;
	this.alias = alias;
	this.resName = resName;
	this.select = select;
	this.strength = strength;
    }

    public int getIndex() {
	return index;
    }

    public void setIndex(int index) {
	this.index = index;
    }

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public String getAlias() {
	return alias;
    }

    public void setAlias(String alias) {
	this.alias = alias;
    }

    public String getResName() {
	return resName;
    }

    public void setResName(String resName) {
	this.resName = resName;
    }

    public boolean isSelect() {
	return select;
    }

    public void setSelect(boolean select) {
	this.select = select;
    }

    public int getStrength() {
	return strength;
    }

    public void setStrength(int strength) {
	this.strength = strength;
    }


    public int getColor() {
	return color;
    }

    public void setColor(int color) {
	this.color = color;
    }

    public boolean isEnable() {
	return enable;
    }

    public void setEnable(boolean enable) {
	this.enable = enable;
    }

    public boolean isShowBorder() {
	return showBorder;
    }

    public void setShowBorder(boolean showBorder) {
	this.showBorder = showBorder;
    }
}
