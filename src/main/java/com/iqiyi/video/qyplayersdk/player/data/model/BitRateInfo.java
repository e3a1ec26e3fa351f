/*
 * Holds a player's current rate, the list of selectable rates, live Dolby rates and a live Dolby
 * flag. The selectable list sits in an AtomicReference. getAllBitRates goes through _lancet, which
 * filters a copy of that list and writes the result back with compareAndSet when it differs, so
 * reading the list can shrink what is stored. getPlayerRate reads the stored list directly, so
 * what it finds depends on whether getAllBitRates has already run.
 */
package com.iqiyi.video.qyplayersdk.player.data.model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.player2.EmptyCheck;

import com.velreren.vertical.player.model.PlayerRate;

import app.core.compat.PlayerRateSelector;

/**
 * 带码率相关的信息
 */
public final class BitRateInfo implements Serializable {
    private static final String TAG = "BitRateInfo";
    private static final long serialVersionUID = 3204262314263534346L;
    /**
     * 当前码率 即正在播放的
     */
    private PlayerRate mCurrentBitRate;

    /**
     * 所有可选码率
     */
    private final AtomicReference<List<PlayerRate>> mAllBitRates = new AtomicReference<>();

    private List<PlayerRate> mLiveDolbyRates;

    /**
     * 直播流中支持外部添加杜比码率（默认未添加）
     */
    private boolean mIsSupportDolbyForLive;

    /**
     * Always returns false without reading any field.
     */
    public boolean checkHasSomeRate() {
        return false;
    }

    public BitRateInfo() {
    }

    /**
     * Stores the list reference unfiltered; filtering first happens on the next getAllBitRates
     * call.
     */
    public BitRateInfo(PlayerRate currentBitRate, List<PlayerRate> allBitRates) {
        mCurrentBitRate = currentBitRate;
        mAllBitRates.set(allBitRates);
    }

    public List<PlayerRate> getAllBitRates() {
        return _lancet.org_velreren_video_aop_BitRateInfo_getAllBitRates(this);
    }

    public PlayerRate getCurrentBitRate() {
        return mCurrentBitRate;
    }

    public List<PlayerRate> getLiveDolbyRates() {
        return mLiveDolbyRates;
    }

    /**
     * Returns the first non-null entry whose getRate equals bid, or null. If the stored list held
     * rates 512 and 4, both at 25 fps and hdr type -1, a getAllBitRates call stores only the 512
     * entry, and getPlayerRate(4) then returns null.
     */
    public PlayerRate getPlayerRate(int bid) {
        List<PlayerRate> mAllBitRatesCopy = mAllBitRates.get();
        if (mAllBitRatesCopy != null) {
            for (int i = 0; i < mAllBitRatesCopy.size(); i++) {
                PlayerRate playerRate = mAllBitRatesCopy.get(i);
                if (playerRate != null && playerRate.getRate() == bid) {
                    return playerRate;
                }
            }
        }
        return null;
    }

    public boolean isSupportDolbyForLive() {
        return mIsSupportDolbyForLive;
    }

    /**
     * 使用CAS操作实现原始码率集合的无锁写入
     */
    public boolean setAllBitRates(List<PlayerRate> expected, List<PlayerRate> allBitRates) {
        // Succeeds only if the stored reference is the very object passed as expected, compared
        // with == rather than equals. Otherwise it returns false and leaves the list as it was.
        return mAllBitRates.compareAndSet(expected, allBitRates);
    }

    public BitRateInfo setLiveDolbyRates(List<PlayerRate> liveDolbyRates) {
        mLiveDolbyRates = liveDolbyRates;
        return this;
    }

    public BitRateInfo setSupportDolbyForLive(boolean dolbyForLive) {
        mIsSupportDolbyForLive = dolbyForLive;
        return this;
    }

    private List<PlayerRate> getAllBitRates$___twin___() {
        return mAllBitRates.get();
    }

    public static class _lancet {
        /**
         * Returns null when the stored list is not set.
         */
        static List<PlayerRate> org_velreren_video_aop_BitRateInfo_getAllBitRates(BitRateInfo cls) {
            List<PlayerRate> origin = cls.getAllBitRates$___twin___();
            if (origin == null) {
                return null;
            }
            // Scans a private copy, so the stored list itself is never iterated or changed here.
            List<PlayerRate> current = new ArrayList<>();
            current.addAll(origin);
            List<PlayerRate> filtered = new ArrayList<>();
            Iterator iterator = current.iterator();
            List<PlayerRate> dolbies = new ArrayList<>();
            // Holds this BitRateInfo's monitor during the scan. Entries are not null-checked here,
            // so the stored list must contain no null elements, or the toString call throws
            // NullPointerException.
            synchronized (cls) {
                while (iterator.hasNext()) {
                    PlayerRate current_l = (PlayerRate) iterator.next();
                    Log.e("IVBitRateInfo", "current:" + current_l.toString());
                    // Keeps an entry only if its rate is 512, 16 or 8, its hdr type is -1 and its
                    // frame rate is 25, so a rate 512 entry at 50 fps is dropped. Rate 2048
                    // entries never pass this test and are only collected into dolbies.
                    if ((current_l.getRate() == 512 || current_l.getRate() == 16 || current_l.getRate() == 8)
                            && current_l.getHdrType() == -1 && current_l.getFrameRate() == 25) {
                        filtered.add(current_l);
                    }
                    if (current_l.getRate() == 2048) {
                        dolbies.add(current_l);
                    }
                }
            }
            // PlayerRateSelector.selectRates is called only when at least one rate 2048 entry
            // exists.
            if (!EmptyCheck.isEmpty(dolbies)) {
                PlayerRateSelector.selectRates(filtered, dolbies);
            }
            Log.e("IVBitRateInfo", "fatal:" + filtered);
            // A size difference alone shows the lists differ, so the list is written back without
            // the element loop. The boolean from setAllBitRates is not checked, so filtered is
            // returned whether or not the write happened.
            if (origin.size() != filtered.size()) {
                cls.setAllBitRates(origin, filtered);
                return filtered;
            }
            // When the sizes match, entries are compared by identity at each position. If all
            // match, origin is returned and nothing is written, so repeated calls on an already
            // filtered list return the stored list itself.
            for (int i = 0; i < origin.size(); i++) {
                if (origin.get(i) != filtered.get(i)) {
                    cls.setAllBitRates(origin, filtered);
                    return filtered;
                }
            }
            return origin;
        }
    }
}
