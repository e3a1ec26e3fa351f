package com.velreren.danmaku.emoji;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Splits text into nodes, one per user-perceived character, so that each emoji can be drawn as
 * one image. An emoji node holds the whole sequence: modifiers, variation selectors, keycaps,
 * flag pairs, tag sequences and sequences joined with U+200D. Every other node is one code point.
 */
public final class EmojiReader {

    public static final EmojiReader INSTANCE = new EmojiReader();

    private static final int ZWJ = 0x200D;
    private static final int VS15 = 0xFE0E;
    private static final int VS16 = 0xFE0F;
    private static final int KEYCAP = 0x20E3;

    private EmojiReader() {
    }

    /** One character of the text: where it starts, its length in chars and its code points. */
    public static final class Node {
        private final int startIndex;
        private final int length;
        private final List<Integer> codePoints;
        private final boolean emoji;

        Node(int startIndex, int length, List<Integer> codePoints, boolean emoji) {
            this.startIndex = startIndex;
            this.length = length;
            this.codePoints = Collections.unmodifiableList(codePoints);
            this.emoji = emoji;
        }

        public int getStartIndex() {
            return startIndex;
        }

        public int getLength() {
            return length;
        }

        public List<Integer> getCodePoints() {
            return codePoints;
        }

        public boolean isEmoji() {
            return emoji;
        }
    }

    /** The nodes of the text in order; null or empty text gives an empty list. */
    public List<Node> analyzeText(CharSequence text) {
        List<Node> nodes = new ArrayList<>();
        if (text == null) {
            return nodes;
        }
        String s = text.toString();
        int i = 0;
        while (i < s.length()) {
            int start = i;
            int cp = s.codePointAt(i);
            i += Character.charCount(cp);
            List<Integer> cps = new ArrayList<>();
            cps.add(cp);
            boolean emoji = isEmojiBase(cp);

            if (isRegionalIndicator(cp) && i < s.length() && isRegionalIndicator(s.codePointAt(i))) {
                // two regional indicators make one flag
                int next = s.codePointAt(i);
                cps.add(next);
                i += Character.charCount(next);
                emoji = true;
            } else if (isKeycapBase(cp) && followsKeycap(s, i)) {
                // digit, # or *, optional VS16, then the keycap mark
                while (i < s.length()) {
                    int next = s.codePointAt(i);
                    if (next != VS16 && next != KEYCAP) {
                        break;
                    }
                    cps.add(next);
                    i += Character.charCount(next);
                    if (next == KEYCAP) {
                        break;
                    }
                }
                emoji = true;
            } else if (emoji) {
                i = readEmojiTail(s, i, cps);
            } else if (i < s.length() && s.codePointAt(i) == VS16) {
                // a text symbol asked to show as emoji
                cps.add(VS16);
                i += Character.charCount(VS16);
                emoji = true;
                i = readEmojiTail(s, i, cps);
            }
            nodes.add(new Node(start, i - start, cps, emoji));
        }
        return nodes;
    }

    // Reads modifiers, selectors, tags and joined parts after an emoji; returns the new index.
    private int readEmojiTail(String s, int i, List<Integer> cps) {
        while (i < s.length()) {
            int next = s.codePointAt(i);
            if (isModifier(next) || next == VS15 || next == VS16 || isTag(next)) {
                cps.add(next);
                i += Character.charCount(next);
            } else if (next == ZWJ && i + 1 < s.length()) {
                int joined = s.codePointAt(i + 1);
                if (!isEmojiBase(joined)) {
                    break;
                }
                cps.add(next);
                cps.add(joined);
                i += 1 + Character.charCount(joined);
            } else {
                break;
            }
        }
        return i;
    }

    private static boolean followsKeycap(String s, int i) {
        if (i >= s.length()) {
            return false;
        }
        int next = s.codePointAt(i);
        if (next == KEYCAP) {
            return true;
        }
        return next == VS16 && i + 1 < s.length() && s.codePointAt(i + 1) == KEYCAP;
    }

    private static boolean isKeycapBase(int cp) {
        return (cp >= '0' && cp <= '9') || cp == '#' || cp == '*';
    }

    private static boolean isRegionalIndicator(int cp) {
        return cp >= 0x1F1E6 && cp <= 0x1F1FF;
    }

    private static boolean isModifier(int cp) {
        return cp >= 0x1F3FB && cp <= 0x1F3FF;
    }

    private static boolean isTag(int cp) {
        return cp >= 0xE0020 && cp <= 0xE007F;
    }

    // Code points that show as emoji by default: the pictograph, emoticon, transport, symbol and
    // supplemental blocks, plus the BMP symbols most often used as emoji.
    private static boolean isEmojiBase(int cp) {
        return (cp >= 0x1F300 && cp <= 0x1F5FF)
                || (cp >= 0x1F600 && cp <= 0x1F64F)
                || (cp >= 0x1F680 && cp <= 0x1F6FF)
                || (cp >= 0x1F900 && cp <= 0x1F9FF)
                || (cp >= 0x1FA70 && cp <= 0x1FAFF)
                || (cp >= 0x1F000 && cp <= 0x1F0FF)
                || (cp >= 0x1F200 && cp <= 0x1F2FF)
                || isRegionalIndicator(cp)
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2B05 && cp <= 0x2B55)
                || cp == 0x231A || cp == 0x231B || cp == 0x23F0 || cp == 0x23F3
                || cp == 0x2B50 || cp == 0x3030 || cp == 0x303D || cp == 0x3297 || cp == 0x3299;
    }
}
