/*
 * Arbitrates which overlay views are on screen so that views claiming the same screen cells are
 * resolved by priority. Views register an IShowController under an integer key, held only weakly.
 * show() compares the new view's region set with each shown view's set, hides the occupants it
 * outranks or ties through showByPriority, then shows the new view at once or after the longest
 * hide delay via the Handler. A view that is blocked, or that is pushed out but still needs
 * showing, waits in mDelayViewList; hide() calls checkNextShowView to show waiting views again
 * once their cells are free. The three maps are unsynchronized, and delayed shows run on the
 * Looper thread the Handler was created on.
 */
package com.norlelor.video.player.feature.ui.overlay;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.velreren.baselib.utils.StringUtils;
import org.velreren.video.module.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public class PlayerViewController {
    private static final String TAG = "Player/UI/PlayerViewController";
    /**
     * Lazily filled by getInstance; volatile so the double-checked lock there sees a fully built
     * instance.
     */
    public static volatile PlayerViewController viewController;
    /**
     * View key to the type it was shown with. A key is added before a delayed show fires, so it
     * already holds its region while waiting.
     */
    private HashMap<Integer, Integer> mCurrentShowList;
    /**
     * View key to the type waiting to be shown once its region is free; a key holds at most one
     * waiting type.
     */
    private HashMap<Integer, Integer> mDelayViewList;
    /**
     * Posts delayed shows with what set to the view key and arg1 set to the type, so
     * removeMessages(viewKey) cancels one view's pending show.
     */
    private MyHandler mHandler;
    /**
     * Weak references, so a view that is collected without unregistering drops out the next time
     * getViewControllerCallBack looks it up.
     */
    private HashMap<Integer, WeakReference<IShowController>> mViewMap;

    /**
     * Sorts the copied waiting entries in checkNextShowView; each lookup may also purge a
     * collected view from the maps.
     */
    class PriorityComparator implements Comparator<Entry<Integer, Integer>> {
        PriorityComparator() {
        }

        public int compare(Entry<Integer, Integer> entry1, Entry<Integer, Integer> entry2) {
            IShowController controller2 = PlayerViewController.this.getViewControllerCallBack(entry2.getKey().intValue());
            IShowController controller1 = PlayerViewController.this.getViewControllerCallBack(entry1.getKey().intValue());
            // Comparing entry2's priority with entry1's puts the higher priority first, e.g.
            // priorities 3 and 7 sort as 7, 3. A view that is gone sorts last.
            int priority2 = controller2 != null ? controller2.getPriority(entry2.getValue().intValue()) : Integer.MIN_VALUE;
            int priority1 = controller1 != null ? controller1.getPriority(entry1.getValue().intValue()) : Integer.MIN_VALUE;
            return Integer.compare(priority2, priority1);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that built the controller, and that thread must have one.
     */
    class MyHandler extends Handler {
        MyHandler() {
        }

        public void handleMessage(Message message) {
            if (LogUtils.isDebug()) {
                LogUtils.d(PlayerViewController.TAG, " Handler.handleMessage(" + message + " )");
            }
            // Passing -1 skips onShowReady, which already ran when the message was posted, and
            // falls through to the immediate show path in delayShow.
            PlayerViewController.this.delayShow(null, message.what, message.arg1, -1);
        }
    }

    public PlayerViewController() {
        this.mViewMap = new HashMap();
        this.mDelayViewList = new HashMap();
        this.mHandler = new MyHandler();
        this.mCurrentShowList = new HashMap();
    }

    // Shows waiting views, highest priority first, whose regions no longer overlap a shown view.
    private void checkNextShowView(int delayTime) {
        LogUtils.d(TAG, "checkNextShowView mDelayViewList=", this.mDelayViewList.toString());
        // Sorting is skipped for a single candidate, and the loop works on a copy, so delayShow
        // may remove entries from mDelayViewList mid-loop.
        if (!StringUtils.isEmpty(this.mDelayViewList)) {
            List candidates = new ArrayList(this.mDelayViewList.entrySet());
            if (this.mDelayViewList.size() > 1) {
                Collections.sort(candidates, new PriorityComparator());
            }
            Iterator it = candidates.iterator();
            while (it.hasNext()) {
                Entry entry = (Entry) it.next();
                int viewKey = ((Integer) entry.getKey()).intValue();
                IShowController viewControllerCallBack = getViewControllerCallBack(viewKey);
                LogUtils.d(TAG, "checkNextShowView viewKey=", Integer.valueOf(viewKey));
                if (viewControllerCallBack != null) {
                    LogUtils.d(TAG, "checkNextShowView viewControllerCallback.isNeedShow()=", Boolean.valueOf(viewControllerCallBack.isNeedShow(((Integer) entry.getValue()).intValue())));
                }
                // A view whose controller is gone or no longer needs showing gets no show and is
                // only dropped from the copy.
                if (viewControllerCallBack != null && viewControllerCallBack.isNeedShow(((Integer) entry.getValue()).intValue())) {
                    HashSet region = viewControllerCallBack.getRegion(((Integer) entry.getValue()).intValue());
                    Iterator shownIterator = this.mCurrentShowList.entrySet().iterator();
                    boolean overlapped = false;
                    while (shownIterator.hasNext()) {
                        Entry shownEntry = (Entry) shownIterator.next();
                        // A view is never blocked by its own entry in the shown list.
                        if (((Integer) shownEntry.getKey()).intValue() == viewKey) {
                            continue;
                        } else if (overlapped) {
                            break;
                        } else {
                            IShowController shownController = getViewControllerCallBack(((Integer) shownEntry.getKey()).intValue());
                            if (shownController == null) {
                                continue;
                            } else {
                                HashSet shownRegion = shownController.getRegion(((Integer) shownEntry.getValue()).intValue());
                                Iterator regionIterator = region.iterator();
                                while (regionIterator.hasNext()) {
                                    int regionCode = ((Integer) regionIterator.next()).intValue();
                                    // Any single shared cell counts as an overlap; priorities are
                                    // not compared here, so a shown view always wins.
                                    if (shownRegion != null && shownRegion.contains(Integer.valueOf(regionCode))) {
                                        overlapped = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // An overlapped view is skipped without reaching it.remove, which only affects
                    // the copy; its entry stays in mDelayViewList either way.
                    if (overlapped) {
                        continue;
                    }
                    // Shown in priority order, this view joins mCurrentShowList at once, so
                    // lower-priority candidates later in the loop are checked against it.
                    delayShow(viewControllerCallBack, ((Integer) entry.getKey()).intValue(), ((Integer) entry.getValue()).intValue(), delayTime);
                }
                // Removes only from the sorted copy; the map entry leaves mDelayViewList when
                // delayShow reaches its immediate path with the same type.
                it.remove();
            }
        }
    }

    /**
     * delayTime -1 means a posted show firing, 0 an immediate show with onShowReady, and a
     * positive value onShowReady now and show after that many milliseconds.
     */
    private void delayShow(IShowController iShowController, int viewKey, int type, int delayTime) {
        LogUtils.d(TAG, "delayShow showViewCallBack =", iShowController, " showViewKey=", Integer.valueOf(viewKey), " type=", Integer.valueOf(type), " delayTime=", Integer.valueOf(delayTime), " mDelayViewList=", this.mDelayViewList.toString());
        // The Handler path passes null, so the controller is looked up again; a view collected
        // meanwhile is silently skipped.
        if (iShowController == null) {
            iShowController = getViewControllerCallBack(viewKey);
            if (iShowController == null) {
                LogUtils.d(TAG, "delayShow showViewCallBack = null");
                return;
            }
        }
        // Marked as current before any delay, so the view already blocks others while its message
        // is pending.
        setCurrentViewCallBack(viewKey, type);
        if (delayTime != -1) {
            iShowController.onShowReady(type);
        }
        // The posted message re-enters here with -1 and then takes the immediate path below.
        if (delayTime > 0) {
            Message obtainMessage = this.mHandler.obtainMessage();
            obtainMessage.what = viewKey;
            obtainMessage.arg1 = type;
            this.mHandler.sendMessageDelayed(obtainMessage, (long) delayTime);
            return;
        }
        // Only a waiting entry of the same type is removed; a different waiting type for this key
        // stays queued.
        if (this.mDelayViewList.containsKey(Integer.valueOf(viewKey)) && this.mDelayViewList.get(Integer.valueOf(viewKey)).intValue() == type) {
            this.mDelayViewList.remove(Integer.valueOf(viewKey));
        }
        iShowController.show(type);
    }

    /**
     * Double-checked locking: the unlocked read skips the monitor once the instance exists.
     */
    public static PlayerViewController getInstance() {
        if (viewController == null) {
            synchronized (PlayerViewController.class) {
                if (viewController == null) {
                    viewController = new PlayerViewController();
                }
            }
        }
        return viewController;
    }

    /**
     * Returns null both for a key never registered and for one whose view was collected; in the
     * latter case the key is also purged.
     */
    private IShowController getViewControllerCallBack(int viewKey) {
        if (this.mViewMap.containsKey(Integer.valueOf(viewKey))) {
            IShowController iShowController = (IShowController) ((WeakReference) this.mViewMap.get(Integer.valueOf(viewKey))).get();
            // The referent was collected, so the key is dropped from mViewMap and mDelayViewList
            // before null is returned.
            if (iShowController == null) {
                cleanViewCallBack(viewKey);
                return iShowController;
            }
            return iShowController;
        }
        LogUtils.d(TAG, "getViewControllerCallBack showViewKey=", Integer.valueOf(viewKey), " mViewMap no contain", this.mViewMap.toString());
        return null;
    }

    /**
     * bottom up to a third of height keeps only the top row; up to two thirds drops the bottom
     * row; beyond that keeps all rows.
     */
    private void removeBottomRegions(Rect rect, float width, float height, HashSet<Integer> regions) {
        int bottom = rect.bottom;
        // The bound is inclusive, so a rect ending exactly on a grid line does not reach the next
        // row.
        if (((float) bottom) <= height / 3.0f) {
            regions.remove(Integer.valueOf(97));
            regions.remove(Integer.valueOf(98));
            regions.remove(Integer.valueOf(99));
            regions.remove(Integer.valueOf(94));
            regions.remove(Integer.valueOf(95));
            regions.remove(Integer.valueOf(96));
        } else if (((float) bottom) > height / 3.0f && ((float) bottom) <= (2.0f * height) / 3.0f) {
            regions.remove(Integer.valueOf(97));
            regions.remove(Integer.valueOf(98));
            regions.remove(Integer.valueOf(99));
        }
    }

    /**
     * left below a third of width keeps all columns; below two thirds drops the left column;
     * otherwise drops the left two.
     */
    private void removeLeftRegions(Rect rect, float width, float height, HashSet<Integer> regions) {
        int left = rect.left;
        if (((float) left) < width / 3.0f) {
            return;
        }
        // With width 900, left 400 falls in [300, 600), so the left column 91, 94, 97 is dropped.
        if (((float) left) >= width / 3.0f && ((float) left) < (2.0f * width) / 3.0f) {
            regions.remove(Integer.valueOf(91));
            regions.remove(Integer.valueOf(94));
            regions.remove(Integer.valueOf(97));
            return;
        }
        regions.remove(Integer.valueOf(91));
        regions.remove(Integer.valueOf(94));
        regions.remove(Integer.valueOf(97));
        regions.remove(Integer.valueOf(92));
        regions.remove(Integer.valueOf(95));
        regions.remove(Integer.valueOf(98));
    }

    /**
     * Mirrors removeLeftRegions for the right edge, with inclusive bounds so that touching a grid
     * line does not claim the next column.
     */
    private void removeRightRegions(Rect rect, float width, float height, HashSet<Integer> regions) {
        int right = rect.right;
        if (((float) right) <= width / 3.0f) {
            regions.remove(Integer.valueOf(93));
            regions.remove(Integer.valueOf(96));
            regions.remove(Integer.valueOf(99));
            regions.remove(Integer.valueOf(92));
            regions.remove(Integer.valueOf(95));
            regions.remove(Integer.valueOf(98));
        } else if (((float) right) > width / 3.0f && ((float) right) <= (2.0f * width) / 3.0f) {
            regions.remove(Integer.valueOf(93));
            regions.remove(Integer.valueOf(96));
            regions.remove(Integer.valueOf(99));
        }
    }

    /**
     * top below a third of height keeps all rows; below two thirds drops the top row; otherwise
     * drops the top two rows.
     */
    private void removeTopRegions(Rect rect, float width, float height, HashSet<Integer> regions) {
        int top = rect.top;
        if (((float) top) < height / 3.0f) {
            return;
        }
        if (((float) top) >= height / 3.0f && ((float) top) < (2.0f * height) / 3.0f) {
            regions.remove(Integer.valueOf(91));
            regions.remove(Integer.valueOf(92));
            regions.remove(Integer.valueOf(93));
            return;
        }
        regions.remove(Integer.valueOf(91));
        regions.remove(Integer.valueOf(92));
        regions.remove(Integer.valueOf(93));
        regions.remove(Integer.valueOf(94));
        regions.remove(Integer.valueOf(95));
        regions.remove(Integer.valueOf(96));
    }

    /**
     * Overwrites any earlier type for this key, so a view occupies the grid with one type at a
     * time.
     */
    private void setCurrentViewCallBack(int viewKey, int type) {
        LogUtils.d(TAG, "setCurrentViewCallBack viewKey=", Integer.valueOf(viewKey));
        this.mCurrentShowList.put(Integer.valueOf(viewKey), Integer.valueOf(type));
    }

    /**
     * Returns the hide delay of the displaced view, 0 when nothing was hidden, or -1 when the
     * shown view outranks tempPriority and stays.
     */
    private int showByPriority(int currentViewKey, int currentType, int showViewKey, int showType, int tempPriority) {
        LogUtils.d(TAG, "priorityShow tempPriority=", Integer.valueOf(tempPriority), " currentViewKey=", Integer.valueOf(currentViewKey), " showViewKey=", Integer.valueOf(showViewKey));
        IShowController viewControllerCallBack = getViewControllerCallBack(currentViewKey);
        if (viewControllerCallBack == null) {
            return 0;
        }
        // The incoming view is never hidden to make room for itself.
        if (currentViewKey == showViewKey) {
            return 0;
        }
        boolean isNeedShow = viewControllerCallBack.isNeedShow(currentType);
        LogUtils.d(TAG, "hide =", Integer.valueOf(currentViewKey), " isNeedShow=", Boolean.valueOf(isNeedShow), " mDelayViewList=", this.mDelayViewList.toString());
        int hideDelayTime;
        // Ties go to the incoming view, matching the >= used in show, which only passes keys that
        // already won this comparison.
        if (tempPriority >= viewControllerCallBack.getPriority(currentType)) {
            viewControllerCallBack.hide(this.mCurrentShowList.get(Integer.valueOf(currentViewKey)).intValue());
            // A displaced view that still needs showing is queued with its old type so
            // checkNextShowView can bring it back.
            if (isNeedShow) {
                LogUtils.d(TAG, "hide  mCurrentViewKey=", Integer.valueOf(currentViewKey), " showViewKey=", Integer.valueOf(showViewKey), " showViewKey > mCurrentViewKey mDelayViewList.add", "(", Integer.valueOf(currentViewKey), ")", " mDelayViewList=", this.mDelayViewList.toString());
                this.mDelayViewList.put(Integer.valueOf(currentViewKey), this.mCurrentShowList.get(Integer.valueOf(currentViewKey)));
            }
            hideDelayTime = viewControllerCallBack.getHideDelayTime();
            // Negative hide delays are clamped so show's max over delays starts from 0.
            if (hideDelayTime < 0) {
                hideDelayTime = 0;
            }
            LogUtils.d(TAG, "> show remove showViewKey=", Integer.valueOf(showViewKey), " mDelayViewList=", this.mDelayViewList.toString());
            this.mCurrentShowList.remove(Integer.valueOf(currentViewKey));
            // Cancels any pending delayed show, otherwise the hidden view would reappear when its
            // message fires.
            this.mHandler.removeMessages(currentViewKey);
            return hideDelayTime;
        }
        LogUtils.d(TAG, "< hide  mCurrentViewKey=", Integer.valueOf(currentViewKey), " showViewKey=", Integer.valueOf(showViewKey), " showViewKey < mCurrentViewKey mDelayViewList.add", "(", Integer.valueOf(showViewKey), ")", " mDelayViewList=", this.mDelayViewList.toString());
        // The incoming view is queued only when the occupant reports that it still needs showing.
        hideDelayTime = -1;
        if (isNeedShow) {
            this.mDelayViewList.put(Integer.valueOf(showViewKey), Integer.valueOf(showType));
        }
        return hideDelayTime;
    }

    /**
     * Leaves mCurrentShowList untouched; a still-shown key stays there until hide, clear, init or
     * onDestroy.
     */
    public void cleanViewCallBack(int viewKey) {
        LogUtils.d(TAG, "cleanViewCallBack viewKey=", Integer.valueOf(viewKey));
        if (this.mViewMap.containsKey(Integer.valueOf(viewKey))) {
            this.mViewMap.remove(Integer.valueOf(viewKey));
        }
        if (!StringUtils.isEmpty(this.mDelayViewList)) {
            this.mDelayViewList.remove(Integer.valueOf(viewKey));
        }
    }

    /**
     * Passes hide type 2 to every shown view, unlike init (1) and onDestroy (3); registrations are
     * kept.
     */
    public void clear() {
        LogUtils.d(TAG, "clear");
        this.mDelayViewList.clear();
        for (Integer intValue : this.mCurrentShowList.keySet()) {
            IShowController viewControllerCallBack = getViewControllerCallBack(intValue.intValue());
            if (viewControllerCallBack != null) {
                viewControllerCallBack.hide(2);
            }
        }
        this.mCurrentShowList.clear();
        // Drops all pending delayed shows, so nothing reappears after clearing.
        this.mHandler.removeCallbacksAndMessages(null);
    }

    // Regions 91..99 form a 3x3 grid, row by row from the top left; the rect keeps the cells it reaches.
    public HashSet<Integer> getRegions(Rect rect, float width, float height) {
        if (rect == null) {
            return null;
        }
        HashSet<Integer> regions = new HashSet();
        regions.add(Integer.valueOf(91));
        regions.add(Integer.valueOf(92));
        regions.add(Integer.valueOf(93));
        regions.add(Integer.valueOf(94));
        regions.add(Integer.valueOf(95));
        regions.add(Integer.valueOf(96));
        regions.add(Integer.valueOf(97));
        regions.add(Integer.valueOf(98));
        regions.add(Integer.valueOf(99));
        // Example with width 900 and height 600, rect 400,100 to 500,250: the left and right edges
        // drop columns one and three, the bottom drops row three, leaving 92 and 95.
        removeLeftRegions(rect, width, height, regions);
        removeRightRegions(rect, width, height, regions);
        removeTopRegions(rect, width, height, regions);
        removeBottomRegions(rect, width, height, regions);
        return regions;
    }

    /**
     * An unregistered or collected view reports STATUS_INVALID rather than null.
     */
    public IShowController.ViewStatus getViewState(int viewKey) {
        IShowController viewControllerCallBack = getViewControllerCallBack(viewKey);
        if (viewControllerCallBack != null) {
            return viewControllerCallBack.getCurrentState();
        }
        return IShowController.ViewStatus.STATUS_INVALID;
    }

    /**
     * Hides with type 1.
     */
    public void hide(int viewKey) {
        hide(viewKey, 1);
    }

    /**
     * Hides the view, then frees its region for waiting views only if it was counted as shown.
     */
    public void hide(int hideViewkey, int type) {
        LogUtils.d(TAG, "hide hideViewkey=", Integer.valueOf(hideViewkey), " type=", Integer.valueOf(type));
        IShowController viewControllerCallBack = getViewControllerCallBack(hideViewkey);
        if (viewControllerCallBack != null) {
            viewControllerCallBack.hide(type);
            if (this.mDelayViewList.containsKey(Integer.valueOf(hideViewkey))) {
                // Still needing its queued type keeps the view waiting, so hiding does not cancel
                // a pending return.
                if (!viewControllerCallBack.isNeedShow(this.mDelayViewList.get(Integer.valueOf(hideViewkey)).intValue())) {
                    this.mDelayViewList.remove(Integer.valueOf(hideViewkey));
                }
                LogUtils.d(TAG, "hide remove =", Integer.valueOf(hideViewkey), " mDelayViewList=", this.mDelayViewList.toString());
            } else {
                LogUtils.d(TAG, "hide remove =", Integer.valueOf(hideViewkey), " mDelayViewList is Empty");
            }
            // A key only in the waiting list has no region to free, so checkNextShowView is not
            // run.
            if (this.mCurrentShowList.containsKey(Integer.valueOf(hideViewkey))) {
                this.mHandler.removeMessages(hideViewkey);
                this.mCurrentShowList.remove(Integer.valueOf(hideViewkey));
                // Waiting views are held back by the hidden view's hide delay, clamped to 0, so
                // they appear after it finishes hiding.
                checkNextShowView(viewControllerCallBack.getHideDelayTime() > 0 ? viewControllerCallBack.getHideDelayTime() : 0);
            }
        }
    }

    /**
     * Like clear but with hide type 1, and it also forgets every registration, so views must call
     * registerView again.
     */
    public void init() {
        LogUtils.d(TAG, "init");
        this.mDelayViewList.clear();
        for (Integer intValue : this.mCurrentShowList.keySet()) {
            IShowController viewControllerCallBack = getViewControllerCallBack(intValue.intValue());
            if (viewControllerCallBack != null) {
                viewControllerCallBack.hide(1);
            }
        }
        // Hide runs before this, because the lookups above need the registrations.
        this.mViewMap.clear();
        this.mCurrentShowList.clear();
        this.mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Like clear but hides with type 3; registrations are kept.
     */
    public void onDestroy() {
        LogUtils.d(TAG, "onDestroy");
        this.mDelayViewList.clear();
        for (Integer intValue : this.mCurrentShowList.keySet()) {
            IShowController viewControllerCallBack = getViewControllerCallBack(intValue.intValue());
            if (viewControllerCallBack != null) {
                viewControllerCallBack.hide(3);
            }
        }
        this.mCurrentShowList.clear();
        this.mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Re-registering a key replaces the earlier weak reference.
     */
    public void registerView(int viewKey, IShowController viewControllerCallBack) {
        LogUtils.d(TAG, "registerView viewKey=", Integer.valueOf(viewKey), "   mViewMap=", this.mViewMap.toString());
        // Only a weak reference is kept, so the caller must keep the controller strongly reachable
        // or it vanishes.
        this.mViewMap.put(Integer.valueOf(viewKey), new WeakReference(viewControllerCallBack));
    }

    /**
     * tempPriority -1 means use the view's own priority; needDelay defaults to true.
     */
    public void show(int showViewKey, int type) {
        show(showViewKey, type, -1);
    }

    public void show(int showViewKey, int type, int tempPriority) {
        show(showViewKey, type, tempPriority, true);
    }

    /**
     * Evicts overlapping shown views the new view outranks or ties, or queues it when an
     * overlapping one outranks it.
     */
    public void show(int showViewKey, int type, int tempPriority, boolean needDelay) {
        LogUtils.d(TAG, "show showViewKey=", Integer.valueOf(showViewKey), " mCurrentShowList=", this.mCurrentShowList.toString(), " showType=", Integer.valueOf(type), " tempPriority=", Integer.valueOf(tempPriority));
        IShowController viewControllerCallBack = getViewControllerCallBack(showViewKey);
        if (viewControllerCallBack != null) {
            HashSet region = viewControllerCallBack.getRegion(type);
            // A view with no region conflicts with nothing and is shown at once.
            if (region == null || region.size() == 0) {
                LogUtils.e(TAG, "show showRegionList is empty");
                delayShow(viewControllerCallBack, showViewKey, type, 0);
                return;
            }
            int priority = viewControllerCallBack.getPriority(type);
            if (tempPriority != -1) {
                priority = tempPriority;
            }
            LogUtils.d(TAG, "show showViewKey = ", Integer.valueOf(showViewKey), "  showRegionList =", region.toString(), " priority=", Integer.valueOf(priority));
            Iterator it = this.mCurrentShowList.entrySet().iterator();
            HashSet evictedViewKeys = new HashSet();
            boolean shouldShow = true;
            // Stops at the first higher-priority occupant, so the keys already marked for eviction
            // are left shown.
            while (it.hasNext() && shouldShow) {
                Entry entry = (Entry) it.next();
                int currentViewKey = ((Integer) entry.getKey()).intValue();
                IShowController currentController = getViewControllerCallBack(currentViewKey);
                if (currentController != null) {
                    int currentPriority = currentController.getPriority(((Integer) entry.getValue()).intValue());
                    HashSet currentRegion = currentController.getRegion(((Integer) entry.getValue()).intValue());
                    LogUtils.d(TAG, "delete currentViewKey = ", Integer.valueOf(currentViewKey), "  currentRegionList =", String.valueOf(currentRegion), " currentViewPriority=", Integer.valueOf(currentPriority), " tempPriority=", Integer.valueOf(priority));
                    Iterator regionIterator = region.iterator();
                    while (regionIterator.hasNext()) {
                        int regionCode = ((Integer) regionIterator.next()).intValue();
                        if (currentRegion != null && currentRegion.contains(Integer.valueOf(regionCode))) {
                            LogUtils.d(TAG, "contains showRegion=", Integer.valueOf(regionCode));
                            // Equal priority evicts, so the newest of equals wins.
                            if (priority >= currentPriority) {
                                evictedViewKeys.add(Integer.valueOf(currentViewKey));
                                break;
                            } else {
                                LogUtils.d(TAG, "shouldShow = false; newPriority=", Integer.valueOf(priority), " currentViewKey=", Integer.valueOf(currentViewKey), " currentViewPriority=", Integer.valueOf(currentPriority));
                                // The inner break also ends the outer loop, since its condition
                                // checks shouldShow.
                                shouldShow = false;
                                break;
                            }
                        }
                    }
                }
            }
            if (shouldShow) {
                int delayTime = 0;
                Iterator evictedIterator = evictedViewKeys.iterator();
                while (evictedIterator.hasNext()) {
                    int evictedViewKey = ((Integer) evictedIterator.next()).intValue();
                    int priorityShow = showByPriority(evictedViewKey, this.mCurrentShowList.get(Integer.valueOf(evictedViewKey)).intValue(), showViewKey, type, priority);
                    // Uses the longest hide delay among evicted views, e.g. delays 200 and 350
                    // give 350 ms before the new view shows.
                    if (priorityShow > delayTime) {
                        delayTime = priorityShow;
                    }
                }
                // With needDelay false, evicted views are still hidden but the new view shows
                // without waiting for them.
                if (!needDelay) {
                    delayTime = 0;
                }
                delayShow(viewControllerCallBack, showViewKey, type, delayTime);
            } else if (viewControllerCallBack.isNeedShow(type)) {
                this.mDelayViewList.put(Integer.valueOf(showViewKey), Integer.valueOf(type));
            }
        }
    }

    /**
     * Uses the view's own priority, as -1 is passed.
     */
    public void show(int showViewKey, int type, boolean needDelay) {
        show(showViewKey, type, -1, needDelay);
    }
}
