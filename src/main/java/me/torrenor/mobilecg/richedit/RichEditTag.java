package me.torrenor.mobilecg.richedit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.torrenor.mobilecg.util.StringUtil;

/**
 * A tag inside rich message text, written as one empty XML element such as
 * {@code <at id="123" name="Bob" alt="@Bob"/>}. Attribute values are kept exactly as they stand
 * in the text, that is XML-escaped; subclasses escape what they set and unescape what they show.
 */
public class RichEditTag {

    private static final Pattern TAG_PATTERN = Pattern.compile("<([A-Za-z][\\w-]*)((?:\\s+[\\w:-]+\\s*=\\s*\"[^\"]*\")*)\\s*/>");
    private static final Pattern ATTR_PATTERN = Pattern.compile("([\\w:-]+)\\s*=\\s*\"([^\"]*)\"");

    private final String tagName;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    /**
     * The element as it was found in the text by parseText, null for a tag built in code.
     */
    private String source;

    public RichEditTag(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
        source = null;
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }

    /**
     * What the tag shows in place of its XML: its "alt" attribute unescaped, or nothing.
     */
    public String getDisplayContent() {
        String alt = getAttribute("alt");
        return alt == null ? "" : StringUtil.unescapeXml(alt);
    }

    /**
     * The element in the form put into message text, attributes in the order they were set.
     */
    public String getXml() {
        StringBuilder sb = new StringBuilder();
        sb.append('<').append(tagName);
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            sb.append(' ').append(attribute.getKey()).append("=\"")
                    .append(attribute.getValue() == null ? "" : attribute.getValue()).append('"');
        }
        sb.append("/>");
        return sb.toString();
    }

    /**
     * The element exactly as it stands in the parsed text, so text.replace(tag.toString(), ...)
     * finds it; a tag built in code gives getXml().
     */
    @Override
    public String toString() {
        return source != null ? source : getXml();
    }

    /**
     * All tags in the text, in order; an "at" element becomes a TagAt. Text without tags, or
     * null, gives an empty array.
     */
    public static RichEditTag[] parseText(String text) {
        List<RichEditTag> tags = new ArrayList<>();
        if (text != null) {
            Matcher matcher = TAG_PATTERN.matcher(text);
            while (matcher.find()) {
                RichEditTag tag = create(matcher.group(1));
                Matcher attributeMatcher = ATTR_PATTERN.matcher(matcher.group(2));
                while (attributeMatcher.find()) {
                    tag.setAttribute(attributeMatcher.group(1), attributeMatcher.group(2));
                }
                tag.source = matcher.group();
                tags.add(tag);
            }
        }
        return tags.toArray(new RichEditTag[tags.size()]);
    }

    private static RichEditTag create(String tagName) {
        if ("at".equals(tagName)) {
            return new TagAt();
        }
        return new RichEditTag(tagName);
    }
}
