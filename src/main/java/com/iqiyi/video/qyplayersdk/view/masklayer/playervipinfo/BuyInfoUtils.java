/*
 * Static helpers for purchase data: finding an offer by type, computing an expiry time, checking
 * region availability, styling a VIP label and turning a price in hundredths into display text.
 * None of the helpers keep state; each one works only from its arguments, the current clock and
 * the current app mode.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import com.velreren.baselib.utils.StringUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.ContentArea;
import org.velreren.context.mode.AppModeUtils;

public class BuyInfoUtils {

    /**
     * 获取购买信息
     * @param type buyInfo的类型
     * @return 返回购买信息
     */
    public static BuyData getBuyDataByType(int type, BuyInfo buyInfo) {
        // Returns the first entry whose type matches, or null when the info, its list or any match
        // is missing.
        if (buyInfo != null && buyInfo.mBuyDataList != null) {
            for (BuyData buyData : buyInfo.mBuyDataList) {
                if (type == buyData.type) {
                    return buyData;
                }
            }
        }
        return null;
    }



    /*
     * 计算过期时间
     */
    public static String calculateDeallineTime(String validTime, String uinit) {
        // Starts from the current time in the default time zone.
        Calendar cal = Calendar.getInstance();

        // Unit "1" adds days, "2" adds months and "3" adds hours; any other unit returns the
        // current time unchanged, so validTime "3" with unit "2" gives the time three months from
        // now.
        if ("1".equals(uinit)) {
            cal.add(cal.DATE, StringUtils.parseInt(validTime, 0));
        } else if ("2".equals(uinit)) {
            cal.add(cal.MONTH, StringUtils.parseInt(validTime, 0));
        } else if ("3".equals(uinit)) {
            cal.add(cal.HOUR_OF_DAY, StringUtils.parseInt(validTime, 0));
        }

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return df.format(cal.getTime());
    }


    /**
     * 检测当前地区模式是否在该内容的地区列表中
     */
    public static boolean checkAreaMode(BuyInfo buy) {
        boolean checkSuc = true;
        // No purchase info or no area list counts as unrestricted and returns true, while an empty
        // list returns false because nothing can match.
        if (buy == null || buy.contentAreaList == null) {
            return checkSuc;
        }
        checkSuc = false;
        String currentMode = AppModeUtils.getCurrentMode();
        List<ContentArea> areaList = buy.contentAreaList;
        for (ContentArea area : areaList) {
            // Matches the current mode against each area ignoring case, and stops at the first
            // hit.
            if (currentMode.equalsIgnoreCase(area.area)) {
                checkSuc = true;
                break;
            }
        }
        return checkSuc;
    }


    /**
     * 设置VIP帧文案样式
     */
    public static SpannableString formatVipText(Context context, String text, int levelStyle, int htiLightStyle) {

        SpannableString spannableString  = null;

        // Returns null for null or empty text, and returns the text without spans when it has no
        // "(".
        if(!TextUtils.isEmpty(text)) {

            spannableString = new SpannableString(text);
            int length = text.length();
            int index = text.lastIndexOf("(");
            // For "ABC(12)", index is 3, so "ABC" gets levelStyle and "(12)" gets the highlight; a
            // "(" at position 0 adds no spans.
            if (index > 0 && index < length) {
                spannableString.setSpan(new TextAppearanceSpan(context,
                                levelStyle),
                        0, index,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new TextAppearanceSpan(context,
                        htiLightStyle),
                        index, length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }


    /**
     * 价格去掉.0
     */
    public static String fromatPriceNew(int price){
        // Price is in hundredths, so a whole amount drops the decimal and 1200 gives "12".
        if(price%100 == 0){
            return String.valueOf(price/100);
        }
        else{
            // Otherwise one decimal is kept with DecimalFormat's half-even rounding: 1250 gives
            // "12.5" and 1299 gives "13.0". The separator follows the default locale.
            DecimalFormat df = new DecimalFormat("0.0");
            double value = price * 1.0 / 100;
            return df.format(value);
        }
    }

    /**
     * 价格去掉.0
     */
    public static String fromatPrice(int price){
        // Same computation as fromatPriceNew: 1200 gives "12" and 1250 gives "12.5".
        if(price%100 == 0){
            return String.valueOf(price/100);
        }
        else{
            DecimalFormat df = new DecimalFormat("0.0");
            double value = price * 1.0 / 100;
            return df.format(value);
        }
    }

}
