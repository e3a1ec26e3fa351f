/*
 * Builds action pingbacks through a fluent parameter map and reuses instances through a pool of at
 * most five. obtain returns a pooled instance, or a new one when the pool is empty. The setters
 * fill mParams and the two flags. send builds and sends the Pingback, then resets the fields and
 * returns the instance to the pool. Because the instance may be handed out again after send,
 * callers must not keep using it.
 */
package org.velreren.android.corejar.deliver;

import androidx.core.util.Pools;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.Pingback;

import app.logging.Logger2;

/**
 * 新的Pingback发送规范
 */
@Deprecated
public final class PingbackSimplified {
    /**
     * 点击
     */
    public static final String T_CLICK = "20";
    /**
     * 展示块级窗口
     */
    public static final String T_SHOW_BLOCK = "21";
    /**
     * 展示页面
     */
    public static final String T_SHOW_PAGE = "22";
    /**
     * 缓存对象池
     */
    private static final Pools.Pool<PingbackSimplified> POOL = new Pools.SimplePool<>(5);
    /**
     * recycle assigns a new map instead of clearing this one, which was already passed to the
     * built Pingback.
     */
    private Map<String, String> mParams;
    private boolean mUseNewUrl;
    private boolean mAddDefaultParam;

    //创建对象的时候就考虑重复利用对象，通过对象池来缓存对象
    private PingbackSimplified() {
        mUseNewUrl = true;
        mAddDefaultParam = true;
        mParams = new HashMap<>();
    }

    private Pingback build() {
        // bstp defaults to "0" only when setBstp or addExtraParam has not already set it.
        putIfNotContain("bstp", "0");
        // mUseNewUrl true, the default, selects the alt endpoint, and false selects the mbd
        // endpoint.
        return Pingback.instantPingback().initUrl(mUseNewUrl ? "http://pingback.example/v5/alt/act" : "http://pingback.example/v5/mbd/act").initParameters(mParams)
                .setAddDefaultParams(mAddDefaultParam);
    }

    public static PingbackSimplified obtain() {
        PingbackSimplified simplified = POOL.acquire();
        return simplified == null ? new PingbackSimplified() : simplified;
    }

    private void putIfNotContain(String key, String value) {
        if (!mParams.containsKey(key)) {
            mParams.put(key, value);
        }
    }

    private void recycle() {//避免重复使用上一次修改过的数据
        mParams = new HashMap<>();
        mUseNewUrl = true;
        mAddDefaultParam = true;
        //请使用POOL.release(this)将对象放回对象池！！！
        try {
            // SimplePool throws IllegalStateException for an instance that is already pooled,
            // which is logged here. When the pool is full, the instance is simply not kept.
            POOL.release(this);
        } catch (IllegalStateException e) {
            Logger2.debug("PingbackSimplified", e.getMessage());
        }
    }

    public PingbackSimplified addExtraParam(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public void send() {
        build().send();
        // The reset happens after sending, so the sent request is built from this call's
        // parameters before the pool can reuse the instance.
        recycle();
    }

    public PingbackSimplified setAddDefaultParam(boolean addDefaultParam) {
        mAddDefaultParam = addDefaultParam;
        return this;
    }

    public PingbackSimplified setBlock(String block) {
        mParams.put("block", block);
        return this;
    }

    public PingbackSimplified setBstp(String bstp) {
        mParams.put("bstp", bstp);
        return this;
    }

    public PingbackSimplified setRpage(String rpage) {
        mParams.put("rpage", rpage);
        return this;
    }

    public PingbackSimplified setRseat(String rseat) {
        mParams.put("rseat", rseat);
        return this;
    }

    public PingbackSimplified setT(String t) {
        mParams.put("t", t);
        return this;
    }

    public PingbackSimplified setUseNewUrl(boolean useNewUrl) {
        mUseNewUrl = useNewUrl;
        return this;
    }
}
