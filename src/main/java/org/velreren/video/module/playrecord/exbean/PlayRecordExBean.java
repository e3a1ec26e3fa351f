package org.velreren.video.module.playrecord.exbean;

import android.content.Context;

import androidx.core.util.Pools;

import java.util.List;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to the play record module, reused through a pool: take one with obtain and hand it
 * back with release. Actions without module bits get the play record module's id (0x2000000);
 * history events carry the history module's id (0xC00000) themselves. 100 filters mRCList, 101
 * checks mRc, 102 all local records, 103 the record for key, 104 the cached view history for key,
 * 105 the filtered view history, 200 a page of cloud records (mPageNum), 205-210 init, release,
 * save mRc, jump, init database, init cache.
 */
public class PlayRecordExBean extends ModuleBean {

    /** The module id bits of the play record module. */
    public static final int MODULE_PLAYRECORD = 0x2000000;

    private static final Pools.SynchronizedPool<PlayRecordExBean> beanPool = new Pools.SynchronizedPool<>(5);

    public Context mContext;
    public String key;
    public RC mRc;
    public List<RC> mRCList;
    public int mPageNum = 1;

    private PlayRecordExBean(int action) {
        setAction(action);
    }

    private void setAction(int action) {
        if ((action & 0xFFC00000) == 0) {
            action |= MODULE_PLAYRECORD;
        }
        this.mAction = action;
    }

    public static PlayRecordExBean obtain(int action) {
        PlayRecordExBean bean = beanPool.acquire();
        if (bean == null) {
            return new PlayRecordExBean(action);
        }
        bean.setAction(action);
        return bean;
    }

    public static PlayRecordExBean obtain(int action, Context context) {
        PlayRecordExBean bean = obtain(action);
        bean.mContext = context;
        return bean;
    }

    /**
     * Clears the bean and returns it to the pool; it must not be used afterwards. A null bean is
     * ignored.
     */
    public static void release(PlayRecordExBean bean) {
        if (bean == null) {
            return;
        }
        bean.mContext = null;
        bean.key = null;
        bean.mRc = null;
        bean.mRCList = null;
        bean.mPageNum = 1;
        beanPool.release(bean);
    }
}
