/*
 * Feeds a pinned-section list with a mix of LetterHeader section headers and LocalContact rows,
 * drawing headers as ItemIndicator views and contacts as LocalContactItem views. Tapping a contact
 * flips its checked flag, then counts the contacts that are enabled and checked and tells the
 * next-step event whether any are selected. Callers read the selection back through
 * getSelectedPhones or getSelectedCount, and setSelectedItemsDisable locks it. Every element that
 * is not a header is cast to LocalContact, so the list must hold only these two types.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.FindContactActivity_;
import me.torrenor.mobilecg.activity.InviteFriendActivity_;
import me.torrenor.mobilecg.adapter.item.ItemIndicator;
import me.torrenor.mobilecg.adapter.item.ItemIndicator_;
import me.torrenor.mobilecg.database.entity.LocalContact;
import me.torrenor.mobilecg.fragment.events.IActivityNext;
import me.torrenor.mobilecg.model.LetterHeader;
import me.torrenor.mobilecg.views.LocalContactItem;
import me.torrenor.mobilecg.views.LocalContactItem_;
import me.torrenor.mobilecg.views.PinnedSectionListView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class LocalContactAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * View type ids returned by getItemViewType; ListView needs them to lie between 0 and
     * View_TYPE_COUNT minus one.
     */
    private static final int VIEW_ID_INDICATOR = 0;
    private static final int VIEW_ID_LOCAL_CONTACT = 1;

    private static final int View_TYPE_COUNT = 2;


    @RootContext
    Context mContext;

    @App
    MainApp app;

    @ContextEvent
    IActivityNext nextEvent;

    /**
     * Stays null until init or setData runs; getCount and getItem then report an empty list, and
     * the other methods expect the list to be set.
     */
    private List<Object> datas;

    /**
     * When true, a tap first unchecks everything, so the tapped contact ends up the only checked
     * one. For a contact that was already checked, the reset sets it to false and the toggle sets
     * it back to true.
     */
    private boolean isFromShare = false;

    public void setFromShare(boolean isFromShare) {
        this.isFromShare = isFromShare;
    }


    public void init(){
        datas = new ArrayList<>();
    }

    /**
     * Copies the elements into the adapter's own list and creates that list on first use, so later
     * changes to the caller's list do not reach the adapter.
     */
    public void setData(List<Object> localContactsWithGroup) {
        if (datas == null) {
            datas = new ArrayList<>();
        } else {
            datas.clear();
        }
        datas.addAll(localContactsWithGroup);
        notifyDataSetChanged();
    }

    public List<Object> getData() {
        return datas;
    }

    public int getItemViewType(int position) {
        // Any element that is not a LetterHeader is treated as a contact row.
        return (datas.get(position) instanceof LetterHeader) ? VIEW_ID_INDICATOR : VIEW_ID_LOCAL_CONTACT;
    }

    public int getViewTypeCount() {
        return View_TYPE_COUNT;
    }

    /**
     * Header rows cannot be clicked or selected; only contact rows are enabled.
     */
    public boolean isEnabled(int position) {
        return getItemViewType(position) == VIEW_ID_LOCAL_CONTACT;
    }

    @Override
    public int getCount() {
        return (datas == null) ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return (datas == null) ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        // With no data set, the recycled view is returned as it came, which may be null.
        if (datas != null) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case VIEW_ID_INDICATOR: {
                    LetterHeader header = (LetterHeader) getItem(position);
                    ItemIndicator indicator;
                    // The cast of a recycled view is valid because ListView hands back only views
                    // of the same type that getItemViewType reported.
                    if (v == null) {
                        indicator = ItemIndicator_.build(mContext);
                    } else {
                        indicator = (ItemIndicator) v;
                    }

                    indicator.setIndicatorBackgroundColor(R.color.bg_main);
                    indicator.setTxtIndicatorTextColor(R.color.A2);
                    indicator.bind(header);
                    v = indicator;
                    break;
                }
                case VIEW_ID_LOCAL_CONTACT: {
                    final LocalContact mContact = (LocalContact) getItem(position);
                    LocalContactItem item;
                    if (v == null) {
                        item = LocalContactItem_.build(mContext);
                    } else {
                        item = (LocalContactItem) v;
                    }

                    // A new click listener is bound on every getView call and captures this row's
                    // contact and position.
                    item.bind(datas, mContact, position, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isFromShare) {
                                resetSelectedStatus();
                            }
                            // Flips the flag on the shared contact object; the following set call
                            // stores that same object back at its position.
                            mContact.setChecked(!mContact.isChecked());
                            datas.set(position, mContact);

                            // Counts only contacts that are both enabled and checked, so a checked
                            // but disabled contact does not turn on the next button.
                            int count = getSelectedCount();
                            boolean nextEnable = count > 0;

                            // Only these two screens receive the enable signal. In any other
                            // context the toggle still happens, but nothing is notified.
                            if (mContext instanceof FindContactActivity_) {
                                nextEvent.onNextBtnEnable(nextEnable);
                            }

                            if (mContext instanceof InviteFriendActivity_) {
                                nextEvent.onNextBtnEnable(nextEnable);
                            }
                        }
                    });
                    v = item;
                    break;
                }
            }
        }

        return v;
    }

    /**
     * Returns the position of the first header whose letter equals the argument, or -1 when none
     * matches. For example, with data [header A, contact, header B], the letter B gives 2.
     */
    public int findIndexOf(String letter) {
        for (int i = 0; i < getCount(); i++) {
            Object obj = datas.get(i);
            if (obj instanceof LetterHeader) {
                String str = ((LetterHeader) obj).getLetter();
                if (str.equals(letter)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Builds one dial string for each enabled, checked contact, in list order. With
     * needCountryCode true, a country code of 44 and a number of 7700900 give 447700900; otherwise
     * the result is the number alone.
     */
    public List<String> getSelectedPhones(boolean needCountryCode) {
        List<String> ret = new ArrayList<String>();

        for (Object obj : datas) {
            if (!(obj instanceof LetterHeader)) {
                LocalContact data = (LocalContact) obj;
                if (data.isEnable() && data.isChecked()) {
                    String phone = (needCountryCode ? data.getCountryCode() : "") + data.getNumber();
                    ret.add(phone);
                }
            }
        }
        return ret;
    }

    /**
     * Unchecks every contact, disabled ones included, and then refreshes the list.
     */
    public void resetSelectedStatus() {
        for (Object obj : datas) {
            if (!(obj instanceof LetterHeader)) {
                LocalContact data = (LocalContact) obj;
                data.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        int count = 0;

        for (Object obj : datas) {
            if (!(obj instanceof LetterHeader)) {
                LocalContact data = (LocalContact) obj;
                if (data.isEnable() && data.isChecked())
                    count++;
            }
        }
        return count;
    }

    /**
     * Disables each contact that is enabled and checked but leaves it checked. getSelectedCount
     * and getSelectedPhones then skip it, so it is not counted or sent again.
     */
    public void setSelectedItemsDisable() {
        for (int i = 0; i < datas.size(); i++) {
            Object obj = datas.get(i);
            if (!(obj instanceof LetterHeader)) {
                LocalContact data = (LocalContact) obj;
                if (data.isEnable() && data.isChecked()) {
                    data.setEnable(false);
                    datas.set(i, data);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Marks letter-header rows as the ones PinnedSectionListView keeps pinned while scrolling.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return (viewType == VIEW_ID_INDICATOR);
    }
}
