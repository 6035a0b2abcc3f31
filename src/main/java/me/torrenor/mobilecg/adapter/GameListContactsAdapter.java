/*
 * Shows up to MAX_NUMBER contact avatars with rank badges in a RecyclerView. addAll walks an array
 * and stops once contactsNumber reaches the limit. Each entry goes through addOne, which drops
 * nulls and entries without an avatar URL and notifies only the inserted row. onBindViewHolder
 * loads the avatar and sets the one-based rank and its background. init must run before
 * getItemCount is called, because contacts starts out null.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.model.GameContactItem;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class GameListContactsAdapter extends RecyclerView.Adapter<GameListContactsAdapter.ViewHolder>
{
    private static final int MAX_NUMBER = 5;//选择游戏界面中的排名人数

    @RootContext
    Context context;
    @App
    MainApp app;

    private List<GameContactItem> contacts;
    private int avatarWidth;

    public void init()
    {
        contacts = new ArrayList<>();
        avatarWidth = context.getResources().getDimensionPixelSize(R.dimen.iv_contact_thumb_w);
        // Resets the cap counter as well, so calling init again starts a fresh list of up to
        // MAX_NUMBER entries.
        contactsNumber = 0;
    }

    public void addOne(GameContactItem contact)
    {
        if(contacts == null) init();
        if(contact != null && contact.getAvatarUrl() != null)
        {
            contacts.add(contact);
            // Notifying only the new last position is enough, because entries are only ever
            // appended.
            notifyItemInserted(contacts.size() - 1);
        }
    }

    private int contactsNumber = 0;//限制显示排名前几

    public void addAll(GameContactItem[] datas)
    {
        if(datas != null)
        {
            for(GameContactItem contact : datas)
            {
                // contactsNumber counts entries offered, not entries kept. With MAX_NUMBER 5, the
                // array a, null, b, c, d, e counts the null too, stops before e and shows four
                // avatars. The counter also carries over between calls until init resets it.
                if(contactsNumber >= MAX_NUMBER)break;
                addOne(contact);
                contactsNumber++;
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder vh,int position)
    {
        // addOne already filters out null entries and entries without an avatar URL, so the else
        // branch is only a fallback that sets the default avatar.
        if(contacts.get(position) != null && contacts.get(position).getAvatarUrl() != null)
        {
            String avatarUrl = contacts.get(position).getAvatarUrl();
            app.imageLoader.load(avatarUrl, vh.ivAvatar, avatarWidth, null);
            vh.tvRank.setText(""+(position+1));
            // The rank is position plus one: ranks 1 to 3 get their own ovals and the rest get the
            // shared one.
            setRankBackgroundColor(vh.tvRank, position + 1);
        }else {
            vh.ivAvatar.setImageResource(R.drawable.avatar_default);
        }
    }

    private void setRankBackgroundColor(TextView tvRank, int rank)
    {
        switch (rank)
        {
            case 1:
                tvRank.setBackgroundResource(R.drawable.shape_oval_rank_1);
                break;
            case 2:
                tvRank.setBackgroundResource(R.drawable.shape_oval_rank_2);
                break;

            case 3:
                tvRank.setBackgroundResource(R.drawable.shape_oval_rank_3);
                break;

            default:
                tvRank.setBackgroundResource(R.drawable.shape_oval_rank);
                break;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public ImageView ivAvatar;
        public TextView tvRank;
        public ViewHolder(View v)
        {
            super(v);
            v.setOnClickListener(this);
            ivAvatar = (ImageView) v.findViewById(R.id.iv_contact_thumb);
            tvRank = (TextView) v.findViewById(R.id.tv_contact_rank);
        }

        @Override
        public void onClick(View v) {

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_game_list_image, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }
}
