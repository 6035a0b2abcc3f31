/*
 * Read-only holder for a third-party entry: an icon resource id, a name, a next resource id and a
 * type. The three-argument constructor leaves type at 0; the four-argument one delegates to it and
 * then sets type.
 */
package me.torrenor.mobilecg.bean;

public class ThirdpartyBean {
    private int thirdpartyIconResource;
    private String thirdpartyName;
    private int nextResource;
    private int type;

    public ThirdpartyBean(int thirdpartyIconResource, String thirdpartyName, int nextResource) {
        this.thirdpartyIconResource = thirdpartyIconResource;
        this.thirdpartyName = thirdpartyName;
        this.nextResource = nextResource;
    }

    public ThirdpartyBean(int type, int thirdpartyIconResource, String thirdpartyName, int nextResource) {
        this(thirdpartyIconResource, thirdpartyName, nextResource);
        this.type = type;
    }

    public int getNextResource() {
        return nextResource;
    }

    public int getThirdpartyIconResource() {
        return thirdpartyIconResource;
    }

    public String getThirdpartyName() {
        return thirdpartyName;
    }

    public int getType() {
        return type;
    }
}
