/*
 * Registers labels for the player's barrage settings panel: a back control, plus lower and raise
 * pairs for transparency, font size, speed and display area. Each key is a copy of the barrage
 * track parameters that differs only in rseat, and matching is left entirely to the base strategy.
 */
package app.caldano;

import java.util.Map;

import app.tracking.TrackConstants;
import app.tracking.TrackParams;

import viewmapping.ViewMatchStrategy;

public class BarrageMenuItems extends ViewMatchStrategy {

    @Override
    protected void initMappings(Map<TrackParams, String> mappings) {
        TrackParams args = TrackConstants.playerDanmaku;
        // Each value lists '|'-separated phrases, then '::' and an identifier; here either of two
        // phrases leads to the back identifier.
        mappings.put(args.copyWithRseat("back"), "关闭|返回::iqiyi_barrage_return");
        mappings.put(args.copyWithRseat("alpha_left"), "透明度低一点|透明度调低::iqiyi_barrage_transparentdown");
        mappings.put(args.copyWithRseat("alpha_right"), "透明度高一点|透明度调高::iqiyi_barrage_transparentup");
        mappings.put(args.copyWithRseat("font_left"), "字号小一点|字号调小::iqiyi_barrage_worddown");
        mappings.put(args.copyWithRseat("font_right"), "字号大一点|字号调大::iqiyi_barrage_wordup");
        mappings.put(args.copyWithRseat("speed_left"), "速度小一点|速度调慢::iqiyi_barrage_speedown");
        mappings.put(args.copyWithRseat("speed_right"), "速度快一点|速度调快::iqiyi_barrage_speedup");
        mappings.put(args.copyWithRseat("area_left"), "显示区域小一点|显示区域调小::iqiyi_barrage_areadown");
        mappings.put(args.copyWithRseat("area_right"), "显示区域大一点|显示区域调大::iqiyi_barrage_areaup");
    }
}
