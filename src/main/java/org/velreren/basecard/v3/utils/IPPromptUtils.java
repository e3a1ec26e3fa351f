/*
 * Decides whether an IP prompt animation on a card may be shown, and records each showing in
 * SharedPreferences. canShowAnim first loads the card's total_times and gap_days into static
 * fields through setEnableFrequency. When both are positive it hands off to canShowAnimV2, which
 * limits each event id by a stored JSON record of show count and last show day; otherwise it
 * limits by a global show counter and an in-memory set. saveShowAnimId reads the same static flag,
 * so it must follow canShowAnim for the same card to record into the matching scheme.
 */
package org.velreren.basecard.v3.utils;

import android.text.TextUtils;

import com.velreren.baselib.utils.JsonOptUtils;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.switches.SwitchCenter;

import app.error.ErrorReporter;

public class IPPromptUtils {

    public static final String SP_KEY_SHOW_IP_ANIM_IDS = "SP_KEY_SHOW_IP_ANIM_IDS";
    private static final String SP_KEY_ANIM_SHOWED_COUNT = "SP_KEY_ANIM_SHOWED_COUNT";
    private static final String PREFIX_ANIM_INFO = "PREFIX_ANIM_INFO";
    private static final String KEY_TOTAL_TIMES = "total_times";
    private static final String KEY_SHOWED_TIMES = "showed_times";
    private static final String KEY_LAST_SHOW_DAY = "last_show_day";
    private static final String KEY_GAP_DAYS = "gap_days";
    private static final String TAG = "IPPromptUtils";
    //这里缓存已展示的动画id
    private static Set<String> sHasShowed = new HashSet<>();

    //未开启频控时，按全局已展示次数控制ip提示动画是否可展示
    public static boolean canShowAnim(Card card) {
        setEnableFrequency(card);

        // isEnableFrequency was just set from this card, so the frequency path applies only when
        // the card has both positive total_times and gap_days.
        if (isEnableFrequency) {
            return canShowAnimV2(card);
        }

        if (!isAnimCard(card) || isCloseIpAnimSwitch()) {
            return false;
        }

        String animPak = card.getValueFromKv("ip_prompt_act.dynamic_zip");
        String eventId = card.getValueFromKv("ip_prompt_act.event_id");
        if (StringUtils.isEmpty(eventId) || StringUtils.isEmpty(animPak)) {
            return false;
        }

        String showAnimIds = SharedPreferencesFactory.get(CardContext.getContext(), SP_KEY_SHOW_IP_ANIM_IDS, "");
        if (StringUtils.isEmpty(showAnimIds)) {
            return true;
        }

        int count = SharedPreferencesFactory.get(CardContext.getContext(), SP_KEY_ANIM_SHOWED_COUNT, 0);

        // Only an id already in the stored list can be blocked; a new id shows even when the
        // global count has reached the limit.
        String[] ids = showAnimIds.split(",");
        for (String id : ids) {
            if (eventId.equals(id)) {
                // sHasShowed lasts for the process and is filled only by saveShowAnimId's
                // non-frequency branch, so an id shown in this run is blocked whatever the count.
                if (sHasShowed.contains(eventId)) {
                    return false;
                }
                // The count covers all ids; with the switch unset the limit is 1, so after any
                // save every stored id is blocked.
                if (count >= getCanShowCount()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * These hold the values from the last card passed to setEnableFrequency and are read by
     * canShowAnimV2, saveShowAnimId and saveShowAnimIdV2.
     */
    private static int totalTimes; //总次数
    private static int gapDays; //隔天
    private static boolean isEnableFrequency;

    public static void setEnableFrequency(Card card) {
        if (card == null) {
            isEnableFrequency = false;
            return;
        }
        // Missing or non-numeric values parse as 0, which turns frequency control off; a null card
        // also turns it off but leaves the previous totals in place.
        totalTimes = NumberUtils.parseInt(card.getValueFromKv("ip_prompt_act.total_times"), 0);
        gapDays = NumberUtils.parseInt(card.getValueFromKv("ip_prompt_act.gap_days"), 0);
        isEnableFrequency = totalTimes > 0 && gapDays > 0;
    }

    //这里实现了 ，单个card 可以进行频次控制
    public static boolean canShowAnimV2(Card card) {

        if (!isAnimCard(card) || isCloseIpAnimSwitch()) {
            return false;
        }

        String animPak = card.getValueFromKv("ip_prompt_act.dynamic_zip");
        String eventId = card.getValueFromKv("ip_prompt_act.event_id");
        if (StringUtils.isEmpty(eventId) || StringUtils.isEmpty(animPak)) {
            return false;
        }

        if (sHasShowed.contains(eventId)) {
            return false;
        }

        String value = SharedPreferencesFactory.get(QyContext.getAppContext(), PREFIX_ANIM_INFO + eventId, "");

        // No stored record means the id was never saved under frequency control, so it may show.
        if (StringUtils.isEmpty(value)) {
            return true;
        }

        try {
            JSONObject jsonObject = new JSONObject(value);
            int cachedTotalTimes = JsonOptUtils.optInt(jsonObject, KEY_TOTAL_TIMES);
            int cacheGapDays = JsonOptUtils.optInt(jsonObject, KEY_GAP_DAYS);

            // When the card's settings differ from the stored ones, the record is rewritten with
            // the new totals while its show count and last day are kept, so raising total_times
            // lets a capped id show again.
            if(cachedTotalTimes != totalTimes || gapDays != cacheGapDays) {
                jsonObject.put(KEY_TOTAL_TIMES, totalTimes);
                jsonObject.put(KEY_GAP_DAYS, gapDays);
                SharedPreferencesFactory.set(CardContext.getContext(), PREFIX_ANIM_INFO + eventId, jsonObject.toString(), true);
            }

            int count = JsonOptUtils.optInt(jsonObject, KEY_SHOWED_TIMES);

            if (count >= totalTimes) {
                return false;
            }

            String lastDay = JsonOptUtils.optString(jsonObject, KEY_LAST_SHOW_DAY);

            // Shown yesterday with gap_days 1 gives 1 and allows showing; a missing or unparsable
            // last day gives -1, which a positive gap never meets.
            int eclipseDays = daysBetween(getCurrentDay(), lastDay);

            if (eclipseDays >= gapDays) {
                return true;
            }
        } catch (JSONException e) {
            // A record that fails to parse is reported and the animation stays hidden.
            ErrorReporter.report(e);
        }
        return false;
    }

    /**
     * Both arguments use yyyyMMdd; the difference is truncated to whole days and made positive, so
     * argument order does not matter, and -1 means a date failed to parse.
     */
    public static int daysBetween(String lastDayDay, String day) {
        DateFormat myFormat = new SimpleDateFormat("yyyyMMdd");
        try {
            Date date1 = myFormat.parse(lastDayDay);
            Date date2 = myFormat.parse(day);
            long diff = date1.getTime() - date2.getTime();
            return Math.abs((int) (diff / (1000 * 60 * 60 * 24)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    private static int getCanShowCount() {
        // Remote limit for the global counter; a missing or non-numeric value gives 1.
        String c = SwitchCenter.getSwitchQuery().getValue("ipAnimationMaxDisplayCount");
        return NumberUtils.parseInt(c, 1);
    }

    private static String getCurrentDay() {
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMdd");
        return myFormat.format(new Date());
    }

    //把可再次展示的id从缓存中清理，返回仍需过滤的id
    public static String getShowedIpAnimIds() {
        String showAnimIds = SharedPreferencesFactory.get(CardContext.getContext(), SP_KEY_SHOW_IP_ANIM_IDS, "");

        if (StringUtils.isEmpty(showAnimIds)) {
            return "";
        }

        String[] ids = showAnimIds.split(",");
        StringBuilder jsonBuilder = new StringBuilder();
        // An id is kept unless its record shows it may appear again, i.e. fewer shows than
        // total_times and at least gap_days elapsed; ids with no record are kept, and ids whose
        // record fails to parse are dropped.
        for (String eventId : ids) {

            try {
                String value = SharedPreferencesFactory.get(CardContext.getContext(), PREFIX_ANIM_INFO + eventId, "");
                if (StringUtils.isEmpty(value)) {
                    if (jsonBuilder.length() > 0) {
                        jsonBuilder.append(",");
                    }
                } else {
                    JSONObject jsonObject = new JSONObject(value);
                    int totalTimes = JsonOptUtils.optInt(jsonObject, KEY_TOTAL_TIMES);
                    int count = JsonOptUtils.optInt(jsonObject, KEY_SHOWED_TIMES);
                    String lastDay = JsonOptUtils.optString(jsonObject, KEY_LAST_SHOW_DAY);
                    int gapDays = JsonOptUtils.optInt(jsonObject, KEY_GAP_DAYS);

                    int eclipseDays = daysBetween(getCurrentDay(), lastDay);

                    if (count < totalTimes && eclipseDays >= gapDays) {
                        continue;
                    }
                    if (jsonBuilder.length() > 0) {
                        jsonBuilder.append(",");
                    }
                }
                jsonBuilder.append(eventId);
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
        }

        // The pruned list replaces the stored one, so pruned ids no longer count as shown in
        // canShowAnim's list check.
        SharedPreferencesFactory.set(CardContext.getContext(), SP_KEY_SHOW_IP_ANIM_IDS, jsonBuilder.toString(), true);
        return jsonBuilder.toString();
    }

    public static boolean isAnimCard(Card card) {
        if (card == null) {
            return false;
        }
        int cardType = card.card_Type;
        return cardType == 150 || cardType == 155 || cardType == 163;
    }

    public static boolean isCloseIpAnimSwitch() {
        String key = SwitchCenter.getSwitchQuery().getValue("close_ip_prompt_anim");
        if (TextUtils.isEmpty(key)) {
        }
        return "1".equals(key);
    }

    public static void saveShowAnimId(String eventId) {
        if(isEnableFrequency) {
            saveShowAnimIdV2(eventId);
            return;
        }
        // An empty id is not added to the in-memory set but is still written to the list and
        // counted.
        if (!TextUtils.isEmpty(eventId)) {
            sHasShowed.add(eventId);
        }

        String showAnimIds = SharedPreferencesFactory.get(CardContext.getContext(), SP_KEY_SHOW_IP_ANIM_IDS, "");
        int count = SharedPreferencesFactory.get(CardContext.getContext(), SP_KEY_ANIM_SHOWED_COUNT, 0);

        if (StringUtils.isEmpty(showAnimIds)) {
            SharedPreferencesFactory.set(QyContext.getAppContext(), SP_KEY_SHOW_IP_ANIM_IDS, eventId, true);
        } else {
            // Ids are appended without a duplicate check; with exactly five stored the oldest is
            // dropped, e.g. a,b,c,d,e plus f gives b,c,d,e,f.
            String[] ids = showAnimIds.split(",");

            //最多保存5个
            if (ids.length == 5) {
                StringBuilder idStr = new StringBuilder();
                for (int i = 1; i < ids.length; i++) {
                    idStr.append(ids[i]).append(",");
                }
                idStr.append(eventId);
                SharedPreferencesFactory.set(QyContext.getAppContext(), SP_KEY_SHOW_IP_ANIM_IDS, idStr.toString(), true);
            } else {
                SharedPreferencesFactory.set(QyContext.getAppContext(), SP_KEY_SHOW_IP_ANIM_IDS, showAnimIds + "," + eventId, true);
            }
        }
        // The global counter rises on every save in this branch and nothing in this class lowers
        // it.
        SharedPreferencesFactory.set(QyContext.getAppContext(), SP_KEY_ANIM_SHOWED_COUNT, count + 1, true);
    }

    public static void saveShowAnimIdV2(String eventId) {
        //播放过的动画ID的缓存
        String showAnimIds = SharedPreferencesFactory.get(CardContext.getContext(), SP_KEY_SHOW_IP_ANIM_IDS, "");

        if (StringUtils.isEmpty(showAnimIds)) {
            SharedPreferencesFactory.set(QyContext.getAppContext(), SP_KEY_SHOW_IP_ANIM_IDS, eventId, true);
        } else {
            String[] ids = showAnimIds.split(",");

            //最多保存5个
            if (ids.length == 5) {
                StringBuilder idStr = new StringBuilder();
                for (int i = 1; i < ids.length; i++) {
                    idStr.append(ids[i]).append(",");
                }
                idStr.append(eventId);
                SharedPreferencesFactory.set(QyContext.getAppContext(), SP_KEY_SHOW_IP_ANIM_IDS, idStr.toString(), true);
            } else {
                SharedPreferencesFactory.set(QyContext.getAppContext(), SP_KEY_SHOW_IP_ANIM_IDS, showAnimIds + "," + eventId, true);
            }
        }

        //播放次数的缓存
        try {
            JSONObject jsonObject;
            String value = SharedPreferencesFactory.get(CardContext.getContext(), PREFIX_ANIM_INFO + eventId, "");
            // A new record takes the current static totals; an existing one keeps its stored
            // totals, which canShowAnimV2 updates when the card's settings change.
            if (StringUtils.isEmpty(value)) {
                jsonObject = new JSONObject();
                jsonObject.put(KEY_TOTAL_TIMES, totalTimes);
                jsonObject.put(KEY_GAP_DAYS, gapDays);
            } else {
                jsonObject = new JSONObject(value);
            }

            int count = JsonOptUtils.optInt(jsonObject, KEY_SHOWED_TIMES, 0);
            // Each save adds one show and stamps today's day, from which canShowAnimV2 then
            // measures gap_days.
            jsonObject.put(KEY_SHOWED_TIMES, count + 1);
            jsonObject.put(KEY_LAST_SHOW_DAY, getCurrentDay());

            SharedPreferencesFactory.set(CardContext.getContext(), PREFIX_ANIM_INFO + eventId, jsonObject.toString(), true);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }
}
