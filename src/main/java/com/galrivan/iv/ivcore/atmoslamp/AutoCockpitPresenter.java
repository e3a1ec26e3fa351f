/*
 * Singleton that drives timed cabin atmosphere effects from playback progress. The constructor
 * creates a car model only on car devices with atmosphere enabled. show() looks up the current
 * video's entries in the static dataList filled by resolveDemoList, closing an effect at its end
 * second and starting one at its begin second. demoShow and initAtmos instead route progress to a
 * per-video demo model. close, show, onActDestory and initAtmos are gated by mForceClose, which
 * starts true, so they do nothing until setOpen(true) is called.
 */
package com.galrivan.iv.ivcore.atmoslamp;

import android.app.Application;
import android.util.Log;
import android.widget.Toast;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.galrivan.iv.ivcore.atmoslamp.demo.BaseDemoModle;
import com.galrivan.iv.ivcore.atmoslamp.demo.DemoFactory;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import app.startup.DeviceFeatures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.teldetix.video.mode.ViewPoint;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;

public class AutoCockpitPresenter {
    final static String TAG = "AutoCockpitPresenter";
    static boolean isShow = false;
    private boolean mForceClose = true;   //为开关状态，true 为关闭
    private AbsAtmosModle mCarModel;
    private BaseDemoModle mBaseDemoModle;
    /**
     * Static map from video id to that video's entries sorted by beginTime; all instances share
     * it, and onVideoComplete drops it wholesale.
     */
    private static HashMap<String, ArrayList<AtmosTime>> dataList = null;

    private AutoCockpitPresenter() {
        Log.i(TAG, "AutoCockpitPresenter init A:" + (mCarModel == null) );
        // Off a car device, or with atmosphere disabled, mCarModel stays null and every call
        // guarded by a null check on it does nothing.
        if (!DeviceFeatures.isCarDevice() || !DeviceFeatures.isAtmosEnabled()) {
            return;
        }

        mCarModel = CarFactory.getRealCar(AppConstants.param_mkey_phone);

        Log.i(TAG, "AutoCockpitPresenter init B:" + (mCarModel == null) );
    }

    public static AutoCockpitPresenter getInstance() {
        return Holder._instance;
    }

    private static class Holder{
        /**
         * Holder idiom: the constructor runs on the first getInstance call, and class
         * initialization guarantees it runs only once.
         */
        private static AutoCockpitPresenter _instance = new AutoCockpitPresenter();
    }

    public void onActDestory() {
        if (mForceClose) {                //在点击开关的时候已经关闭的，不走下列时间的逻辑
            return;
        }
        close(true);
        if (mCarModel != null) {
            mCarModel.release();
        }
    }

    public void init(Application application) {
        Log.i(TAG, "AutoCockpitPresenter init C:" + (mCarModel == null) );

        if (mCarModel != null) {
            mCarModel.init(application);
        }
    }

    public void onActivityPause() {
        Log.i(TAG, "onActivityPause close" );
        close(false);
    }

    public void onMovieStar() {

    }

    public void onSeek(int time) {
        Log.i(TAG, "onSeek:" + time );
        if (mBaseDemoModle != null) {
            mBaseDemoModle.onSeek(time);
        }
    }

    public void onPause() {
        Log.i(TAG, "onPause close" );
        close(false);
    }

    public void close(boolean isVideoComplete) {
        if (mForceClose) {                //在点击开关的时候已经关闭的，不走下列时间的逻辑
            return;
        }

        // Resetting mAlreadyShowTime lets the same entry show again after a close, for example
        // after a pause or a seek back to its begin second.
        mAlreadyShowTime = -1;

        if (mCarModel != null) {
            mCarModel.close(isVideoComplete);
        }

        if (isVideoComplete) {
            // Only a finished video drops the demo model; a pause keeps it.
            mBaseDemoModle = null;
        }

    }

    public void onVideoComplete() {
        Log.i(TAG, "onVideoComplete close" );
        close(true);
        dataList = null;
    }

    int mAlreadyShowTime = -1;      //场景用，避免重复播放
    public void show(long time, PlayerInfo playerInfo) {

        String qpid = playerInfo.getVideoInfo().getId();
        if (CollectionUtils.isEmptyMap(dataList) || !dataList.containsKey(qpid) || CollectionUtils.isEmptyList(dataList.get(qpid))) {
            return ;
        }


        // Milliseconds become whole seconds, truncating: 65,999 ms becomes 65. An entry at second
        // 65 therefore matches for a full second of progress updates.
        time = time / 1000;
        //根据结束时间，关闭场景
        if (isNeedClose(time, dataList.get(qpid))) {
            close(false);
        }

        //显示场景
        AtmosTime lamp = findLamp(time, dataList.get(qpid));
        if (lamp != null && mCarModel != null && !mForceClose) {

            // close ends any running effect, but it also resets mAlreadyShowTime to -1. The begin
            // time set by findLamp is therefore written again here, so later ticks in the same
            // second are suppressed.
            close(false);
            mAlreadyShowTime = lamp.beginTime;

            mCarModel.showAtmos(lamp);
        }
    }

    private boolean isNeedClose(long time, ArrayList<AtmosTime> list) {
        for (int i = 0 ; i < list.size(); i++) {
            AtmosTime lamp = list.get(i);

            // Exact match on endTime: if progress updates skip that second, this check never
            // closes the entry.
            if (time == lamp.endTime) {
                Log.i(TAG,"progress change close lamp:" + lamp.toString());
                return true;
            }
        }
        return false;
    }

    private AtmosTime findLamp(long time, ArrayList<AtmosTime> list) {
        for (AtmosTime lamp : list) {
            if (time == lamp.beginTime) {
                // Suppresses repeats while progress stays inside the same second; returning null
                // makes show do nothing.
                if (mAlreadyShowTime == lamp.beginTime) {
                    Log.i(TAG, "find lamp but already show");
                    return null;
                }
                Log.i(TAG, "find lamp , show:" + lamp.toString());
                mAlreadyShowTime = lamp.beginTime;
                return lamp;
            }
        }

        return null;
    }

    public void setOpen(boolean isOpen) {
        Log.i(TAG, "setOpen :" + isOpen + ",model null = "+ (mBaseDemoModle == null));
        // Only flips the flag; it does not close a running effect or reach the demo model.
        mForceClose = !isOpen;
    }

    public void resolveDemoList(String json) {
        try {
            // Expects data with qipuid and a lampList of beginTime/endTime/emotion objects. A
            // missing key throws JSONException, which is caught and printed without replacing that
            // video's entry.
            JSONObject data = new JSONObject(json).getJSONObject("data");
            JSONArray lampList = data.getJSONArray("lampList");
            String qpid  = data.getString("qipuid");

            if (StringUtils2.isEmpty(qpid)) {
                return;
            }

            if (dataList == null) {
                dataList = new HashMap<>();
                data.put(qpid, new ArrayList());
            }

            ArrayList<AtmosTime> list = new ArrayList<>();

            for (int i = 0 ; i < lampList.length(); i++) {
                JSONObject lamp = lampList.getJSONObject(i);
                AtmosTime atmosTime = new AtmosTime();
                atmosTime.beginTime = lamp.getInt("beginTime");
                atmosTime.endTime = lamp.getInt("endTime");
                atmosTime.lampEmotion = lamp.getString("emotion");
                list.add(atmosTime);
            }

            //按照 bg time 排序
            Collections.sort(list, new Comparator<AtmosTime>() {
                @Override
                public int compare(AtmosTime o1, AtmosTime o2) {
                    // Ascending by beginTime: entries at 120, 30 and 75 become 30, 75 and 120.
                    return o1.beginTime - o2.beginTime;
                }
            });

            // The new sorted list replaces any earlier entry for the same video id.
            dataList.put(qpid,list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void resolveEmotion(String datas) {
        if (mCarModel != null) {
            mCarModel.resolveEmotion(datas);
        }

    }


    public void demoTest(PlayerInfo playerInfo) {

        String qpid = playerInfo.getVideoInfo().getId();

        if (mBaseDemoModle != null) {
            // A demo model for another video is discarded; nothing here creates a new one, since
            // that happens in initAtmos.
            if (!mBaseDemoModle.getQPID().equals(qpid)) {
                //qpid 变化，更新数据
                mBaseDemoModle = null;
            }
        }

        // timeChange(3,0,0) is 10800, so this replays progress seconds 0 through 10799 into the
        // model synchronously, then shows the toast even when no model exists.
        for (int i = 0 ; i < TimeListUtil.timeChange(3,0,0) ; i++) {
            if (mBaseDemoModle != null) {
                mBaseDemoModle.onProgressChange(i);
            }
        }

        Toast.makeText(QyContext.getAppContext(),"test finish",Toast.LENGTH_SHORT).show();
    }

    /**
     * @param time  当前播放进度，毫秒
     */
    public void demoShow(long time, PlayerInfo playerInfo) {
        Log.i(TAG,"demoShow :"+ time +",model null = "+ (mBaseDemoModle == null));

        if (mBaseDemoModle == null) {
            return;
        }

        //动态更新数据，如果qpid 改变，就更新
        String qpid = playerInfo.getVideoInfo().getId();
        if (mBaseDemoModle != null) {
            if (!mBaseDemoModle.getQPID().equals(qpid)) {
                mBaseDemoModle = null;
            }
        }

        // Converted to whole seconds before reaching the model, as in show.
        time = time/1000;

        //计算
        if (mBaseDemoModle != null) {
            mBaseDemoModle.onProgressChange(time);
        }
    }

    public void initAtmos(IAtmosInitCallback callback, String qpid) {
        if (mForceClose) {
            Log.i(TAG, "force close return" );
            return;
        }

        // The cast succeeds because CarFactory only builds XiaoPengAtmosModle, and a null
        // mCarModel casts to null without error.
        mBaseDemoModle = DemoFactory.INSTANCE.getModule(qpid, (XiaoPengAtmosModle) mCarModel);
        if (mBaseDemoModle != null) {
            Log.i(TAG, "initAtmos" );
            mBaseDemoModle.initAtmos(callback);
            // Always true here, since the force-closed case returned above.
            mBaseDemoModle.setOpen(!mForceClose);
        }
    }

    public List<ViewPoint> getAtmosList() {
        if (mBaseDemoModle != null) {
            // Null when no demo model is active, so callers must check for it.
            return mBaseDemoModle.getTimePointList();
        } else {
            return null;
        }
    }
}
