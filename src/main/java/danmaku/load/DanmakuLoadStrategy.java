/*
 * Supplies the values and hooks a danmaku loader consults: getTotalParts, the retry limit, the
 * preload count, whether part 0 is fetched, and loadPart for the download itself. Optional hooks
 * default to no-ops, 0 or false.
 */
package danmaku.load;

import app.danmaku.render.DanmakuList;

public abstract class DanmakuLoadStrategy {

    public int getPreloadCount() {
        return 0;
    }

    public boolean isPaused() {
        return false;
    }

    public abstract int getRetryLimit();

    public boolean isFetchEnabled() {
        return false;
    }


    public void onPartChanged(int currentPart,boolean isPreload){}

    public void onPartLoaded(PartInfo mPartInfo){}

    public void onDanmakusAdded(PartInfo mPartInfo,DanmakuList danmakus){}

    public abstract void loadPart(PartInfo mPartInfo, DanmakuStreamParser dataHandler);

    public abstract int getTotalParts();

}
