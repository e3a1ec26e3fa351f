/*
 * Keeps the bullets handed to the native engine in a concurrent map keyed by content id as a
 * string, so callbacks that carry only an id map back to their bullet. Show and drop callbacks
 * reach the listener with the bullet's BaseDanmaku, and a click callback stores the hit bullet and
 * wakes the thread blocked in waitClickedBullet. It also owns the CharCache that renders glyphs
 * when the engine asks for them.
 */
package com.velreren.danmaku.bullet;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;

import render.DanmakuRenderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BulletQueue {

    private DanmakuRenderer.BulletListener listener;
    private Map<String, RawBullet> bullets;
    private RawBullet currentBullet;
    private final Object clickLock = new Object();
    private CharCache charCache;

    public BulletQueue(Context context, String fontPath) {
        this.bullets = new ConcurrentHashMap<String, RawBullet>();
        this.charCache = new CharCache(context, fontPath);
    }

    /**
     * A child bullet is stored under its own id as well, so callbacks naming the child resolve; an
     * existing id is overwritten.
     */
    public void add(RawBullet rawBullet) {
        if (rawBullet == null) {
            return;
        }
        String id = String.valueOf(rawBullet.getContentId());
        bullets.put(id, rawBullet);

        RawBullet childBullet = rawBullet.getChildBullet();
        if (childBullet!=null){
            id = String.valueOf(childBullet.getContentId());
            bullets.put(id, childBullet);
        }
    }

    public synchronized void clear() {
        bullets.clear();
        currentBullet = null;
    }

    public RawBullet get(String id) {
        return bullets.get(id);
    }

    public CharDescription getCharDescription(int charId) {
        return charCache.getCharDescription((char) charId);
    }

    // Waits up to one second for the engine to report the clicked bullet
    public RawBullet waitClickedBullet() {
        // The result is whatever currentBullet holds when the wait ends by notify or timeout; it
        // is then reset to null so the next click starts empty.
        synchronized (clickLock) {
            try {
                clickLock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        RawBullet target = currentBullet;
        currentBullet = null;
        return target;
    }

    public synchronized void onDanmakuShow(String id) {
        if (bullets.containsKey(id)) {
            if (listener != null && bullets.get(id)!=null) {
                Object danmaku = bullets.get(id).getDanmaku();
                if (danmaku instanceof BaseDanmaku) {
                    listener.onShow((BaseDanmaku) danmaku);
                }
            }
        }
    }

    /**
     * The listener is told before removal; the id is removed whether or not a listener or
     * BaseDanmaku is present, and an empty id is ignored.
     */
    public synchronized void onDrop(String id) {
        if(TextUtils.isEmpty(id)){
            return;
        }
        if (bullets.containsKey(id)) {
            if (listener != null && bullets.get(id)!=null) {
                Object danmaku = bullets.get(id).getDanmaku();
                if (danmaku instanceof BaseDanmaku) {
                    listener.onDrop((BaseDanmaku) danmaku);
                }
            }
        }
        bullets.remove(id);
    }

    /**
     * A negative position means no hit and yields null; otherwise the bullet found by id gets the
     * position and click info. notify wakes one waiting thread.
     */
    public void onClick(String id, int position, String clickinfo) {
        synchronized (clickLock) {
            if (position < 0) {
                currentBullet = null;
            } else {
                currentBullet = bullets.get(id);
            }
            if (currentBullet != null) {
                currentBullet.setPosition(position);
                currentBullet.setClickResult(clickinfo);
            }
            clickLock.notify();
        }
    }

    public void setListener(DanmakuRenderer.BulletListener listener){
        this.listener = listener;
    }
}
