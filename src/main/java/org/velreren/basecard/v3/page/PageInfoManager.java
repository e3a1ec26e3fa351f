package org.velreren.basecard.v3.page;

import android.text.TextUtils;

/**
 * Which card page (by rpage) the user is looking at now: a page sets itself current while it is
 * resumed and visible and takes itself out otherwise. Pingbacks and reports read it.
 */
public final class PageInfoManager {

    private static final PageInfoManager INSTANCE = new PageInfoManager();

    private volatile String mCurPageId;

    private PageInfoManager() {
    }

    public static PageInfoManager get() {
        return INSTANCE;
    }

    public void setCurPageId(String pageId) {
        mCurPageId = pageId;
    }

    /**
     * Clears the current page only when it is this one, so a page leaving after another came in
     * does not clear the newcomer.
     */
    public synchronized void removePageId(String pageId) {
        if (TextUtils.equals(mCurPageId, pageId)) {
            mCurPageId = null;
        }
    }

    public String getCurPageId() {
        return mCurPageId;
    }
}
