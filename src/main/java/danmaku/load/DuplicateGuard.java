/*
 * Detects repeated danmaku lists by remembering only the first danmaku of each accepted list,
 * never the whole list.
 */
package danmaku.load;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuIterator;
import app.danmaku.render.DanmakuList;

import danmaku.util.DanmakuLog;


public final class DuplicateGuard {
    private DanmakuList seenDanmakus = new DanmakuList(4);

    void clear() {
        seenDanmakus.clear();
    }

    private boolean isDuplicate(BaseDanmaku d1, BaseDanmaku d2) {
        // The same object, including two nulls, matches; otherwise x, line type, text and text
        // style flags must all be equal.
        if (d1 == d2) {
            return true;
        }
        if (d1 == null || d2 == null) {
            return false;
        }
        boolean result = d1.getX() == d2.getX()
                         && d1.getLineType() == d2.getLineType()
                         && d1.text.equals(d2.text)
                         && d1.getTextStyle().getFlags() == d2.getTextStyle().getFlags();
        return result;
    }

    /**
     * Records the first item without checking for a match; a null list or a null first item is
     * ignored.
     */
    void add(DanmakuList danmakuList) {
        if (danmakuList != null) {
            final BaseDanmaku first = danmakuList.getFirst();
            if (first != null) {
                seenDanmakus.add(first);
            }
        }
    }

    /**
     * True when the first danmaku matches any remembered one; otherwise it is remembered and the
     * result is false. Null or empty lists count as not duplicate and are not recorded.
     */
    boolean filterDuplicate(DanmakuList danmakuList) {
        if (danmakuList == null || danmakuList.isEmpty()) {
            return false;
        }
        BaseDanmaku first = danmakuList.getFirst();
        DanmakuIterator iterator = seenDanmakus.iterator();
        while (iterator.hasNext()) {
            if (isDuplicate(first, iterator.next())) {
                DanmakuLog.warning("DuplicatedGuard", "duplicate danmaku: " + first);
                return true;
            }
        }
        seenDanmakus.add(first);
        return false;
    }

    public boolean isEmpty() {
        return seenDanmakus.isEmpty();
    }
}
