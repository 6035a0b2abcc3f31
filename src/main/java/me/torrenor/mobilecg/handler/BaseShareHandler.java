/*
 * Base for share actions: callers set a Bundle, and share runs the subclass's shareImpl, which
 * reads title, desc, url and thumb through these getters. A null bundle gives an empty title,
 * description and URL and no thumbnail.
 */
package me.torrenor.mobilecg.handler;

import android.os.Bundle;

import java.io.File;

import me.torrenor.mobilecg.util.Utils;

public abstract class BaseShareHandler {

    public Bundle bundle; // title desc thumb url

    public void share() {
        shareImpl();
    }

    public void setBundle(Bundle b) {
        bundle = b;
    }

    public String getTitle() {
        // With a bundle but no such key, Bundle.getString returns null rather than an empty
        // string.
        return bundle == null ? "" : bundle.getString("title");
    }

    public String getDesc() {
        return bundle == null ? "" : bundle.getString("desc");
    }

    public String getUrl() {
        String url = bundle == null ? "" : bundle.getString("url");
        return changeUrlWithSchema(url);
    }

    public String changeUrlWithSchema(String url) {
        if (Utils.isNotNull(url) && !url.startsWith("http://") && !url.startsWith("https://")) {
            return "http://" + url;
        }
        return url;
    }

    public String getThumb() {
        String thumb = bundle == null ? "" : bundle.getString("thumb");
        // A thumbnail path is kept only if it names a file that exists; otherwise subclasses
        // receive null.
        if (!Utils.isNotNull(thumb) || !new File(thumb).exists()) {
            thumb = null;
        }
        return thumb;
    }

    abstract void shareImpl();
}
