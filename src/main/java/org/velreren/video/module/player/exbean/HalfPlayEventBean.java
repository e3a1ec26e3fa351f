/*
 * Carries a half-screen playback event between modules, with an optional MotionEvent, on top of
 * ModuleBean. The obtain path reuses a pooled bean when one is free and otherwise constructs one;
 * either way, an action code with no module bits gets a fixed tag. The MotionEvent is parcelled
 * after ModuleBean's own fields.
 */
package org.velreren.video.module.player.exbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;

import androidx.annotation.Keep;
import androidx.core.util.Pools;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * 半屏播放传递事件的bean
 */
@Keep
public class HalfPlayEventBean extends ModuleBean {
    /**
     * 事件类型的key
     */
    public static final String EVENT_TYPE_KEY = "eventType";
    /**
     * 事件类型：淘豆触摸事件
     */
    public static final int EVENT_TYPE_TAODOU_TOUCH_EVENT = 0x01;
    /**
     * 事件类型：淘豆关闭事件
     */
    public static final int EVENT_TYPE_TAODOU_CLOSE_EVENT = 0x02;
    /**
     * 事件类型：淘豆视频切换事件
     */
    public static final int EVENT_TYPE_TAODOU_VIDEO_CHANGE_EVENT = 0x03;
    /**
     * 事件类型：淘豆面板高度变化事件
     */
    public static final int EVENT_TYPE_TAODOU_CONTENT_HEIGHT_CHANGE_EVENT = 0x04;
    /**
     * 事件类型：淘豆播放器显示区域变化事件
     */
    public static final int EVENT_TYPE_TAODOU_PLAY_VIEW_PORT_CHANGE_EVENT = 0x05;

    /**
     * Holds at most 10 idle beans; acquire returns null when it is empty, and obtain then
     * constructs a new bean.
     */
    private static final Pools.SynchronizedPool<HalfPlayEventBean> sPool = new Pools.SynchronizedPool<>(10);
    private MotionEvent event;

    /**
     * Example: action 0x05 has no bits under the 0xfec00000 mask, so it becomes 0x1400005; passing
     * 0x1400005 again leaves 0x400000 under the mask, so it is kept and tagging happens only once.
     */
    private HalfPlayEventBean(int action) {
        if (!checkHasModule(action)) {
            action = action | 0x1400000;
        }
        this.mAction = action;
    }

    public HalfPlayEventBean() {
    }

    /**
     * The comparison is signed, so an action with the top bit set gives a negative result and
     * counts as untagged.
     */
    private static boolean checkHasModule(int action) {
        return (action & 0xfec00000) > 0;
    }

    /**
     * A bean reused from the pool only gets mAction replaced; its event keeps whatever the
     * previous user set.
     */
    public static HalfPlayEventBean obtain(int action) {
        HalfPlayEventBean bean = sPool.acquire();
        if (bean != null) {
            if (!checkHasModule(action)) {
                action = action | 0x1400000;
            }
            bean.mAction = action;
        } else {
            bean = new HalfPlayEventBean(action);
        }
        return bean;
    }

    public MotionEvent getEvent() {
        return event;
    }

    public void setEvent(MotionEvent event) {
        this.event = event;
    }

    /**
     * Reads ModuleBean's fields through super first, then the MotionEvent, mirroring
     * writeToParcel.
     */
    public HalfPlayEventBean(Parcel in) {
        super(in);
        event = in.readParcelable(MotionEvent.class.getClassLoader());
    }

    public static final Parcelable.Creator<HalfPlayEventBean> CREATOR = new Parcelable.Creator<HalfPlayEventBean>() {
        @Override
        public HalfPlayEventBean createFromParcel(Parcel in) {
            return new HalfPlayEventBean(in);
        }

        @Override
        public HalfPlayEventBean[] newArray(int size) {
            return new HalfPlayEventBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(event, flags);
    }
}
