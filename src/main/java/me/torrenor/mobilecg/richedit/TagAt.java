/*
 * Models an "at" mention tag for rich text. setContact stores the contact's uid, its XML-escaped
 * display name and an escaped "@name" alt text. getDisplayContent rebuilds the visible text,
 * preferring the contact's current name looked up by uid, then escapes backslash and dollar and
 * appends a space.
 */
package me.torrenor.mobilecg.richedit;

import android.text.TextUtils;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.util.StringUtil;

public class TagAt extends RichEditTag {

    public final static String ATTR_NAME = "name";
    public final static String ATTR_ID = "id";

    public TagAt() {
        super("at");
    }

    /**
     * A null contact leaves the attributes untouched; returning this allows chaining after
     * construction.
     */
    public TagAt setContact(DuduContact contact) {
        if (contact != null) {
            setAttribute(ATTR_ID, contact.getDuduUid());
            setAttribute(ATTR_NAME, StringUtil.escapeXml(contact.getShowName()));
            setAttribute("alt", StringUtil.escapeXml("@" + contact.getShowName()));
        }
        return this;
    }

    @Override
    public String getDisplayContent() {
        String content = null;
        String name = getAttribute(ATTR_NAME);
        if (!TextUtils.isEmpty(name)) {
            content = "@" + StringUtil.unescapeXml(name);
        } else {
            content = super.getDisplayContent();
        }

        String uid = getAttribute(ATTR_ID);
        // A contact found by the stored uid overrides the stored name, so a renamed contact shows
        // its current name.
        DuduContact contact = UserHandler_.getInstance_(MainApp_.getInstance()).getUserInfo(uid);
        if (contact != null) {
            content = '@' + contact.getShowName();
        }
        // Escape backslashes and dollar signs
        StringBuilder sb = new StringBuilder();
        // Backslash and dollar are the two characters special in a java.util.regex replacement
        // string; for example "@a$b" becomes "@a\$b ".
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '$') {
                sb.append("\\$");
            } else {
                sb.append(c);
            }
        }
        content = sb.toString();
        // 多加一个空格分隔
        return content + " ";

    }
}
