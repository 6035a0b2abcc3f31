/*
 * Shows DuduContact entries from ConcurrentAdapter, drawing each row as a CharmAdapterItem bound
 * to its contact and position.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import me.torrenor.mobilecg.adapter.item.CharmAdapterItem;
import me.torrenor.mobilecg.adapter.item.CharmAdapterItem_;
import me.torrenor.mobilecg.database.entity.DuduContact;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 魅力值适配器
 */
@EBean
public class CharmAdapter extends ConcurrentAdapter<DuduContact> {
    /**
     * Filled from the context passed to CharmAdapter_.getInstance_ or rebind.
     */
    @RootContext
    Context context;

    public CharmAdapter() {
    }

    public void removeOne(DuduContact duduContact) {
        super.removeData(duduContact);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CharmAdapterItem charmlistItem;
        // A null convertView means nothing to recycle, so a new item is built; a recycled view is
        // cast to CharmAdapterItem and rebound in place.
        if (convertView == null) {
            charmlistItem = CharmAdapterItem_.build(context);
        } else {
            charmlistItem = (CharmAdapterItem) convertView;
        }
        charmlistItem.bind(getItem(position), position);
        return charmlistItem;
    }

}
