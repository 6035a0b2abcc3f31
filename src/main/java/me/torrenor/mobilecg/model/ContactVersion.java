/*
 * Pairs a contact uid with a version string, as a value object. equals compares both fields,
 * treating two nulls as a match. hashCode is consistent with equals.
 */
package me.torrenor.mobilecg.model;

/**
 * 联系人及其版本号
 *
 */
public class ContactVersion {

	/** uid**/
	String id;
	
	/** 版本号**/
	String v;

	public ContactVersion(String id, String v) {
		super();
		this.id = id;
		this.v = v;
	}

    public ContactVersion() {

    }

    public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	@Override
	public String toString() {
		return "ContactVersion [id=" + id + ", v=" + v + "]";
	}

	@Override
	public int hashCode() {
		// Adds the two hashes rather than mixing them. An object with id and v swapped therefore
		// hashes the same, which only makes bucket collisions more likely.
		return (id == null ? 0 : id.hashCode()) + (v == null ? 0 : v.hashCode());
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false ;
		if (o != null && o instanceof ContactVersion) {
			ContactVersion temp = (ContactVersion) o ;
			// Each field matches when both are null or when they are equal by String.equals.
			if ((temp.id == null ? id == null : temp.id.equals(id))
					&& (temp.v == null ? v == null : temp.v.equals(v))) {
				result = true ;
			}
		}
		return result ;
	}
	
	
	
}
