/*
 * Finds which visible danmakus lie under a tap and reports them. ACTION_DOWN collects the shown
 * danmakus whose rectangle contains the point into a sorted list kept in pressedDanmakus.
 * ACTION_UP reports that whole list to the view's OnDanmakuClickListener, then its first item
 * alone. The two RectF fields are reused for every lookup rather than allocated per touch.
 */
package danmaku.touch;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuIterator;
import app.danmaku.render.DanmakuList;

import danmaku.engine.DanmakuView2;
import danmaku.util.DimenUtils;

public class TouchDanmakuHandler implements TouchListener {

    /**
     * Left as is after ACTION_UP; only the next ACTION_DOWN replaces it, with null for a corner
     * touch.
     */
    private DanmakuList pressedDanmakus;
    private DanmakuView2 view;

    private RectF visibleRect;
    private RectF hitRect;

    private TouchDanmakuHandler(DanmakuView2 view) {
        this.view = view;
        visibleRect = new RectF();
        hitRect = new RectF();
    }

    private BaseDanmaku firstDanmaku(DanmakuList danmakuList) {
        if (danmakuList.isEmpty()) {
            return null;
        }

        return danmakuList.first();
    }

    public static synchronized TouchDanmakuHandler create(DanmakuView2 view) {
        return new TouchDanmakuHandler(view);
    }

    private void notifyClick(DanmakuList danmakuList) {
        if (view.getOnDanmakuClickListener() != null) {
            view.getOnDanmakuClickListener().onDanmakuListClicked(danmakuList);
        }
    }

    private void notifyDanmakuClick(BaseDanmaku danmaku) {
        if (view.getOnDanmakuClickListener() != null) {
            view.getOnDanmakuClickListener().onDanmakuClicked(danmaku);
        }
    }

    /**
     * Returns null for a touch in the corner square, an empty list when nothing is visible, and
     * otherwise the hits in the list's sorted order.
     */
    private DanmakuList collectDanmakusAt(float x, float y) {
        DanmakuList danmakuList = DanmakuList.createSortedList();
        visibleRect.setEmpty();
        hitRect.setEmpty();
        // The corner square spans 10dp to 50dp on both axes; at density 2 that is pixels 20 to
        // 100, and RectF.contains counts the left and top edges in but not the right and bottom.
        float dpToPx = DimenUtils.dpToPx(10f);
        float y1 = DimenUtils.dpToPx(10f);
        float x1 = DimenUtils.dpToPx(50f);
        float y2 = DimenUtils.dpToPx(50f);

        // touches inside this corner area are ignored
        hitRect.set(dpToPx, y1, x1, y2);
        if (hitRect.contains(x, y)) {
            return null;
        }

        DanmakuList visibleDanmakuList = view.getCurrentVisibleDanmakus();
        if (visibleDanmakuList == null || visibleDanmakuList.isEmpty()) {
            return danmakuList;
        }

        DanmakuIterator iterator = visibleDanmakuList.iterator();
        while (iterator.hasNext()) {
            BaseDanmaku danmaku = iterator.next();
            // Null entries and danmakus not currently shown are skipped, so they cannot be hit.
            if (danmaku == null || !(danmaku.isShown())) {
                continue;
            }
            visibleRect.set(danmaku.getTextHeight(), danmaku.getPaddingTop(), danmaku.getTextWidth(),
                    danmaku.getDuration());

            if (visibleRect.contains(x, y)) {
                danmakuList.addItem(danmaku);
            }
        }

        return danmakuList;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedDanmakus = collectDanmakusAt(event.getX(), event.
                        getY());
                // A press counts as handled only when at least one danmaku was hit; corner and
                // empty-area presses return false.
                return pressedDanmakus != null && !pressedDanmakus.isEmpty();
            case MotionEvent.ACTION_UP:
                if (pressedDanmakus == null || pressedDanmakus.isEmpty()) {
                    return false;
                }

                // The list callback fires before the single-danmaku callback, both on the same
                // listener, and both are skipped when none is set.
                notifyClick(pressedDanmakus);
                BaseDanmaku firstDanmaku = firstDanmaku(pressedDanmakus);
                if (firstDanmaku != null) {
                    notifyDanmakuClick(firstDanmaku);
                }
                return true;
            default:
                break;
        }
        return false;
    }
}
