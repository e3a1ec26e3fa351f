package com.galrivan.iv.ivcore.atmoslamp;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.galrivan.iv.ivcore.atmoslamp.bean.AirEmotion;
import com.galrivan.iv.ivcore.atmoslamp.bean.AirSeatEmotion;
import com.galrivan.iv.ivcore.atmoslamp.bean.BaseEmotion;
import com.galrivan.iv.ivcore.atmoslamp.bean.LampEmotion;
import com.galrivan.iv.ivcore.atmoslamp.bean.SeatEmotion;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import vehicle.atmosphere.AtmosphereService;

/**
 * The atmosphere model of the cars the app supports: it turns the emotions named by a video's
 * cue list into commands for the car's lamps, seats, air conditioning and fragrance.
 * <p>
 * The emotion table comes from the cloud config as JSON with up to three groups, each mapping an
 * emotion name to its settings: {"lamp": {"calm": {"showType": ..., "color": [...], ...}},
 * "seat": {...}, "air": {...}}. A cue names one emotion per group; unknown names are skipped.
 */
public class XiaoPengAtmosModle extends AbsAtmosModle {
    private static final String TAG = "XiaoPengAtmosModle";
    private static final String GROUP_LAMP = "lamp";
    private static final String GROUP_SEAT = "seat";
    private static final String GROUP_AIR = "air";

    private final Gson gson = new Gson();

    public XiaoPengAtmosModle() {
        mEmotionMap = new HashMap<>();
    }

    @Override
    void init(Application application) {
        Log.i(TAG, "init: service available=" + AtmosphereService.getInstance().isAvailable());
    }

    /**
     * Replaces the emotion table with the one in the JSON; a malformed text leaves it empty.
     */
    @Override
    void resolveEmotion(String datas) {
        HashMap<String, HashMap<String, BaseEmotion>> table = new HashMap<>();
        if (!TextUtils.isEmpty(datas)) {
            try {
                JsonObject root = JsonParser.parseString(datas).getAsJsonObject();
                table.put(GROUP_LAMP, readGroup(root, GROUP_LAMP, LampEmotion.class));
                table.put(GROUP_SEAT, readGroup(root, GROUP_SEAT, SeatEmotion.class));
                table.put(GROUP_AIR, readGroup(root, GROUP_AIR, AirEmotion.class));
            } catch (RuntimeException e) {
                Log.e(TAG, "resolveEmotion: ", e);
                table.clear();
            }
        }
        mEmotionMap = table;
    }

    private HashMap<String, BaseEmotion> readGroup(JsonObject root, String group,
                                                   Class<? extends BaseEmotion> type) {
        HashMap<String, BaseEmotion> emotions = new HashMap<>();
        JsonElement element = root.get(group);
        if (element != null && element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                emotions.put(entry.getKey(), gson.fromJson(entry.getValue(), type));
            }
        }
        return emotions;
    }

    private BaseEmotion find(String group, String name) {
        HashMap<String, BaseEmotion> emotions = mEmotionMap == null ? null : mEmotionMap.get(group);
        return emotions == null || TextUtils.isEmpty(name) ? null : emotions.get(name);
    }

    /**
     * Shows the lamp, seat and air emotions the cue names.
     */
    @Override
    void showAtmos(AtmosTime atmosTime) {
        if (atmosTime == null) {
            return;
        }
        BaseEmotion lamp = find(GROUP_LAMP, atmosTime.lampEmotion);
        if (lamp instanceof LampEmotion) {
            showLamp((LampEmotion) lamp);
        }
        BaseEmotion seat = find(GROUP_SEAT, atmosTime.seatEmotion);
        if (seat instanceof SeatEmotion) {
            showSeat((SeatEmotion) seat);
        }
        BaseEmotion air = find(GROUP_AIR, atmosTime.airEmotion);
        if (air instanceof AirEmotion) {
            showAir((AirEmotion) air);
        }
    }

    public void showLamp(LampEmotion emotion) {
        if (emotion != null) {
            AtmosphereService.getInstance().setLamp(emotion.showType, emotion.color, emotion.bright,
                    emotion.fade, emotion.interval);
        }
    }

    public void showSeat(SeatEmotion emotion) {
        if (emotion != null) {
            AtmosphereService.getInstance().setSeat(emotion.getSeatLocation(), emotion.getQuakePower(),
                    emotion.getQuakeMode(), emotion.getQuakeLoc(), emotion.getMassagePower(),
                    emotion.getMassageMode());
        }
    }

    public void showAirSeat(AirSeatEmotion emotion) {
        if (emotion != null) {
            AtmosphereService.getInstance().setSeatClimate(emotion.getSeatID(), emotion.getVentPower(),
                    emotion.getHeatPower());
        }
    }

    public void showAir(AirEmotion emotion) {
        if (emotion != null) {
            AtmosphereService.getInstance().setAir(emotion.getAirBlowMode(), emotion.getAirPower());
        }
    }

    public void showFragrance(int effect) {
        AtmosphereService.getInstance().setFragrance(effect);
    }

    public static void closeLamp() {
        AtmosphereService.getInstance().closeLamp();
    }

    public void closeSeat() {
        AtmosphereService.getInstance().closeSeat();
    }

    public void closeAir() {
        AtmosphereService.getInstance().closeAir();
    }

    public void closeFragrance() {
        AtmosphereService.getInstance().closeFragrance();
    }

    /**
     * Turns every effect off, as at the end of a cue or when the video stops.
     */
    @Override
    public void close(boolean isVideoComplete) {
        Log.i(TAG, "close: isVideoComplete=" + isVideoComplete);
        closeLamp();
        closeSeat();
        closeAir();
        closeFragrance();
    }

    public void close() {
        close(false);
    }

    @Override
    void release() {
        close(false);
        mEmotionMap = new HashMap<>();
    }
}
