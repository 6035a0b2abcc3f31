/*
 * RecyclerView adapter for the watchers of a group video, kept in role order with the creator
 * first, then actors, then everyone else. lastPosition tracks the one expanded row and is shifted
 * on inserts and removals so it keeps pointing at the same contact. Every change to the list
 * reports the new size through WatcherCountCallback. Row clicks go through expandItem, which
 * toggles each contact's selectedAsWatcher flag and notifies only the affected rows.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.viewholder.GroupVideoWatcherViewHolder;
import me.torrenor.mobilecg.adapter.viewholder.GroupVideoWatcherViewHolder_;
import me.torrenor.mobilecg.database.entity.DuduGroupContact;
import me.torrenor.mobilecg.handler.GroupVideoContactsHandler;
import me.torrenor.mobilecg.handler.GroupVideoManager;
import me.torrenor.mobilecg.handler.interfaces.IGroupVideoContactsHandler;
import me.torrenor.mobilecg.handler.interfaces.IGroupVideoManager;
import me.torrenor.mobilecg.listener.ItemListener;
import me.torrenor.mobilecg.model.MemberInfo;
import me.torrenor.mobilecg.net.protocol.GroupVideoResult;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class GroupVideoWatcherAdapter extends RecyclerView.Adapter<GroupVideoWatcherViewHolder> {

    /**
     * Ordered list of watchers. When the creator is present it sits at index 0.
     */
    private List<DuduGroupContact> datas;

    /**
     * -1 means no row is expanded.
     */
    private int lastPosition = -1;
    private LayoutInflater layoutInflater;

    @Bean(GroupVideoContactsHandler.class)
    IGroupVideoContactsHandler groupVideoContactsHandler;
    @Bean(GroupVideoManager.class)
    IGroupVideoManager groupVideoManager;

    @RootContext
    Context context;

    public interface WatcherCountCallback {
        void callback(int memberCount);
    }

    /**
     * Must be set before any add or remove, because updateWatcherCount calls it without a null
     * check.
     */
    private WatcherCountCallback watcherCountCallback;

    /**
     * Runs once the context has been set, since it builds the inflater from it.
     */
    @AfterInject
    void afterInject() {
        datas = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces all rows and clears the expanded position.
     */
    public synchronized void addAll(List<DuduGroupContact> contacts) {
        datas.clear();
        datas.addAll(contacts);
        updateWatcherCount();
        lastPosition = -1;
        notifyDataSetChanged();
    }

    public void setWatcherCountCallback(WatcherCountCallback watcherCountCallback) {
        this.watcherCountCallback = watcherCountCallback;
    }

    /**
     * Contacts already in the list by equals are ignored, and so are contacts whose group has no
     * video information.
     */
    public synchronized void addOne(DuduGroupContact contact) {
        if (datas.contains(contact)) {
            return;
        }

        GroupVideoResult result = groupVideoManager.getGroupVideoInformation(contact.getGroupId());

        if (result == null) {
            return;
        }

        // The computed slot can exceed the list size, for example 3 actors reported with only 1
        // row present. In that case the contact is appended at index 1.
        int insertPos = getInsertPosition(contact);
        if (insertPos > datas.size()) {
            insertPos = datas.size();
            datas.add(contact);
        } else {
            datas.add(insertPos, contact);

        }
        updateWatcherCount();

        // Keeps the expanded row on the same contact. With lastPosition 2 and an insert at 1, it
        // becomes 3.
        if (lastPosition >= insertPos) {
            lastPosition++;
        }

        notifyItemInserted(insertPos);
    }

    /**
     * The creator goes to 0. An actor goes to 1 if row 0 already holds the creator, otherwise 0.
     * Anyone else goes after the count of actors from getAllActors, or 0 if that count is
     * unavailable.
     */
    private int getInsertPosition(DuduGroupContact contact) {
        int insertPos = 0;

        GroupVideoResult result = groupVideoManager.getGroupVideoInformation(contact.getGroupId());

        if (groupVideoContactsHandler.isCreater(contact)) {
            insertPos = 0;
        } else if (groupVideoContactsHandler.isActor(contact)) {
            insertPos = isCreaterIn(result.getFromUserId()) ? 1 : 0;
        } else {
            List<MemberInfo> memberInfos = groupVideoContactsHandler.getAllActors(contact.getGroupId());
            if (memberInfos != null) {
                insertPos = memberInfos.size();
            }
        }

        return insertPos;
    }

    /**
     * Only row 0 is checked, so the creator is recognised by the first row's contactId.
     */
    private boolean isCreaterIn(String createrID) {
        return datas.size() == 0 ? false : datas.get(0).getContactId().equals(createrID);
    }

    public void removeOne(DuduGroupContact contact) {
        int p = getItemPostion(contact);
        if (p == -1) {
            return;
        }

        datas.remove(p);
        updateWatcherCount();


        // With lastPosition 4 and row 2 removed, it becomes 3. Removing the expanded row clears
        // the selection.
        if (lastPosition > p) {
            lastPosition--;
        } else if (lastPosition == p) {
            lastPosition = -1;
        }

        // An emptied list gets a full refresh instead of a single-item removal.
        if (getItemCount() == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(p);
        }
    }

    public void removeAll() {
        datas.clear();
        updateWatcherCount();
        lastPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * A contact whose id matches row 0 returns -1, so removeOne never removes the first row. With
     * rows [A, B], removing A does nothing.
     */
    private int getItemPostion(DuduGroupContact contact) {

        if (isCreaterIn(contact.getContactId())) {
            return -1;
        }

        for (int i = 0; i < getItemCount(); i++) {
            DuduGroupContact data = this.getItem(i);
            if (data.getContactId().equals(contact.getContactId()))
                return i;
        }
        return -1;
    }

    @Override
    public GroupVideoWatcherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout. Each holder gets its own listener that sends taps to
        // expandItem.
        final GroupVideoWatcherViewHolder_ watcherHolder = new GroupVideoWatcherViewHolder_(layoutInflater.inflate(R.layout.item_group_video_watcher, parent, false));
        watcherHolder.setItemClickListener(new ItemListener() {
            @Override
            public void onClick(int pos) {
                expandItem(pos);
            }

            @Override
            public void onLongClick(int pos) {

            }
        });

        return watcherHolder;
    }

    @Override
    public void onBindViewHolder(GroupVideoWatcherViewHolder holder, int position) {
        holder.bind(this.getItem(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public DuduGroupContact getItem(int i) {
        return datas.get(i);
    }

    /**
     * Taps flagged as fast double clicks are dropped. Otherwise there are three cases: with no
     * valid expanded row, the tapped row is selected; tapping the expanded row toggles its flag
     * and clears lastPosition; tapping another row deselects the old one and selects the new one.
     */
    private void expandItem(int newPos) {

        if (Utils.isFastDoubleClick())
            return;

        boolean isSelected;
        Utils.debug("GroupVideo >> lastPos: " + lastPosition + " newPos: " + newPos);
        // A lastPosition beyond the list size is treated the same as having no selection.
        if (lastPosition == -1 || lastPosition >= datas.size()) {
            datas.get(newPos).setSelectedAsWatcher(true);
            lastPosition = newPos;
            notifyItemChanged(newPos);
        } else if (lastPosition == newPos) {
            // Tapping row 2 twice selects it and then deselects it, leaving lastPosition at -1
            // both times after the second tap.
            isSelected = getWatcherSelected(newPos);
            datas.get(newPos).setSelectedAsWatcher(!isSelected);

            lastPosition = -1;
            notifyItemChanged(newPos);
        } else {
            // Both rows are notified so the old row collapses and the new one expands.
            datas.get(lastPosition).setSelectedAsWatcher(false);
            notifyItemChanged(lastPosition);

            datas.get(newPos).setSelectedAsWatcher(true);
            lastPosition = newPos;
            notifyItemChanged(newPos);
        }
    }

    private boolean getWatcherSelected(int pos) {
        return datas.get(pos).isSelectedAsWatcher();
    }

    /**
     * Reports the current size, for example 0 after removeAll.
     */
    private void updateWatcherCount() {
        Utils.debugFormat("updateWatcherCount :%s", datas.size());
        watcherCountCallback.callback(datas.size());
    }
}
