/*
 * Holds a list of ImageAttach entries and binds each one to a reused ImageAttachItem row, together
 * with the shared ItemListener. init must run before any other call, because datas stays null
 * until then and getCount would throw. addAll replaces the contents.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.adapter.item.ImageAttachItem;
import me.torrenor.mobilecg.adapter.item.ImageAttachItem_;
import me.torrenor.mobilecg.listener.ItemListener;
import me.torrenor.mobilecg.model.ImageAttach;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ImageAttachAdapter
    extends BaseAdapter
{
    @RootContext Context context;
    private List<ImageAttach> datas = null;
    private ItemListener listener;
    
    public void init(ItemListener listener) {
        datas = new ArrayList<ImageAttach>();
        this.listener = listener;
    }
    
    public void addAll(List<ImageAttach> temps) {
        datas.clear();
        datas.addAll(temps);
        notifyDataSetChanged();
    }
    
    public void refresh() {
        notifyDataSetChanged();
    }
    
    /**
     * Returns the live list, not a copy. Callers that change it must call refresh so the view
     * redraws.
     */
    public List<ImageAttach> getDatas() {
        return datas;
    }
    
    @Override
    public int getCount() {
        return datas.size();
    }
    
    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageAttachItem v;
        if (convertView == null) {
            v = ImageAttachItem_.build(context);
        } else {
            v = (ImageAttachItem) convertView;
        }
        // The third value falls as the list grows. With 3 items it is 6 - 3 + 1 = 4, and with 6
        // items it is 1.
        v.bind(datas.get(position), position, 6 - getCount() + 1, listener);
        return v;
    }
}
