/*
 * Gives one read interface over either a DuduContact or a LocalContact. Each getter uses the
 * DuduContact when it is set, else falls back to the LocalContact, else returns null or a default
 * value. Each constructor sets only one of the two fields. setDuduContact can later swap in a
 * newer DuduContact for the same UID.
 */
package me.torrenor.mobilecg.database.entity;

import java.io.Serializable;

import me.torrenor.mobilecg.constant.ThirdPartyConstants;
import me.torrenor.mobilecg.database.entity.interfaces.ShowName;

public class TotalContact implements Serializable, ShowName {

	private static final long serialVersionUID = -6554827995166081893L;
	
	private LocalContact mLocalContact = null;
	
	private DuduContact mDuduContact = null;

	public TotalContact(DuduContact duduContact) {
		this.mDuduContact = duduContact;
	}

	public TotalContact(LocalContact loc) {
		this.mLocalContact = loc;
	}

    public DuduContact getDuduContact() {
        return mDuduContact;
    }

	public String getNickName()
	{
		// For a local contact, the first and last names are joined with no separator, so "Li" and
		// "Wei" give "LiWei". A null part shows up as the text "null".
		return isDuduContact()?mDuduContact.getShowName():(mLocalContact!=null?mLocalContact.getFirstName()+mLocalContact.getLastName():null);
	}

	/**
	 * Same as getNickName.
	 */
	@Override
	public String getShowName() {
		return getNickName();
	}

	@Override
	public String getPinyinInitial() {
		return isDuduContact()?mDuduContact.getPinyinInitial():(mLocalContact!=null?mLocalContact.getPinyinInitial():null);
	}

	public String getNumber() {
		return isDuduContact()?mDuduContact.getMobile():(mLocalContact!=null?mLocalContact.getNumber():null);
	}

	@Override
	public String getPinyin() {
		return isDuduContact()?mDuduContact.getPinyin():(mLocalContact!=null?mLocalContact.getPinyin():null);
	}

	public String getCountryCode() {
		return isDuduContact()?mDuduContact.getCountryCode():(mLocalContact!=null?mLocalContact.getCountryCode():null);
	}
	
	public String getAvatarUrl() {
		// Local contacts carry no avatar URL, so this is null for them.
		return isDuduContact()?mDuduContact.getAvatarUrl():null;
	}
	
	public String getDuduUID() {
		return isDuduContact()?mDuduContact.getDuduUid():null;
	}

    public String getAcccount() {
        // Returns an empty string rather than null for non-Dudu contacts, unlike most getters
        // here.
        return isDuduContact() ? mDuduContact.getAccount() : "";
    }

    public boolean isDuduContact(){
		return mDuduContact != null;
	}
	
	public int getSource(){
		return isDuduContact()?mDuduContact.getSource():ThirdPartyConstants.TYPE_LCOAL_CONTACTS;
	}

	public boolean isLocalContact(){
		return mLocalContact != null;
	}	

	public String getFirstName() {
		// When the contact is not a DuduContact, this expects mLocalContact to be set and throws
		// NullPointerException otherwise.
		return isDuduContact()?null:mLocalContact.getFirstName();
	}

	public String getLastName() {
		return isDuduContact()?null:mLocalContact.getLastName();
	}

	public void setSelectStatus(int selectStatus){
		// Local contacts ignore this call. Their selection comes from isChecked in getSelected.
		if(isDuduContact()){
			mDuduContact.setSelectStatus(selectStatus);
		}
	}

    public int getSelected(){
        // Maps the local checked flag to 1 or 0, so both kinds share the int select status.
        return isDuduContact()?mDuduContact.getSelectStatus():(mLocalContact.isChecked()?1:0);
    }

	public int getGender(){
		// Local contacts report the ordinal of Gender.UNKNOWN.
		return isDuduContact()?mDuduContact.getSex():Gender.UNKNOWN.ordinal();
	}

	public String getAppUserName(){
		return isDuduContact()?mDuduContact.getAppUserName():"";
	}

    /**
     * 仅当当前为嘟嘟联系人且与传入的contact为同一用户时替换并返回true，否则返回false
     */
    public boolean setDuduContact(DuduContact duduContact){
        // Returns false for local contacts. A null UID on the current contact throws here.
        if(isDuduContact()&&mDuduContact.getDuduUid().equals(duduContact.getDuduUid())){
            mDuduContact = duduContact;
            return true;
        }
        return false;
    }
}
