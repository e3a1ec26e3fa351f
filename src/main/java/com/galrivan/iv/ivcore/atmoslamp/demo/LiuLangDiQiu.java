/*
 * Plays a fixed script of lamp, air, seat and fragrance cues against playback progress for one
 * demo scene. The host passes the current second to onProgressChange, which hands it to four
 * schedulers in turn: lamp, air, seat, then fragrance. The first three compare that second against
 * timestamps built with the inherited timeChange and send a command to the shared model when one
 * matches exactly. Fragrance instead cycles by the minute and keeps the last effect it sent in a
 * field, so it is not resent. initAtmos reports success in the same call.
 */
package com.galrivan.iv.ivcore.atmoslamp.demo;

import android.util.Log;

import com.galrivan.iv.ivcore.atmoslamp.IAtmosInitCallback;
import com.galrivan.iv.ivcore.atmoslamp.XiaoPengAtmosModle;
import com.galrivan.iv.ivcore.atmoslamp.bean.AirEmotion;
import com.galrivan.iv.ivcore.atmoslamp.bean.AirSeatEmotion;
import com.galrivan.iv.ivcore.atmoslamp.bean.LampEmotion;
import com.galrivan.iv.ivcore.atmoslamp.bean.SeatEmotion;

import java.util.ArrayList;

import org.teldetix.video.mode.ViewPoint;

public class LiuLangDiQiu extends BaseDemoModle {
    /**
     * Log tag, used by showFragrance.
     */
    public static String TAG="LiuLangDiQiu";
    /**
     * Fragrance effect last sent to the model. It starts at 0, which lies outside the 1 to 11
     * range, so for non-negative progress the first showFragrance call always sends an effect.
     */
    int lastEffect = 0;

    public LiuLangDiQiu(XiaoPengAtmosModle model) {
        super(model);
    }

    @Override
    public String getQPID() {
        // This is the id that initAtmos passes back through the callback on success.
        return DemoFactory.LIULANGDIQIU;
    }

    @Override
    public ArrayList<ViewPoint> getTimePointList() {
        return null;
    }

    @Override
    public void initAtmos(IAtmosInitCallback callback) {
        // Base initialisation runs first; success is then reported in the same call with this
        // scene's id, without waiting for any cue to play.
        super.initAtmos(callback);
        if (callback != null) {
            callback.onSuccess(getQPID());
        }
    }

    @Override
    public void onProgressChange(long currentSeconds) {
        // Called once per progress tick. This order sets the order of commands when cues share a
        // timestamp; at timeChange(1, 35, 48), for example, the lamp is closed before air and seat
        // start.
        showDemoLamp(currentSeconds);
        showDemoAir(currentSeconds);
        showDemoSeat(currentSeconds);
        showFragrance(currentSeconds);
    }

    /**
     * Air script. A cue fires only when the reported second equals its timestamp exactly, so if
     * the caller skips a second, the cue at that second does not fire. The closeAir cues end each
     * stretch of airflow.
     */
    void showDemoAir(long currentSeconds) {
        if (currentSeconds == timeChange(1, 35, 48)) {
            mModel.showAir(new AirEmotion(1, 2));
        }
        if (currentSeconds == timeChange(1, 36, 57)) {
            mModel.showAir(new AirEmotion(2, 2));
        }
        if (currentSeconds == timeChange(1, 37, 23)) {
            mModel.showAirSeat(new AirSeatEmotion(3, -1));
        }
        if (currentSeconds == timeChange(1, 37, 26)) {
            mModel.showAir(new AirEmotion(2, 10));
        }
        if (currentSeconds == timeChange(1, 37, 43)) {
            mModel.closeAir();
        }
        if (currentSeconds == timeChange(1, 38, 39)) {
            mModel.showAir(new AirEmotion(3, 10));
        }
        if (currentSeconds == timeChange(1, 38, 40)) {
            mModel.showAir(new AirEmotion(1, 4));
        }
        if (currentSeconds == timeChange(1, 39, 55)) {
            mModel.closeAir();
        }
        // From here up to the final closeAir, main air and seat air are sent together at each cue,
        // and the seat air changes only at timeChange(1, 40, 39).
        if (currentSeconds == timeChange(1, 40, 0)) {
            mModel.showAir(new AirEmotion(2, 6));
            mModel.showAirSeat(new AirSeatEmotion(-1, 2));
        }
        if (currentSeconds == timeChange(1, 40, 17)) {
            mModel.showAir(new AirEmotion(2, 2));
            mModel.showAirSeat(new AirSeatEmotion(-1, 2));
        }
        if (currentSeconds == timeChange(1, 40, 20)) {
            mModel.showAir(new AirEmotion(2, 6));
            mModel.showAirSeat(new AirSeatEmotion(-1, 2));
        }
        if (currentSeconds == timeChange(1, 40, 38)) {
            mModel.showAir(new AirEmotion(2, 10));
            mModel.showAirSeat(new AirSeatEmotion(-1, 2));
        }
        if (currentSeconds == timeChange(1, 40, 39)) {
            mModel.showAir(new AirEmotion(6, 6));
            mModel.showAirSeat(new AirSeatEmotion(-1, 3));
        }
        if (currentSeconds == timeChange(1, 40, 54)) {
            mModel.closeAir();
        }
    }

    /**
     * Lamp script. Each check stands alone, so its place in the source does not matter. Cues
     * listed out of time order, such as timeChange(1, 39, 2) before timeChange(1, 38, 39), still
     * fire at their own timestamps.
     */
    void showDemoLamp(long currentSeconds) {
        if (currentSeconds == timeChange(1, 35, 48)) {
            XiaoPengAtmosModle.closeLamp();
        }
        if (currentSeconds == timeChange(1, 36, 23)) {
            mModel.showLamp(new LampEmotion("effect_gradient_light", new int[]{5}, new int[]{0, 100}, new int[]{500}, -1));
        }
        if (currentSeconds == timeChange(1, 36, 28)) {
            LampEmotion breathingLight = new LampEmotion("effect_gentle_breathing", new int[]{5, 6}, new int[]{20, 80}, new int[]{500}, -1);
            mModel.showLamp(breathingLight);
        }
        if (currentSeconds == timeChange(1, 36, 40)) {
            mModel.showLamp(new LampEmotion("effect_front", new int[]{15}, new int[]{50}, new int[]{0}, -1));
        }
        if (currentSeconds == timeChange(1, 36, 57)) {
            mModel.showLamp(new LampEmotion("effect_left", new int[]{15}, new int[]{100}, new int[]{0}, -1));
        }
        if (currentSeconds == timeChange(1, 37, 4)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{5}, new int[]{20, 80}, new int[]{500}, -1));
        }
        if (currentSeconds == timeChange(1, 37, 43)) {
            XiaoPengAtmosModle.closeLamp();
        }
        if (currentSeconds == timeChange(1, 37, 48)) {
            // The flashing effect passes null as its fourth argument and 2 or 3 as its last
            // argument, where the other effects pass an array and -1.
            mModel.showLamp(new LampEmotion("effect_flashing_script_effect", new int[]{3}, new int[]{0, 80}, null, 2));
        }
        if (currentSeconds == timeChange(1, 37, 56)) {
            mModel.showLamp(new LampEmotion("effect_flashing_script_effect", new int[]{3}, new int[]{0, 50}, null, 3));
        }
        if (currentSeconds == timeChange(1, 39, 2)) {
            XiaoPengAtmosModle.closeLamp();
        }
        if (currentSeconds == timeChange(1, 38, 39)) {
            LampEmotion lampEmotion = new LampEmotion("effect_flashing_script_effect", new int[]{3}, new int[]{0, 50}, null, 3);
            mModel.showLamp(lampEmotion);
        }
        if (currentSeconds == timeChange(1, 39, 43)) {
            XiaoPengAtmosModle.closeLamp();
        }
        if (currentSeconds == timeChange(1, 40, 40)) {
            mModel.showLamp(new LampEmotion("effect_flashing_script_effect", new int[]{3}, new int[]{0, 0}, null, 2));
        }
        if (currentSeconds == timeChange(1, 40, 17)) {
            mModel.showLamp(new LampEmotion("effect_front", new int[]{15}, new int[]{50}, new int[]{0}, -1));
        }
        if (currentSeconds == timeChange(1, 40, 20)) {
            mModel.showLamp(new LampEmotion("effect_flashing_script_effect", new int[]{3}, new int[]{0, 80}, null, 2));
        }
        if (currentSeconds == timeChange(1, 40, 38)) {
            XiaoPengAtmosModle.closeLamp();
        }
    }

    void showDemoSeat(long currentSeconds) {
        // A fresh SeatEmotion is built on every call, so settings made at one cue, such as
        // setQuakeLoop(1), never carry into a later cue. Each matching branch sets everything it
        // needs before calling showSeat.
        SeatEmotion emotion = new SeatEmotion();
        if (currentSeconds == timeChange(1, 35, 48)) {
            emotion.setSeatLocation("0|1");
            emotion.setQuakeLoc(2);
            emotion.setQuakePower(3);
            emotion.setQuakeMode("nervous");
            mModel.showSeat(emotion);
        }

        if (currentSeconds == timeChange(1, 36, 4)) {
            emotion.setSeatLocation("0|1");
            emotion.setQuakeLoc(2);
            emotion.setQuakePower(5);
            emotion.setQuakeMode("strong");
            mModel.showSeat(emotion);
        }
        if (currentSeconds == timeChange(1, 36, 8)) {
            emotion.setSeatLocation("0|1");
            emotion.setQuakeLoc(2);
            emotion.setQuakePower(2);
            emotion.setQuakeMode("nervous");
            mModel.showSeat(emotion);
        }
        // closeSeat ends the quake run started by the three cues above, before the massage cue at
        // timeChange(1, 36, 28) begins.
        if (currentSeconds == timeChange(1, 36, 18)) {
            mModel.closeSeat();
        }

        if (currentSeconds == timeChange(1, 36, 28)) {
            emotion.setSeatLocation("0|1");
            emotion.setMassageMode("wave");
            emotion.setMassagePower(1);
            mModel.showSeat(emotion);
        }
        if (currentSeconds == timeChange(1, 36, 40)) {
            mModel.closeSeat();
        }

        if (currentSeconds == timeChange(1, 36, 57)) {
            emotion.setSeatLocation("0|1");
            emotion.setQuakeLoc(2);
            emotion.setQuakePower(5);
            emotion.setQuakeMode("strong");
            mModel.showSeat(emotion);
        }

        if (currentSeconds == timeChange(1, 37, 3)) {
            mModel.closeSeat();
        }

        if (currentSeconds == timeChange(1, 37, 9)) {
            emotion.setSeatLocation("0|1");
            emotion.setQuakeLoc(2);
            emotion.setQuakePower(5);
            emotion.setQuakeMode("strong");
            emotion.setQuakeLoop(1);
            mModel.showSeat(emotion);
        }
        if (currentSeconds == timeChange(1, 37, 26)) {
            emotion.setSeatLocation("0|1");
            emotion.setQuakeLoc(2);
            emotion.setQuakePower(5);
            emotion.setQuakeMode("strong");
            emotion.setQuakeLoop(1);
            mModel.showSeat(emotion);
        }
        if (currentSeconds == timeChange(1, 37, 37)) {
            emotion.setSeatLocation("0|1");
            emotion.setQuakeLoc(2);
            emotion.setQuakePower(5);
            emotion.setQuakeMode("strong");
            emotion.setQuakeLoop(1);
            mModel.showSeat(emotion);
        }
        if (currentSeconds == timeChange(1, 38, 39)) {
            emotion.setSeatLocation("0|1");
            emotion.setQuakeLoc(2);
            emotion.setQuakePower(5);
            emotion.setQuakeMode("nervous");
            mModel.showSeat(emotion);
        }
        if (currentSeconds == timeChange(1, 38, 53)) {
            emotion.setSeatLocation("0|1");
            emotion.setQuakeLoc(2);
            emotion.setQuakePower(3);
            emotion.setQuakeMode("nervous");
            mModel.showSeat(emotion);
        }
        if (currentSeconds == timeChange(1, 39, 4)) {
            emotion.setSeatLocation("0|1");
            emotion.setMassageMode("wave");
            emotion.setMassagePower(1);
            mModel.showSeat(emotion);
        }
        if (currentSeconds == timeChange(1, 39, 10)) {
            mModel.closeSeat();
        }

        // This cue sets both massage and quake fields on one emotion, so both go to the model in a
        // single showSeat call.
        if (currentSeconds == timeChange(1, 39, 31)) {
            emotion.setSeatLocation("0|1");
            emotion.setMassageMode("wave");
            emotion.setMassagePower(1);
            emotion.setQuakeLoc(0);
            emotion.setQuakePower(2);
            emotion.setQuakeMode("nervous");
            mModel.showSeat(emotion);
        }
        if (currentSeconds == timeChange(1, 39, 43)) {
            mModel.closeSeat();
        }
        // Three looped strong quakes at location 0, two steps apart, then closeSeat at
        // timeChange(1, 39, 55), the same tick at which the air is closed.
        if (currentSeconds == timeChange(1, 39, 50)) {
            emotion.setSeatLocation("0|1");
            emotion.setQuakeLoc(0);
            emotion.setQuakePower(5);
            emotion.setQuakeMode("strong");
            emotion.setQuakeLoop(1);
            mModel.showSeat(emotion);
        }
        if (currentSeconds == timeChange(1, 39, 52)) {
            emotion.setSeatLocation("0|1");
            emotion.setQuakeLoc(0);
            emotion.setQuakePower(5);
            emotion.setQuakeMode("strong");
            emotion.setQuakeLoop(1);
            mModel.showSeat(emotion);
        }
        if (currentSeconds == timeChange(1, 39, 54)) {
            emotion.setSeatLocation("0|1");
            emotion.setQuakeLoc(0);
            emotion.setQuakePower(5);
            emotion.setQuakeMode("strong");
            emotion.setQuakeLoop(1);
            mModel.showSeat(emotion);
        }
        if (currentSeconds == timeChange(1, 39, 55)) {
            mModel.closeSeat();
        }
        // The closing run moves from nervous to strong quakes at location 2. It ends with
        // closeSeat at timeChange(1, 40, 50), a few ticks before the last closeAir.
        if (currentSeconds == timeChange(1, 40, 0)) {
            emotion.setSeatLocation("0|1");
            emotion.setQuakeLoc(2);
            emotion.setQuakePower(3);
            emotion.setQuakeMode("nervous");
            mModel.showSeat(emotion);
        }
        if (currentSeconds == timeChange(1, 40, 17)) {
            mModel.closeSeat();
        }
        if (currentSeconds == timeChange(1, 40, 20)) {
            emotion.setSeatLocation("0|1");
            emotion.setQuakeLoc(2);
            emotion.setQuakePower(3);
            emotion.setQuakeMode("nervous");
            mModel.showSeat(emotion);
        }
        if (currentSeconds == timeChange(1, 40, 38)) {
            emotion.setSeatLocation("0|1");
            emotion.setQuakeLoc(2);
            emotion.setQuakePower(3);
            emotion.setQuakeMode("strong");
            mModel.showSeat(emotion);
        }
        if (currentSeconds == timeChange(1, 40, 39)) {
            emotion.setSeatLocation("0|1");
            emotion.setQuakeLoc(2);
            emotion.setQuakePower(3);
            emotion.setQuakeMode("strong");
            mModel.showSeat(emotion);
        }
        if (currentSeconds == timeChange(1, 40, 49)) {
            emotion.setSeatLocation("0|1");
            emotion.setQuakeLoc(2);
            emotion.setQuakePower(5);
            emotion.setQuakeMode("strong");
            mModel.showSeat(emotion);
        }
        if (currentSeconds == timeChange(1, 40, 50)) {
            mModel.closeSeat();
        }
    }

    /**
     * Fragrance follows the minute of progress rather than the script: the effect is progress
     * divided by 60, modulo 11, plus 1. For 125 seconds, 125 / 60 = 2 and 2 % 11 = 2, so the
     * effect is 3. At 660 seconds, 11 % 11 = 0, which wraps back to effect 1.
     */
    void showFragrance(long currentSeconds) {
        //每隔1分钟换一种香型
        int currentEffect = (int) (currentSeconds / 60) % 11 + 1;//1~11
        // Comparing against lastEffect means the model gets one command each time the minute
        // changes rather than one per tick. The field is updated only when the effect changes.
        if (currentEffect == lastEffect) {
            //相同的香型不重复触发
            return;
        } else {
            lastEffect = currentEffect;
        }
        Log.i(TAG, "showFragrance change to:" + currentEffect);
        mModel.showFragrance(currentEffect);
    }
}
