/*
 * Plays a fixed programme of cabin effects against the playback position of one piece of content,
 * through the show calls and closeAll on the model held by the base class. getQPID names the
 * programme, and initAtmos reports success at once with that same id. getTimePointList returns
 * fixed start/end windows, and onProgressChange tests the reported position against a long run of
 * exact timestamps. The if blocks in onProgressChange run top to bottom with no else. Where
 * several blocks share a timestamp, their calls reach the model in source order, normally closeAll
 * first and then the next set of effects.
 */
package com.galrivan.iv.ivcore.atmoslamp.demo;

import com.galrivan.iv.ivcore.atmoslamp.IAtmosInitCallback;
import com.galrivan.iv.ivcore.atmoslamp.TimeListUtil;
import com.galrivan.iv.ivcore.atmoslamp.XiaoPengAtmosModle;
import com.galrivan.iv.ivcore.atmoslamp.bean.AirEmotion;
import com.galrivan.iv.ivcore.atmoslamp.bean.AirSeatEmotion;
import com.galrivan.iv.ivcore.atmoslamp.bean.LampEmotion;
import com.galrivan.iv.ivcore.atmoslamp.bean.SeatEmotion;
import com.galrivan.iv.ivcore.atmoslamp.excelParas.AtmosBean;

import java.util.ArrayList;

import org.teldetix.video.mode.ViewPoint;

/**
 * Keeps no record of which timestamps have already fired, so each call to onProgressChange is
 * decided from its progress argument alone. A position reported twice, for example after seeking
 * back, issues that position's calls again.
 */
public class ShaQiuBack extends BaseDemoModle {

    private ArrayList<AtmosBean> data;

    /**
     * Hands the model to the base class, which is where the mModel used by every show and closeAll
     * call in onProgressChange comes from; this class never replaces it.
     */
    public ShaQiuBack(XiaoPengAtmosModle xiaoPengAtmosModle) {
        super(xiaoPengAtmosModle);
    }

    /**
     * The id returned here is also what initAtmos passes to the callback, so the id reported on
     * success always matches the one this method gives.
     */
    @Override
    public String getQPID() {
        return DemoFactory.SHAQIU;
    }

    /**
     * Builds a new list on every call from 23 hard-coded windows, each given to TimeListUtil.get
     * as start hours, minutes, seconds followed by end hours, minutes, seconds. Nothing here is
     * computed from onProgressChange, so moving a timestamp there does not move the matching
     * window, and the reverse also holds.
     */
    @Override
    public ArrayList<ViewPoint> getTimePointList() {
        ArrayList<ViewPoint> viewPoints = new ArrayList<>();
        // Runs from 0:01:00 to 0:09:31, covering the lamp blocks at 0:01:00, 0:06:44 and 0:09:24
        // and ending one second before the closeAll at 0:09:32.
        viewPoints.add(TimeListUtil.get(0, 1, 0, 0, 9, 31));
        viewPoints.add(TimeListUtil.get(0, 9, 45, 0, 10, 20));
        viewPoints.add(TimeListUtil.get(0, 17, 20, 0, 17, 36));
        viewPoints.add(TimeListUtil.get(0, 17, 50, 0, 17, 55));
        viewPoints.add(TimeListUtil.get(0, 18, 0, 0, 18, 30));
        // Spans the lamp-and-air block at 0:32:09 and the lamp block at 0:33:00, and ends at
        // 0:33:45, the same second as that stretch's closeAll.
        viewPoints.add(TimeListUtil.get(0, 32, 9, 0, 33, 45));
        viewPoints.add(TimeListUtil.get(0, 34, 52, 0, 37, 20));
        viewPoints.add(TimeListUtil.get(0, 34, 52, 0, 37, 20));
        viewPoints.add(TimeListUtil.get(0, 38, 24, 0, 39, 56));
        // A window may cross the hour: here the start hour is 0 and the end hour is 1, giving
        // 0:58:49 to 1:03:48, which covers the blocks from 0:58:49 through the closeAll at
        // 1:03:48.
        viewPoints.add(TimeListUtil.get(0, 58, 49, 1, 3, 48));
        viewPoints.add(TimeListUtil.get(1, 4, 3, 1, 8, 14));
        viewPoints.add(TimeListUtil.get(1, 10, 25, 1, 13, 42));
        viewPoints.add(TimeListUtil.get(1, 18, 14, 1, 18, 32));
        viewPoints.add(TimeListUtil.get(1, 19, 6, 1, 21, 12));
        viewPoints.add(TimeListUtil.get(1, 21, 41, 1, 22, 6));
        viewPoints.add(TimeListUtil.get(1, 23, 43, 1, 27, 38));
        viewPoints.add(TimeListUtil.get(1, 27, 41, 1, 30, 13));
        viewPoints.add(TimeListUtil.get(1, 33, 10, 1, 42, 53));
        viewPoints.add(TimeListUtil.get(1, 49, 37, 1, 49, 47));
        viewPoints.add(TimeListUtil.get(1, 54, 30, 1, 59, 11));
        viewPoints.add(TimeListUtil.get(2, 0, 50, 2, 3, 25));
        viewPoints.add(TimeListUtil.get(2, 6, 15, 2, 10, 55));
        // The last window ends at 2:28:44, the timestamp of the final closeAll in
        // onProgressChange.
        viewPoints.add(TimeListUtil.get(2, 27, 25, 2, 28, 44));
        return viewPoints;
    }

    /**
     * Loads nothing and reports success synchronously, so the callback runs before this method
     * returns.
     */
    @Override
    public void initAtmos(IAtmosInitCallback callback) {
        // A null callback is accepted, and nothing is reported in that case.
        if (null != callback)
            callback.onSuccess(getQPID());
    }

    // Effects fire only when the playback position hits an exact timestamp
    @Override
    public void onProgressChange(long progress) {

        /**示例**/
        // lamp
        if (progress == timeChange(0,1,0)) {
            // The first effect of the programme. It is the only place in this file that calls
            // showFragrance. Every "effect_gentle_breathing" lamp in this method passes {0, 100},
            // {2000} and -1, and only the one-element first array changes (12, 14, 4, 3, 9 or 0).
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{12}, new int[]{0, 100}, new int[]{2000}, -1));
            mModel.showFragrance(4);
        }
        // close
        if (progress == timeChange(0,6,44)) {
            // Runs before the showLamp block that shares 0:06:44 because the blocks are checked in
            // source order. If the two blocks were swapped, closeAll would be the last call the
            // model receives at that instant.
            closeAll();
        }
        if (progress == timeChange(0,6,44)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{12}, new int[]{0, 100}, new int[]{2000}, -1));
        }
        if (progress == timeChange(0,9,24)) {
            closeAll();
        }
        if (progress == timeChange(0,9,24)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{12}, new int[]{0, 100}, new int[]{2000}, -1));
            // Uses setQuake's return value directly as the showSeat argument, so the call chains
            // on a new SeatEmotion. Most quakes in this method use the arguments (3, "general",
            // 2).
            mModel.showSeat(new SeatEmotion().setQuake(3, "general", 2));
        }
        if (progress == timeChange(0,9,32)) {
            closeAll();

        }
        // A lamp-only window that matches the list entry 0:09:45 to 0:10:20. Its closeAll comes at
        // 0:10:21.
        if (progress == timeChange(0,9,45)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{12}, new int[]{0, 100}, new int[]{2000}, -1));

        }
        if (progress == timeChange(0,10,21)) {
            closeAll();

        }
        // seat
        if (progress == timeChange(0,17,20)) {
            // The seat section issues only showSeat, in three windows (0:17:20, 0:17:50, 0:18:00),
            // each closed before the next one opens. Only the quake level (3 or 5) and the style
            // ("general" or "nervous") change between them.
            mModel.showSeat(new SeatEmotion().setQuake(3, "general", 2));

        }
        if (progress == timeChange(0,17,37)) {
            closeAll();

        }
        if (progress == timeChange(0,17,50)) {
            mModel.showSeat(new SeatEmotion().setQuake(5, "nervous", 2));

        }
        if (progress == timeChange(0,17,55)) {
            closeAll();

        }
        if (progress == timeChange(0,18,0)) {
            mModel.showSeat(new SeatEmotion().setQuake(3, "nervous", 2));

        }
        if (progress == timeChange(0,18,30)) {
            closeAll();

        }
        if (progress == timeChange(0,32,9)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{12}, new int[]{0, 100}, new int[]{2000}, -1));
            // AirEmotion takes a mode from AirEmotion's MODE_FOOT or MODE_FACE_FOOT getter and a
            // level. Across this method the level is always 2, 3 or 6.
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FOOT(), 3));
        }
        if (progress == timeChange(0,33,0)) {
            closeAll();
        }
        if (progress == timeChange(0,33,0)) {
            // Worked case: when progress equals timeChange(0,33,0), the closeAll just above
            // matches first and then this lamp with {14}. No other block shares that timestamp, so
            // those are the only two calls made.
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{14}, new int[]{0, 100}, new int[]{2000}, -1));
        }
        if (progress == timeChange(0,33,45)) {
            closeAll();
        }
        if (progress == timeChange(0,34,52)) {
            // Every "effect_stable_effect_new" lamp here passes {80}, an empty third array and -1,
            // with {3} or {7} as the first array.
            mModel.showLamp(new LampEmotion("effect_stable_effect_new", new int[]{3}, new int[]{80}, new int[]{}, -1));
            mModel.showAir(new AirEmotion(AirEmotion.getMODE_FACE_FOOT(), 3));
        }
        if (progress == timeChange(0,37,5)) {
            closeAll();
        }
        if (progress == timeChange(0,37,5)) {
            mModel.showLamp(new LampEmotion("effect_stable_effect_new", new int[]{3}, new int[]{80}, new int[]{}, -1));
            mModel.showSeat(new SeatEmotion().setQuake(3, "general", 2));
        }
        if (progress == timeChange(0,37,20)) {
            closeAll();
        }
        if (progress == timeChange(0,38,24)) {
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FOOT(), 6));
            // Every AirSeatEmotion in this method passes -1 in exactly one of its two positions.
            // The other value is 1, 2 or 3 in the first position, or 1 or 3 in the second.
            mModel.showAirSeat(new AirSeatEmotion(2, -1));
            // Builds the SeatEmotion in a local so that setQuake and setMassage both apply to one
            // object before showSeat sends it. Each block declares its own seatMotion scoped to
            // that if, which lets the name repeat.
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(1, "strong", 2);
            seatMotion.setMassage(1, "wave");
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(0,38,38)) {
            closeAll();

        }
        if (progress == timeChange(0,38,38)) {
            // After the closeAll at 0:38:38 this re-issues the same air and air-seat values. The
            // seat changes from a "strong" quake with wave massage to a "general" quake without
            // massage.
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FOOT(), 6));
            mModel.showAirSeat(new AirSeatEmotion(2, -1));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(1, "general", 2);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(0,39,56)) {
            closeAll();

        }
        if (progress == timeChange(0,58,49)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{4}, new int[]{0, 100}, new int[]{2000}, -1));

        }
        if (progress == timeChange(0,59,12)) {
            closeAll();

        }
        // The lamp started alone at 0:58:49 is closed and restarted here together with air, air
        // seat and a level-5 quake, so all four start at the same instant.
        if (progress == timeChange(0,59,12)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{4}, new int[]{0, 100}, new int[]{2000}, -1));
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FOOT(), 2));
            mModel.showAirSeat(new AirSeatEmotion(1, -1));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(5, "general", 2);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,0,0)) {
            closeAll();

        }
        // The first block in the hour-1 range. timeChange takes hours, minutes and seconds, and
        // this method uses hour values from 0 to 2.
        if (progress == timeChange(1,0,0)) {
            mModel.showLamp(new LampEmotion("effect_stable_effect_new", new int[]{3}, new int[]{80}, new int[]{}, -1));
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FOOT(), 2));
            mModel.showAirSeat(new AirSeatEmotion(1, -1));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(5, "general", 2);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,3,18)) {
            closeAll();

        }
        if (progress == timeChange(1,3,18)) {
            mModel.showLamp(new LampEmotion("effect_stable_effect_new", new int[]{3}, new int[]{80}, new int[]{}, -1));
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FOOT(), 6));
            mModel.showAirSeat(new AirSeatEmotion(1, -1));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(5, "general", 2);
            seatMotion.setMassage(1, "wave");
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,3,48)) {
            closeAll();

        }
        // Opens a run of back-to-back segments at 1:05:24, 1:05:30, 1:05:47, 1:06:20, 1:06:48,
        // 1:07:13 and 1:07:41. At each of these a closeAll and the next set share the timestamp,
        // and the run ends with closeAll at 1:08:14, matching the list entry 1:04:03 to 1:08:14.
        if (progress == timeChange(1,4,3)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{3}, new int[]{0, 100}, new int[]{2000}, -1));
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FACE_FOOT(), 3));
            mModel.showAirSeat(new AirSeatEmotion(-1, 3));

        }
        if (progress == timeChange(1,5,24)) {
            closeAll();

        }
        if (progress == timeChange(1,5,24)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{3}, new int[]{0, 100}, new int[]{2000}, -1));
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FACE_FOOT(), 3));
            mModel.showAirSeat(new AirSeatEmotion(-1, 3));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(3, "general", 2);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,5,30)) {
            closeAll();

        }
        if (progress == timeChange(1,5,30)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{3}, new int[]{0, 100}, new int[]{2000}, -1));
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FACE_FOOT(), 3));
            mModel.showAirSeat(new AirSeatEmotion(-1, 3));

        }
        if (progress == timeChange(1,5,47)) {
            closeAll();

        }
        if (progress == timeChange(1,5,47)) {
            mModel.showLamp(new LampEmotion("effect_stable_effect_new", new int[]{3}, new int[]{80}, new int[]{}, -1));
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FACE_FOOT(), 3));
            mModel.showAirSeat(new AirSeatEmotion(-1, 3));

        }
        if (progress == timeChange(1,6,20)) {
            closeAll();

        }
        if (progress == timeChange(1,6,20)) {
            mModel.showLamp(new LampEmotion("effect_stable_effect_new", new int[]{3}, new int[]{80}, new int[]{}, -1));
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FOOT(), 3));
            mModel.showAirSeat(new AirSeatEmotion(1, -1));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(5, "general", 2);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,6,48)) {
            closeAll();

        }
        if (progress == timeChange(1,6,48)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{3}, new int[]{0, 100}, new int[]{2000}, -1));
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FACE_FOOT(), 3));
            mModel.showAirSeat(new AirSeatEmotion(-1, 3));

        }
        if (progress == timeChange(1,7,13)) {
            closeAll();

        }
        if (progress == timeChange(1,7,13)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{3}, new int[]{0, 100}, new int[]{2000}, -1));
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FACE_FOOT(), 3));
            mModel.showAirSeat(new AirSeatEmotion(-1, 3));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(3, "general", 2);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,7,41)) {
            closeAll();

        }
        if (progress == timeChange(1,7,41)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{3}, new int[]{0, 100}, new int[]{2000}, -1));
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FACE_FOOT(), 2));
            mModel.showAirSeat(new AirSeatEmotion(-1, 3));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(5, "general", 2);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,8,14)) {
            closeAll();

        }

        if (progress == timeChange(1,10,25)) {
            // No block matches between 1:08:14 and 1:10:25, so positions in that gap make no model
            // calls.
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{3}, new int[]{0, 100}, new int[]{2000}, -1));

        }
        if (progress == timeChange(1,12,25)) {
            closeAll();

        }
        if (progress == timeChange(1,12,56)) {
            // Air and air seat start here without a lamp, 31 seconds after the lamp from 1:10:25
            // was closed at 1:12:25. Both fall inside the list entry 1:10:25 to 1:13:42.
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FOOT(), 3));
            mModel.showAirSeat(new AirSeatEmotion(3, -1));

        }
        if (progress == timeChange(1,13,42)) {
            closeAll();

        }
        if (progress == timeChange(1,18,14)) {
            // Every "effect_flashing_script_effect" lamp here passes {0, 100}, an empty third
            // array and a positive last value (500, 800 or 400), where the other two effect names
            // pass -1.
            mModel.showLamp(new LampEmotion("effect_flashing_script_effect", new int[]{0}, new int[]{0, 100}, new int[]{}, 500));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(3, "general", 2);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,18,32)) {
            closeAll();

        }
        if (progress == timeChange(1,19,6)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{3}, new int[]{0, 100}, new int[]{2000}, -1));
            mModel.showAirSeat(new AirSeatEmotion(-1, 1));

        }
        if (progress == timeChange(1,19,32)) {
            closeAll();

        }
        if (progress == timeChange(1,19,32)) {
            mModel.showLamp(new LampEmotion("effect_flashing_script_effect", new int[]{3}, new int[]{0, 100}, new int[]{}, 500));
            mModel.showAirSeat(new AirSeatEmotion(-1, 1));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(3, "strong", 2);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,19,34)) {
            // At 1:19:34 four blocks match in one call. The model receives, in order: closeAll, a
            // "boom" quake set, closeAll again, then a "strong" quake set.
            closeAll();

        }
        if (progress == timeChange(1,19,34)) {
            mModel.showLamp(new LampEmotion("effect_flashing_script_effect", new int[]{3}, new int[]{0, 100}, new int[]{}, 500));
            mModel.showAirSeat(new AirSeatEmotion(-1, 3));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(3, "boom", 2);
            // setQuakeLoop(1) appears only alongside "boom" quakes, and the one other loop count
            // in this method is 10, at 1:26:40.
            seatMotion.setQuakeLoop(1);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,19,34)) {
            closeAll();

        }
        if (progress == timeChange(1,19,34)) {
            mModel.showLamp(new LampEmotion("effect_flashing_script_effect", new int[]{3}, new int[]{0, 100}, new int[]{}, 500));
            mModel.showAirSeat(new AirSeatEmotion(-1, 3));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(3, "strong", 2);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,19,36)) {
            closeAll();

        }
        if (progress == timeChange(1,19,36)) {
            mModel.showLamp(new LampEmotion("effect_flashing_script_effect", new int[]{3}, new int[]{0, 100}, new int[]{}, 500));
            mModel.showAirSeat(new AirSeatEmotion(-1, 3));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(3, "boom", 2);
            seatMotion.setQuakeLoop(1);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,19,36)) {
            closeAll();

        }
        if (progress == timeChange(1,19,36)) {
            mModel.showLamp(new LampEmotion("effect_flashing_script_effect", new int[]{3}, new int[]{0, 100}, new int[]{}, 500));
            mModel.showAirSeat(new AirSeatEmotion(-1, 3));

        }
        if (progress == timeChange(1,20,0)) {
            // At 1:20:00 the "boom" set below is followed in the same call by the closeAll at the
            // next block. The lamp and air seat are then issued again one second later, at
            // 1:20:01.
            closeAll();

        }
        if (progress == timeChange(1,20,0)) {
            mModel.showLamp(new LampEmotion("effect_flashing_script_effect", new int[]{3}, new int[]{0, 100}, new int[]{}, 500));
            mModel.showAirSeat(new AirSeatEmotion(-1, 1));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(5, "boom", 2);
            seatMotion.setQuakeLoop(1);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,20,0)) {
            closeAll();

        }
        if (progress == timeChange(1,20,1)) {
            mModel.showLamp(new LampEmotion("effect_flashing_script_effect", new int[]{3}, new int[]{0, 100}, new int[]{}, 500));
            mModel.showAirSeat(new AirSeatEmotion(-1, 1));

        }
        if (progress == timeChange(1,20,56)) {
            closeAll();

        }
        if (progress == timeChange(1,20,56)) {
            mModel.showLamp(new LampEmotion("effect_flashing_script_effect", new int[]{3}, new int[]{0, 100}, new int[]{}, 500));
            mModel.showAirSeat(new AirSeatEmotion(-1, 1));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(3, "general", 2);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,21,12)) {
            closeAll();

        }
        if (progress == timeChange(1,20,56)) {
            mModel.showLamp(new LampEmotion("effect_flashing_script_effect", new int[]{3}, new int[]{0, 100}, new int[]{}, 500));
            mModel.showAirSeat(new AirSeatEmotion(-1, 1));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(3, "general", 2);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,21,12)) {
            closeAll();

        }
        if (progress == timeChange(1,21,41)) {
            // A seat-only window matching the list entry 1:21:41 to 1:22:06.
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(3, "general", 2);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,22,6)) {
            closeAll();

        }
        if (progress == timeChange(1,23,43)) {
            mModel.showLamp(new LampEmotion("effect_flashing_script_effect", new int[]{3}, new int[]{0, 100}, new int[]{}, 500));
            mModel.showAirSeat(new AirSeatEmotion(-1, 1));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(3, "general", 2);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,24,5)) {
            closeAll();

        }
        if (progress == timeChange(1,24,5)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{14}, new int[]{0, 100}, new int[]{2000}, -1));

        }
        if (progress == timeChange(1,25,43)) {
            closeAll();

        }
        if (progress == timeChange(1,25,43)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{14}, new int[]{0, 100}, new int[]{2000}, -1));
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FOOT(), 6));
            mModel.showAirSeat(new AirSeatEmotion(3, -1));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(1, "strong", 2);
            seatMotion.setMassage(1, "wave");
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,26,0)) {
            closeAll();

        }
        if (progress == timeChange(1,26,0)) {
            // The first array value 0 is also used by the gentle-breathing lamps at 1:26:30,
            // 1:41:40 and 2:27:25.
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{0}, new int[]{0, 100}, new int[]{2000}, -1));

        }
        if (progress == timeChange(1,26,30)) {
            closeAll();

        }
        if (progress == timeChange(1,26,30)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{0}, new int[]{0, 100}, new int[]{2000}, -1));
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FOOT(), 6));
            mModel.showAirSeat(new AirSeatEmotion(3, -1));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setMassage(1, "wave");
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,26,40)) {
            closeAll();

        }
        if (progress == timeChange(1,26,40)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{3}, new int[]{0, 100}, new int[]{2000}, -1));
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FOOT(), 3));
            mModel.showAirSeat(new AirSeatEmotion(1, -1));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(5, "strong", 2);
            // The only quake in this method with a loop count of 10. It is closed five seconds
            // later, at 1:26:45.
            seatMotion.setQuakeLoop(10);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,26,45)) {
            closeAll();

        }
        if (progress == timeChange(1,26,45)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{3}, new int[]{0, 100}, new int[]{2000}, -1));
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FOOT(), 2));
            mModel.showAirSeat(new AirSeatEmotion(1, -1));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(3, "general", 2);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,27,19)) {
            closeAll();

        }
        if (progress == timeChange(1,27,19)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{3}, new int[]{0, 100}, new int[]{2000}, -1));
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FOOT(), 6));
            mModel.showAirSeat(new AirSeatEmotion(1, -1));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setMassage(1, "wave");
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,27,26)) {
            closeAll();

        }
        if (progress == timeChange(1,27,26)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{3}, new int[]{0, 100}, new int[]{2000}, -1));

        }
        if (progress == timeChange(1,27,38)) {
            closeAll();

        }
        if (progress == timeChange(1,27,41)) {
            // A stable lamp with {7}, followed at 1:29:05 by a gentle-breathing lamp with the same
            // {7}. The window ends at 1:30:13, matching the list entry 1:27:41 to 1:30:13.
            mModel.showLamp(new LampEmotion("effect_stable_effect_new", new int[]{7}, new int[]{80}, new int[]{}, -1));

        }
        if (progress == timeChange(1,29,5)) {
            closeAll();

        }
        if (progress == timeChange(1,29,5)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{7}, new int[]{0, 100}, new int[]{2000}, -1));
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FOOT(), 6));
            mModel.showAirSeat(new AirSeatEmotion(1, -1));

        }
        if (progress == timeChange(1,30,13)) {
            closeAll();

        }
        if (progress == timeChange(1,33,10)) {
            // Starts a lamp-led stretch that swaps the first array between 3, 14, 9 and 0 at each
            // closeAll, through to 1:42:53. It matches the list entry 1:33:10 to 1:42:53.
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{3}, new int[]{0, 100}, new int[]{2000}, -1));

        }
        if (progress == timeChange(1,35,59)) {
            closeAll();

        }
        if (progress == timeChange(1,35,59)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{14}, new int[]{0, 100}, new int[]{2000}, -1));

        }
        if (progress == timeChange(1,36,13)) {
            closeAll();

        }
        if (progress == timeChange(1,36,13)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{3}, new int[]{0, 100}, new int[]{2000}, -1));
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FACE_FOOT(), 3));
            mModel.showAirSeat(new AirSeatEmotion(-1, 3));

        }
        if (progress == timeChange(1,37,13)) {
            closeAll();

        }
        if (progress == timeChange(1,37,13)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{14}, new int[]{0, 100}, new int[]{2000}, -1));

        }
        if (progress == timeChange(1,37,46)) {
            closeAll();

        }
        if (progress == timeChange(1,37,46)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{3}, new int[]{0, 100}, new int[]{2000}, -1));

        }
        if (progress == timeChange(1,38,21)) {
            closeAll();

        }
        if (progress == timeChange(1,38,21)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{9}, new int[]{0, 100}, new int[]{2000}, -1));
            mModel.showAirSeat(new AirSeatEmotion(-1, 1));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(3, "general", 2);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,39,16)) {
            closeAll();

        }
        if (progress == timeChange(1,39,16)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{3}, new int[]{0, 100}, new int[]{2000}, -1));

        }
        if (progress == timeChange(1,41,40)) {
            closeAll();

        }
        if (progress == timeChange(1,41,40)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{0}, new int[]{0, 100}, new int[]{2000}, -1));

        }
        if (progress == timeChange(1,42,53)) {
            closeAll();

        }
        if (progress == timeChange(1,49,37)) {
            // A ten-second seat-only window, 1:49:37 to 1:49:47, the same span as its list entry.
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(3, "general", 2);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,49,47)) {
            closeAll();

        }
        if (progress == timeChange(1,54,30)) {
            // Opens the stretch from 1:54:30 to 1:59:11. Air seat and quake segments follow one
            // another, each closed and restarted at a shared timestamp.
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FOOT(), 6));
            mModel.showAirSeat(new AirSeatEmotion(3, -1));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(1, "strong", 2);
            seatMotion.setMassage(1, "wave");
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,54,48)) {
            closeAll();

        }
        if (progress == timeChange(1,55,12)) {
            mModel.showAirSeat(new AirSeatEmotion(-1, 3));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(3, "general", 2);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,55,35)) {
            closeAll();

        }
        if (progress == timeChange(1,55,35)) {
            mModel.showAirSeat(new AirSeatEmotion(-1, 3));

        }
        if (progress == timeChange(1,56,17)) {
            closeAll();

        }
        if (progress == timeChange(1,56,17)) {
            mModel.showAirSeat(new AirSeatEmotion(-1, 3));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(3, "general", 2);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,56,32)) {
            closeAll();

        }
        if (progress == timeChange(1,56,32)) {
            mModel.showAirSeat(new AirSeatEmotion(-1, 3));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(5, "general", 2);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,56,40)) {
            closeAll();

        }
        if (progress == timeChange(1,56,40)) {
            // Flashing lamp with last value 800. The next segment, at 1:57:37, repeats the same
            // air, air seat and seat with the last value 400.
            mModel.showLamp(new LampEmotion("effect_flashing_script_effect", new int[]{3}, new int[]{0, 100}, new int[]{}, 800));
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FOOT(), 2));
            mModel.showAirSeat(new AirSeatEmotion(-1, 3));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(3, "general", 2);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,57,37)) {
            closeAll();

        }
        if (progress == timeChange(1,57,37)) {
            mModel.showLamp(new LampEmotion("effect_flashing_script_effect", new int[]{3}, new int[]{0, 100}, new int[]{}, 400));
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FOOT(), 2));
            mModel.showAirSeat(new AirSeatEmotion(-1, 3));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(3, "general", 2);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,58,10)) {
            closeAll();

        }
        if (progress == timeChange(1,58,10)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{3}, new int[]{0, 100}, new int[]{2000}, -1));

        }
        if (progress == timeChange(1,58,56)) {
            closeAll();

        }
        if (progress == timeChange(1,58,56)) {
            mModel.showLamp(new LampEmotion("effect_flashing_script_effect", new int[]{3}, new int[]{0, 100}, new int[]{}, 400));
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FOOT(), 2));
            mModel.showAirSeat(new AirSeatEmotion(1, -1));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(3, "general", 2);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(1,59,11)) {
            closeAll();

        }
        if (progress == timeChange(2,0,50)) {
            // Opens the stretch from 2:00:50 to the closeAll at 2:03:25, matching the list entry
            // 2:00:50 to 2:03:25.
            mModel.showLamp(new LampEmotion("effect_flashing_script_effect", new int[]{3}, new int[]{0, 100}, new int[]{}, 400));
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FOOT(), 2));
            mModel.showAirSeat(new AirSeatEmotion(1, -1));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(3, "general", 2);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(2,1,19)) {
            closeAll();

        }
        if (progress == timeChange(2,1,19)) {
            mModel.showLamp(new LampEmotion("effect_flashing_script_effect", new int[]{3}, new int[]{0, 100}, new int[]{}, 800));
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FOOT(), 6));
            mModel.showAirSeat(new AirSeatEmotion(3, -1));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(1, "nervous", 2);
            seatMotion.setMassage(1, "wave");
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(2,2,0)) {
            closeAll();

        }
        if (progress == timeChange(2,2,0)) {
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FOOT(), 2));
            mModel.showAirSeat(new AirSeatEmotion(1, -1));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(3, "general", 2);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(2,3,0)) {
            closeAll();

        }
        if (progress == timeChange(2,3,0)) {
            mModel.showAir(new AirEmotion(AirEmotion.Companion.getMODE_FOOT(), 6));
            mModel.showAirSeat(new AirSeatEmotion(3, -1));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(5, "general", 2);
            seatMotion.setMassage(1, "wave");
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(2,3,25)) {
            closeAll();

        }
        if (progress == timeChange(2,6,15)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{3}, new int[]{0, 100}, new int[]{2000}, -1));

        }
        if (progress == timeChange(2,8,8)) {
            closeAll();

        }
        if (progress == timeChange(2,8,32)) {
            // No closeAll block shares 2:08:32, because the previous lamp was already closed at
            // 2:08:08.
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{14}, new int[]{0, 100}, new int[]{2000}, -1));

        }
        if (progress == timeChange(2,10,18)) {
            closeAll();

        }
        if (progress == timeChange(2,10,18)) {
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{14}, new int[]{0, 100}, new int[]{2000}, -1));
            SeatEmotion seatMotion = new SeatEmotion();
            seatMotion.setQuake(3, "general", 2);
            mModel.showSeat(seatMotion);

        }
        if (progress == timeChange(2,10,55)) {
            closeAll();

        }
        if (progress == timeChange(2,27,25)) {
            // The last block. After the closeAll at 2:28:44 no timestamp in this method matches,
            // so later positions make no model calls.
            mModel.showLamp(new LampEmotion("effect_gentle_breathing", new int[]{0}, new int[]{0, 100}, new int[]{2000}, -1));

        }
        if (progress == timeChange(2,28,44)) {
            closeAll();

        }

    }

}
