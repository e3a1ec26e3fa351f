/*
 * Keeps parsed styles in two concurrent maps, one keyed by plain name and one keyed by the themed
 * name from StyleData.getNameWithTheme. Both maps are filled through a registered StyleInflater.
 * The first getStyle runs initOnlyOnce unless initAsync has already run it on a background thread.
 * destroy empties both maps and clears the initialized flag, so the next lookup inflates again.
 * setStyleInflater must be called before the first lookup, or initialization does nothing and
 * stays pending.
 */
package com.norlelor.tileui.style;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.tileui.utils.CommonUtils;
import com.norlelor.tileui.utils.DebugUtils;
import com.norlelor.tileui.utils.GlobalConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Parsed TileGroup are stored in this pool;
 */

public class StylePool {
    public static final String TAG = "StylePool";
    private StyleInflater mIStyleInflater;

    private final ConcurrentHashMap<String, StyleData> mStyleMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, StyleData> mStyleWithThemeMap = new ConcurrentHashMap<>();

    /**
     * Declared volatile so that the unlocked fast path in initOnlyOnce sees the flag once another
     * thread has set it.
     */
    private volatile boolean mIsInited = false;

    private static class PoolHolder {
        static final StylePool INSTANCE = new StylePool();
    }

    public static StylePool getInstance() {
        return PoolHolder.INSTANCE;
    }


    /**
     * How to use (getStyle, initAsync ...) ?
     * 1. 使用 initAsync 进行异步初始化
     * 2. getStyle 时若未初始化则同步初始化, 已经初始化的 不会重新初始化
     */
    private void initOnlyOnce() {
        if (mIsInited) {
            return;
        }

        // The second check under the lock stops a thread that waited here from inflating again.
        // The lock is the same one destroy takes, so a reset and an inflation cannot interleave.
        synchronized (StylePool.class) {
            if (mIsInited) {
                return;
            }
            if (mIStyleInflater != null) {
                try {
                    // Both maps are cleared first, so the inflater always fills an empty pool.
                    clearAllStyle();
                    mIStyleInflater.onParsePrimitiveStyle(GlobalConfig.getContext(), this, CommonUtils.isMainThread());
                } catch (Exception e) {
                    DebugUtils.throwException(e);
                }
                // The flag is set only when an inflater exists, so without one every getStyle
                // tries again. If throwException returns instead of throwing, the flag is still
                // set and a failed inflation is not retried.
                mIsInited = true;
            }
        }
    }

    public void clearAllStyle() {
        mStyleWithThemeMap.clear();
        mStyleMap.clear();
    }

    public void clearStyleWithTheme() {
        mStyleWithThemeMap.clear();
    }

    public boolean containStyle(String styleName, String theme) {
        if (TextUtils.isEmpty(theme)) {
            return mStyleMap.containsKey(styleName);
        }
        return mStyleWithThemeMap.containsKey(StyleData.getNameWithTheme(styleName, theme));
    }

    /**
     * 将StylePool的整个资源池进行清空操作;
     */
    public void destroy() {
        synchronized (StylePool.class) {
            clearAllStyle();
            mIsInited = false;
        }
    }

    public List<StyleData> getAllStyles() {
        // Returns a snapshot list of the unthemed styles only; themed entries are not included.
        return new ArrayList<>(mStyleMap.values());
    }

    public StyleData getStyle(String styleName, String theme) {
        if (TextUtils.isEmpty(styleName)) {
            return null;
        }

        if(!isInited()) {
            initOnlyOnce();
        }

        StyleData data = null;
        // An empty theme looks up the plain map. Otherwise the themed key is built, for example
        // "card" and "dark" give "card_themedark".
        if (TextUtils.isEmpty(theme)) {
            data = mStyleMap.get(styleName);
        } else {
            data = mStyleWithThemeMap.get(StyleData.getNameWithTheme(styleName, theme));
        }
        return data;
    }

    /**
     * 由调用者决定何时需要进行异步的初始化动作：先清空资源池，再在新线程中通过StyleInflater进行初始化。
     */
    public void initAsync() {
        // The pool is reset before the thread starts. A getStyle made while the background
        // inflation runs blocks on the same lock and then returns through the second check.
        this.destroy();
        new Thread(new Runnable() {
            @Override
            public void run() {
                initOnlyOnce();
            }
        }).start();
    }

    public boolean isInited() {
        return mIsInited;
    }

    public void putStyle(StyleData data) {
        if (data == null) {
            return;
        }
        if (TextUtils.isEmpty(data.name) || TextUtils.isEmpty(data.layout)) {
            DebugUtils.throwException(new IllegalArgumentException("style data is incorrect, name = "
                    + data.name + ", layout = " + data.layout));
            return;
        }

        // The map is chosen from data.theme. A themed StyleData made by withTheme already carries
        // the suffix in its name, so it is stored under that name as is and getStyle finds it with
        // the same key.
        if(data.isWithTheme()) {
            mStyleWithThemeMap.put(data.name, data);
        }else {
            mStyleMap.put(data.name, data);
        }

    }

    public StyleData removeStyle(String styleName, String theme) {
        if (TextUtils.isEmpty(theme)) {
            return mStyleMap.remove(styleName);
        }
        return mStyleWithThemeMap.remove(StyleData.getNameWithTheme(styleName, theme));
    }

    public void setStyleInflater(StyleInflater styleInflater) {
        mIStyleInflater = styleInflater;
    }

    /**
     * 初始化时回调，用于向StylePool中填充原始样式数据
     */
    public interface StyleInflater {
        void onParsePrimitiveStyle(Context context, StylePool stylePool, boolean isOnMainThread);
    }
}
