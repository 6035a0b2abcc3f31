/*
 * Shows an array of message strings as MessagePanelItem rows. Each row is drawn with the style
 * given to init and is bound to the whole message and color arrays plus its own position. setData
 * swaps the arrays without calling notifyDataSetChanged, so a list that is already shown is not
 * told of the change here.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.adapter.item.MessagePanelItem;
import me.torrenor.mobilecg.adapter.item.MessagePanelItem_;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.util.interfaces.IMessagePannel;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class MessagePannelAdapter extends BaseAdapter {

    @RootContext
    Context mContext;

    @App
    MainApp app;

    @Bean(ImageUtils.class)
    IImageUtils imageUtils;

    private String[] datas;
    private int[] colors;
    private IMessagePannel.Style style;


    public void init(IMessagePannel.Style style) {
        this.style = style;
    }

    public void setData(String[] msgs, int[] colors) {
        this.datas = msgs;
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return (datas == null) ? 0 : datas.length;
    }

    @Override
    public Object getItem(int position) {
        return (datas == null) ? null : datas[position];
    }

    @Override
    public long getItemId(int position) {
        // Returns -1 as the id while no data is set.
        return (datas == null) ? -1 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns null when no data is set; getCount is then 0, so the list asks for no rows.
        if (datas == null) {
            return null;
        }
        MessagePanelItem item;

        if (convertView == null) {
            item = MessagePanelItem_.build(mContext);
        } else {
            item = (MessagePanelItem) convertView;
        }

        // The style is set before each bind, on recycled items as well as new ones.
        item.setStyle(style);
        item.bind(datas, colors, position);

        return item;
    }


}
