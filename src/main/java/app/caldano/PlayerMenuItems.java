/*
 * Labels player controls: top-area actions, play and pause, bottom-bar actions with their close
 * buttons, and per-item labels for stream quality and playback speed. Fixed entries are registered
 * in initMappings. Quality and speed items start with placeholder labels and get a concrete label
 * during matches, where the reported params pick the branch. Play and pause share one key shape
 * and are told apart by their extra.
 */
package app.caldano;

import android.text.TextUtils;

import java.util.Map;

import app.tracking.TrackConstants;
import app.tracking.TrackParams;

import viewmapping.ViewMatchStrategy;

public class PlayerMenuItems extends ViewMatchStrategy {

    /**
     * Picks the label from the reported extra; for example "150" gives the 1.5 entry and "125"
     * gives the 1.25 entry, while any other value, including null, gives null.
     */
    private String speedLabel(TrackParams args) {
        if ("300".equals(args.getExtra())) {
            return "3|3倍|3倍速|3.0|3.0叉|3叉::iqiyi_speed_three";
        } else if ("200".equals(args.getExtra())) {
            return "两倍|2|2倍|2倍速|2.0|2.0叉|2叉::iqiyi_speed_two";
        } else if ("150".equals(args.getExtra())) {
            return "1.5|1.5倍|1.5倍速|1.5叉::iqiyi_speed_onepointfive";
        } else if ("125".equals(args.getExtra())) {
            return "1.25|1.25倍|1.25倍速|1.25叉::iqiyi_speed_onepointtwofive";
        } else if ("100".equals(args.getExtra())) {
            return "1|1倍|1倍速|1.0|1.0叉|1叉::iqiyi_speed_one";
        } else if ("75".equals(args.getExtra())) {
            return "0.75|0.75倍|0.75倍速|0.75叉::iqiyi_speed_sevenfive";
        }

        return null;
    }

    /**
     * Picks the label by exact comparison with the reported page text, so text that differs in
     * case or spacing yields null.
     */
    private String bitrateLabel(TrackParams args) {
        if ("超高清4k".equals(args.getPage())) {
            return "超高清4k::iqiyi_bit_4";
        } else if ("高清1080P".equals(args.getPage())) {
            return "高清1080P::iqiyi_bit_1080";
        } else if ("准高清720P".equals(args.getPage())) {
            return "准高清720P::iqiyi_bit_720";
        } else if ("标清480P".equals(args.getPage())) {
            return "标清480P::iqiyi_bit_480";
        }

        return null;
    }

    @Override
    protected void initMappings(Map<TrackParams, String> mappings) {
        //region player
        TrackParams top = TrackConstants.playerTopArea;
        mappings.put(top.copyWithRseat("back"), "返回::iqiyi_play_return");
        mappings.put(top.copyWithRseat("more"), "更多|设置|三个点::iqiyi_play_more");
        mappings.put(top.copyWithRseat("switch_iqiyi_audio"), "星河音效::iqiyi_bit_iqiyi");
        mappings.put(top.copyWithRseat("switch_audio_mode"), "音频模式");

        TrackParams play = TrackConstants.playerPlay;
        // The play key carries extra "0" and the pause key carries extra "1"; matches compares
        // extras for this rseat.
        mappings.put(play.copy().setExtra("0"), "播放::iqiyi_play_play");
        mappings.put(play.copy().setExtra("1"), "暂停::iqiyi_play_pause");

        TrackParams bottom = TrackConstants.playerBottomArea;
        mappings.put(bottom.copyWithRseat("next"), "下一个|下一曲|下一集::iqiyi_play_next");
        mappings.put(bottom.copyWithRseat("speed"), "倍速::iqiyi_play_speed");
        mappings.put(bottom.copyWithRseat("speed_close"), "关闭|返回::iqiyi_speed_return");
        mappings.put(bottom.copyWithRseat("stream"), "清晰度::iqiyi_play_definition");
        mappings.put(bottom.copyWithRseat("stream_close"), "关闭|返回::iqiyi_bit_return");
        mappings.put(bottom.copyWithRseat("episode"), "选集::iqiyi_play_selections");
        mappings.put(bottom.copyWithRseat("episode_close"), "关闭|返回::iqiyi_selection_return");

        mappings.put(bottom.copyWithRseat("switch_dolby"), "杜比音效|杜比::iqiyi_bit_dubi");
        mappings.put(bottom.copyWithRseat("danmaku_setting"), "弹幕设置");

        // Placeholder labels, replaced in matches once a reported item resolves to a known quality
        // or speed.
        mappings.put(TrackConstants.playerStreamItem, "");
        mappings.put(TrackConstants.playerSpeedItem, "");
        //endregion player
    }

    @Override
    protected boolean matches(TrackParams args, TrackParams rptArgs) {
        if (super.matches(args, rptArgs)) {
            String label = null;
            // The branch depends on the reported params' rseat, not on the key's.
            if (TrackConstants.playerPlay.matchesRseat(rptArgs)) {
                return TextUtils.equals(args.getExtra(), rptArgs.getExtra());
            } else if (TrackConstants.playerStreamItem.matchesRseat(rptArgs)) {
                label = bitrateLabel(rptArgs);
                // An unknown quality or speed rejects the match and leaves the placeholder as it
                // is.
                if (label == null) {
                    return false;
                }
            } else if (TrackConstants.playerSpeedItem.matchesRseat(rptArgs)) {
                label = speedLabel(rptArgs);
                if (label == null) {
                    return false;
                }
            } else {
                // Any other rseat that the base strategy accepts matches without further checks.
                return true;
            }

            // Overwrites the stored label for this key; for example, a speed report with extra
            // "200" stores the two-times label.
            mappings.put(args, label);
            return true;
        }

        return false;
    }
}
