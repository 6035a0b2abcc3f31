/*
 * Feeds a list with a mixed search result of LetterHeader, DuduContact and DuduGroup objects, and
 * picks one of three row views for each entry by its runtime class. addAll replaces the whole list
 * and refreshes it. getItemViewType decides the row kind, and getView builds or reuses the
 * matching item view, then binds it with the position and the callback given to setListener. The
 * two update methods change a flag on the first matching contact or group in place and refresh, so
 * the rows redraw from the same objects.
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
import me.torrenor.mobilecg.adapter.item.SearchGroupResultItem;
import me.torrenor.mobilecg.adapter.item.SearchGroupResultItem_;
import me.torrenor.mobilecg.adapter.item.StringItem;
import me.torrenor.mobilecg.adapter.item.StringItem_;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.listener.BaseContactAdapterCallback;
import me.torrenor.mobilecg.listener.ItemListener;
import me.torrenor.mobilecg.model.LetterHeader;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class FindContactsResultAdapter extends BaseAdapter implements ItemListener{

    /**
     * Set by FindContactsResultAdapter_ when it is built or rebound; every row view is built from
     * it, so it must be set before getView runs.
     */
    @RootContext Context context;
    /**
     * Rows in display order. Each entry should be a LetterHeader, DuduContact or DuduGroup,
     * because getView casts it to the class matching the type getItemViewType reports.
     */
    private List<Object> datas = new ArrayList<>();
    private BaseContactAdapterCallback baseContactAdapterCallback;

    private static final int VIEW_TYPE_INDICATOR = 0;
    private static final int VIEW_TYPE_CONTACT = 1;
    private static final int VIEW_TYPE_GROUP = 2;
    /**
     * Must equal the number of distinct values getItemViewType can return (0, 1 and 2), since the
     * list keeps one recycle pool per view type.
     */
    private static int VIEW_TYPE_COUNT = 3;


    public FindContactsResultAdapter(){
    }

    /**
     * This callback is handed to every contact and group row on bind, so set it before rows are
     * drawn or they receive null.
     */
    public void setListener(BaseContactAdapterCallback baseContactAdapterCallback){
        this.baseContactAdapterCallback = baseContactAdapterCallback;
    }

    /**
     * Clears before copying, so only the newest result is shown; an empty list gives no rows, and
     * a null list makes List.addAll throw.
     */
    public void addAll(List<Object> resultDatas){
        datas.clear();
        datas.addAll(resultDatas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        // Out-of-range positions return null here, while getView and getItemViewType index the
        // list directly.
        if(i>= 0 && i < datas.size()){
            return datas.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is cast to this type's row class, which holds because the list hands back
        // only views from the same type's recycle pool.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_CONTACT:
                RemoteContactItemNoFrom contactItemNoFrom;
                DuduContact duduContact = (DuduContact) datas.get(position);
                if(convertView == null){
                    contactItemNoFrom = RemoteContactItemNoFrom_.build(context);
                } else {
                    contactItemNoFrom = (RemoteContactItemNoFrom)convertView;
                }
                contactItemNoFrom.bind(duduContact, position, ContactListType.FIND_SEARCH,baseContactAdapterCallback);
                return contactItemNoFrom;
            case VIEW_TYPE_INDICATOR:
                StringItem stringItem;
                LetterHeader letterHeader = (LetterHeader) datas.get(position);
                if(convertView == null){
                    stringItem = StringItem_.build(context);
                }else{
                    stringItem = (StringItem)convertView;
                }
                stringItem.bind(letterHeader,false);
                return stringItem;

            case VIEW_TYPE_GROUP:
                SearchGroupResultItem searchGroupResultItem;
                DuduGroup duduGroup = (DuduGroup) datas.get(position);
                if(convertView == null)
                {
                    searchGroupResultItem = SearchGroupResultItem_.build(context);
                } else {
                    searchGroupResultItem = (SearchGroupResultItem)convertView;
                }

                searchGroupResultItem.bind(duduGroup, position, baseContactAdapterCallback);
                return searchGroupResultItem;

        }

        // Not reached for any value getItemViewType returns, since it only returns 0, 1 or 2.
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // LetterHeader is tested first, then DuduContact; anything else, including a null entry,
        // falls through to VIEW_TYPE_GROUP.
        Object mObject = datas.get(position);
        if (mObject instanceof LetterHeader) {
            return VIEW_TYPE_INDICATOR;
        } if(mObject instanceof DuduContact){
            return VIEW_TYPE_CONTACT;
        } else {
            return VIEW_TYPE_GROUP;
        }
    }

    /**
     * Required by ItemListener; both hooks do nothing in this adapter.
     */
    @Override
    public void onClick(int position) {

    }

    @Override
    public void onLongClick(int position) {

    }

    /**
     * Scans in list order: the first contact whose uid equals uid gets REQUEST_SENT, or the first
     * group whose group id equals it gets its send-request flag. The loop stops at the first
     * match, so if a contact and a group share an id, only the earlier one changes. When nothing
     * matches, no entry changes and no refresh happens.
     */
    public void updateNewRequestStatus(String uid){
        String id;
        for(int i = 0; i < datas.size(); i++){
            Object object = datas.get(i);
            if(object instanceof DuduContact) {
                DuduContact duduContact = (DuduContact) datas.get(i);
                if(duduContact != null){
                    id = duduContact.getDuduUid();
                    // equals is called on the entry's id, not on the argument, so a null uid
                    // argument simply never matches.
                    if(id.equals(uid)){
                        duduContact.setPersonType(ContactType.REQUEST_SENT);
                        notifyDataSetChanged();
                        return;
                    }
                }
            } else if(object instanceof DuduGroup){
                DuduGroup duduGroup = (DuduGroup) datas.get(i);
                if(duduGroup != null){
                    id = duduGroup.getGroupId();
                    if(id.equals(uid)){
                        duduGroup.setIsSendRequest(true);
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Same scan as updateNewRequestStatus but for contacts only, setting REQUEST_APPROVE on the
     * first contact whose uid matches. Groups are skipped.
     */
    public void updateAccept(String uid) {
        String id;
        for(int i = 0; i < datas.size(); i++){
            Object object = datas.get(i);
            if(object instanceof DuduContact) {
                DuduContact duduContact = (DuduContact) datas.get(i);
                if(duduContact != null){
                    id = duduContact.getDuduUid();
                    if(id.equals(uid)){
                        duduContact.setPersonType(ContactType.REQUEST_APPROVE);
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }
}
