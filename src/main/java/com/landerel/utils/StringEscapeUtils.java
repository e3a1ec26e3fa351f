/*
 * Converts between plain text and HTML-entity text in a single left-to-right pass each way.
 * escapeHtm4 only adds entities. Its output decodes back through unescapeHtml4, whose numeric path
 * covers the &#39; it writes for an apostrophe.
 */
package com.landerel.utils;

/**
 * Escapes and unescapes the HTML entities that appear in the URIs of cast requests: the five
 * markup characters and numeric character references.
 */
public final class StringEscapeUtils {

    private StringEscapeUtils() {
    }

    /**
     * Replaces &amp;, &lt;, &gt;, &quot; and &#39; by their entities; null stays null.
     */
    public static String escapeHtm4(String text) {
        if (text == null) {
            return null;
        }
        // The extra 16 characters give room for a few entities before the builder has to grow.
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Turns &amp;amp;, &amp;lt;, &amp;gt;, &amp;quot;, &amp;apos; and numeric references
     * (&amp;#38; &amp;#x26;) back into characters; other text is kept; null stays null.
     */
    public static String unescapeHtml4(String text) {
        // Text without '&' is returned as the same instance, with no copying.
        if (text == null || text.indexOf('&') < 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int end = c == '&' ? text.indexOf(';', i) : -1;
            // An entity is decoded only when ';' follows within 10 characters and at least one
            // character lies between them, so "&;" and names of ten or more characters are copied
            // as is.
            if (end > i + 1 && end - i <= 10) {
                String entity = text.substring(i + 1, end);
                String decoded = decode(entity);
                if (decoded != null) {
                    sb.append(decoded);
                    // Scanning resumes after the ';', so a decoded '&' is never read again:
                    // "&amp;lt;" becomes "&lt;", not "<".
                    i = end + 1;
                    continue;
                }
            }
            // An undecodable entity keeps only its '&' here, and the rest of it is copied one
            // character at a time in the following steps.
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    private static String decode(String entity) {
        switch (entity) {
            case "amp":
                return "&";
            case "lt":
                return "<";
            case "gt":
                return ">";
            case "quot":
                return "\"";
            case "apos":
                return "'";
            default:
                break;
        }
        if (entity.startsWith("#")) {
            try {
                // For example, "#x26" parses 26 in base 16 to 38 and "#38" parses 38 in base 10,
                // and both give "&". A bad number or an invalid code point throws
                // IllegalArgumentException, which NumberFormatException extends, and then null is
                // returned.
                int code = entity.length() > 1 && (entity.charAt(1) == 'x' || entity.charAt(1) == 'X')
                        ? Integer.parseInt(entity.substring(2), 16)
                        : Integer.parseInt(entity.substring(1));
                return new String(Character.toChars(code));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }
}
