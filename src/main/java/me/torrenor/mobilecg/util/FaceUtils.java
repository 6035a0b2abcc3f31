/*
 * Turns emoji chars and bracketed face codes inside text into image spans, or, in TEXT mode, into
 * a "[emoji]" placeholder, using pictures kept in the app's assets. The text entry points all end
 * in translateFaceInText, which copies the input into a SpannableStringBuilder and runs
 * decodeEmojiInText over its chars, then, for images only, the bracket-code pass. Both passes
 * build a string key and look it up through getImageDrawable. That method serves an LRU cache, and
 * on a miss it loads a PNG or GIF whose asset name comes from the row and column table that
 * loadEmoji reads once. The single shared instance holds that table, the cache and the face size
 * read after injection.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvanix.gifview.GifDrawable;
import com.galvanix.gifview.GifSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.net.BeanLogger;
import me.torrenor.mobilecg.spans.SizableImageSpan;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IFile;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class FaceUtils implements IFaceUtils {

    /**
     * Hex digits indexed by nibble value. The emoji passes turn each byte of a char into two of
     * these, so char 0x2600 gives the key "2600".
     */
    private static String HEXSTR = "0123456789ABCDEF";
    
    /** 小Emoji长度 */
    private static final int EMOJI_LEN = 7;
    /** 转图片 */
    public static final int IMAGE = 0;
    /** 转文本 */
    public static final int TEXT = 1;
    /** 占位符 */
    private static final String REPLACE_EMOJI = "[emoji]";

    /**
     * AndroidAnnotations fills these fields before afterInject runs, and the singleton scope makes
     * every user share one instance.
     */
    @RootContext
    Context context;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;
    @Bean(value = DBHandler.class,invocationHandler=BeanLogger.class)
    IDBHandler dbHandler;
    @Bean(FileUtils.class)
    IFile fileUtils;
    /** 内置表情尺寸 */
    private int width = 0;
    private Bitmap bmpEmojiAll = null;
    /**
     * Maps an emoji or face key to {row, col} read from the emoji_ini asset. It is null until
     * loadEmoji runs, and getEmojiFileName needs it set.
     */
    private Map<String, int[]> mapEmojiPos;
    /**
     * Holds up to 100 decoded drawables by key; LruCache counts entries here since sizeOf is not
     * overridden. The same drawable object goes into every span built for its key, which lets the
     * pause and resume methods reach all animated faces.
     */
    private LruCache<String, Drawable> emojiCache = new LruCache<String, Drawable>(100);

    /**
     * Runs after injection, so context is set. width is the face size in pixels, used for drawable
     * bounds and for GIF decoding.
     */
    @AfterInject
    void afterInject() {
        width = context.getResources().getDimensionPixelSize(R.dimen.face_img_w_small);
    }

    /**
     * Clears the target's tag, then decodes with the default face width as the span size.
     */
    @Override
    public Spannable getFaceTextImage(CharSequence str, View target) {
        if (target != null) {
            target.setTag(null);
        }
        return translateFaceInText(str, IMAGE, width, target);
    }

    /**
     * Same as above, but scale sets the span size, and -1 stands for the default dimension.
     */
    @Override
    public Spannable getFaceTextImage(CharSequence str, int scale, View target) {
        if (target != null) {
            target.setTag(null);
        }
        return translateFaceInText(str, IMAGE, scale, target);
    }

    /**
     * 在文本中翻译表情
     * 
     * @param cs
     *            输入
     * @param transType
     *            转换类型
     * @param width
     *            表情宽度
     * @return 输出
     */
    @Override
    public Spannable translateFaceInText(CharSequence cs, int transType, int width, View target) {
        // Null or empty input becomes "", so the result is never null but may be empty.
        if (TextUtils.isEmpty(cs)) {
            cs = "";
        }
        // A new builder is made, so setSpan and the TEXT-mode rewrite never touch the caller's
        // CharSequence.
        return decodeFaceInText(new SpannableStringBuilder(cs), transType, width, target);
    }

    /**
     * 过滤编辑输入框的输入长度
     * 
     * @param edit
     * @param max
     */
    @Override
    public void filterEditTextWithLength(final EditText edit, final int max) {
        // setFilters replaces any filters already on the box with this single one.
        edit.setFilters(new InputFilter[] { new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Spannable input, such as text already holding face spans, passes through
                // untouched and is not counted against max.
                if (source instanceof Spannable) {
                    // 传入带表情字符串
                    return source;
                } else {
                    // 传入普通字符串
                    int canAdd = max - (dest.length() - (dend - dstart));
                    // canAdd is the room left once the replaced range dstart..dend is removed.
                    // With max 10, dest length 8 and two chars selected, it is 10 - 6 = 4. When
                    // there is no room, the whole input is dropped.
                    if (canAdd <= 0) {
                        return "";
                    }

                    // Input that fits is kept whole but given face spans, with no target view.
                    if (canAdd >= end - start) {
                        // 完整添加
                        return getFaceTextImage(source, null);
                    }

                    // keep is the end index of the part that fits. With start 0 and canAdd 4,
                    // chars 0 to 3 survive.
                    int keep = start + canAdd;
                    // 不截断代理对
                    if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                        // If the last kept char is a high surrogate it is dropped too, so half a
                        // pair never goes in. If that leaves nothing, the input is refused.
                        --keep;
                        if (keep == start) {
                            return "";
                        }
                    }

                    // Only the fitting part is returned. A Spanned piece keeps its spans as is,
                    // and plain text is decoded with the edit box as the GIF target.
                    source = source.subSequence(start, keep);
                    if (source instanceof Spanned) {
                        return source;
                    } else {
                        return getFaceTextImage(source, edit);
                    }

                }
            }
        } });
    }

    /**
     * Each asset line has the form "key=row,col"; a line "2600=2,5" would store {2, 5} under
     * "2600".
     */
    @Override
    public void loadEmoji() {
        // The map is created before reading. A load that fails partway keeps the entries read so
        // far and is not tried again, because the map is no longer null.
        if (mapEmojiPos == null) {
            mapEmojiPos = new HashMap<String, int[]>();
            AssetManager am = context.getAssets();
            InputStream is = null;
            InputStreamReader isr = null;
            BufferedReader configReader = null;
            try {
                is = am.open("emoji_ini");
                isr = new InputStreamReader(is);
                configReader = new BufferedReader(isr);
                String line = null;
                do {
                    // 循环读取
                    line = configReader.readLine();
                    if (line != null) {
                        // A line lacking '=' or ',' makes indexOf return -1 and substring throw,
                        // and a non-numeric part makes parseInt throw. Either way the catch below
                        // ends the load at that line.
                        int pos = line.indexOf('=');
                        String _s1 = line.substring(0, pos);
                        String _s2 = line.substring(pos + 1);
                        pos = _s2.indexOf(',');
                        String param1 = _s2.substring(0, pos);
                        String param2 = _s2.substring(pos + 1);
                        mapEmojiPos.put(_s1, new int[] { Integer.parseInt(param1), Integer.parseInt(param2) });
                    }
                } while (line != null);
            } catch (Exception e) {
                Utils.recycleBitmap(bmpEmojiAll);
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                Utils.recycleBitmap(bmpEmojiAll);
                e.printStackTrace();
            } finally {
                // Each stream is closed in its own try, so one failing close does not skip the
                // others.
                if (configReader != null) {
                    try {
                        configReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (isr != null) {
                    try {
                        isr.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 查找所有直接插入的表情
     * 
     * @param msg
     *            输入
     * @return 返回结果
     */
    private Spannable decodeFaceInText(Editable msg, int transType, int scale, View target) {
        // The emoji pass runs first in both modes. In TEXT mode it rewrites msg, so the bracket
        // pass runs only for images.
        decodeEmojiInText(msg, transType, scale);
        if (transType == IMAGE) {
            decodeDuduFaceInText(msg, scale, target);
        }
        // Returns the same builder that was passed in, now holding spans or placeholders.
        return msg;
    }

    /**
     * 查找所有直接插入的都都表情
     * 
     * @param msg
     *            输入
     */
    private void decodeDuduFaceInText(Spannable msg, int scale, View target) {
        // Matches a bracketed code of letters, digits, '_', '.' or '-', such as "[smile]". The
        // brackets are part of the lookup key.
        Pattern p = Pattern.compile("\\[[a-zA-Z_0-9_.-]+\\]");
        Matcher m = p.matcher(msg);
        while (m.find()) {
            String faceFind = m.group();
            // Codes with no table entry or no asset give null and stay as plain text.
            Drawable drawable = getImageDrawable(faceFind);
            if (drawable != null) {
                // -1 picks the default dimension. Once replaced, that value stays for the
                // remaining matches.
                if (scale == -1) {
                    scale = context.getResources().getDimensionPixelSize(R.dimen.face_img_w_small);
                }
                // Bounds use the injected width, while the span gets scale as its size.
                drawable.setBounds(0, 0, width, width);
                // getLocalDrawable builds only BitmapDrawable or GifDrawable, so the GIF cast
                // holds for anything cached here. Only GIF spans get the target view.
                if (drawable instanceof BitmapDrawable) {
                    SizableImageSpan span = new SizableImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM, scale);
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the face
                    // span.
                    msg.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    GifSpan span = new GifSpan(context, (GifDrawable) drawable, target, scale);
                    msg.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * 查找所有直接插入的Emoji表情
     * 
     * @param spannable
     *            输入
     * @param transType
     *            转换类型
     * @param scale
     *            表情缩放尺寸 -1 自动缩放
     */
    private void decodeEmojiInText(Editable spannable, int transType, int scale) {
        // Null input, or text that Utils.isNull rejects, is left as is in both modes.
        if (spannable == null || Utils.isNull(spannable.toString())) {
            return;
        }

        // The copy is written only in TEXT mode, where matched emoji become placeholders.
        // spannable keeps its length while the loop runs, so i and len stay valid.
        final Editable tempSpannable = new SpannableStringBuilder(spannable);
        // Holds the lengths of the emoji replaced so far, in order. doReplace uses them to map an
        // index in spannable to the shifted index in the copy.
        List<Integer> lenList = new ArrayList<Integer>();
        int len = spannable.length();
        // bs holds the high and low bytes of the current char and, for two-char forms, those of
        // the next one.
        byte[] bs = new byte[4];
        for (int i = 0; i < len; ++i) {
            char c0 = spannable.charAt(i);
            // These two chars are keyed by their low byte only: '©' gives "A9" and '®' gives "AE".
            if (c0 == '©' || c0 == '®') {
                StringBuffer sb = new StringBuffer();
                byte b = (byte) (c0 & 0x00FF);
                sb.append(HEXSTR.charAt((b >> 4) & 0x0F));
                sb.append(HEXSTR.charAt(b & 0x0F));
                String emoji = sb.toString();
                doReplace(spannable, tempSpannable, lenList, emoji, i, i + 1, transType, scale);
            } else {
                bs[0] = (byte) ((c0 >> 8) & 0x00FF);
                bs[1] = (byte) (c0 & 0x00FF);
                // A char whose high byte is one of these ten values is looked up alone as a
                // four-digit key. Char 0x2600, with high byte 38, gives "2600".
                if (bs[0] == 33 || bs[0] == 35 || bs[0] == 36 || bs[0] == 37 || bs[0] == 38 || bs[0] == 39
                        || bs[0] == 41 || bs[0] == 43 || bs[0] == 48 || bs[0] == 50) {
                    // 单字符表情，可带变体选择符
                    StringBuffer sb = new StringBuffer();
                    sb.append(HEXSTR.charAt((bs[0] >> 4) & 0x0F));
                    sb.append(HEXSTR.charAt(bs[0] & 0x0F));
                    sb.append(HEXSTR.charAt((bs[1] >> 4) & 0x0F));
                    sb.append(HEXSTR.charAt(bs[1] & 0x0F));
                    String emoji = sb.toString();
                    int nums = 0;
                    // A following char 65039 is taken into the replaced range but not into the
                    // key.
                    if (i < len - 1) {
                        char c1 = spannable.charAt(i + 1);
                        if (c1 == 65039) {
                            nums = 1;
                        }
                    }

                    doReplace(spannable, tempSpannable, lenList, emoji, i, i + 1 + nums, transType, scale);
                    // i skips that extra char, and continue bypasses the two-char tests even when
                    // doReplace found nothing.
                    i += nums;
                    continue;
                } else if (i != len - 1) {
                    // The two-char forms need a next char, which the else-if guard ensures.
                    char c1 = spannable.charAt(i + 1);
                    bs[0] = (byte) ((c0 >> 8) & 0x00FF);
                    bs[1] = (byte) (c0 & 0x00FF);
                    bs[2] = (byte) ((c1 >> 8) & 0x00FF);
                    bs[3] = (byte) (c1 & 0x00FF);
                    // Four chars form one key when the first and third chars are 55356 and the
                    // second and fourth match 56800 under mask 65504. The i < len - 3 check
                    // ensures chars i + 2 and i + 3 exist, and all four chars give a 16-digit key.
                    if (c0 == 55356 && (c1 & 65504) == 56800 && i < len - 3) {
                        byte[] bc = new byte[4];
                        char c2 = spannable.charAt(i + 2);
                        char c3 = spannable.charAt(i + 3);
                        bc[0] = (byte) ((c2 >> 8) & 0x00FF);
                        bc[1] = (byte) (c2 & 0x00FF);
                        bc[2] = (byte) ((c3 >> 8) & 0x00FF);
                        bc[3] = (byte) (c3 & 0x00FF);
                        if (c2 == 55356 && (c3 & 65504) == 56800) {
                            StringBuffer sb = new StringBuffer();
                            sb.append(HEXSTR.charAt((bs[0] >> 4) & 0x0F));
                            sb.append(HEXSTR.charAt(bs[0] & 0x0F));
                            sb.append(HEXSTR.charAt((bs[1] >> 4) & 0x0F));
                            sb.append(HEXSTR.charAt(bs[1] & 0x0F));
                            sb.append(HEXSTR.charAt((bs[2] >> 4) & 0x0F));
                            sb.append(HEXSTR.charAt(bs[2] & 0x0F));
                            sb.append(HEXSTR.charAt((bs[3] >> 4) & 0x0F));
                            sb.append(HEXSTR.charAt(bs[3] & 0x0F));
                            sb.append(HEXSTR.charAt((bc[0] >> 4) & 0x0F));
                            sb.append(HEXSTR.charAt(bc[0] & 0x0F));
                            sb.append(HEXSTR.charAt((bc[1] >> 4) & 0x0F));
                            sb.append(HEXSTR.charAt(bc[1] & 0x0F));
                            sb.append(HEXSTR.charAt((bc[2] >> 4) & 0x0F));
                            sb.append(HEXSTR.charAt(bc[2] & 0x0F));
                            sb.append(HEXSTR.charAt((bc[3] >> 4) & 0x0F));
                            sb.append(HEXSTR.charAt(bc[3] & 0x0F));
                            String emoji = sb.toString();
                            // The four chars are consumed only when a drawable is found. Otherwise
                            // the first two are tried below as a pair.
                            if (doReplace(spannable, tempSpannable, lenList, emoji, i, i + 4, transType, scale)) {
                                i += 3;
                                continue;
                            }
                        }
                    }

                    // A two-char, eight-digit key is built when the high bytes pass the masked
                    // tests, or when the first char is '#' or a digit 0-9 followed by 8419. For
                    // example, '1' then 8419 gives "003120E3".
                    if ((byte) (bs[0] & 252) == -40 && (byte) (bs[2] & 252) == -36
                            || bs[0] == 0 && (bs[1] == 35 || bs[1] >= 48 && bs[1] <= 57) && c1 == 8419) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(HEXSTR.charAt((bs[0] >> 4) & 0x0F));
                        sb.append(HEXSTR.charAt(bs[0] & 0x0F));
                        sb.append(HEXSTR.charAt((bs[1] >> 4) & 0x0F));
                        sb.append(HEXSTR.charAt(bs[1] & 0x0F));
                        sb.append(HEXSTR.charAt((bs[2] >> 4) & 0x0F));
                        sb.append(HEXSTR.charAt(bs[2] & 0x0F));
                        sb.append(HEXSTR.charAt((bs[3] >> 4) & 0x0F));
                        sb.append(HEXSTR.charAt(bs[3] & 0x0F));
                        String emoji = sb.toString();
                        int nums = 0;
                        // As in the one-char case, a trailing 65039 joins the range but not the
                        // key.
                        if (i < len - 2) {
                            char c2 = spannable.charAt(i + 2);
                            if (c2 == 65039) {
                                nums = 1;
                            }
                        }

                        // On success, i skips the second char and any 65039. On failure only the
                        // first char is passed over, and the loop retries at the second.
                        if (doReplace(spannable, tempSpannable, lenList, emoji, i, i + 2 + nums, transType, scale)) {
                            i += nums + 1;
                        }
                    }
                }
            }
        }

        // In TEXT mode, the caller's builder is emptied and refilled from the copy with its
        // placeholders.
        if (transType == TEXT) {
            spannable.clear();
            spannable.append(tempSpannable);
        }
    }

    /**
     * 转换列表
     * 
     * @param spannable
     *            原始数据
     * @param tempSpannable
     *            转化后的结果
     * @param lenList
     *            列表
     * @param emoji
     *            emoji
     * @param start
     *            位置
     * @param end
     *            结束位置
     * @param transType
     *            转换类型
     * @param scale
     *            缩放
     * @return 是否成功
     */
    private boolean doReplace(Editable spannable, Editable tempSpannable, List<Integer> lenList, String emoji, int start,
            int end, int transType, int scale) {
        // Returns false and leaves the text untouched when no drawable exists for the key.
        Drawable drawable = getImageDrawable(emoji);
        if (drawable != null) {
            if (transType == IMAGE) {
                if (scale == -1) {
                    scale = context.getResources().getDimensionPixelSize(R.dimen.face_img_w_small);
                }
                drawable.setBounds(0, 0, width, width);
                SizableImageSpan span = new SizableImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM, scale);
                spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Finds the placeholder offset: each earlier replacement shifted the copy by
                // EMOJI_LEN minus its own length. A 2-char emoji at 5 goes to 5, and a later one
                // at 10 then lands at 10 - 2 + 7 = 15. This needs calls in ascending start order,
                // which the scan loop gives.
                int len = end - start;
                int total = 0;
                for (int i = 0; i < lenList.size(); ++i) {
                    total += lenList.get(i);
                }

                int pos = start - total + lenList.size() * EMOJI_LEN;
                tempSpannable.replace(pos, pos + len, REPLACE_EMOJI);
                // The length is recorded only after replacing, so the current emoji does not shift
                // its own position.
                lenList.add(len);
            }
            return true;
        }
        return false;
    }

    /**
     * Looks in the cache first, then the assets. A miss that loads nothing is not cached, so an
     * unknown key reaches the assets on every call.
     */
    public Drawable getImageDrawable(String emoji) {
        if (emoji == null || "".equals(emoji)) {
            return null;
        }
        Drawable span = emojiCache.get(emoji);
        if (span == null) {
            span = getLocalDrawable(context, emoji);
            if (span != null) {
                emojiCache.put(emoji, span);
            }
        }
        return span;
    }

    @Override
    public String getEmojiFileName(String emoji, String exten) {
        /**Emoji路径规则 e.g.:emoji/xx.png xx = row*30+col; 其中row和col由loadEmoji方法读取*/
        int[] pos = mapEmojiPos.get(emoji);
        // An unknown key returns "" with no extension.
        if (pos == null) {
            return "";
        }
        int row = pos[0];
        int col = pos[1];
        // Locale.US keeps the number in ASCII digits whatever the device locale. Row 2, col 5
        // gives "emoji/65.".
        String fileName = String.format(Locale.US, "emoji/%d.", 30 * row + col);
        return fileName + exten;
    }

    /**
     * 从本地获得表情图片
     * 
     * @param context
     * @param emoji
     *            表情标识
     * @return 返回Drawable
     */
    private Drawable getLocalDrawable(Context context, String emoji) {
        Drawable drawable = null;
        InputStream is = null;
        AssetManager am = context.getAssets();
        // loadEmoji must come first, since getEmojiFileName reads the table.
        loadEmoji();
        // The single-pass do/while lets break leave once a PNG loads. Any exception on the PNG
        // path, including a missing asset, falls through to the GIF attempt.
        do {
            // 先根据emoji缩写去拿对应的坐标
            try {
                String fileName = getEmojiFileName(emoji, "png");
                is = am.open(fileName);
                Bitmap bmp = BitmapFactory.decodeStream(is);
                ZipUtils.closeQuietly(is);
                drawable = new BitmapDrawable(context.getResources(), bmp);
                break;
            } catch (Exception e) {
                Utils.debug("getLocalDrawable e : " + e.getMessage());
                ZipUtils.closeQuietly(is);
                is = null;
                // 再尝试GIF
                try {
                    String fileName = getEmojiFileName(emoji, "gif");
                    is = am.open(fileName);
                    // The GIF stream goes to GifDrawable and is not closed here. The drawable is
                    // built with the injected width.
                    return drawable = new GifDrawable(is, fileName, width);
                } catch (Exception e1) {
                    Utils.debug("getLocalDrawable e1 : " + e1.getMessage());
                    ZipUtils.closeQuietly(is);
                }
            }
        } while (false);

        // Stays null when neither a PNG nor a GIF could be opened.
        return drawable;
    }

    @Override
    public String getEmojiPath(String emoji) {
        // The path inside the assets, e.g. "emoji/65.png"; "" for an unknown key.
        loadEmoji();
        String fileName = getEmojiFileName(emoji, "png");
        return TextUtils.isEmpty(fileName) ? "" : fileName;
    }

    /**
     * Puts face images into text typed in an edit box. A text that is a single emoji is drawn the
     * same size as one inside other text.
     */
    @Override
    public Spannable decodeTextInEditText(CharSequence content, View content_tv, boolean isAlone) {
        return getFaceTextImage(content, content_tv);
    }

    /**
     * Same as the four-argument form: radiusDp is the conversion type (IMAGE or TEXT) and position
     * the image size, -1 for the default. GIF spans animate on their own, so hasAnimation changes
     * nothing here.
     */
    @Override
    public Spannable translateFaceInText(CharSequence text, int radiusDp, boolean hasAnimation, int position,
                                         View targetView) {
        return translateFaceInText(text, radiusDp, position, targetView);
    }

    /**
     * With the flag set and a TextView target, faces are sized to the view's text size instead
     * of the default face size.
     */
    @Override
    public Spannable getFaceTextImage(CharSequence text, View targetView, boolean isShare) {
        // The TextView's text size in pixels, rounded (15.6 becomes 16), becomes the span size.
        if (isShare && targetView instanceof TextView) {
            int size = Math.round(((TextView) targetView).getTextSize());
            return getFaceTextImage(text, size, targetView);
        }
        return getFaceTextImage(text, targetView);
    }

    /**
     * Faces and GIF faces as images at the default size. GIF spans always animate and take no
     * clicks of their own, so the flags change nothing here.
     */
    @Override
    public Spannable getFaceTextImage2(CharSequence text, View targetView, boolean hasAnimation,
                                       boolean isOverridModel, boolean isClick) {
        return getFaceTextImage(text, targetView);
    }

    /**
     * source is an emoji key, the hex digits of its chars (see HexUtil.charArrayToHexString).
     */
    @Override
    public boolean containEmoji(String source) {
        // Checks the key table only, not whether an asset file exists for the key.
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        loadEmoji();
        return mapEmojiPos != null && mapEmojiPos.containsKey(source);
    }

    /**
     * needCache false loads a fresh drawable and leaves the cache alone.
     */
    @Override
    public Drawable getImageDrawable(String path, boolean needCache) {
        // The uncached path also skips storing its result, so each call decodes anew.
        if (needCache) {
            return getImageDrawable(path);
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return getLocalDrawable(context, path);
    }

    /**
     * The cached drawables are shared by every span, so the animated ones are started for all
     * screens.
     */
    @Override
    public void resumeAllAnimationSpans(Context context) {
        // snapshot copies the cache entries, so the loop works on a fixed set even if the cache
        // changes meanwhile.
        for (Drawable drawable : emojiCache.snapshot().values()) {
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        }
    }

    @Override
    public void pauseAllAnimationSpans(Context context) {
        // Stops the same shared drawables that resume starts, so faces in every view pause
        // together.
        for (Drawable drawable : emojiCache.snapshot().values()) {
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).stop();
            }
        }
    }

    @Override
    public void clearEmojiCache() {
        // Drops every cached drawable. Spans already set keep theirs, and later lookups load new
        // ones.
        emojiCache.evictAll();
    }
}
