/*
 * Lists remote contacts for a ListView, in one of two row styles chosen by the contact list type.
 * For NEW_FRIEND the rows are ContactBlacklistItem views that report clicks back to this adapter,
 * which forwards them to the listener as onAcceptClick. Other types use RemoteContactItemWithFrom
 * rows, whose clicks go to AddFriendRequestListener.sendFriendRequest. Contacts are matched by
 * their uid in addOne, removeOne, updateReqData and updateAccept. Most mutators call
 * notifyDataSetChanged themselves; setData does not.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.adapter.item.ContactBlacklistItem;
import me.torrenor.mobilecg.adapter.item.ContactBlacklistItem_;
import me.torrenor.mobilecg.adapter.item.RemoteContactItemWithFrom;
import me.torrenor.mobilecg.adapter.item.RemoteContactItemWithFrom_;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.listener.ItemListener;
import me.torrenor.mobilecg.listener.ItemViewListener;
import me.torrenor.mobilecg.listener.RemoteContactslistItemListener;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class RemoteContactsWithFromAdapter extends BaseAdapter implements ItemListener {

  @RootContext
  Context context;

  private List<DuduContact> datas = new ArrayList<>();
  private RemoteContactslistItemListener listener;
  /**
   * Read on each getView call, so it must be set before rows are drawn; a null type takes the
   * non-NEW_FRIEND branch.
   */
  private ContactListType mType;
  private AddFriendRequestListener addFriendRequestListener = null;

  public void setListener(RemoteContactslistItemListener listener) {
    this.listener = listener;
  }

  public void setAddFriendRequestListener(AddFriendRequestListener addFriendRequestListener) {
    this.addFriendRequestListener = addFriendRequestListener;
  }

  public void setContactType(ContactListType contactType) {
    this.mType = contactType;
  }

  /**
   * Appends without the uid check that addOne performs, so duplicate uids can enter through this
   * path.
   */
  public void addAll(List<DuduContact> datas) {
    this.datas.addAll(datas);
    notifyDataSetChanged();
  }

  public void removeAll() {
    Utils.debug("RemoteContactsListAdapter removeAll.");
    datas.clear();
    notifyDataSetChanged();
  }

  /**
   * For each incoming contact, copies only its personType onto every stored entry with the same
   * uid; no other fields are copied and unmatched incoming contacts are ignored.
   */
  public void updateReqData(DuduContact[] updateData) {
    for (DuduContact reqContact : updateData) {
      for (int i = 0; i < datas.size(); i++) {
        DuduContact data = datas.get(i);
        if (data.getDuduUid().equals(reqContact.getDuduUid())) {
          data.setPersonType(reqContact.getPersonType());
        }

        datas.set(i, data);
        notifyDataSetChanged();
      }

    }
  }

  /**
   * New contacts go to the top of the list; a uid already present leaves the list unchanged.
   */
  public void addOne(DuduContact newContact) {
    if (getDataPosition(newContact.getDuduUid()) != -1) return;
    datas.add(0, newContact);
    notifyDataSetChanged();
  }

  public void removeOne(DuduContact oldContact) {
    int p = getDataPosition(oldContact.getDuduUid());
    if (p == -1) return;
    datas.remove(p);
    notifyDataSetChanged();
  }

  /**
   * Linear search returning the index of the first entry whose uid equals the argument, or -1 when
   * none does.
   */
  private int getDataPosition(String uid) {
    int p = -1;
    for (int i = 0; i < datas.size(); i++) {
      DuduContact data = datas.get(i);
      if (data.getDuduUid().equals(uid)) {
        p = i;
        break;
      }
    }
    return p;
  }

  @Override
  public int getCount() {
    return datas.size();
  }

  /**
   * Out-of-range positions return null rather than throwing.
   */
  @Override
  public DuduContact getItem(int position) {
    if (position < 0 || position >= datas.size()) {
      return null;
    } else
      return datas.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Ids are list positions, so they change when entries are inserted or removed above a row.
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {

    View targetView = null;

    // The recycled view is cast to the class that the current mType uses, so it must have been
    // built under the same type.
    if (mType == ContactListType.NEW_FRIEND) {
      ContactBlacklistItem item;
      if (view == null) {
        // The type is fixed into the item when it is built; a recycled item keeps the type it was
        // created with.
        item = ContactBlacklistItem_.build(context, mType);
        targetView = item;
      } else {
        item = (ContactBlacklistItem) view;
        targetView = item;

      }
      // Passing this as the ItemListener routes the row's clicks to onClick below.
      item.bind(datas.get(position), position, this);

    } else {
      RemoteContactItemWithFrom contactlistItem;
      if (view == null) {
        contactlistItem = RemoteContactItemWithFrom_.build(context);
      } else {
        contactlistItem = (RemoteContactItemWithFrom) view;
      }

      // A new anonymous listener is created on each bind; clicks send a friend request for the
      // clicked position only when a request listener is set.
      contactlistItem.bind(datas.get(position), position, new ItemViewListener() {
        @Override
        public void onClick(int position, View view) {
          if (addFriendRequestListener != null) {
            addFriendRequestListener.sendFriendRequest(position);
          }
        }

        @Override
        public void onLongClick(int position, View view) {

        }
      });

      targetView = contactlistItem;

    }

    return targetView;


  }

  /**
   * Replaces the entry without notifying, so the caller must refresh the list itself.
   */
  public void setData(int position, DuduContact contact) {
    datas.set(position, contact);
  }

  /**
   * Marks the first entry with this uid as REQUEST_APPROVE and refreshes; a missing uid changes
   * nothing.
   */
  public void updateAccept(String duduUid) {
    for (int i = 0; i < datas.size(); i++) {
      DuduContact data = datas.get(i);
      if (data.getDuduUid().equals(duduUid)) {
        data.setPersonType(ContactType.REQUEST_APPROVE);
        notifyDataSetChanged();
        break;
      }
    }
  }


  @Override
  public void onClick(int position) {
    Utils.debug("debug:item" + position + "click");
    if (listener != null)
      listener.onAcceptClick(position);
  }

  @Override
  public void onLongClick(int position) {

  }

  /**
   * Receives the list position of a row whose click should send a friend request.
   */
  public interface AddFriendRequestListener {
    public void sendFriendRequest(int position);
  }
}
