/*
 * Builds notification text for "text" messages. The raw body is checked, in order, against a set
 * of animated-expression names, a settings tip with embedded JSON, and a new-friend tip. Anything
 * else is rendered with mentions and face codes translated. The expression names are loaded from
 * string-array resources on first use into a static set shared by all instances.
 */
package me.torrenor.mobilecg.handler.message.types;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.interfaces.IMessage;
import me.torrenor.mobilecg.util.ArrayUtils;
import me.torrenor.mobilecg.util.CommViewHolderUtils;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.json.JSONObject;

@EBean
public class TextMessageHandler implements IMessage {

    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    @RootContext
    Context context;

    @Override
    public boolean fitMessage(DuduMessage message) {
        return message.getMsgType().equals("text");
    }

    @Override
    public String getNotifyMessage(DuduMessage message) {
        // Order matters here: an exact expression name beats both tip checks. The settings-tip
        // test runs before the new-friend test, so a body matching both is treated as a settings
        // tip.
        return isSingleDynamicImage(message)?
            context.getResources().getString(R.string.conv_expression_single):
            isSecretarySettingTipText(message.getMsgRaw())?
                getSecretarySettingTipSnap(message.getMsgRaw()) :
                isSecretaryNewFriendTipText(message.getMsgRaw()) ?
                    getSecretaryNewFriendTipSnap(message.getMsgRaw()) :
                    faceUtils.translateFaceInText(CommViewHolderUtils.getAtText(message.getMsgRaw()), 1, false, -1, null).toString();
    }

    private String getSecretarySettingTipSnap(String messageObj) {
        // Everything from the first "{" onward is taken as JSON. Without a "{", substring would
        // throw, but this method is only reached after isSecretarySettingTipText has found one.
        String jsonContentStr = messageObj.substring(messageObj.indexOf("{"));

        // For example, "Hi {"content":"x"}" gives friendlyText "Hi " and the result "Hi x". If
        // parsing or the "content" lookup fails, realTextContent stays null and the concatenation
        // appends "null".
        String friendlyText = messageObj.replace(jsonContentStr,"");
        String realTextContent = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonContentStr);
            realTextContent = jsonObject.getString("content");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return friendlyText + realTextContent;
    }

    private String getSecretaryNewFriendTipSnap(String msgRaw) {
        // Keeps parts 0, 2 and 3 of the split tip and drops part 1, so the split must yield at
        // least four parts.
        String[] splitMsgs = Utils.parseSecPushMessageText(msgRaw);
        return splitMsgs[0] + splitMsgs[2] + splitMsgs[3];
    }

    private boolean isSecretarySettingTipText(String msgRaw) {
        // Matching is by substring only, so any text containing all three words and a "{" is
        // treated as a settings tip.
        return msgRaw != null && msgRaw.contains("{") &&
                msgRaw.contains("content") && msgRaw.contains("action") && msgRaw.contains("extra");
    }

    private boolean isSecretaryNewFriendTipText(String msgRaw) {
        return msgRaw != null &&
                msgRaw.contains("<uid=") && msgRaw.contains(",nickname=");
    }

    /**
     * Static and filled lazily, so the set is loaded once per process and then reused by every
     * handler instance.
     */
    static Set<String> gifNames = null;
    @Override
    public boolean isSingleDynamicImage(DuduMessage message) {
        if (gifNames == null) {
            initGifNames(context);
        }
        // Requires an exact whole-body match, so text that contains an expression name among other
        // words does not count.
        return gifNames.contains(message.getMsgRaw());
    }

    private void initGifNames(Context context){
        gifNames = new HashSet<>();
        String[] gif_alias;
        ArrayUtils arrayUtils = new ArrayUtils();
        String[] aliasList = context.getResources().getStringArray(R.array.gif_alias_list_name);
        gif_alias = context.getResources().getStringArray(R.array.gif_imgs_alias_sf);
        String packageName = context.getPackageName();
        // The loop starts at 1, skipping entry 0 of the list; the set starts from
        // gif_imgs_alias_sf instead. Each remaining entry names an array resource, resolved in
        // this package through getIdentifier and appended.
        for (int i = 1; i < aliasList.length; i++) {
            gif_alias = arrayUtils.concat(
                    gif_alias,
                    context.getResources().getStringArray(
                            context.getResources().getIdentifier(aliasList[i], "array", packageName))
            );
        }

        for (String name : gif_alias) {
            gifNames.add(name);
        }

    }

}
