/*
 * Plain holder for what the taodou module receives in half-screen playback: host Activity, panel
 * container View, half-play height, play time and tvId. It is not Parcelable itself, and toString
 * prints every field for logging.
 */
package org.velreren.video.module.player.exbean;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Keep;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * 传递给淘豆模块的参数bean
 */
@Keep
public class HalfPlayTaodouBean extends ModuleBean {
    public Activity activity;
    public View panelContainer;
    public int halfPlayHeight;
    public long playTime;
    public String tvId;

    @Override
    public String toString() {
        return "HalfPlayTaodouBean{" +
                "activity=" + activity +
                ", panelContainer=" + panelContainer +
                ", halfPlayHeight=" + halfPlayHeight +
                ", playTime=" + playTime +
                ", tvId='" + tvId +
                '\'' + '}';
    }
}
