/*
 * Turns raw sensor events into a twist angle and calls Callback.triggerRotation when the phone has
 * been twisted far enough. onSensorChanged keeps at most one event per 100 ms and converts it to a
 * degree on a scale with no jump at upright. Each valid degree goes to the ShakeArrowAnimation,
 * which keeps the anchor and measures the current twist. Samples that moved at least 4 degrees
 * enter a bounded history queue. checkQueue then asks rotationCanTrigger whether enough recent
 * samples exist and whether the animation's range lies strictly between mActAngle and 75 degrees.
 * setShakeArrowAnimation must be called before any trigger can happen, because without an
 * animation the range is 0.
 */
package com.iqiyi.video.adview.commonverlay;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.player2.EmptyCheck;

import app.log4.PlayerLog;

/**
 * 方向传感器相关逻辑
 */
public class OrientationSensorListener implements SensorEventListener {

    private static final String TAG = "{OrientationSensorListener}";

    //检测的时间长度 1200毫秒
    public static final int MAX_HISTORY_DEGREE_TIME = 1200;
    /**
     * Window in milliseconds; only queued samples newer than the current time minus this value
     * count toward mMinHistoryCount.
     */
    private int mHistoryDurationMillions = MAX_HISTORY_DEGREE_TIME;

    public interface Callback{
        /**
         * Called from checkQueue each time a qualifying twist is found, at most once per 150 ms
         * freeze period.
         */
        void triggerRotation();
    }

    private ShakeArrowAnimation mShakeArrowAnimation;

    private LinkedList<RotationDegreeData> mHistoryDegreeQueue = new LinkedList<>();
    /**
     * Cap on queued samples; when it is reached the queue is emptied and the animation anchor
     * moves to the new sample, which then starts a fresh queue.
     */
    private final int QUEUE_MAX_COUNT = 15;

    //屏幕角度列表
    private List<Float> mScreenDegreeList = new ArrayList<>();
    //垂直传感器角度列表
    private List<Float> mVerticalDegreeList = new ArrayList<>();

    //最小夹角大小，横竖屏幕复用
    private final int MIN_DEGREE_DELTA_LAND = 30;
    /**
     * Floor for mActAngle, used when no positive angle is given, and in portrait whenever the
     * given angle is smaller.
     */
    private final int MIN_DEGREE_DELTA_PORTRAIT = 30;
    private int mActAngle; //根据是否横屏, 动态决定

    //至少需要的历史合法数据个数 主要是用于采样过滤
    private int mMinHistoryCount = 5;
    private int mLandMinHistoryCount = 5; //可配置
    private int mPortraitMinHistoryCount = 5; //可配置

    //屏幕的转动角度上限，超过这个范围认为切换了屏幕
    private final int CHANGE_SCREEN_DEGREE = 75;

    //上一次记录的时间戳
    private long mLastRecordTimeStamp = 0L;
    /**
     * Degree of the last sample that entered the queue; samples within 4 degrees of it are not
     * queued.
     */
    private float mLastRecordDegree = 0;

    //记录上次触发摇一摇动作的时间戳
    private long mLastTrigger = 0;
    //动作检测时间的间隔
    private static final int THRESHOLD_TIME_MILLIONS = 100;//100 ms
    //冻结时间，防止动作频率过快
    private static final int FREEZE_TIME_MILLIONS = 150;

    //摇一摇触发回调
    private Callback mCallback;

    //是否横屏
    private boolean mIsFullScreen;

    private float[] mValues = new float[3];
    private float[] mResult = new float[9];
    private float[] mAccelerometer = new float[3];
    private float[] mGeomagnetic = new float[3];

    public OrientationSensorListener(Callback callback, int providedAngle, boolean isFullScreen){
        mCallback = callback;
        mActAngle = providedAngle;
        mIsFullScreen = isFullScreen;
        adjustActAngle();
        PlayerLog.info(TAG, "new OrientationSensorListener");
    }

    /**
     * 当cupid未配置角度时，给一个默认值
     */
    private void adjustActAngle() {
        // Example: 0 or a negative angle becomes 30 in either mode; 20 becomes 30 in portrait but
        // stays 20 in full screen.
        if(mActAngle <= 0 || (!mIsFullScreen && mActAngle < MIN_DEGREE_DELTA_PORTRAIT)){
            mActAngle = MIN_DEGREE_DELTA_PORTRAIT;
        }
    }

    private void adjustActMinCount(){
        // Only setMinHistoryCount and setFullScreen call this, so until one of them runs,
        // mMinHistoryCount keeps its initial 5.
        mMinHistoryCount = mIsFullScreen ? mLandMinHistoryCount : mPortraitMinHistoryCount;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        PlayerLog.info(TAG, "onAccuracyChanged");
    }

    /**
     * 无论本逻辑结论如何，都通知动画绑定角度数据
     * @param sensorEvent 采样角度
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent == null) {
            return;
        }
        Sensor sensor = sensorEvent.sensor;
        if (sensor == null) {
            return;
        }
        int sensorType = sensor.getType();

        // These match the platform codes for the accelerometer and magnetic-field sensor types.
        final int ACCELEROMETER = 1;
        final int MAGNETIC_FIELD = 2;
        if(sensorType == MAGNETIC_FIELD){
            mGeomagnetic = sensorEvent.values;
        } else if(sensorType == ACCELEROMETER) {
            mAccelerometer = sensorEvent.values;
        }

        //采样频率低于阈值 not allow
        long currentTimeStamp = System.currentTimeMillis();
        // An event arriving under 100 ms after the last recorded one is dropped before any angle
        // work, and the timestamp only moves when an event passes.
        if((currentTimeStamp - mLastRecordTimeStamp) < THRESHOLD_TIME_MILLIONS){
            return;
        }
        mLastRecordTimeStamp = currentTimeStamp;



        int orientationDegree = getTwistDegree(sensorEvent);
        float value = orientationDegree;
        // Shifts 0 to 180 up by 360, so the scale runs from 181 to 540 with upright at 360; e.g.
        // 350 and 10 become 350 and 370, 20 apart instead of 340. A flat-device result of -1 stays
        // negative and is rejected below.
        if (orientationDegree >= 0 && orientationDegree <= 180) {
            value = orientationDegree + 360;
        }
        if(value <= 0){
            PlayerLog.info(TAG, "onSensorChanged value is 0. skip!");
            return;
        }
        RotationDegreeData data = new RotationDegreeData(currentTimeStamp, value, 0);
        // The animation gets every throttled valid sample, including ones filtered out just below,
        // so its arrow follows small movements.
        if(mShakeArrowAnimation != null){
            PlayerLog.infoArgs(TAG, "onSensorChanged setRotationDegreeData data: ", data.toString());
            mShakeArrowAnimation.setRotationDegreeData(data);
        }
        // The comparison is with the last queued degree rather than the previous sample, so slow
        // drift is queued once it adds up to 4 degrees.
        if (Math.abs(mLastRecordDegree - value) < 4) {
            return;
        }
        PlayerLog.infoArgs(TAG, "onSensorChanged value valid:", value, "");
        //存储事件的时间戳和数值，需要剔除非法数据值
        if(mHistoryDegreeQueue.size() >= QUEUE_MAX_COUNT){
            if(mShakeArrowAnimation != null){
                mShakeArrowAnimation.forceUpdateAnchor(data);
            }
            mHistoryDegreeQueue.clear();
        }
        mHistoryDegreeQueue.offer(data);

        // Runs on every queued sample; a trigger clears the queue, so the next trigger needs
        // mMinHistoryCount fresh samples.
        checkQueue(currentTimeStamp);
        mLastRecordDegree = value;
    }

    private void checkQueue(long currentTimeStamp) {
        long timeDelta = currentTimeStamp - mLastTrigger;
        // No new trigger within 150 ms of the previous one.
        if(timeDelta < FREEZE_TIME_MILLIONS){
            PlayerLog.info(TAG, "checkQueue. too near from last trigger. skip!");
            return;
        }
        if(rotationCanTrigger(currentTimeStamp)){
            if(mCallback != null){
                PlayerLog.info(TAG, "checkQueue. triggerRotation");
                mCallback.triggerRotation();
            }
            // Moving the anchor to the triggering sample drops the arrow progress to 0, so the
            // next twist is measured from here.
            if(mShakeArrowAnimation != null && mHistoryDegreeQueue.getLast() != null){
                mShakeArrowAnimation.forceUpdateAnchor(mHistoryDegreeQueue.getLast());
            }
            mLastTrigger = currentTimeStamp;
            mHistoryDegreeQueue.clear();
        }
    }

    /**
     * 判断策略历史数据 且放弃低精度数据
     *
     * 1.时间窗口内的有效历史角度个数是否足够，避免检测不准
     * 2.与Lottie动画锚点的角度差是否在触发范围内
     * @param currentTimeStamp 当前时间戳
     * @return 最终结果
     */
    private boolean rotationCanTrigger(long currentTimeStamp) {
        if(EmptyCheck.isEmpty(mHistoryDegreeQueue)){
            return false;
        }
        PlayerLog.infoArgs(TAG, "rotationCanTrigger ?. history size:", mHistoryDegreeQueue.size(), "");
        mScreenDegreeList.clear();
        mVerticalDegreeList.clear();
        for(RotationDegreeData data : mHistoryDegreeQueue){
            // Drops samples older than the window; e.g. at t=5000 with 1200 ms, a sample stamped
            // 3700 is skipped and one stamped 3800 counts.
            if(data.mTimeStamp < currentTimeStamp - mHistoryDurationMillions){
                continue;
            }
            mScreenDegreeList.add(data.mScreenDegree);
            mVerticalDegreeList.add(data.mVerticalDegree);
        }
        //step 1
        if(mScreenDegreeList.size() < mMinHistoryCount){
            PlayerLog.infoArgs(TAG, "rotationCanTrigger ? data size after filter is not enough", mScreenDegreeList.size(), "");
            return false;
        }
        //step 2
        float screenDegreeRange = getScreenDegreeRangeWithAnim();
        PlayerLog.infoArgs(TAG, "rotationCanTrigger ? screenDegreeRange:", screenDegreeRange, "");
        // Both bounds are strict; e.g. with mActAngle 30, a range of 40 triggers, 30 does not, and
        // 80 counts as a screen switch rather than a twist.
        if(screenDegreeRange > mActAngle && screenDegreeRange < CHANGE_SCREEN_DEGREE){
            PlayerLog.info(TAG, "onSensorChanged value shakeAnimation");
            return true;
        }

        return false;
    }

    public void clearHistoryEvent(){
        PlayerLog.info(TAG, "clearHistoryEvent");
        mHistoryDegreeQueue.clear();
    }

    /**
     * 设置竖屏和横屏下最小可采用的历史数据长度
     */
    public void setMinHistoryCount(int portraitMinCount, int landMinCount){
        // Non-positive counts are ignored and the previous value is kept.
        if(portraitMinCount > 0){
            mPortraitMinHistoryCount = portraitMinCount;
        }
        if(landMinCount > 0){
            mLandMinHistoryCount = landMinCount;
        }
        adjustActMinCount();
    }

    private int getTwistDegree(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float xo = -x;
        float yo = -y;
        float zo = -z;
        int orientation = -1;
        // Yields -1 when gravity falls mostly on z, i.e. x²+y² is under a quarter of z², as with a
        // phone lying flat.
        if((xo * xo + yo * yo) * 4 >= zo * zo){
            float tilt = (float) Math.atan2(-yo, xo);
            //弧度转角度
            int angle = Math.round(tilt * 57.29578f);
            angle = 90 - angle;
            // normalize to 0 - 359 range
            while (angle >= 360) {
                angle -= 360;
            }
            while (angle < 0) {
                angle += 360;
            }
            orientation = angle;
        }
        PlayerLog.info(TAG, "onSensorChanged value new orientation :" + orientation);
        return orientation;
    }

    /**
     * 是否切换横竖屏幕引起角度大小剧变，需要调整阈值
     * @param isFullScreen 参数
     */
    public void setFullScreen(boolean isFullScreen){
        // Thresholds are recomputed for the new mode first; then history and the animation anchor
        // are cleared, so samples from before the switch cannot count.
        mIsFullScreen = isFullScreen;
        adjustActAngle();
        adjustActMinCount();
        clearHistoryEvent();
        if(mShakeArrowAnimation != null){
            mShakeArrowAnimation.resetDegree();
        }
    }

    /***
     * 历史数据计算振幅
     * @return 返回计算结果
     */
    private float getScreenDegreeRange(){
        if(EmptyCheck.isEmpty(mScreenDegreeList)){
            return 0;
        }
        float minValue = 999f;
        float maxValue = -999f;
        float curValue;
        for (int i = 0; i < mScreenDegreeList.size(); i++) {
            curValue = mScreenDegreeList.get(i);
            if (curValue < minValue) {
                minValue = curValue;
            }
            if (curValue > maxValue) {
                maxValue = curValue;
            }
        }
        if(maxValue == -999f || minValue == 999f){
            return 0;
        }
        float degreeRange = maxValue - minValue;
        // A spread of 180 or more is taken as wrapping past 0; e.g. min 10 and max 350 give 360 -
        // 350 + 10 = 20.
        if(degreeRange >= 180){
            degreeRange = 360 - maxValue + minValue;
        }
        PlayerLog.infoArgs(TAG, "getScreenDegreeRange. range:", degreeRange, "; min:", minValue, "; max:", maxValue, ". list:", mScreenDegreeList);
        return degreeRange;
    }

    /**
     * 获取当前幅度数据 和 Lottie动画绑定的锚点对比差值
     * @return Lottie动画绑定的锚点对比差值
     */
    private float getScreenDegreeRangeWithAnim(){
        // The range comes from the animation's anchor and current degree, not from
        // mScreenDegreeList; without an animation it is 0 and nothing triggers.
        if(mShakeArrowAnimation != null){
            return mShakeArrowAnimation.getScreenDegreeRange();
        }
        return 0;
    }

    public void setShakeArrowAnimation(ShakeArrowAnimation shakeArrowAnimation){
        mShakeArrowAnimation = shakeArrowAnimation;
    }

    private void getValues() {
        // Fills mResult with a rotation matrix from the latest accelerometer and magnetic values,
        // then mValues with azimuth, pitch and roll in radians.
        SensorManager.getRotationMatrix(mResult, null, mAccelerometer, mGeomagnetic);
        SensorManager.getOrientation(mResult, mValues);
    }
}
