/*
 * Prepares each BaseDanmaku for display. It first clears its text fields, then returns early for
 * special, excluded or certain subtype danmaku, then builds spannable text according to the
 * danmaku's kind and raises priority for two code types. For likeable or code-marked danmaku, the
 * spannable carries a click span that toggles the like state on the DanmakuFlags tag and re-adds
 * the danmaku through the presenter. That click also sends a pingback and fires a GET to the like
 * endpoint. When the user is logged out, the click calls accountProvider.release instead.
 */
package com.velreren.video.iv.danmaku.pub.adapter;

import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;

import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuFlags;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.danmaku.DanmakuSdkPresenter;
import app.danmaku.rich.DanmakuSpans;
import app.danmaku.span.DanmakuClickableSpan;
import app.pingback.PingbackStatistics;

import danmaku.util2.DanmakuUtils;
import app.logging.Logger2;

import passport.PlayerUtils;

import player.codes.CodeTypeTable;

import org.json.JSONObject;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.exception.HttpException;
import org.velreren.net.toolbox.ConvertTool;

import video.player.Player;

/**
 * 弹幕样式解析器
 */
public class DanmakuStyleParser {

    /**
     * The presenter that receives a danmaku again after a like toggle; clicks are ignored while it
     * is null.
     */
    private final DanmakuSdkPresenter listener;
    /**
     * Supplies login state plus the auth cookie and agent type used in the like URL.
     */
    private final Player accountProvider;
    private boolean preserveContent = false;

    public DanmakuStyleParser(Player accountProvider, DanmakuSdkPresenter listener) {
        this.listener = listener;
        this.accountProvider = accountProvider;
    }

    /**
     * 解析弹幕样式
     */
    public void parseStyle(final BaseDanmaku danmaku, boolean removeCache) {
        Logger2.debug("DanmakuStyleParser", String.format(
                "parseDanmakuStyle: id=%s, type=%d, subType=%d, contentType=%d, content=%s, oriContent=%s, likeCount=%d",
                danmaku.getId(),
                danmaku.getType(),
                danmaku.getSubType(),
                danmaku.getIndex(),
                danmaku.getContent(),
                danmaku.getRawText(),
                danmaku.getLikeCount()));
        if (danmaku.getTag() instanceof DanmakuFlags) {
            Logger2.debug("DanmakuStyleParser", "parseDanmakuStyle: " + ((DanmakuFlags) danmaku.getTag()).isLikeable() + ", " + danmaku.getLikeCount());
        } else {
            Logger2.debug("DanmakuStyleParser", "parseDanmakuStyle: " + danmaku.getTag());
        }

        // Clears leftover display text and extra data from an earlier pass before restyling.
        // Special and type-10 danmaku are always cleared.
        if (!preserveContent || danmaku.isSpecial() || DanmakuUtils.isType10(danmaku)) {
            danmaku.setDisplayText("");
            danmaku.setExtraText("");
            danmaku.setExtraInfo(null);
        }

        // Special danmaku and subtypes 25 and 100 are cleared above but get no styling.
        if (danmaku.isSpecial() || danmaku.getSubType() == 25 || danmaku.getSubType() == 100) {
            return;
        }

        if (shouldSkipStyle(danmaku)) return;
        if (isExcludedType(danmaku)) return;

        // 处理不同类型弹幕的样式
        applyDanmakuStyle(danmaku, removeCache);

        // Runs after styling, so code-2 and code-20 danmaku get priority 10 even when they already
        // carried a spannable.
        if (CodeTypeTable.isCode2(danmaku.index) || CodeTypeTable.isCode20(danmaku.index)) {
            danmaku.setPriority(10);
        }
    }

    private boolean shouldSkipStyle(BaseDanmaku danmaku) {
        return false;
    }

    private boolean isExcludedType(BaseDanmaku danmaku) {
        if (danmaku.getSubType() == 89) return true;
        return false;
    }

    private void applyDanmakuStyle(final BaseDanmaku danmaku, boolean removeCache) {
        // A click-aware spannable is needed for likeable tags, code 2 or 20, and types 10 or 120.
        boolean needSpan = (danmaku.getTag() instanceof DanmakuFlags && ((DanmakuFlags) danmaku.getTag()).isLikeable())
                || CodeTypeTable.isCode2(danmaku.index)
                || CodeTypeTable.isCode20(danmaku.index)
                || DanmakuUtils.isType10(danmaku)
                || DanmakuUtils.isType120(danmaku);

        if (needSpan) {
            // removeCache is passed straight to the builder. Only type-12 danmaku get the second
            // span, whose onClick does nothing.
            SpannableString spannableText = DanmakuSpans.buildDanmakuSpannableWithIcons(
                    danmaku,
                    new DanmakuClickableSpan() {
                        @Override
                        public void dispatchClick(View view, MotionEvent motionEvent, String clickedText) {
                            if (listener == null) return;

                            // getBullet returns the danmaku this span is bound to; it shadows the
                            // method parameter of the same name.
                            final BaseDanmaku danmaku = getBullet();
                            if (danmaku.getTag() == null
                                    || !(danmaku.getTag() instanceof DanmakuFlags)) {
                                return;
                            }
                            // A global switch: when likes are disabled, clicks do nothing even for
                            // logged-in users.
                            if (!DanmakuFlags.isLikeEnabled()) {
                                return;
                            }
                            if (accountProvider.isLogin()) {
                                DanmakuFlags flags = (DanmakuFlags) danmaku.getTag();
                                flags.setLiked(!flags.isLiked());
                                // Highlighting always follows the new liked state.
                                flags.setHighlighted(flags.isLiked());
                                // Adds 1 on like and subtracts 1 on unlike, never going below 0.
                                // For example, a count of 0 that is unliked stays 0.
                                danmaku.setLikeCount(Math.max(danmaku.getLikeCount() + (flags.isLiked() ? 1 : -1), 0));

                                // Hands the changed danmaku back to the presenter so the new count
                                // and highlight are shown.
                                listener.addDanmaku(danmaku);

                                onLikeUpdated();

                                // After the toggle, a fresh like means isLiked is true, so the
                                // request below sends cancel=false; an unlike sends cancel=true.
                                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setPage(PlayerLauncher.currentPage()).setBlock("danmu_content").setSeat("like_click"), false);

                                // 发送点赞状态到服务器
                                sendLikeRequest(danmaku.getId(), !flags.isLiked());
                            } else {
                                // When logged out, the state is left unchanged; a pingback is sent
                                // and release is called on the account provider.
                                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setPage(PlayerLauncher.currentPage()).setBlock("danmu_content").setSeat("like_click"), true);
                                accountProvider.release();
                            }
                        }
                    },
                    DanmakuUtils.isType12(danmaku) ?
                            new DanmakuClickableSpan() {
                                @Override
                                public void onClick(View view) {
                                }
                            } : null,
                    removeCache
            );

            // Replaces any spannable already on the danmaku.
            danmaku.setSpannableText(spannableText);

        } else if (CodeTypeTable.isAlternateCode(danmaku.index) && danmaku.getSpannableText() == null) {
            // Alternate-code danmaku are built only once; an existing spannable is kept.
            final SpannableString spannable = DanmakuSpans.buildDanmakuSpannable(danmaku);
            danmaku.setSpannableText(spannable);

        } else if (!DanmakuUtils.isType12(danmaku)) {
            if ((danmaku.getSubType() != 82 || danmaku.isSpecial()) && !CodeTypeTable.isAlternateCode(danmaku.index)) {
                danmaku.getSubType();
            }

        } else {
            // Reached only for type-12 danmaku that matched none of the branches above; the span's
            // onClick does nothing.
            SpannableString spannable = DanmakuSpans.buildClickableSpannable(danmaku, new DanmakuClickableSpan() {
                @Override
                public void onClick(View widget) {
                }
            });
            danmaku.setSpannableText(spannable);
        }
    }

    private void onLikeUpdated() {
    }

    /**
     * Converts raw response bytes to JSON; any non-null parse result counts as success.
     */
    private static class JsonResponseConverter implements IResponseConvert<JSONObject> {
        @Override
        public JSONObject convert(byte[] bytes, String charset) {
            return ConvertTool.convertToJSONObject(bytes, charset);
        }

        @Override
        public boolean isSuccessData(JSONObject convertedData) {
            return convertedData != null;
        }
    }

    /**
     * 发送点赞状态到服务器
     *
     * @param cancel true=取消点赞，false=点赞
     */
    private void sendLikeRequest(String danmuId, boolean cancel) {
        // A GET with the auth cookie in the Cookie header and in the URL, with at most one retry.
        // Both the response and any error are only logged.
        new Request.Builder<JSONObject>()
                .url(buildLikeUrl(danmuId, cancel))
                .method(Request.Method.GET)
                .addHeader("Cookie", "P00001=" + PlayerUtils.getAuthCookie() + ";")
                .parser(new JsonResponseConverter())
                .maxRetry(1)
                .build(JSONObject.class)
                .sendRequest(new IHttpCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger2.debug("DanmakuStyleParser", "onResponse: " + response);
                    }

                    @Override
                    public void onErrorResponse(HttpException e) {
                        Logger2.error("DanmakuStyleParser", "onErrorResponse: ", e);
                    }
                });
    }

    /**
     * 构建点赞请求URL
     */
    private String buildLikeUrl(String danmuId, boolean cancel) {
        // The query holds authcookie, contentid, agentType and cancel, with the boolean written as
        // "true" or "false" by StringBuilder.append.
        StringBuilder urlBuilder = new StringBuilder("https://danmaku-api.example");

        urlBuilder.append("/myna-api/like")
                .append("?authcookie=").append(accountProvider.getAuthCookie())
                .append("&contentid=").append(danmuId)
                .append("&agentType=").append(accountProvider.getAgentType())
                .append("&cancel=").append(cancel);

        return urlBuilder.toString();
    }

}
