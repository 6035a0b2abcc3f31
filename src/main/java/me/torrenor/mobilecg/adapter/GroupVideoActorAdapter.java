/*
 * Keeps an ordered list of group contacts and shows each one as an avatar row in a RecyclerView.
 * addAll replaces the whole list, addOne appends one contact, and removeOne finds a contact by its
 * id and deletes it. Each of these ends with the matching notify call, so the view redraws only
 * what changed. The list and the inflater are made in afterInject, so no list method may run
 * before the context has been injected.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.viewholder.GroupVideoActorViewHolder;
import me.torrenor.mobilecg.adapter.viewholder.GroupVideoActorViewHolder_;
import me.torrenor.mobilecg.database.entity.DuduGroupContact;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class GroupVideoActorAdapter extends RecyclerView.Adapter<GroupVideoActorViewHolder> {

    @RootContext
    Context context;

    private LayoutInflater layoutInflater;

    private List<DuduGroupContact> datas;

    @AfterInject
    void afterInject() {
        // Runs once the context is set, since LayoutInflater.from needs it.
        datas = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    public void addAll(List<DuduGroupContact> members) {
        // Clearing first makes this a full replacement, not an append, so one notifyDataSetChanged
        // redraws every row.
        datas.clear();
        datas.addAll(members);
        notifyDataSetChanged();
    }

    public void addOne(DuduGroupContact member) {
        datas.add(member);
        // The new item always sits at the last index, so a size of 3 after adding gives position
        // 2.
        notifyItemInserted(datas.size() - 1);
    }

    public void removeOne(DuduGroupContact member) {
        int pos = getItemPostion(member);
        // -1 means no stored contact has the same id, so nothing is removed or notified.
        if (pos != -1) {
            datas.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    private int getItemPostion(DuduGroupContact member) {
        int iSize = getItemCount();
        for (int i = 0; i < iSize; i++) {
            DuduGroupContact temp = getItem(i);
            // Matches on contact id with equals, not on object identity, so the first entry with
            // an equal id wins. A null stored id throws here.
            if (temp.getContactId().equals(member.getContactId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public GroupVideoActorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so the parent's layout params are not applied to
        // it.
        return new GroupVideoActorViewHolder_(layoutInflater.inflate(R.layout.item_group_video_actor, null));
    }

    @Override
    public void onBindViewHolder(GroupVideoActorViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public DuduGroupContact getItem(int i) {
        return datas.get(i);
    }

}
