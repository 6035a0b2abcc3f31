/*
 * Holds a list of DuduContact rows, each drawn as a RemoteContactItemNoFrom bound with its
 * position, the list type from setType and the callback from setBlacklistAdapterCallback. Updates
 * find rows by getDuduUid, change or remove them, and then call notifyDataSetChanged; updateStatus
 * matches with equals instead. A row click arriving through onClick passes that contact to the
 * callback's doContactAction when a callback is set.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.adapter.item.RemoteContactItemNoFrom;
import me.torrenor.mobilecg.adapter.item.RemoteContactItemNoFrom_;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.listener.ContactlistAdapterCallback;
import me.torrenor.mobilecg.listener.ItemListener;
import me.torrenor.mobilecg.listener.RemoteContactslistItemListener;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ContactsListNoFromAdapter extends BaseAdapter implements ItemListener {

	private List<DuduContact> datas;
	@RootContext
	Context context;
	@Bean(DBHandler.class)
	IDBHandler dbHandler;
	private RemoteContactslistItemListener listener = null;
    private ContactlistAdapterCallback contactlistAdapterCallback ;
	private ContactListType mType;

	public ContactsListNoFromAdapter() {
		// The list exists from construction, so no init call is needed before adding.
		datas = new ArrayList<DuduContact>();
	}

	public void setBlacklistAdapterCallback(ContactlistAdapterCallback blacklistAdapterCallback){
		this.contactlistAdapterCallback = blacklistAdapterCallback;
	}
	public void setListener(RemoteContactslistItemListener listener) {
		this.listener = listener;
	}

	public void setType(ContactListType type) {
		this.mType = type;
	}

	public void addOne(DuduContact contact) {
		datas.add(contact);
		notifyDataSetChanged();

	}
    public void removeOne(DuduContact contact){
    	// Only the first entry with that uid is removed; with no match nothing changes and no
    	// refresh is sent.
    	int p = getDataPosition(contact.getDuduUid());
    	if (p!=-1) {
    		datas.remove(p);
    		notifyDataSetChanged();
		}
    }
    /**
     * Returns the index of the first uid match, or -1.
     */
    private int getDataPosition(String uid){
    	int p=-1;
    	for (int i = 0; i < datas.size(); i++) {
			DuduContact data = datas.get(i);
			if (data.getDuduUid().equals(uid)) {
				p = i;
				break;
			}
		}
    	return p;
    }
	public void updateReqData(DuduContact[] contacts) {
		
		// Every entry whose uid matches an incoming contact takes its person type and extra;
		// entries without a match keep their values.
		for (DuduContact newReqContact : contacts) {
			for (int i = 0; i < datas.size(); i++) {
				DuduContact contact = datas.get(i);
				if (contact.getDuduUid().equals(newReqContact.getDuduUid())) {
					contact.setPersonType(newReqContact.getPersonType());
					contact.setExtra(newReqContact.getExtra());
				}
				datas.set(i, contact);
				notifyDataSetChanged();
			}			
		} 
	}

	/**
	 * Matches by DuduContact.equals, not by uid, and copies only the person type into the first
	 * match.
	 */
	public void updateStatus(DuduContact contact) {
		for (DuduContact tcontact : datas) {
			if (tcontact.equals(contact)) {
				tcontact.setPersonType(contact.getPersonType());
				notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Replaces the whole contents rather than appending.
	 */
	public void addAll(List<DuduContact> contacts) {
		datas.clear();
		datas.addAll(contacts);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public DuduContact getItem(int position) {
		// Returns null for positions outside the list, whereas getView and onClick index datas
		// directly.
		return (position >= 0 && position < datas.size()) ? datas
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RemoteContactItemNoFrom contactItemNoFrom;
		if (convertView == null) {
			contactItemNoFrom = RemoteContactItemNoFrom_.build(context);
		} else {
			contactItemNoFrom = (RemoteContactItemNoFrom) convertView;
		}
		// mType and the callback are read at bind time, so set them before the list draws.
		contactItemNoFrom.bind(datas.get(position), position, mType,contactlistAdapterCallback);
		return contactItemNoFrom;
	}



	@Override
	public void onClick(int position) {
		Utils.debug("debug:item" + position + "click");
		final DuduContact duduContact = datas.get(position);
		
			if (contactlistAdapterCallback != null) {
				contactlistAdapterCallback.doContactAction(duduContact);
			}
	}

	@Override
	public void onLongClick(int position) {

	}

	/**
	 * Returns the size after the call: with 5 rows and a match it returns 4; with no match it
	 * still returns 5.
	 */
	public int removeContactById(String contactUid) {
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getDuduUid().equals(contactUid)) {
				datas.remove(i);
				notifyDataSetChanged();
				return datas.size();
			}
		}

		return datas.size();
	}

	public void updateAccept(String uid) {
		for (int i = 0; i < datas.size(); i++) {
			DuduContact contact = datas.get(i);
			if (contact.getDuduUid().equals(uid)) {
				// Marks the first matching row REQUEST_APPROVE in place.
				contact.setPersonType(ContactType.REQUEST_APPROVE);
				notifyDataSetChanged();
				break;
			}
		}
		
	}

}
