/*
 * Drives in-car lamp, air-conditioning, seat and seat-air output from a per-title timeline of
 * atmosphere entries, keyed by start second. initAtmos loads the entries for getQPID() and reports
 * through the callback, parsing on a background handler thread if they are not already cached.
 * Subclasses then feed playback seconds into onProgressChange, which normally ends in
 * autoProgressChange. The paras methods turn each entry into emotion objects and send them to the
 * model. Every device call goes through getModel(), which yields null while the setOpen switch is
 * off, so nothing reaches the devices until setOpen(true).
 */
package com.galrivan.iv.ivcore.atmoslamp.demo;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.galrivan.iv.ivcore.atmoslamp.IAtmosInitCallback;
import com.galrivan.iv.ivcore.atmoslamp.XiaoPengAtmosModle;
import com.galrivan.iv.ivcore.atmoslamp.bean.AirEmotion;
import com.galrivan.iv.ivcore.atmoslamp.bean.AirSeatEmotion;
import com.galrivan.iv.ivcore.atmoslamp.bean.LampEmotion;
import com.galrivan.iv.ivcore.atmoslamp.bean.SeatEmotion;
import com.galrivan.iv.ivcore.atmoslamp.excelParas.AirBean;
import com.galrivan.iv.ivcore.atmoslamp.excelParas.AirSeatBean;
import com.galrivan.iv.ivcore.atmoslamp.excelParas.AtmosBean;
import com.galrivan.iv.ivcore.atmoslamp.excelParas.LampBean;
import com.galrivan.iv.ivcore.atmoslamp.excelParas.MasageBean;
import com.galrivan.iv.ivcore.atmoslamp.excelParas.QuakeBean;
import com.galrivan.iv.ivcore.atmoslamp.excelParas.XlsDataUtil;
import org.velreren.basecard.common.utils.CollectionUtils;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.teldetix.video.mode.ViewPoint;

public abstract class BaseDemoModle {
    public static String TAG = "Atmos_modle_xiaopeng";

    /**
     * Timeline entries keyed by start second as a decimal string. LinkedHashMap keeps the load
     * order that getAtmos scans in.
     */
    LinkedHashMap<String, AtmosBean> mAtmosMap;
    /**
     * The message code the worker handler reacts to by parsing the timeline.
     */
    public int MSG_INIT_BEGIN =0;
    public int MSG_INIT_END =1;
    /**
     * Created in the constructor but started only by initAtmos, and only when the timeline is not
     * already cached.
     */
    HandlerThread handlerThread;

    Handler handler;
    IAtmosInitCallback iCallback;
    //抽象方法,子类返回对应的QPID
    public abstract String getQPID();


    /**
     * Starts true, so getModel() returns null and no device output happens until setOpen(true) is
     * called.
     */
    private boolean mForceClose = true;

    /**
     * End second of the entry last shown, as a string. autoProgressChange closes the atmosphere
     * when playback reaches it, and closeAtmos clears it.
     */
    String endTime = null;

    /**
     * Calls the subclass getQPID() before the subclass constructor runs. This works because the
     * overrides shown return constants.
     */
    public BaseDemoModle(XiaoPengAtmosModle atmosMol) {

        handlerThread = new HandlerThread(getClass().getName());
        Log.i(TAG, "init demo modleV1:" + getQPID());
        mModel = atmosMol;
    }

    public XiaoPengAtmosModle mModel;

    //强制关闭时不返回模型
    public XiaoPengAtmosModle getModel() {
        if (mForceClose) {
            return null;
        }
        return mModel;
    }

    /**
     * There are two paths. If the util already holds the timeline, the callback fires at once on
     * the calling thread. Otherwise the worker thread is started, parses and stores the timeline,
     * and fires the callback from the worker thread, so callers cannot rely on which thread
     * reports success.
     */
    public void initAtmos(IAtmosInitCallback iCallback) {
        mAtmosMap = AtmosDemoParasUtil.getAtmosMap(getQPID());
        if (mAtmosMap != null) {
            iCallback.onSuccess(getQPID());
            Log.i(TAG, "get atmos directly success");
            return;
        }
        Log.i(TAG, "get atmos request");
        this.iCallback = iCallback;
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_INIT_BEGIN) {
                    // Parsing must finish before getAtmosMap reads the result, so both run in this
                    // order on the worker.
                    AtmosDemoParasUtil.INSTANCE.parasAtmos(getQPID());
                    mAtmosMap = AtmosDemoParasUtil.getAtmosMap(getQPID());
                    BaseDemoModle.this.iCallback.onSuccess(getQPID());
                }
                super.handleMessage(msg);
            }

        };
        Message message = handler.obtainMessage(MSG_INIT_BEGIN);
        message.sendToTarget();
    }

    //回调方法,接受播放进度暴露给子类重写,再调用时间点处理逻辑.
    public abstract void onProgressChange(long currentTime);

    //处理跳转,个别包可以重写,默认关闭氛围
    public void onSeek(int position) {
        // Closing also clears endTime, so an end second left over from before the seek cannot
        // trigger a later close.
        closeAtmos();
    }


    /**
     * Converts hours, minutes and seconds to total seconds. For example, (1, 30, 57) gives 3600 +
     * 1800 + 57 = 5457.
     */
    protected long timeChange(int h, int m, int s) {
        return h * 60 * 60 + m * 60 + s;
    }


    //动感设备处理#region
    public void closeAll() {

        // Passes true to the model's close, where closeAtmos passes false. Nothing is sent while
        // force-closed.
        if (getModel() != null) {
            getModel().close(true);
        }

    }

    public void closeAtmos() {
        endTime = null;
        if (getModel() != null) {
            getModel().close(false);
        }
    }


    /**
     * Matches on exact seconds. It first closes when currentTime equals the stored end, then shows
     * the entry whose start key equals currentTime. Closing first lets an entry that starts on the
     * same second another ends replace it: with end "30" and key "30", the old one closes and the
     * new one opens. Seconds the caller skips trigger neither. Requires mAtmosMap to have been
     * loaded by initAtmos.
     */
    public void autoProgressChange(long currentTime) {
        //先自动关闭
        if (!StringUtils.isEmpty(endTime)) {
            if (currentTime == Integer.valueOf(endTime)) {
                closeAtmos();
            }
        }

        Log.i(TAG, "mAtmosMap" + mAtmosMap.size() + ",realtime:" + currentTime + ",first:");

        if (mAtmosMap.containsKey(currentTime + "")) {
            AtmosBean atmosBean = mAtmosMap.get(currentTime + "");
            Log.i(TAG, "autoProgressChange,contain,play:" + atmosBean.toString());
            endTime = atmosBean.endTime;
            parasLamp(atmosBean.lampBean);
            parasAir(atmosBean.airBean);
            parasSeat(atmosBean.quakeBean, atmosBean.masageBean);
            parasSeatAir(atmosBean.airSeatBena);
        }
    }

    /**
     * Shows an entry at once, whatever the playback time, using the same steps and order as
     * autoProgressChange, so its end second still arms the automatic close.
     */
    public void showAtmos(AtmosBean atmosBean) {
        endTime = atmosBean.endTime;
        parasLamp(atmosBean.lampBean);
        parasAir(atmosBean.airBean);
        parasSeat(atmosBean.quakeBean, atmosBean.masageBean);
        parasSeatAir(atmosBean.airSeatBena);
    }

    //遍历找到当前应该播放的atmoos
    public AtmosBean getAtmos(long currentTime) {
        if (CollectionUtils.isEmpty(mAtmosMap)) {
            return null;
        }
        // Returns the first entry in map order whose half-open range [start, end) holds
        // currentTime. For example, start "10" and end "20" match 10 through 19 but not 20. Both
        // strings must parse as integers or valueOf throws.
        for (Map.Entry<String, AtmosBean> entry : mAtmosMap.entrySet()) {
            String begintime = entry.getKey();
            AtmosBean atmosBean = entry.getValue();
            String endTime = atmosBean.endTime;
            int begin = Integer.valueOf(begintime);
            int end = Integer.valueOf(endTime);
            if (currentTime >= begin && currentTime != end && currentTime < end) {
                return atmosBean;
            }
        }
        return null;
    }


    /**
     * Looks up this title's time points in the util's per-QPID map.
     */
    public ArrayList<ViewPoint> getTimePointList() {
        return AtmosDemoParasUtil.INSTANCE.getMTimePointListMap().get(getQPID());
    }

    /**
     * Maps the mode label to an effect name and throws on an unknown label. The fourth effect
     * sends empty arrays and a -1 interval without parsing any color. The others parse color,
     * brightness, interval and fade from the spreadsheet text and send one LampEmotion.
     */
    public void parasLamp(LampBean lampBean) {
        if (lampBean != null) {
            String effect = "";

            if (lampBean.mode.equals("固定亮度")) {
                effect = "effect_stable_effect_new";

            } else if (lampBean.mode.equals("闪动")) {
                effect = "effect_flashing_script_effect";
            } else if (lampBean.mode.equals("平稳呼吸")) {
                effect = "effect_gentle_breathing";
            } else if (lampBean.mode.equals("缤纷")) {
                effect = "effect_ambilight";
            } else {
                throw new RuntimeException("error lamp mode:" + lampBean.mode);
            }
            if (effect == "effect_ambilight") {
                if (getModel() != null) {
                    getModel().showLamp(new LampEmotion(effect, new int[]{},     //颜色,
                            new int[]{},     //亮度,
                            new int[]{},        //渐变时间
                            -1));
                }
                return;
            }
            String colorstr = lampBean.color;
            int color = 0;
            // Takes the digits before the first full-width or ASCII opening parenthesis, so
            // "12(...)" gives 12. Any parse failure becomes a RuntimeException naming the string.
            try {
                if (colorstr.contains("（")) {
                    color = Integer.valueOf(colorstr.split("（")[0]);
                } else {
                    color = Integer.valueOf(colorstr.split("\\(")[0]);
                }
            } catch (Exception e) {
                throw new RuntimeException("error color :" + colorstr);
            }
            int brights[] = {};
            String brightstr = lampBean.bright;

            // Brightness is one value, or two separated by the 、 mark, so "30、80" gives {30, 80}.
            // Breathing and flashing effects require two values, and three or more throw.
            if (!XlsDataUtil.checkIsNull(brightstr)) {
                String[] splits = brightstr.split("、");

                if (splits.length == 1) {
                    brights = new int[]{Integer.parseInt(splits[0])};
                    if (effect == "effect_gentle_breathing") {
                        throw new RuntimeException("EFFECT_GENTLE_BREATHING need two bright" + brightstr);
                    }
                    if (effect == "effect_flashing_script_effect") {
                        throw new RuntimeException("EFFECT_FLASHING need two bright" + brightstr);
                    }
                } else if (splits.length == 2) {
                    brights = new int[]{Integer.parseInt(splits[0]), Integer.parseInt(splits[1])};
                } else {
                    throw new RuntimeException("error bright :" + brightstr);
                }

            }

            // Stays -1 when no interval is given. Otherwise the number before "ms" is used, so
            // "500ms" gives 500. Fade is parsed the same way into a one-element array.
            int interval = -1;
            String intervalStr = lampBean.interval;
            if (!XlsDataUtil.checkIsNull(intervalStr)) {
                interval = Integer.valueOf(intervalStr.split("ms")[0]);
            }

            String fadeStr = lampBean.fade;
            int fadetime[] = {};
            if (!XlsDataUtil.checkIsNull(fadeStr)) {
                fadetime = new int[]{Integer.valueOf(fadeStr.split("ms")[0])};
            }
            Log.i(TAG, "showlamp:" + (getModel() == null));

            if (getModel() != null) {
                getModel().showLamp(new LampEmotion(effect, new int[]{color},     //颜色,
                        brights,     //亮度,
                        fadetime,        //渐变时间
                        interval));
            }
        }
    }


    /**
     * Always builds a SeatEmotion and sends it whenever the model is available, even if both beans
     * are null. Quake power must be numeric. The single-times label sets loop to 0, and the three
     * area labels map to 2, 1 and 0, with any other label throwing.
     */
    public void parasSeat(QuakeBean quakeBean, MasageBean masageBean) {
        SeatEmotion seatEmotion = new SeatEmotion();


        if (quakeBean != null) {
            int power = Integer.valueOf(quakeBean.power);
            String wave = quakeBean.mode;

            if (quakeBean.times.equals("单次")) {
                seatEmotion.setQuakeLoop(0);
            }
            int area;
            if (quakeBean.area.equals("全身")) {
                area = 2;
            } else if (quakeBean.area.equals("坐垫")) {
                area = 1;
            } else if (quakeBean.area.equals("靠背")) {
                area = 0;
            } else {
                throw new RuntimeException("error paras seat area:" + quakeBean.area);
            }
            seatEmotion.setQuake(power, wave, area);
        }


        if (masageBean != null) {
            // The three power labels map to 1, 2 and 3. Any other label falls back to 1 instead of
            // throwing, unlike the mode labels below.
            int power;
            if (masageBean.power.equals("弱")) {
                power = 1;
            } else if (masageBean.power.equals("中")) {
                power = 2;
            } else if (masageBean.power.equals("强")) {
                power = 3;
            } else {
                power = 1;
            }
            String mode;
            if (masageBean.mode.equals("波浪")) {
                mode = "wave";
            } else if (masageBean.mode.equals("双排")) {
                mode = "double";
            } else {
                throw new RuntimeException("error paras seat massage mode:" + masageBean.mode);
            }

            seatEmotion.setMassage(power, mode);
        }
        Log.i(TAG, "showSeat:" + (getModel() == null));

        if (getModel() != null) {
            getModel().showSeat(seatEmotion);
        }

    }

    /**
     * The cOrH label picks the argument slot. One label sends power as the first AirSeatEmotion
     * value with -1 in the second, and the other swaps them. An unknown label throws, but only
     * after power has been parsed as a number.
     */
    public void parasSeatAir(AirSeatBean airSeatBean) {
        if (airSeatBean == null) {
            return;
        }
        String type = airSeatBean.cOrH;
        int casualties = Integer.valueOf(airSeatBean.power);
        if (type.equals("通风")) {

            Log.i(TAG, "showAirSeat:" + (getModel() == null));

            if (getModel() == null) {
                return;
            }
            getModel().showAirSeat(new AirSeatEmotion(casualties, -1));

        } else if (type.equals("加热")) {
            Log.i(TAG, "showAirSeat:" + (getModel() == null));

            if (getModel() == null) {
                return;
            }
            getModel().showAirSeat(new AirSeatEmotion(-1, casualties));
        } else {
            throw new RuntimeException("paras seat air exception :" + type);
        }
    }

    /**
     * Power must be numeric. The three mode labels map to AirEmotion mode constants, and any other
     * label throws.
     */
    public void parasAir(AirBean airBean) {
        if (airBean == null) {
            return;
        }
        int power = Integer.valueOf(airBean.power);
        int mode;
        String inMode = airBean.mode;
        if (inMode.equals("吹脚")) {
            mode = AirEmotion.getMODE_FOOT();
        } else if (inMode.equals("吹面+吹脚")) {
            mode = AirEmotion.getMODE_FACE_FOOT();
        } else if (inMode.equals("吹面")) {
            mode = AirEmotion.getMODE_FACE();
        } else {
            throw new RuntimeException("air paras erro :" + inMode);
        }
        Log.i(TAG, "showAir:" + (getModel() == null));

        if (getModel() != null) {
            getModel().showAir(new AirEmotion(mode, power));
        }
    }

    /**
     * The only place the force-close switch changes. Passing false turns every later device call
     * into a no-op but does not close output that is already running.
     */
    public void setOpen(boolean isOpen) {
        Log.i(TAG, "setOpen:" + isOpen);
        mForceClose = !isOpen;
    }
    //动感设备#endregion

}
