/*
 * Describes one member: an int id, costume name and enabled flag, whether the member is the local
 * user, camera state and an optional uid. Identity rests on id alone, because equals and hashCode
 * read nothing else. In a HashSet or as a map key, two members with the same id collapse into one
 * even when their costumes differ, and calling setId on a stored instance breaks its lookup.
 */
package me.torrenor.mobilecg.model;

public class MemberInfo {

  private int id;
  private String costumeName;
  private boolean costumeEnabled;
  private boolean self;
  /**
   * Neither constructor sets this field, so every instance starts with the camera open.
   */
  private boolean cameraOpen = true;

  private String uid;

  /**
   * uid stays null with this constructor; use the five-argument form to set it.
   */
  public MemberInfo(int id, boolean isSelf, String costumeName, boolean costumeEnabled) {
    this.id = id;
    this.self = isSelf;
    this.costumeName = costumeName;
    this.costumeEnabled = costumeEnabled;
  }

  public MemberInfo(int id, boolean isSelf, String costumeName, boolean costumeEnabled, String uid) {
    this.id = id;
    this.self = isSelf;
    this.costumeName = costumeName;
    this.costumeEnabled = costumeEnabled;
    this.uid = uid;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    MemberInfo that = (MemberInfo) o;

    return id == that.id;

  }

  @Override
  public int hashCode() {
    return id;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getCostumeName() {
    return costumeName;
  }

  public void setCostumeName(String costumeName) {
    this.costumeName = costumeName;
  }

  public boolean isCostumeEnabled() {
    return costumeEnabled;
  }

  public void setCostumeEnabled(boolean costumeEnabled) {
    this.costumeEnabled = costumeEnabled;
  }

  public boolean isSelf() {
    return self;
  }

  public void setSelf(boolean self) {
    this.self = self;
  }

  /**
   * Returns true when either the name or the enabled flag differs. With a stored name "a" and
   * enabled true, ("a", false) returns true and ("a", true) returns false. The call goes through
   * this.costumeName.equals, so a null stored name throws NullPointerException, while a null
   * argument against a non-null stored name returns true.
   */
  public boolean isCostumeChanged(String costumeName, boolean costumeEnable) {
    return !this.costumeName.equals(costumeName) || costumeEnabled != costumeEnable;
  }

  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  @Override
  public String toString() {
    return "MemberInfo{" +
        "id=" + id +
        ", costumeName='" + costumeName + '\'' +
        ", costumeEnabled=" + costumeEnabled +
        ", self=" + self +
        ", uid='" + uid + '\'' +
        ", cameraOpen=" + cameraOpen +
        '}';
  }

  public void setCameraOpen(boolean cameraOpen) {
    this.cameraOpen = cameraOpen;
  }

  public boolean isCameraOpen() {
    return cameraOpen;
  }
}
