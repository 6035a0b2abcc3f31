/*
 * Shows a game's contact leaderboard in a RecyclerView, each row binding an avatar, a rank number,
 * a name and a score. The first three rows get their own rank backgrounds and avatar border
 * colors. addAll caps incoming lists at MAX_CONTACTS through getShowContacts, which keeps a
 * lower-ranked current user visible in the last row and records their real rank in meRank for
 * onBindViewHolder. init must run first; the add methods call it when datas is null, and it reads
 * two dimensions from the context.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.views.CircleImageView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class GameDetailContactAdapter extends RecyclerView.Adapter<GameDetailContactAdapter.GameViewHolder>
{
    /**
     * Row cap used by addAll. A list of exactly this size still goes through getShowContacts,
     * which returns all of it, since any match for the user then has an index of at most 49.
     */
    private static final int MAX_CONTACTS = 50;
    @App
    MainApp mApp;
    @Pref
    UserInfoSP_ userInfoSP;
    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    @RootContext
    Context context;

    private List<DuduContact> datas;
    /**
     * Default value until init replaces it with the game_contact_border_w dimension.
     */
    private int borderWidth = 2;
    private int avatarWidth;
    /**
     * Real rank of the current user when getShowContacts moved the user up into the last row,
     * else 0.
     */
    private int meRank;

    public void init()
    {
        datas = new ArrayList<>();
        borderWidth = context.getResources().getDimensionPixelSize(R.dimen.game_contact_border_w);
        avatarWidth = context.getResources().getDimensionPixelSize(R.dimen.game_contact_avatal_h);
    }

    public void addOneData(DuduContact contact)
    {
        if(datas == null) init();
        datas.add(contact);
        notifyDataSetChanged();
    }

    public void addAll(List<DuduContact> contacts)
    {
        if(datas == null) init();
        // Returning here after init leaves an empty but non-null datas, and no change is notified.
        if(contacts == null) return;
        // The cap applies only to the incoming list; rows already in datas are kept and the new
        // ones are appended after them.
        if(contacts.size() < MAX_CONTACTS)
            datas.addAll(contacts);
        else
            datas.addAll(getShowContacts(contacts));
        notifyDataSetChanged();
    }

    /**
     * Requires at least MAX_CONTACTS entries. If the current user is absent (meIndex -1) or within
     * the first 50, the first 50 are kept. Otherwise it keeps the first 49 plus the user: 80
     * contacts with the user at index 63 gives rows 0-48, then 63, shown with rank 64.
     */
    private List<DuduContact> getShowContacts(List<DuduContact> contacts)
    {
        List<DuduContact> resultList;
        int meIndex = -1;
        for(int i=0; i<contacts.size(); i++)
        {
            DuduContact contact = contacts.get(i);
            // The loop compares every entry against the stored uid without breaking, so with
            // duplicate uids the last match sets meIndex.
            if(userInfoSP.uid().get().equals(contact.getDuduUid()))
                meIndex = i;
        }
        // This branch covers both an absent user (meIndex -1) and a user already inside the first
        // MAX_CONTACTS rows.
        if(meIndex <= (MAX_CONTACTS-1))
            resultList = contacts.subList(0,MAX_CONTACTS);
        else
        {
            resultList = new ArrayList<>();
            resultList.addAll(contacts.subList(0, MAX_CONTACTS-1));
            resultList.add(contacts.get(meIndex));
            meRank = meIndex + 1;
        }
        return resultList;
    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_game_score, parent, false);
        return new GameViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GameViewHolder holder, final int position)
    {
            DuduContact item = datas.get(position);
            mApp.imageLoader.loadThumbFromWeb(holder.mAvatarView, item.getAvatarUrl(), avatarWidth, avatarWidth);
            // Rank text is one-based: position 0 shows "1". The user moved up into the last row
            // shows the real rank.
            holder.mTextContactOrder.setText((position == MAX_CONTACTS-1 && meRank > 0 ? meRank : position+1)+"");
            holder.mContactNickName.setText(item.getShowName());
            // Non-positive scores are shown as 0.
            holder.mContactScore.setText(""+(item.getScore() > 0 ? item.getScore() : 0));
            holder.mTextContactOrder.setBackgroundResource(getBackgroundRes(position));
            setAvatarImageBorder(holder.mAvatarView, position);
    }

    /**
     * The top three rows get ranking colors. Later rows keep the 0xFFFFFFFF default.
     */
    private void setAvatarImageBorder(CircleImageView mAvatarView, int position)
    {
        // Width and color are set on every bind, so a recycled avatar view does not keep the
        // previous row's ranking border.
        mAvatarView.setBorderWidth(borderWidth);
        int color = 0xFFFFFFFF;
        if (position == 0 )
        {
            color = mApp.getResources().getColor(R.color.game_ranking_first);

        }else if (position == 1 )
        {
            color = mApp.getResources().getColor(R.color.game_ranking_second);
        }else if (position == 2)
        {
            color = mApp.getResources().getColor(R.color.game_ranking_third);
        }
        mAvatarView.setBorderColor(color);
    }

    /**
     * Matches the border ranking: positions 0, 1 and 2 get their own ovals, and every later
     * position gets the shared shape_oval_rank.
     */
    private int getBackgroundRes(int position)
    {
        return position == 0 ? R.drawable.shape_oval_rank_1 : (position == 1 ? R.drawable.shape_oval_rank_2 : (position == 2 ? R.drawable.shape_oval_rank_3 : R.drawable.shape_oval_rank));
    }

    @Override
    public int getItemCount()
    {
        return datas.size();
    }

    public class GameViewHolder extends RecyclerView.ViewHolder
    {
        public CircleImageView mAvatarView;
        public TextView mTextContactOrder;
        public TextView mContactNickName;
        public TextView mContactScore;

        public GameViewHolder(View itemView)
        {
            super(itemView);
            mAvatarView = (CircleImageView) itemView.findViewById(R.id.game_image);
            mTextContactOrder = (TextView) itemView.findViewById(R.id.contact_order);
            mContactNickName = (TextView) itemView.findViewById(R.id.contact_name);
            mContactScore = (TextView) itemView.findViewById(R.id.contact_score);
        }
    }
}
