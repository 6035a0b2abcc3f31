/*
 * Holds one image entry: its path, the thumbs and thumbIds strings, an ImageCellType, a selection
 * flag, order, id, modify and count. Every value comes in through one nine-argument constructor
 * and can later be replaced by a setter. clone makes a shallow copy through Object.clone, which
 * works because the class implements Cloneable. There is no equals, so a clone is never equal to
 * its original.
 */
package me.torrenor.mobilecg.model;

import me.torrenor.mobilecg.constant.ImageCellType;

public class ImageCell implements Cloneable {
  private String path;
  private ImageCellType type;
  private boolean isSeleted;
  private String thumbs;
  private String thumbIds;
  private int order;
  private long id;
  private long modify;
  private int count;

  /**
   * The parameter order differs from the field order: thumbs and thumbIds come right after path
   * and before type. Two Strings swapped by position still compile, so check the order at each
   * call site.
   */
  public ImageCell(String path, String thumbs, String thumbIds, ImageCellType type,
      boolean isSeleted, int order, long id, long modify, int count) {
    super();
    this.path = path;
    this.type = type;
    this.isSeleted = isSeleted;
    this.thumbs = thumbs;
    this.thumbIds = thumbIds;
    this.order = order;
    this.id = id;
    this.modify = modify;
    this.count = count;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public String getThumbs() {
    return thumbs;
  }

  public void setThumbs(String thumbs) {
    this.thumbs = thumbs;
  }

  public ImageCellType getType() {
    return type;
  }

  public void setType(ImageCellType type) {
    this.type = type;
  }

  public boolean isSeleted() {
    return isSeleted;
  }

  public void setSeleted(boolean isSeleted) {
    this.isSeleted = isSeleted;
  }

  public int getOrder() {
    return order;
  }

  public void setOrder(int order) {
    this.order = order;
  }

  public void setId(long id) {
    this.id = id;
  }

  public long getId() {
    return id;
  }

  public String getThumbIds() {
    return thumbIds;
  }

  public void setThumbIds(String thumbIds) {
    this.thumbIds = thumbIds;
  }

  public void setModify(long modify) {
    this.modify = modify;
  }

  public long getModify() {
    return modify;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public int getCount() {
    return count;
  }

  @Override
  public String toString() {
    return "ImageCell [path=" + path + ", thumbs=" + thumbs + ", thumbIds=" + thumbIds + ", type="
        + type + ", isSeleted=" + isSeleted + ", order=" + order + ", id=" + id + ", modify="
        + modify + ", count=" + count + "]";
  }

  /**
   * Unlike DuduMessageExtra, this rethrows CloneNotSupportedException instead of swallowing it, so
   * callers must catch or declare it even though Cloneable makes it unreachable here.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
