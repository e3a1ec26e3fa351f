/*
 * Decides whether a card's flex animation may play, using a remote switch, the device class and a
 * history of played event ids kept in SharedPreferences. canShowAnims and playAllAnims both
 * consult playedAnims, which looks for the card's event id in a stored comma-separated list of at
 * most five ids. saveShowedAnimId appends to that list after a play. A card already played can
 * still animate when it carries a loop-play setting, a JSON array of ints read by
 * parseLoopPlayValue.
 */
package org.velreren.basecard.v3.utils;

import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.baselib.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.switches.SwitchCenter;

public class FlexAnimUtils {

    public static final String SP_KEY_SHOW_ANIM_IDS = "SP_KEY_SHOW_FLEX_ANIM_IDS";

    /**
     * 根据开关和轮播情况决定是否播放
     */
    public static boolean canShowAnims(Card card) {

        // An empty switch value blocks only low-end devices, 1 blocks every device, and any other
        // value allows all devices.
        String key = SwitchCenter.getSwitchQuery().getValue("close_flex_anim");
        if (StringUtils.isEmpty(key)) {
            if (DeviceUtil.isLowEndDevice(CardContext.getContext())) {
                return false;
            }
        } else if ("1".equals(key)) {
            return false;
        }

        // A card with no event id counts as played, so it animates only when a loop-play value is
        // set.
        if (!playedAnims(card)) {
            return true;
        }

        //已经播放过动画，检查是否有轮播配置
        String loopPlayValue = card.getValueFromKv("manual_dynamic_loop_play");
        return !StringUtils.isEmpty(loopPlayValue);
    }

    public static boolean isCloseFlexAnimSwitch() {
        String key = SwitchCenter.getSwitchQuery().getValue("close_flex_anim");
        return "1".equals(key);
    }

    public static int[] parseLoopPlayValue(Card card) {
        try {
            // Returns null when the value is absent or an empty array; malformed JSON or a
            // non-integer element raises a RuntimeException wrapping the JSONException.
            String loopPlayValue = card.getValueFromKv("manual_dynamic_loop_play");
            if (!StringUtils.isEmpty(loopPlayValue)) {
                JSONArray jsonArray = new JSONArray(loopPlayValue);
                if (jsonArray.length() > 0) {
                    int[] loopValue = new int[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        loopValue[i] = jsonArray.getInt(i);
                    }
                    return loopValue;
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return null;
    }

    /**
     * 是否播放全部动画
     */
    public static boolean playAllAnims(Card card) {
        if (!playedAnims(card)) {
            return true;
        }

        int[] loopPlayValue = parseLoopPlayValue(card);
        if (loopPlayValue == null) {
            return false;
        }

        // A 0 anywhere in the loop-play array means play everything, e.g. [2,0] gives true and
        // [1,2] gives false.
        for (int element : loopPlayValue) {
            if (element == 0) {
                return true;
            }
        }

        return false;
    }

    //用户行为历史是否播放过该动画
    public static boolean playedAnims(Card card) {
        String eventId = card.getValueFromKv("manual_dynamic_event_id");
        if (StringUtils.isEmpty(eventId)) {
            return true;
        }
        String showAnimIds = SharedPreferencesFactory.get(CardContext.getContext(), SP_KEY_SHOW_ANIM_IDS, "");
        if (StringUtils.isEmpty(showAnimIds)) {
            return false;
        }
        String[] ids = showAnimIds.split(",");
        for (String id : ids) {
            if (eventId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    public static void saveShowedAnimId(Card card) {
        String eventId = card.getValueFromKv("manual_dynamic_event_id");
        if (StringUtils.isEmpty(eventId)) {
            return;
        }
        String showAnimIds = SharedPreferencesFactory.get(CardContext.getContext(), SP_KEY_SHOW_ANIM_IDS, "");
        if (StringUtils.isEmpty(showAnimIds)) {
            SharedPreferencesFactory.set(QyContext.getAppContext(), SP_KEY_SHOW_ANIM_IDS, eventId, true);
        } else {
            String[] ids = showAnimIds.split(",");
            //判重
            for (String id : ids) {
                if (StringUtils.isEmpty(id)) {
                    continue;
                }
                if (id.equals(eventId)) {
                    return;
                }
            }

            //最多保存5个
            if (ids.length == 5) {
                StringBuilder idStr = new StringBuilder();
                for (int i = 1; i < ids.length; i++) {
                    idStr.append(ids[i]).append(",");
                }
                idStr.append(eventId);
                SharedPreferencesFactory.set(QyContext.getAppContext(), SP_KEY_SHOW_ANIM_IDS, idStr.toString(), true);
            } else {
                SharedPreferencesFactory.set(QyContext.getAppContext(), SP_KEY_SHOW_ANIM_IDS, showAnimIds + "," + eventId, true);
            }
        }
    }
}
