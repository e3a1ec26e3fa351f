/*
 * Turns a BaseDanmaku into a styled SpannableString ready for drawing. Text is first assembled
 * with SpanBuilder, which records rich spans (level or type backgrounds, colours, spacing, breaks)
 * and turns them into a SpannableString through RichTextModel. Android spans are then set directly
 * on that result for the like icon, clickable regions, green rhyme highlights, rhyme badge bitmaps
 * and a full-length background for some code types. Rhyme data comes as a JSON string in rhymeHits
 * and is read with org.json; isSingleRhyme decides whether the one-character badge slot is kept or
 * cut. Some paths also write to the danmaku itself (style type, bitmap, dirty flag) and to static
 * like-icon URLs on BaseDanmaku.
 */
package app.danmaku.rich;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

import com.velreren.danmaku.bullet.ImageDescription;
import com.velreren.danmaku.bullet.style.BulletBackgroundSpan;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuFlags;
import com.velreren.danmaku.danmaku.model.PunchlineDanmaku;
import com.velreren.video.iv.danmaku.rhyme.RhymeIcon2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;

import app.danmaku.span.DanmakuBitmapSpan;
import app.danmaku.span.DanmakuClickableSpan;
import app.danmaku.span.DanmakuImageSpan;
import app.module.holder.NvInstanceProvider;
import app.res7.PrimaryResIds;
import app.resourceids.DrawableIds;
import app.resourceids.StringIds;
import barrage.DanmakuButtonConfig;
import barrage.PlayerStatus;
import density.DensityUtils;
import danmaku.util.DimenUtils;
import danmaku.util2.DanmakuUtils;
import player.codes.CodeTypeTable;
import app.util2.ColorUtils;
import danmaku.util.DanmakuLog;

public class DanmakuSpans {


    /**
     * Top and bottom padding, in dp, of the tag icon that buildClickableSpannable and
     * applyClickableIcon place on index 0.
     */
    private static final int TAG_ICON_PADDING = 6;

    // 根据 codeType 给整条弹幕添加背景
    private static void applyBackgroundSpan(BaseDanmaku danmaku, SpannableString spannableString) {
        // The branches exclude each other and are tested in this order, so a type-120 danmaku
        // never gets the code2 or code20 style, and any other danmaku gets no background span.
        // Each span covers the whole string as it is at the time of the call, so it must run after
        // any rhyme slot deletion.
        if (DanmakuUtils.isType120(danmaku)) {
            BulletBackgroundSpan bulletBackgroundSpan = new BulletBackgroundSpan("http://images.example/app/barrage/dm_sLegend2@2x.png", new ImageDescription.Padding(DensityUtils.dpToPx(-100f), 0, DensityUtils.dpToPx(27.5f), 0));
            bulletBackgroundSpan.setStartRatio(0.6f);
            bulletBackgroundSpan.setEndRatio(0.61f);
            spannableString.setSpan(bulletBackgroundSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (CodeTypeTable.isCode2(danmaku.index)) {
            // Besides the span, the code2 and code20 branches set the style type on the danmaku
            // itself, to 0 and 1.
            danmaku.setStyleType(0);
            ImageDescription.Padding padding = new ImageDescription.Padding(DensityUtils.dpToPx(17.5F), 0, DensityUtils.dpToPx(45), 0);
            BulletBackgroundSpan bulletBackgroundSpan = new BulletBackgroundSpan(DrawableIds.placeholderRes, padding);
            bulletBackgroundSpan.setStartRatio(0.7f);
            bulletBackgroundSpan.setEndRatio(0.71f);
            spannableString.setSpan(bulletBackgroundSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (CodeTypeTable.isCode20(danmaku.index)) {
            danmaku.setStyleType(1);
            ImageDescription.Padding padding = new ImageDescription.Padding(DensityUtils.dpToPx(17.5F), 0, DensityUtils.dpToPx(20), 0);
            BulletBackgroundSpan bulletBackgroundSpan = new BulletBackgroundSpan(DrawableIds.logoRes, padding);
            bulletBackgroundSpan.setStartRatio(0.7f);
            bulletBackgroundSpan.setEndRatio(0.71f);
            spannableString.setSpan(bulletBackgroundSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }


    /**
     * @param danmaku 弹幕
     * @return 创建好的SpannableString对象，跳过的弹幕或类型为 80 时返回 null
     */
    public static SpannableString buildDanmakuSpannable(final BaseDanmaku danmaku) {
        // Skipped danmaku and item type 80 yield null, so callers must check the result.
        boolean killer = DanmakuFlags.isSkipped(danmaku) || danmaku.getItemType() == 80;
        if (killer) {
            return null;
        }
        boolean doSelf = false;
        if (danmaku.getItemType() == 82) {
            doSelf = true;
        }
        // Falls back to danmaku.text when content is empty, so that field must then be non-null.
        String content = TextUtils.isEmpty(danmaku.getContent()) ? danmaku.text.toString() : danmaku.getContent();
        if (doSelf) {
            // 自己的弹幕末尾留出韵脚图标的位置
            DanmakuLog.log("[danmaku]", "do self");
            content = content + " ";
        }
        final String text = String.format("%s: %s", danmaku.getDisplayText(), content);
        SpanBuilder spanBuilder = new SpanBuilder().setText(text);
        addLevelBackground(spanBuilder, danmaku.getImageUrl(), danmaku.getLevel());
        SpannableString spanText = spanBuilder.build().toSpannable();

        // addLevelBackground always adds one StyledSpan at index 0, so build inserts a space
        // there, and content begins after that space plus the name and ": ". For display text
        // "Ann" and content "yo", "Ann: yo" becomes " Ann: yo" and contentStart is 3 + 3 = 6, the
        // 'y'.
        final int contentStart = danmaku.getDisplayText().length() + 3;
        // With doSelf set, the last character is the space appended to content, and the
        // one-character range lastPadding to end is the rhyme badge slot.
        final int lastPadding = spanText.length() - 1;
        final int end = spanText.length();
        // replaceSingle is true, so a single rhyme deletes that trailing space instead of drawing
        // a badge.
        if (doSelf && !TextUtils.isEmpty(danmaku.rhymeHits)) {
            DanmakuLog.log("DanmakuSpannableTools", "do updateRhymeInfo");
            // 自己的弹幕需要添加韵脚
            spanText = applyRhymeIcons(danmaku, contentStart, spanText, lastPadding, end, true);
        }
        return spanText;
    }

    public static SpannableString buildDanmakuSpannableWithIcons(BaseDanmaku danmaku,
                                                                 DanmakuClickableSpan tailBtn,
                                                                 DanmakuClickableSpan dotSpan,
                                                                 boolean punchline) {
        // The tag must be a DanmakuFlags, or the cast fails; its dirty flag is cleared before the
        // string is built.
        final DanmakuFlags flag = (DanmakuFlags) danmaku.getTag();
        final boolean isKillerFeature = flag.isTop();
        final boolean isLegendKh = CodeTypeTable.isAlternateCode(danmaku.index);
        final boolean isLegendZj = CodeTypeTable.isCode2(danmaku.index);
        final boolean isLegendHj = CodeTypeTable.isCode20(danmaku.index);
        final boolean isRealPunchLine = punchline && DanmakuUtils.isType10(danmaku);
        final boolean ownerMine = danmaku.getItemType() == 82;
        final boolean isType75 = danmaku.getItemType() == 75;
        // Rhyme dots are enabled when DanmakuUtils.isType87Group holds and the danmaku is neither
        // code20 nor code2.
        final boolean mRhymeEnable = DanmakuUtils.isType87Group(danmaku) && !isLegendHj && !isLegendZj;
        flag.setDirty(false);

        String likeNumber;
        // Zero likes shows a U+3000 ideographic space instead of a digit, so a one-character count
        // slot still exists and the index math below is unchanged.
        if (danmaku.getLikeCount() == 0) {
            likeNumber = "\u3000";
        } else {
            likeNumber = String.valueOf(danmaku.getLikeCount());
        }

        final String content = TextUtils.isEmpty(danmaku.getContent()) ? danmaku.text.toString() : danmaku.getContent();
        String text;
        // Tail layout: content, then for item type 82 or a real punchline an extra space that
        // becomes the rhyme badge slot, then a space for the like icon, then the count. The
        // rhyme-dot and plain type-75 case instead puts a leading space at 0 for the clickable dot
        // icon.
        if (ownerMine || isRealPunchLine) {
            text = (content + " ") + " " + likeNumber;
        } else if (mRhymeEnable || (isType75 && !isLegendZj && !isLegendHj && !isLegendKh)) {
            text = " " + content + " " + likeNumber;
        } else {
            text = content + " " + likeNumber;
        }

        if (isLegendKh || isLegendZj || isLegendHj) {
            // The three legend codes prefix the sender name and ": ", as buildDanmakuSpannable
            // does.
            text = String.format("%s: %s", danmaku.getDisplayText(), text);
        }
        // Start of the content in the built string. For legend codes it is the name, ": " and the
        // one space that build inserts for their type background. For a real punchline it is the
        // single space inserted for the type-10 tag at 0. Otherwise it is 0.
        final int rhymeContentStart = isLegendKh || isLegendZj || isLegendHj ? danmaku.getDisplayText().length() + 3 : isRealPunchLine ? 1 : 0;
        final SpanBuilder builder = new SpanBuilder().setText(text);
        addTypeStyles(danmaku, builder, punchline);
        // This range is measured on the text given to SpanBuilder, before build inserts any
        // spaces.
        final int numIconStart = text.length() - likeNumber.length();
        final int numIconEnd = text.length();
        if (flag.isLiked()) {
            builder.addColor(QyContext.getAppContext().getResources().getColor(StringIds.titleRes), numIconStart, numIconEnd);
        } else {
            builder.addColor(QyContext.getAppContext().getResources().getColor(StringIds.subtitleRes), numIconStart, numIconEnd);
        }
        builder.addSpacing(0.85f, numIconStart, numIconEnd);
        builder.addBreak(numIconStart, numIconEnd);
        SpannableString spanText = builder.build().toSpannable();
        // 点赞数及其前面的图标可点击
        if (tailBtn != null) {
            // The clickable tail covers the space before the count and the count itself; with 12
            // likes and a spanText of length 20 it spans 17 to 20.
            spanText.setSpan(tailBtn, spanText.length() - likeNumber.length() - 1, spanText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        ImageDescription.Padding PADDING = new ImageDescription.Padding(DimenUtils.dpToPx(2), 0, 0, DimenUtils.dpToPx(2));
        final DanmakuButtonConfig buttonConfig = NvInstanceProvider.getInstance();
        if (isKillerFeature && flag.isLiked()) { // 精选且已点赞时使用点赞变化图标
            DanmakuImageSpan likeChangeSpan = new DanmakuImageSpan(QyContext.getAppContext(), buttonConfig.getShowLikeChangeUrl());
            likeChangeSpan.setPadding(PADDING);
            likeChangeSpan.setMarginTop(1);
            // Both icon variants take the single space just before the count, for example 17 to 18
            // in the case above.
            spanText.setSpan(likeChangeSpan, spanText.length() - likeNumber.length() - 1, spanText.length()
                    - likeNumber.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            DanmakuBitmapSpan likeSpan = new DanmakuBitmapSpan(QyContext.getAppContext(), flag.isLiked() ? buttonConfig.getShowLikeAfterUrl() : buttonConfig.getShowLikeBeforeUrl());
            likeSpan.setPadding(PADDING);
            likeSpan.setFontSize(1);
            spanText.setSpan(likeSpan, spanText.length() - likeNumber.length() - 1, spanText.length()
                    - likeNumber.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Every call overwrites these static URLs with the current button config, and all danmaku
        // share them.
        BaseDanmaku.LOVE_WHITE_URL = buttonConfig.getShowLikeBeforeUrl();
        BaseDanmaku.LOVE_RED_URL = buttonConfig.getShowLikeAfterUrl();
        BaseDanmaku.LOVE_HEART_URL = buttonConfig.getShowLikeChangeUrl();

        // The badge slot is the space two characters before the count: 16 to 17 for length 20 with
        // 12 likes. For a single rhyme it is cut, which makes the string one character shorter.
        if ((ownerMine || isRealPunchLine) && !TextUtils.isEmpty(danmaku.rhymeHits)) {
            // 自己的弹幕或 punchline 弹幕添加韵脚
            spanText = applyRhymeIcons(danmaku, rhymeContentStart, spanText, spanText.length() - likeNumber.length() - 2,
                    spanText.length() - likeNumber.length() - 1, true);
        } else {
            if (mRhymeEnable && dotSpan != null) {
                // Puts the clickable dot icon on index 0 of spanText.
                applyClickableIcon(spanText, dotSpan, danmaku);
            }
        }
        applyBackgroundSpan(danmaku, spanText);
        return spanText;
    }

    public static SpannableString buildClickableSpannable(BaseDanmaku danmaku, ClickableSpan span) {
        // The leading space at index 0 carries both the icon bitmap and the click span, so tapping
        // the icon fires span.
        final String text = " " + (TextUtils.isEmpty(danmaku.getContent()) ? danmaku.text.toString() : danmaku.getContent());
        final SpannableString spannableString = new SpannableString(text);
        ImageDescription.Padding PADDING = new ImageDescription.Padding(0, DensityUtils.dpToPx(TAG_ICON_PADDING),
                DensityUtils.dpToPx(5f), DensityUtils.dpToPx(TAG_ICON_PADDING));
        int mHongBaoResId = getRhymeColorRes(danmaku);
        DanmakuBitmapSpan uniSpan = new DanmakuBitmapSpan(QyContext.getAppContext(), mHongBaoResId);
        uniSpan.setPadding(PADDING);
        spannableString.setSpan(uniSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    /**
     * Returns false for empty input or when rhymeResults has more than one entry. Returns true
     * when a range or text field is missing or empty, or when the JSON fails to parse. Otherwise
     * returns true only if every in-bounds substring named by originRange in originContent and by
     * the hit ranges in rhymeContent is the same text.
     */
    public static boolean isSingleRhyme(String rhymeContent) {
        if (TextUtils.isEmpty(rhymeContent)) {
            return false;
        }
        try {
            // use org.json
            JSONObject object = new JSONObject(rhymeContent);
            JSONArray rhymeList = object.optJSONArray("rhymeResults");
            if (rhymeList != null && rhymeList.length() > 1) {
                return false;
            }
            final JSONArray originRangeList = object.optJSONArray("originRange");
            final String originContent = object.optString("originContent", "");
            final String rhymeContent2 = object.optString("rhymeContent", "");

            final JSONArray hitRangeList = object.optJSONArray("hitRange");
            // Hit ranges come from the first rhymeResults entry when that list is non-empty, and
            // from the top-level hitRange otherwise.
            final JSONArray rSimple = (rhymeList == null || rhymeList.length() <= 0) ? hitRangeList :
                    (rhymeList.optJSONObject(0)).optJSONArray("hitRange");
            if (originRangeList == null || originRangeList.length() <= 0 || rSimple == null || rSimple.length() <= 0
                    || TextUtils.isEmpty(originContent) || TextUtils.isEmpty(rhymeContent2)) {
                return true;
            }
            String origin = null;
            boolean oSame = true;
            // Ranges are [start, length] pairs. A trailing odd element is ignored, and ranges that
            // end past the text are skipped. For example, originContent "abcab" with originRange
            // [0,2,3,2] gives "ab" twice, so oSame stays true.
            for (int i = 0; i < originRangeList.length() - 1; i = i + 2) {
                int start = originRangeList.optInt(i);

                int length = originRangeList.optInt(i + 1);
                int end = start + length;

                if (end > originContent.length()) {
                    continue;
                }

                final String sub = originContent.substring(start, end);
                if (origin != null && !origin.equals(sub)) {
                    oSame = false;
                    break;
                }
                origin = sub;
            }
            boolean rSame = true;
            // Hits are checked against the last origin substring, and the loop is skipped once
            // oSame is false. In rhymeContent "xab", [1,2] gives "ab" and keeps the result true,
            // while [0,2] gives "xa" and makes it false.
            for (int i = 0; oSame && i < rSimple.length() - 1; i = i + 2) {
                int start = rSimple.optInt(i);
                int length = rSimple.optInt(i + 1);
                int end = start + length;
                if (end > rhymeContent2.length()) {
                    continue;
                }
                final String sub = rhymeContent2.substring(start, end);
                if (origin != null && !origin.equals(sub)) {
                    rSame = false;
                    break;
                }
                origin = sub;
            }
            return oSame && rSame;
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparseable JSON counts as a single rhyme after its stack trace is printed.
            return true;
        }
    }

    // 根据弹幕类型选择图标资源
    public static int getRhymeColorRes(BaseDanmaku danmaku) {
        final int type = danmaku.getItemType();
        // Types 87 and 88 get their own icons, and every other type falls back to the dot icon.
        return type == 87 ? DrawableIds.badgeRes : (type == 88 ? DrawableIds.arrowRes : DrawableIds.dotRes);
    }

    private static void addDefaultBackground(SpanBuilder builder, String bgImagePath) {
        // Adds one StyledSpan at index 0 with no padding, edge or colours, so build inserts one
        // space at the start.
        builder.addStyledText(bgImagePath, 0, 0, 0, 0, 0, null, false, 0);
    }

    private static void addTypeStyles(BaseDanmaku danmaku, SpanBuilder builder, boolean punchline) {
        // The checks run in this order and each branch returns, so at most one background is
        // added. Type 120 adds none here; its background comes from applyBackgroundSpan.
        if (DanmakuUtils.isType120(danmaku)) {
            return;
        }
        if (CodeTypeTable.isAlternateCode(danmaku.index)) {
            addLevelBackground(builder, danmaku.getImageUrl(), danmaku.getLevel());
            return;
        }
        if (CodeTypeTable.isCode2(danmaku.index)) {
            addTypeBackground(builder, danmaku.getImageUrl());
            final int color = QyContext.getAppContext().getResources().getColor(PrimaryResIds.nameColorRes);
            // The name colour covers the display text plus one character, the ':'. For "Ann" that
            // is 0 to 4, and a null display text gives 0 to 1.
            int endPadding = (danmaku.getDisplayText() == null ? 0 : danmaku.getDisplayText().length()) + 1;
            builder.addColor(color, 0, endPadding);
            return;
        } else if (CodeTypeTable.isCode20(danmaku.index)) {
            final int color = nameColorOf(danmaku);
            addPunchlineTag(builder, danmaku.getImageUrl(), color);
            int endPadding = (danmaku.getDisplayText() == null ? 0 : danmaku.getDisplayText().length()) + 1;
            builder.addColor(color, 0, endPadding);
            return;
        }
        // Chooses the type-10 tag image. It is the fixed punchline image when punchline is set.
        // Otherwise it is a PunchlineDanmaku's own URL, unless its id is empty or "0". Every other
        // case uses the default left tag.
        if (DanmakuUtils.isType10(danmaku)) {
            String url;
            if (punchline) {
                url = "http://images.example/app/barrage/legend_punchline_v3@3x.png";
            } else {
                if (danmaku instanceof PunchlineDanmaku) {
                    String punchlineId = ((PunchlineDanmaku) danmaku).getPunchlineId();
                    if (TextUtils.isEmpty(punchlineId) || "0".equals(punchlineId)) {
                        url = "http://images.example/app/barrage/dm_legend_left_tag1@2x.png";
                    } else {
                        url = ((PunchlineDanmaku) danmaku).getPunchlineUrl();
                    }
                } else {
                    url = "http://images.example/app/barrage/dm_legend_left_tag1@2x.png";
                }
            }
            addDefaultBackground(builder, url);
        }
    }

    /**
     * The sender's name colour (RRGGBB or RRGGBBAA, '#' optional); white when it is missing or
     * not a colour.
     */
    private static int nameColorOf(BaseDanmaku danmaku) {
        final String nameColor = danmaku.getNameColor();
        if (TextUtils.isEmpty(nameColor)) {
            return 0xFFFFFFFF;
        }
        try {
            // Surrounding whitespace is trimmed before parsing.
            return ColorUtils.parseColor(nameColor.trim());
        } catch (IllegalArgumentException e) {
            return 0xFFFFFFFF;
        }
    }

    private static void addPunchlineTag(SpanBuilder builder, String url, int color) {
        ImageDescription.Padding padding = new ImageDescription.Padding(0, 0, DensityUtils.dpToPx(QyContext.getAppContext(), 6), 0);
        // Uses the same geometry, image size and banner resource as addTypeBackground, but both
        // edge colours are the sender's name colour.
        Rect displayRect = new Rect(4, 0, 66, 62);
        Rect cropRect = new Rect(38, 36, 66, 62);
        int res = DrawableIds.bannerRes;
        final int[] colors = new int[]{color, color};
        builder.addImage(url, padding, DensityUtils.dpToPx(QyContext.getAppContext(), 1.5f), colors, true, 0, res, 70, 62, displayRect, cropRect);
    }

    /**
     * Colours rhyme ranges green and draws the rhyme badge into the one-character slot from
     * rhymePadding to rhymeEnd; contentStart is where the content begins in spanText. When
     * replaceSingle is set and the rhyme is single, the slot is deleted and a new string is
     * returned with neither highlights nor badge, so callers must use the return value.
     */
    public static SpannableString applyRhymeIcons(BaseDanmaku danmaku, int contentStart, SpannableString spanText, int rhymePadding, int rhymeEnd, boolean replaceSingle) {

        final ImageDescription.Padding padding = new ImageDescription.Padding(DimenUtils.dpToPx(3), DimenUtils.dpToPx(6),
                DimenUtils.dpToPx(3), DimenUtils.dpToPx(6));
        final RhymeIcon2 rhymeIcon = new RhymeIcon2(QyContext.getAppContext());
        final String rhymeContent = danmaku.rhymeHits;
        if (replaceSingle && isSingleRhyme(danmaku.rhymeHits)) {
            // 单个韵脚时截掉韵脚占位
            spanText = new SpannableString(new SpannableStringBuilder(spanText).delete(rhymePadding, rhymeEnd));
        } else {
            try {
                final JSONObject node = new JSONObject(rhymeContent);
                final JSONArray rhymeList = node.optJSONArray("rhymeResults");
                final JSONArray rSimple = node.optJSONArray("hitRange");
                final JSONArray originRangeList = node.optJSONArray("originRange");
                final String rhymeContent2 = node.optString("rhymeContent", "");

                final String content = TextUtils.isEmpty(danmaku.getContent()) ? danmaku.text.toString() : danmaku.getContent();
                // Hit ranges are relative to rhymeContent, so they are shifted by where it occurs
                // in the content; when it is not found (-1), no hits are highlighted.
                int rhymeContentIndex = content.indexOf(rhymeContent2);

                // 高亮起始韵脚
                if (originRangeList != null && !CodeTypeTable.isCode2(danmaku.index)) {

                    // Origin ranges are relative to the content start. Highlighting is skipped for
                    // code2 danmaku and for any range that ends past the string.
                    for (int i = 0; i < originRangeList.length(); i += 2) {
                        long start = originRangeList.optLong(i);
                        long length = originRangeList.optLong(i + 1);
                        long end = start + length + contentStart;
                        start = start + contentStart;
                        if ((int) end <= spanText.length()) {
                            spanText.setSpan(new ForegroundColorSpan(0xFF0ED172), (int) start, (int) end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                if (rhymeList != null && rhymeList.length() > 0) {
                    final List<PlayerStatus> rhymeBeans = new ArrayList<>();
                    final int size = rhymeList.length();
                    for (int i = 0; i < size; i++) {
                        final JSONObject beanNode = (JSONObject) rhymeList.get(i);
                        final JSONArray rList = beanNode.optJSONArray("hitRange");
                        if (rList != null && rhymeContentIndex != -1 && !CodeTypeTable.isCode2(danmaku.index)) {
                            // 高亮命中的韵脚
                            for (int j = 0; j < rList.length(); j += 2) {
                                long start = rList.optLong(j) + rhymeContentIndex;
                                long length = rList.optLong(j + 1);
                                // Example: contentStart 6, content "go far" and rhymeContent "far"
                                // at index 3, with hitRange [0,3], give 9 to 12, the "far" in "
                                // Ann: go far ".
                                long end = start + length + contentStart;
                                start = start + contentStart;
                                if ((int) end <= spanText.length()) {
                                    spanText.setSpan(new ForegroundColorSpan(0xFF0ED172), (int) start, (int) end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }

                        // Each result becomes a PlayerStatus: type as total (default 0), rhymeType
                        // as index (default 1), rhymeTimes as limit (default 0) and hasJump as
                        // visible.
                        final int total = beanNode.optInt("type", 0);
                        final int index = beanNode.optInt("rhymeType", 1);
                        final int limit = beanNode.optInt("rhymeTimes", 0);
                        final boolean visible = beanNode.optBoolean("hasJump", false);
                        final PlayerStatus rhymeBean = new PlayerStatus();
                        rhymeBean.setTotal(total);
                        rhymeBean.setLimit(limit);
                        rhymeBean.setIndex(index);
                        rhymeBean.setVisible(visible);
                        rhymeBeans.add(rhymeBean);
                    }
                    rhymeIcon.setRhymeBean(rhymeBeans);
                    // The rendered list bitmap is stored on the danmaku and laid over the slot; if
                    // rendering returns null, the slot stays a plain space.
                    final Bitmap bitmap = rhymeIcon.captureRhymeList();
                    if (bitmap != null) {
                        danmaku.setBitmap(bitmap);
                        spanText.setSpan(new DanmakuBitmapSpan(QyContext.getAppContext(), bitmap, padding), rhymePadding, rhymeEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    if (rSimple != null && rhymeContentIndex != -1 && !CodeTypeTable.isCode2(danmaku.index)) {
                        for (int i = 0; i < rSimple.length(); i += 2) {
                            long start = rSimple.optLong(i) + rhymeContentIndex;
                            long length = rSimple.optLong(i + 1);
                            long end = start + length + contentStart;
                            start = start + contentStart;
                            if ((int) end <= spanText.length()) {
                                spanText.setSpan(new ForegroundColorSpan(0xFF0ED172), (int) start, (int) end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    // Without rhymeResults, one badge is built from the top-level fields with the
                    // same defaults and no visibility flag.
                    final int total = node.optInt("type", 0);
                    final int index = node.optInt("rhymeType", 1);
                    final int limit = node.optInt("rhymeTimes", 0);
                    final PlayerStatus rhymeBean = new PlayerStatus();
                    rhymeBean.setTotal(total);
                    rhymeBean.setLimit(limit);
                    rhymeBean.setIndex(index);
                    rhymeIcon.setRhymeBean(rhymeBean);
                    final Bitmap bitmap = rhymeIcon.captureSingleRhyme();
                    if (bitmap != null) {
                        danmaku.setBitmap(bitmap);
                        spanText.setSpan(new DanmakuBitmapSpan(QyContext.getAppContext(), bitmap, padding), rhymePadding, rhymeEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (JSONException e) {
                // A JSON error is only logged, so spans already set stay in place and spanText is
                // still returned.
                e.printStackTrace();
            }
        }
        return spanText;
    }

    private static void addLevelBackground(SpanBuilder builder, String url, int level) {
        final int paddingLeft = DensityUtils.dpToPx(QyContext.getAppContext(), 5);
        final int paddingTop = DensityUtils.dpToPx(QyContext.getAppContext(), 7);
        final int paddingRight = DensityUtils.dpToPx(QyContext.getAppContext(), 5);
        final int paddingBottom = DensityUtils.dpToPx(QyContext.getAppContext(), 7);
        // Level 5 and up gets a bordered background with the card resource. Levels 1 to 4 get a
        // 1.5 dp edge in the label and hint colours. Level 0 or below gets no edge. Every branch
        // adds one StyledSpan at index 0.
        if (level >= 5) {
            builder.addBorderedText(url, DrawableIds.cardRes, true, paddingLeft, paddingTop, paddingRight,
                    paddingBottom,  0);
        } else if (level > 0) {
            final int[] colors = new int[]{
                    QyContext.getAppContext().getResources().getColor(StringIds.labelRes),
                    QyContext.getAppContext().getResources().getColor(StringIds.hintRes)
            };
            builder.addStyledText(url,
                    paddingLeft,
                    paddingTop, paddingRight, paddingBottom,
                    DensityUtils.dpToPx(QyContext.getAppContext(), 1.5f), colors, true,0);
        } else {
            builder.addStyledText(url,
                    paddingLeft,
                    paddingTop, paddingRight, paddingBottom,
                    0, null, true,0);
        }
    }

    private static void addTypeBackground(SpanBuilder builder, String url) {
        ImageDescription.Padding padding = new ImageDescription.Padding(0, 0, DensityUtils.dpToPx(6f), 0);
        Rect displayRect = new Rect(4, 0, 66, 62);
        Rect cropRect = new Rect(38, 36, 66, 62);
        int res = DrawableIds.bannerRes;
        // Both edge colours come from the border colour resource.
        final int borderColor = QyContext.getAppContext().getResources().getColor(PrimaryResIds.borderColorRes);
        final int[] colors = new int[]{borderColor, borderColor};
        builder.addImage(url, padding, DensityUtils.dpToPx(QyContext.getAppContext(), 1.5f), colors, true, 0, res, 70, 62, displayRect, cropRect);
    }

    /**
     * Uses the same icon and padding as buildClickableSpannable, set on the existing index 0 of
     * spanText together with the click span.
     */
    private static void applyClickableIcon(SpannableString spanText, ClickableSpan span, BaseDanmaku danmaku) {
        final ImageDescription.Padding PADDING = new ImageDescription.Padding(0, DensityUtils.dpToPx(TAG_ICON_PADDING),
                DensityUtils.dpToPx(5f), DensityUtils.dpToPx(TAG_ICON_PADDING));
        final int mHongBaoResId = getRhymeColorRes(danmaku);
        final DanmakuBitmapSpan span1 = new DanmakuBitmapSpan(QyContext.getAppContext(), mHongBaoResId);
        span1.setPadding(PADDING);
        spanText.setSpan(span1, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }
}
