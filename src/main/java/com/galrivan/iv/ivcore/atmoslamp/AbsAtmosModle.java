/*
 * Abstract base for a car's atmosphere-effect model. Its abstract methods are package-private, so
 * only subclasses in the same package implement them, and they share mEmotionMap, a two-level
 * emotion lookup keyed by strings.
 */
package com.galrivan.iv.ivcore.atmoslamp;

import android.app.Application;

import com.galrivan.iv.ivcore.atmoslamp.bean.BaseEmotion;

import java.util.HashMap;

public abstract class AbsAtmosModle {
    protected HashMap<String, HashMap<String, BaseEmotion>> mEmotionMap;
    abstract void init(Application application);
    abstract void resolveEmotion(String datas);
    abstract void showAtmos(AtmosTime atmosTime);
    abstract void close(boolean isVideoComplete);
    abstract void release();
}
