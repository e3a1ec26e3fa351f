/*
 * Decides which single ad is on screen when several compete, by integer priority: a higher
 * priority interrupts the current ad, a lower one waits in adQueue, and an equal one replaces it.
 * Destroying the current ad promotes the highest waiting item not above it whose listener agrees
 * to show. Apart from that it tracks one corner item and, after each change of the current ad,
 * shows or hides it depending on whether its rectangle overlaps the current ad's main or extra
 * rectangles.
 */
package ad.cooperate;

import org.velreren.basecard.common.utils.StringUtils2;

import app.log4.PlayerLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

public class AdCooperateManager implements AdCooperator {
    /**
     * Corner overlay kept apart from the queue; set by requestShowWholeCornerAdItem and cleared
     * only by removeWholeCornerAdItem.
     */
    private AdItem wholeCornerAdItem;
    private AdItem currentAdItem;   // 当前显示的广告
    /**
     * Holds every added item, the current one included, because showOrAddAd queues the winner as
     * well as the waiters; its iterator has no defined order, so lookups scan it fully and
     * handlePauseOrDestroyAd sorts a copy before choosing.
     */
    private PriorityQueue<AdItem> adQueue = new PriorityQueue<>(10, new Comparator<AdItem>() {
        @Override
        public int compare(AdItem lhs, AdItem rhs) {
            return lhs.priority > rhs.priority ? 1 : 0;
        }
    });

    @Override
    public boolean showOrAddAd(AdItem adItem) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "AdCooperateManager",
                ", showOrAdd. AdItem: ", adItem,
                ", currentItem: ", currentAdItem,
                ", currentQueue: ", adQueue);

        if (adItem == null) return false;
        // A repeated add first drops the queued entry of that priority, which also drops the
        // current item when priorities match.
        if (hasAdItemWithPriority(adItem.priority)) {
            removeAdItemByPriority(adItem.priority);    // 重复加入
        }

        // 优先级高的可以打断，优先级相同的换个广告样式，新的广告覆盖旧的广告
        if (currentAdItem != null && currentAdItem.priority != adItem.priority) {
            // Example: current 99, new 97 means the new item is only queued and false is returned;
            // current 97, new 100 means the current listener's hide() runs and the new item takes
            // over. Equal priorities skip this block, so the old listener gets no hide().
            if (currentAdItem.priority >= adItem.priority) {
                adQueue.add(adItem);
                return false;
            } else if (currentAdItem.cooperateListener != null) {
                currentAdItem.cooperateListener.hide();
            }
        }

        currentAdItem = adItem;
        adQueue.add(adItem);
        updateWholeCornerDisplay();
        return true;
    }

    private void handlePauseOrDestroyAd(AdItem adItem, boolean isDestroy) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "AdCooperateManager",
                ", handlePauseOrDestroyAd.needRemoved:",
                isDestroy, " AdItem: ", adItem,
                ", currentItem: ", currentAdItem,
                ", currentQueue: ", adQueue);

        // Without a current ad there is nothing to promote, so even a destroy leaves the queue
        // untouched.
        if (adItem == null || currentAdItem == null || adQueue == null) return;

        if (isDestroy) {
            // 销毁广告，恢复队列中的广告
            removeAdItemByPriority(adItem.priority);
        }
        // 暂停时，如果恢复之前显示的广告（非替换样式）
        // 暂停时，如果广告样式替换了，下次恢复展示以最后一次替换的广告为准
        if (adItem != currentAdItem
                && adItem.priority != currentAdItem.priority) {
            // An item that is neither current nor of the current priority leaves the current ad as
            // is; on destroy it has already left the queue.
            return;
        }

        // The replacement is the first queued item, in descending priority order, whose priority is no
        // higher than the removed one and whose show() returns true. If none qualifies, nothing is
        // current.
        currentAdItem = null;
        List<AdItem> waitingItems = new ArrayList<>(adQueue);
        Collections.sort(waitingItems, new Comparator<AdItem>() {
            @Override
            public int compare(AdItem lhs, AdItem rhs) {
                return Integer.compare(rhs.priority, lhs.priority);
            }
        });
        for (AdItem curItem : waitingItems) {
            // Items ranked above the removed one are skipped; destroying 100 with 99 and 97
            // waiting tries 99's show() first and 97 only if that returns false. On a pause the
            // item stays queued and can be shown again here.
            if (curItem.priority <= adItem.priority) {
                if (curItem.cooperateListener != null
                        && curItem.cooperateListener.show()) {
                    currentAdItem = curItem;
                    break;
                }
            }
        }

        // If nothing was promoted the corner is shown with isRestore false.
        updateWholeCornerDisplay();
    }

    @Override
    public void destroyAd(AdItem adItem) {
        handlePauseOrDestroyAd(adItem, true);
    }

    @Override
    public void removeAdItemByPriority(int adPriority) {
        // Removes every queued item of that priority but neither hides it nor clears
        // currentAdItem.
        if (adQueue != null) {
            Iterator<AdItem> iterator = adQueue.iterator();
            while (iterator.hasNext()) {
                AdItem itAdItem = iterator.next();
                if (itAdItem != null && itAdItem.priority == adPriority) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void removeWholeCornerAdItem() {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "AdCooperateManager", ", requestRemoveWholeCornerAdItem");
        // Only forgets the item; its listener is not told to hide.
        wholeCornerAdItem = null;
    }

    @Override
    public boolean requestShowWholeCornerAdItem(AdItem adItem) {
        boolean isOverlapped = false;
        // A null argument keeps any earlier corner item and answers true.
        if (adItem != null) {
            wholeCornerAdItem = adItem;
            isOverlapped = isWholeCornerOverlapped(wholeCornerAdItem);
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "AdCooperateManager",
                ", requestShowWholeCornerAdItem. adItem: ", adItem,
                ", isOverlapped ? ", isOverlapped);
        // True means the corner may show now; the listener itself is not called here.
        return !isOverlapped;
    }

    @Override
    public void notifyAdItemUpdated(AdItem adItem) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "AdCooperateManager",
                ", notifyAdItemUpdated. adItem. ", adItem,
                ", mAdQueue: ", adQueue);
        // The argument is only logged; visibility is recomputed against the current ad, for
        // example after coordinates changed.
        updateWholeCornerDisplay();
    }

    private void updateWholeCornerDisplay() {
        // Three outcomes: current ad overlaps, hide with flag true; no overlap, show with true; no
        // current ad, show with false.
        if (wholeCornerAdItem != null && wholeCornerAdItem.cooperateListener != null) {
            if (currentAdItem != null) {
                // 有广告，判断区域是否重叠
                if (isWholeCornerOverlapped(wholeCornerAdItem)) {
                    wholeCornerAdItem.cooperateListener.showOrHideWholeCorner(false, true);
                } else {
                    wholeCornerAdItem.cooperateListener.showOrHideWholeCorner(true, true);
                }
            } else {
                // 如果没有广告可以显示
                wholeCornerAdItem.cooperateListener.showOrHideWholeCorner(true, false);
            }
        }
    }

    private boolean isWholeCornerOverlapped(final AdItem wholeCornerAdItem) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "AdCooperateManager",
                ", wholeCornerIsOverlapped() wholeCornerAdItem: ", wholeCornerAdItem,
                ", mCurrentAdItem: ", currentAdItem);

        if (wholeCornerAdItem == null || currentAdItem == null) {
            return false;
        }
        AdCoordinate wholeCornerCoordinate = wholeCornerAdItem.coordinate;
        if (wholeCornerCoordinate == null) {
            return false;
        }
        // 直接判断主区域重叠与否
        if (wholeCornerCoordinate.overlaps(currentAdItem.coordinate)) {
            return true;
        }
        // 判断附加区域重叠与否
        if (!StringUtils2.isEmptyMap(currentAdItem.multiCoordinateMap)) {
            for (Map.Entry<Integer, AdCoordinate> coordinateEntry : currentAdItem.multiCoordinateMap.entrySet()) {
                AdCoordinate curCoordinate = coordinateEntry.getValue();
                if (wholeCornerCoordinate.overlaps(curCoordinate)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasAdItemWithPriority(int adPriority) {
        if (adQueue != null) {
            for (AdItem itAdItem : adQueue) {
                if (itAdItem.priority == adPriority) {
                    return true;
                }
            }
        }
        return  false;
    }

    @Override
    public AdItem getItem(int adPriority) {
        if (adQueue != null) {
            for (AdItem itAdItem : adQueue) {
                if (itAdItem.priority == adPriority) {
                    return itAdItem;
                }
            }
        }
        return  null;
    }
}
