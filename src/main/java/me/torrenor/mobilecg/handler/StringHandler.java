/*
 * Builds display strings for chat screens: HTML fragments for colored text and spaces, a user tag
 * spliced into a description template, a message-count comparison between a peer and the user, and
 * a gender-specific poke label. getBubbleStatisticsDesc composes its markup from getFontColorHtml
 * and getSpaceHtml and reads resources from the Context it is passed, while getSexStringByGender
 * uses the injected root context.
 */
package me.torrenor.mobilecg.handler;

import android.annotation.SuppressLint;
import android.content.Context;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.Gender;
import me.torrenor.mobilecg.handler.interfaces.IStringHandler;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class StringHandler implements IStringHandler {
    @RootContext
    Context context;

    @Override
    @SuppressLint("DefaultLocale")
    public String getFontColorHtml(int color, String txt) {
        // The color is written as a decimal int, so a packed ARGB value with its alpha bits set
        // comes out negative, e.g. 0xFFFF0000 prints as -65536.
        return String.format("<font color=%d>%s</font>", color, txt);
    }

    @Override
    public String getSpaceHtml() {
        return "&nbsp;";
    }

    @Override
    public String encodeUserInfoForDesc(String desc, DuduContact user) {
        String duduUid = user.getDuduUid();
        String nickName = user.getShowName();
        String remark = user.getRemark();
        String info;
        // A remark, when set, replaces the display name; an empty remark still wins because only
        // null is checked. Every <USERINFO> in desc is replaced, and a null desc or user throws.
        if (remark != null) {
            info = "<uid=" + duduUid + ",nickname=" + remark + ">";
        } else {
            info = "<uid=" + duduUid + ",nickname=" + nickName + ">";
        }
        return desc.replace("<USERINFO>", info);
    }

    @Override
    public String getBubbleStatisticsDesc(Context context, String peerName, int peerMessageCount, int myMessageCount) {
        int maxLength = 10;
        // Names longer than 10 characters keep their first 7 plus "...", e.g. "abcdefghijk"
        // becomes "abcdefg...".
        if (peerName.length() > maxLength) {
            String preStr = peerName.substring(0, maxLength - 3);
            peerName = preStr + "...";
        }
        String html = "<html>";
        int countDiff = peerMessageCount - myMessageCount;
        int color = context.getResources().getColor(R.color.txt_bubble_statistics);
        // Equal counts also pick bubble_outnumber. The difference is shown as an absolute value,
        // e.g. 5 vs 8 shows 3.
        String desc = countDiff > 0 ? context.getString(R.string.bubble_owed) : context.getString(R.string.bubble_outnumber);
        // For a peer count of 5 and my count of 8 this gives the name, a colored 5, the bubble_me
        // label, two non-breaking spaces, a colored 8, a line break, the desc and a colored 3.
        html += peerName + ": "
                + getFontColorHtml(color, peerMessageCount + "") + "  " + context.getString(R.string.bubble_me) + getSpaceHtml() + getSpaceHtml()
                + getFontColorHtml(color, myMessageCount + "")
                + "<br>" + desc + " "
                + getFontColorHtml(color, Math.abs(countDiff) + "") + "</html>";
        return html;
    }

    @Override
    public String getSexStringByGender(Gender gender) {
        // Null or any other value falls back to poke_them.
        if (gender == Gender.FEMALE)
            return context.getString(R.string.poke_her);
        else if (gender == Gender.MALE)
            return context.getString(R.string.poke_him);
        else
            return context.getString(R.string.poke_them);
    }
}
