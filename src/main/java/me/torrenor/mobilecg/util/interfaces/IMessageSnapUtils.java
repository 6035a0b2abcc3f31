/*
 * Declares helpers that describe a chat message for a snapshot and classify an image by its file
 * path.
 */
package me.torrenor.mobilecg.util.interfaces;

import me.torrenor.mobilecg.database.entity.DuduMessage;

public interface IMessageSnapUtils {
    String getSnapDescription(DuduMessage currentChatMessage, CharSequence simplifyBody);

    boolean isSingleDynamicImage(String filePath);
}
