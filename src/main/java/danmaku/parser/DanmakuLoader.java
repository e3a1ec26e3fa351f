/*
 * Turns a protobuf stream of danmaku messages into a DanmakuList. createParser reads an
 * InputStream from the inherited data source, parses it as DanmakuProto and hands the message list
 * to buildDanmakuList. It keeps the list in the inherited parser field and records a result code
 * in type: 1000 on success, 1104, 1105 or 1106 on failure. buildDanmakuList turns each accepted
 * item into a BaseDanmaku through createDanmaku, which relies on small JSON readers for color
 * info, experiment flags and vote info. It then walks the list once to link replies, adjust codes
 * and collect candidates, and applies removals and random picks afterwards. describe summarizes
 * the stored list for the log lines.
 */
package danmaku.parser;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.velreren.danmaku.danmaku.custom.DanmakuZVersion;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.ColorInfo;
import com.velreren.danmaku.danmaku.model.DanmakuExtras;
import com.velreren.danmaku.danmaku.model.DanmakuFlags;
import com.velreren.danmaku.danmaku.model.DanmakuIterator;
import app.danmaku.render.DanmakuList;
import com.velreren.danmaku.danmaku.model.TextStyle;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

import danmaku.config.DataSource2;
import danmaku.config.DanmakuParserBase;
import danmaku.util2.DanmakuUtils;
import danmaku.util.DanmakuLog;
import player.codes.CodeTypeTable;

import danmaku.color.ColorCache;
import danmaku.proto.DanmakuProto;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on fields it does not declare (dataSource, context, scaleX, ruleProvider, parser, type),
 * so createParser must run after those are set up; only random is owned here and it persists
 * between builds.
 */
class DanmakuLoader extends DanmakuParserBase {

    /**
     * Builds the list in two passes over the items: the first creates and filters danmaku, the
     * second links replies to their targets and picks special items. An empty input returns an
     * empty list at once. A danmaku type that is not an integer throws NumberFormatException out
     * of this method, which createParser reports as code 1106.
     */
    private DanmakuList buildDanmakuList(List<DanmakuProto.DanmakuMessage> mAllDanmakuList) {

        // Titles of vote extras found on type-35 danmaku; being a set, repeated titles count once,
        // and its size later chooses the highlight level.
        Set<String> plusOneTextSet = new HashSet<>();
        // 弹幕id和弹幕元组的map，用来查找是否有回复指定弹幕的弹幕
        Map<String, BaseDanmaku> idMapDanmakuMap = new HashMap<>();

        // Type-0 danmaku that are neither liked nor heart-shown; a random subset of them is made
        // public after the second pass.
        List<BaseDanmaku> heartDanmakuList = new ArrayList<>();

        // Returned as is when the input is empty, so callers always get a list and never null.
        DanmakuList danmakuList = new DanmakuList(4);
        if(mAllDanmakuList.isEmpty()) {
            return danmakuList;
        }
        int id = 0;

        // All items of all messages are flattened into one list in message order, so the ids and
        // sequence numbers below run across message boundaries.
        List<DanmakuProto.DanmakuMessage.DanmakuItem> realDanmakuList = new ArrayList<>();
        for(int i = 0 ;i < mAllDanmakuList.size() ;i++){
            realDanmakuList.addAll(mAllDanmakuList.get(i).getItemList());
        };

        // Turns true when any created danmaku starts between 1140 and 1200 seconds; only then does
        // the second pass look for a master danmaku.
        boolean hasVideoShotWarn = false;
        for(int i = 0;i < realDanmakuList.size(); i++){
            DanmakuProto.DanmakuMessage.DanmakuItem danmaku = realDanmakuList.get(i);
            // Only items whose numeric type passes CodeTypeTable.isFlagged are built; everything
            // else is dropped without a sequence number.
            if (CodeTypeTable.isFlagged(Integer.parseInt(danmaku.getDanmakuType()))) {
                // Items carrying a ZVersion that DanmakuZVersion does not support are skipped
                // before any object is made; items with no ZVersion go through.
                if(danmaku.getZVersion() != null && !DanmakuZVersion.isSupported(danmaku.getZVersion().getVersion())) {
                    continue;
                }
                BaseDanmaku baseDanmaku = createDanmaku(danmaku);
                if (baseDanmaku != null) {
                    if(baseDanmaku.getTag() instanceof DanmakuFlags) {
                        DanmakuFlags flags = (DanmakuFlags) baseDanmaku.getTag();
                        if(flags.needsLeadingDanmaku()) {
                            // A default danmaku goes in 500 below this one's getX(), so a danmaku
                            // at 12000 gets one at 11500; it joins the list without a sequence
                            // number and without entering the id map.
                            BaseDanmaku shield = createDefaultDanmaku();
                            shield.setTime(baseDanmaku.getX() - 500L);
                            danmakuList.addItem(shield);
                        }
                        DanmakuExtras extras = flags.getExtras();
                        if (extras != null
                                && baseDanmaku.getTypeCode() == 35) {
                            // Only type-35 danmaku with vote extras add their title here.
                            plusOneTextSet.add(extras.getTitle());
                        }
                    }
                    // getX() is divided by 1000 with truncation, so 1150000 gives 1150 and sets
                    // the flag, and 1200999 gives 1200, which still counts.
                    int time = (int) (baseDanmaku.getX() / 1000);
                    if (time >= 1140 && time <= 1200) { // 19-20分钟内的弹幕
                        hasVideoShotWarn = true;
                    }
                    // Every created danmaku takes a sequence number, including ones dropped below
                    // for null lines, so the numbers in the list can have gaps. Shields get none.
                    baseDanmaku.sequence = id++;
                    if (baseDanmaku.text == null) {
                        baseDanmaku.text = "";
                    }
                    // Raises the text size to at least 16 times scaleX; with scaleX 1.5 anything
                    // under 24 becomes 24, and larger sizes are kept.
                    final float limitTextSize = this.scaleX * 16.0F;
                    if (baseDanmaku.getTextSize() < limitTextSize) {
                        baseDanmaku.textSize = limitTextSize;
                    }
                    // Only danmaku with non-null lines reach the list and the id map. A later
                    // danmaku with an id already in the map replaces the earlier one as a reply
                    // target.
                    if(baseDanmaku.lines != null){
                        baseDanmaku.setTimer(ruleProvider);
                        baseDanmaku.flags = context.globalFlags;
                        danmakuList.addItem(baseDanmaku);
                        idMapDanmakuMap.put(baseDanmaku.getId(), baseDanmaku);
                    }
                }
            }
        }
        // Walks the list built above, including the leading shields, in the list's own order.
        DanmakuIterator it = danmakuList.iterator();
        BaseDanmaku plusOneMasterDanmaku = null;
        int maxPlusOne = 0;
        List<BaseDanmaku> plusOneMasterDanmakuList = new ArrayList<>();
        boolean hasHighlight = false;
        //给有回复的弹幕设置 parent
        while (it.hasNext()) {
            BaseDanmaku danmakuPo = it.next();
            // 记录 playTime 超过 headTime 且最大的文本弹幕
            if (hasVideoShotWarn
                    && danmakuPo.getTypeCode() == 0
                    && !CodeTypeTable.isAlternateCode(danmakuPo.index)
                    && (danmakuPo.isScrolling() || danmakuPo.isFixed())
                    && !danmakuPo.isSpecial() && !danmakuPo.hasChild()
                    && (danmakuPo.getTag() instanceof DanmakuFlags)) {
                // Keeps the candidate with the largest playTime among those whose playTime is
                // above headTime. The comparison is strict, so on a tie the first one met stays:
                // with headTime 3 and playTimes 5, 9, 9, the first 9 wins.
                int headTime = ((DanmakuFlags)danmakuPo.getTag()).getHeadTime();
                int plusOneTime = danmakuPo.getPlayTime();
                int timeDiff = plusOneTime - headTime;
                if(timeDiff > 0 && plusOneTime > maxPlusOne) {
                    maxPlusOne = plusOneTime;
                    plusOneMasterDanmaku = danmakuPo;
                }
            }

            // A reply whose parent id is missing from the map (unknown, never created, or dropped
            // for null lines) stays unlinked.
            if (!TextUtils.isEmpty(danmakuPo.getParentId())) {
                BaseDanmaku baseDanmaku = idMapDanmakuMap.get(danmakuPo.getParentId());
                if(baseDanmaku != null) {
                    //如果要回复的弹幕还没有回复，就直接关联，否则说明要回复的弹幕已经有回复
                    if (TextUtils.isEmpty(baseDanmaku.getChildId())) {
                        //要回复的弹幕类型为 80 时，只接受类型为 81 且 playTime 大于 5 的回复
                        if(baseDanmaku.getTypeCode() == 80) {
                            // A type-80 target only accepts a type-81 reply with playTime above 5;
                            // any other reply leaves it unlinked and free for a later reply.
                            if(danmakuPo.getPlayTime() > 5
                                    && danmakuPo.getTypeCode() == 81) {
                                danmakuPo.setParent(baseDanmaku);
                                baseDanmaku.setChildId(danmakuPo.getId());
                                // Linked targets are gathered here and removed from the list after
                                // the loop, so only the reply stays displayed and the iterator is
                                // not disturbed.
                                plusOneMasterDanmakuList.add(baseDanmaku);
                            }
                        } else {
                            // Action types are set before linking, from the reply's type and the
                            // target's index.
                            markActionType(danmakuPo, baseDanmaku);

                            danmakuPo.setParent(baseDanmaku);
                            baseDanmaku.setChildId(danmakuPo.getId());

                            plusOneMasterDanmakuList.add(baseDanmaku);
                        }
                    } else {
                        //如果要回复的弹幕已经有回复，尝试拿到原来的回复弹幕
                        BaseDanmaku parent = idMapDanmakuMap.get(baseDanmaku.getChildId());
                        //already contain reply danmaku
                        if (baseDanmaku.getTypeCode() == 80) {
                            // The existing reply is replaced only when the new one has strictly
                            // more likes; on equal likes, or when the existing reply is not in the
                            // map, the first link stays. The target is not added to the removal
                            // list again here.
                            if (parent != null && (danmakuPo.getTypeCode() == 81)
                                    && parent.getLikeCount() < danmakuPo.getLikeCount()) {
                                //只有当当前弹幕比旧parent的点赞数多，才使用
                                danmakuPo.setParent(baseDanmaku);
                                // The replaced reply is detached so that each target keeps a
                                // single child.
                                parent.setParent(null);
                                baseDanmaku.setChildId(danmakuPo.getId());
                            }
                        } else {
                            //旧parent的点赞数不如当前弹幕，则覆写为自己
                            if (parent != null && parent.getLikeCount() < danmakuPo.getLikeCount()) {
                                // Same rule as for type 80 but without the type-81 check: any
                                // reply with strictly more likes than the current one takes over
                                // the target.
                                markActionType(danmakuPo, baseDanmaku);

                                danmakuPo.setParent(baseDanmaku);
                                parent.setParent(null);
                                baseDanmaku.setChildId(danmakuPo.getId());
                            }
                        }
                    }
                }
            }
            // Type-82 and type-75 danmaku that start no later than their head time get display
            // state 0; type 75 also receives a fixed text style, whatever color it parsed.
            if (danmakuPo.getTypeCode() == 82
                    || danmakuPo.getTypeCode() == 75) {
                Object tag = danmakuPo.getTag();
                if (tag instanceof DanmakuFlags
                        && danmakuPo.getPlayTime() <= ((DanmakuFlags)tag).getHeadTime()) {
                    danmakuPo.setDisplayState(0);
                }
                if (danmakuPo.getTypeCode() == 75) {
                    danmakuPo.setTextStyle(new TextStyle(-1, -16777216));
                }
            } else if (DanmakuUtils.isType87Group(danmakuPo) && CodeTypeTable.isAlternateCode(danmakuPo.index)) {
                // Maps alternate codes in the type-87 group: 8 becomes 0, 108 becomes 100 and any
                // other alternate code becomes 200.
                if(danmakuPo.index == 8) {
                    danmakuPo.index = 0;
                } else {
                    danmakuPo.index = danmakuPo.index == 108 ? 100 : 200;
                }
            } else if (danmakuPo.getTypeCode() == 35) {
                // Only the first type-35 danmaku met in list order is highlighted: level 2 when
                // two or more distinct vote titles exist, level 1 when there is one, and none when
                // the set is empty.
                if(!plusOneTextSet.isEmpty() && !hasHighlight) {
                    danmakuPo.setHighlightLevel(plusOneTextSet.size() > 1 ? 2 : 1);
                    hasHighlight = true;
                }
            }

            if(danmakuPo.getTypeCode() == 98) {
                // Type 98 notifies the context once per such danmaku; with no context the notice
                // is skipped.
                if(context != null){
                    context.notifySpecialDanmaku();
                }
            }

            // Only collected while randomPickCount is non-zero, so with a zero count this list
            // stays empty and no pick happens.
            if(DanmakuContext.randomPickCount != 0 && danmakuPo.getTag() instanceof DanmakuFlags
                    && !((DanmakuFlags)danmakuPo.getTag()).isLiked()
                    && !((DanmakuFlags)danmakuPo.getTag()).isHeartShown()
                    && danmakuPo.getTypeCode() == 0) {
                heartDanmakuList.add(danmakuPo);
            }
        }

        // Runs after the loop so the iterator above walks an unchanged list; null entries are
        // skipped.
        for(BaseDanmaku danmakuPo : plusOneMasterDanmakuList) {
            if(danmakuPo == null) {
                continue;
            }
            danmakuList.removeItem(danmakuPo);
        }

        if(plusOneMasterDanmaku != null) {
            // At most one danmaku is marked, and only when hasVideoShotWarn was set and some
            // candidate passed the checks.
            plusOneMasterDanmaku.setPlusOneMaster(true);
        }

        // Picks without repeats: each chosen entry is removed before the next draw, and picking
        // stops early when the candidates run out. With a count of 3 and two candidates, both
        // become public and heart-shown; a negative count picks none.
        if(DanmakuContext.randomPickCount != 0) {
            if(random == null) {
                // Created on first use and reused by later builds.
                random = new Random();
            }
            int randomIndex;
            for(int i = 0; i < DanmakuContext.randomPickCount && heartDanmakuList.size() > 0; i++) {
                randomIndex = random.nextInt(heartDanmakuList.size());
                BaseDanmaku danmakuPo = heartDanmakuList.get(randomIndex);
                if(danmakuPo.getTag() instanceof DanmakuFlags) {
                    ((DanmakuFlags) danmakuPo.getTag()).setPublic(true);
                    ((DanmakuFlags) danmakuPo.getTag()).setHeartShown(true);
                }
                heartDanmakuList.remove(randomIndex);
            }
            heartDanmakuList.clear();
        }

        idMapDanmakuMap.clear();
        return danmakuList;
    }

    /**
     * Copies one proto item into a new BaseDanmaku and a DanmakuFlags tag. Numeric fields are
     * parsed from strings: some inside try blocks that fall back to defaults, the rest outside,
     * where a malformed value throws out of this method. A returned object is never null, since it
     * has already been used.
     */
    private BaseDanmaku createDanmaku(DanmakuProto.DanmakuMessage.DanmakuItem danmaku) {
        int danmakuType = Integer.parseInt(danmaku.getDanmakuType());
        int video_position = 0, type_code;
        int danmakuFontSize = 0;
        int danmakuColor = 0;
        // One try covers all three fields, so a malformed font size also leaves color and position
        // at 0, since parsing stops at the first bad value.
        try {
            if (!TextUtils.isEmpty(danmaku.getFontSize())) {
                danmakuFontSize = Integer.parseInt(danmaku.getFontSize());
            }
            if(!TextUtils.isEmpty(danmaku.getDanmakuColor())) {
                danmakuColor = Integer.parseInt(danmaku.getDanmakuColor());
            }
            if (!TextUtils.isEmpty(danmaku.getVideoPosition())) {
                video_position = Integer.parseInt(danmaku.getVideoPosition());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The raw type is mapped through CodeTypeTable, and the factory builds the danmaku from
        // the mapped code while the raw type is kept as item type and index.
        type_code = CodeTypeTable.getCodeType(danmakuType);

        BaseDanmaku baseDanmaku = context.danmakuFactory.createDanmaku(type_code, context);
        baseDanmaku.setItemType(danmakuType);
        // The display code, as the attribute parser keeps it (8/108/208 are mapped later).
        baseDanmaku.index = danmakuType;
        baseDanmaku.setFontSize(danmakuFontSize);
        baseDanmaku.setDanmakuColor(danmakuColor);
        baseDanmaku.setVideoPosition(video_position);
        baseDanmaku.setUid(danmaku.getUserId());
        baseDanmaku.setDisplayName(danmaku.getUserName());

        // Defaults to 1 when the field is empty or not a number.
        int fromCommentReply = 1;
        try {
            if (!TextUtils.isEmpty(danmaku.getFromCommentReply())) {
                fromCommentReply = Integer.parseInt(danmaku.getFromCommentReply());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        baseDanmaku.setFromCommentReply(fromCommentReply);

        baseDanmaku.setId(danmaku.getContentId());
        baseDanmaku.setContent(danmaku.getContent());
        baseDanmaku.setIconUrl(danmaku.getIconUrl());
        baseDanmaku.setBadge(danmaku.getBadge());
        baseDanmaku.setBadgeUrl(danmaku.getBadgeUrl());

        DanmakuProto.DanmakuMessage.DanmakuItem.DanmakuItemExtra danmakuItemExtra = danmaku.getExtra();
        // Extra colors are parsed as decimal integers, unlike the hex text color below; a
        // malformed value throws out of this method.
        if(danmakuItemExtra != null) {
            baseDanmaku.setActivityName(danmakuItemExtra.getActivityName());
            baseDanmaku.setActivityUrl(danmakuItemExtra.getActivityUrl());

            baseDanmaku.setTitleText(danmakuItemExtra.getTitle());
            baseDanmaku.setSubtitle(danmakuItemExtra.getSubTitle());
            if(!TextUtils.isEmpty(danmakuItemExtra.getBackgroundColor())) {
                baseDanmaku.setBackgroundColor(Integer.parseInt(danmakuItemExtra.getBackgroundColor()));
            }
            if(!TextUtils.isEmpty(danmakuItemExtra.getTitleColor())) {
                baseDanmaku.setTitleColor(Integer.parseInt(danmakuItemExtra.getTitleColor()));
            }
            if(!TextUtils.isEmpty(danmakuItemExtra.getBorderColor())) {
                baseDanmaku.setBorderColor(Integer.parseInt(danmakuItemExtra.getBorderColor()));
            }
            // Missing jump url and track id become empty strings rather than null.
            baseDanmaku.setJumpUrl(TextUtils.isEmpty(danmakuItemExtra.getJumpUrl()) ? "" : danmakuItemExtra.getJumpUrl());
            baseDanmaku.setTrackId(TextUtils.isEmpty(danmakuItemExtra.getTrackId()) ? "" : danmakuItemExtra.getTrackId());
        }

        // May be null here; buildDanmakuList turns a null text into an empty string.
        baseDanmaku.text = danmaku.getContent();
        baseDanmaku.setHasValidChar(DanmakuUtils.hasValidChar(danmaku.getContent()));

        // Offset added to the start time in streaming mode; stays 0 otherwise.
        long fanTime = 0L;

        if(!TextUtils.isEmpty(danmaku.getStartTime())) {
            if(DanmakuContext.streamingMode && !TextUtils.isEmpty(danmaku.getInvalidStartTime())) {
                // streamingMode 开启时加上 invalidStartTime 的偏移
                fanTime = Long.parseLong(danmaku.getInvalidStartTime()) * 1000L;
            }
            // Time is kept in milliseconds: start "12" with streaming offset "3" gives 15000. With
            // no start time the time is left unset.
            baseDanmaku.setTime(fanTime + Long.parseLong(danmaku.getStartTime()) * 1000L);
        }

        if(!TextUtils.isEmpty(danmaku.getStarLevel())) {
            baseDanmaku.setStarLevel(Integer.parseInt(danmaku.getStarLevel()));
        }
        if(!TextUtils.isEmpty(danmaku.getBubbleId())) {
            baseDanmaku.setBubbleId(Integer.parseInt(danmaku.getBubbleId()));
        }
        if(!TextUtils.isEmpty(danmaku.getTextColor())) {
            //弹幕颜色
            baseDanmaku.setTextStyle(ColorCache.getInstance().getStyle(0xff000000 | Integer.parseInt(danmaku.getTextColor(), 16)));
            baseDanmaku.textShadowColor = 0x99000000;
        }
        // Runs after the text color, so a valid color info replaces the style set above.
        if(!TextUtils.isEmpty(danmaku.getColorInfo())) {
            ColorInfo colorInfo = parseColorInfo(danmaku.getColorInfo());
            if(colorInfo != null) {
                // Type 0 is a solid style: the first detail color, or 16777215 when there are
                // none, plus a hex stroke made opaque or 0xff000000 by default. The id is parsed
                // as a decimal integer, so an empty id throws.
                if(colorInfo.getType() == 0) {
                    int[] detailsColors = colorInfo.getDetails();
                    int color = 16777215;
                    int stroke_color = 0xff000000;
                    if(detailsColors!=null&&detailsColors.length>0){
                        color = detailsColors[0];
                    }
                    if(!TextUtils.isEmpty(colorInfo.getStroke())) {
                        stroke_color = 0xff000000 | Integer.parseInt(colorInfo.getStroke(), 16);
                    }

                    baseDanmaku.setTextStyle(
                            new TextStyle(
                                    Integer.parseInt(colorInfo.getId()),
                                    color,
                                    stroke_color));

                } else if(colorInfo.getType() == 1) {
                    // Type 1 is a gradient and needs at least two detail colors; with fewer, or
                    // any other type, the earlier style stays.
                    int[] detailsColors = colorInfo.getDetails();
                    if(detailsColors != null && detailsColors.length > 1) {
                        int stroke_color = 0xff000000;
                        if(!TextUtils.isEmpty(colorInfo.getStroke())) {
                            stroke_color = 0xff000000 | Integer.parseInt(colorInfo.getStroke(), 16);
                        }
                        TextStyle.GradientOrientation orientation = TextStyle.GradientOrientation.HORIZONTAL;
                        // Only "2" selects vertical; any other or empty value stays horizontal.
                        if(!TextUtils.isEmpty(colorInfo.getOrientation()) && "2".equals(colorInfo.getOrientation())) {
                            orientation = TextStyle.GradientOrientation.VERTICAL;
                        }
                        baseDanmaku.setTextStyle(
                                new TextStyle(
                                        Integer.parseInt(colorInfo.getId()),
                                        detailsColors[0],
                                        stroke_color,
                                        detailsColors,
                                        orientation));

                    }

                }
            }
        }

        if(!TextUtils.isEmpty(danmaku.getEmojiType())) {
            baseDanmaku.setEmotionType(Integer.parseInt(danmaku.getEmojiType()));
        }
        if(!TextUtils.isEmpty(danmaku.getVoteCount())) {
            baseDanmaku.setVoteCount(Integer.parseInt(danmaku.getVoteCount()));
        }
        if(!TextUtils.isEmpty(danmaku.getDisplayState())) {
            baseDanmaku.setDisplayState(Integer.parseInt(danmaku.getDisplayState()));
        }
        if(!TextUtils.isEmpty(danmaku.getBizData())) {
            baseDanmaku.setBizData(danmaku.getBizData());
        }
        if(!TextUtils.isEmpty(danmaku.getTvId())) {
            baseDanmaku.setTvId(danmaku.getTvId());
        }
        if(!TextUtils.isEmpty(danmaku.getSubContent())) {
            baseDanmaku.setSubContent(danmaku.getSubContent());
        }
        if(!TextUtils.isEmpty(danmaku.getPicUrl())) {
            baseDanmaku.setImageUrl(danmaku.getPicUrl());
        }
        if(!TextUtils.isEmpty(danmaku.getLinkUrl())) {
            baseDanmaku.setLinkUrl(danmaku.getLinkUrl());
        }
        if(!TextUtils.isEmpty(danmaku.getLottieUrl())) {
            baseDanmaku.setLottieUrl(danmaku.getLottieUrl());
        }
        if (!TextUtils.isEmpty(danmaku.getFeedId())) {
            baseDanmaku.setFeedId(danmaku.getFeedId());
        }
        if(!TextUtils.isEmpty(danmaku.getAlbumId())) {
            baseDanmaku.setAlbumId(danmaku.getAlbumId());
        }
        // Only the exact string "true" counts; "TRUE" or an empty value gives false.
        boolean pos = "true".equals(danmaku.getIsOwner());
        baseDanmaku.setOwner(pos);
        // A present but malformed interaction type is stored as 0.
        if(!TextUtils.isEmpty(danmaku.getInteractionType())) {
            int interactionType = 0;
            try {
                interactionType = Integer.parseInt(danmaku.getInteractionType());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            baseDanmaku.setInteractionType(interactionType);
        }
        // 设置蒙层id
        if(!TextUtils.isEmpty(danmaku.getMaskLayerId())) {
            String maskLayerId = danmaku.getMaskLayerId();
            int maskId = 0;
            try {
                maskId = Integer.parseInt(maskLayerId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            baseDanmaku.setMaskLayerId(maskId);
        }
        // A malformed alpha leaves the alpha unchanged; an alpha lock below can still force it to
        // 1.
        if(!TextUtils.isEmpty(danmaku.getAlpha())) {
            String alpha = danmaku.getAlpha();
            try {
                baseDanmaku.setAlpha(Float.parseFloat(alpha));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if(!TextUtils.isEmpty(danmaku.getDuration())) {
            String duration = danmaku.getDuration();
            try {
                baseDanmaku.setDuration(Long.parseLong(duration));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // A mention span is set only when the JSON gives a positive length and a non-empty
        // mentioned id; malformed JSON sets nothing.
        if(!TextUtils.isEmpty(danmaku.getAtUserInfo())) {
            String atUserListInfo = danmaku.getAtUserInfo();
            try {
                JSONObject atObj = new JSONObject(atUserListInfo);
                int beginIndex = atObj.optInt("beginIndex", 0);
                int length = atObj.optInt("length", 0);
                String mentionedId = atObj.optString("mentionedId", "");
                if(length > 0 && !TextUtils.isEmpty(mentionedId)) {
                    BaseDanmaku.SpanRange span = new BaseDanmaku.SpanRange(beginIndex, length, mentionedId);
                    baseDanmaku.setMentionSpan(span);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Flags fields below are only touched when their strings are present, so absent fields
        // keep the DanmakuFlags defaults.
        DanmakuFlags flags = new DanmakuFlags();
        flags.setLabel(danmaku.getLabel());
        flags.setTop("true".equals(danmaku.getIsTop()));
        flags.setStar("true".equals(danmaku.getIsStar()));
        if (!TextUtils.isEmpty(danmaku.getLevel())) {
            flags.setLevel(Integer.parseInt(danmaku.getLevel()));
        }
        if (!TextUtils.isEmpty(danmaku.getPriority())) {
            flags.setPriority(Integer.parseInt(danmaku.getPriority()));
        }
        if (!TextUtils.isEmpty(danmaku.getPublishTime())) {
            flags.setPublishTime(Long.parseLong(danmaku.getPublishTime()));
        }
        if (!TextUtils.isEmpty(danmaku.getRank())) {
            flags.setRank(Integer.parseInt(danmaku.getRank()));
        }
        if(!TextUtils.isEmpty(danmaku.getScore())) {
            flags.setScore(Integer.parseInt(danmaku.getScore()));
        }
        // 设置蒙层id
        if(!TextUtils.isEmpty(danmaku.getMaskId())) {
            flags.setMaskLayerId(Integer.parseInt(danmaku.getMaskId()));
        }
        // 设置部分弹幕的公开隐藏情况
        if(!TextUtils.isEmpty(danmaku.getIsPublic())) {
            flags.setPublic("true".equals(danmaku.getIsPublic()));
        }
        if(!TextUtils.isEmpty(danmaku.getIsSelfVisible())) {
            flags.setSelfVisible("true".equals(danmaku.getIsSelfVisible()));
        }
        if(!TextUtils.isEmpty(danmaku.getIsFansOnly())) {
            flags.setFansOnly("true".equals(danmaku.getIsFansOnly()));
        }
        if(!TextUtils.isEmpty(danmaku.getExperimentFlags())) {
            // Experiment flags may also affect the danmaku itself, so it is passed along with the
            // flags.
            applyExtraFlags(baseDanmaku, flags, danmaku.getExperimentFlags());
        }

        if(!TextUtils.isEmpty(danmaku.getSubType())) {
            flags.setSubType(Integer.parseInt(danmaku.getSubType()));
        }

        if(!TextUtils.isEmpty(danmaku.getVoteInfo())) {
            applyVoteInfo(danmaku.getVoteInfo(), flags);
        }
        if(!TextUtils.isEmpty(danmaku.getIsLinked())) {
            baseDanmaku.setLinked("true".equals(danmaku.getIsLinked()));
        }

        // The tag is attached last so that the flags are complete before the alpha lock is
        // checked; a locked danmaku gets alpha 1 whatever it parsed.
        baseDanmaku.setTag(flags);
        if(baseDanmaku.isAlphaLocked()) {
            baseDanmaku.setAlpha(1F);
        }
        return baseDanmaku;
    }

    /**
     * Returns null for an empty string or malformed JSON. Missing keys fall back to type 0 and
     * empty strings, and the details are passed to ColorInfo as their raw string, only when
     * non-empty.
     */
    private ColorInfo parseColorInfo(String colorInfoStr) {
        if(TextUtils.isEmpty(colorInfoStr)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(colorInfoStr);
            ColorInfo colorInfo = new ColorInfo();
            colorInfo.setType(jsonObject.optInt("type", 0));
            colorInfo.setExt(jsonObject.optString("ext", ""));
            colorInfo.setId(jsonObject.optString("id", ""));
            colorInfo.setOrientation(jsonObject.optString("orientation", ""));
            colorInfo.setStroke(jsonObject.optString("stroke", ""));

            String colorsStr = jsonObject.optString("details");
            if(!TextUtils.isEmpty(colorsStr)) {
                colorInfo.setDetails(colorsStr);
            }
            return colorInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Each boolean is true only when its key holds exactly 1, so a missing key, 0 or 2 all give
     * false. Malformed JSON leaves every flag unchanged.
     */
    private void applyExtraFlags(BaseDanmaku danmaku, DanmakuFlags flags, String flagsStr) {
        try {
            JSONObject jsonObject = new JSONObject(flagsStr);
            int alternateSrc = jsonObject.optInt("alternate_like_flag", 0);
            int disLikeEffectFlag = jsonObject.optInt("not_liking_action_effect_flag", 0);
            int disReplyEffectFlag = jsonObject.optInt("not_replying_action_effect_flag", 0);
            int userCommentDelFlag = jsonObject.optInt("low_user_content_comment_del_flag", 0);
            int userHideFlag = jsonObject.optInt("low_user_hide_flag", 0);
            int zeroLikesExp1Flag = jsonObject.optInt("zero_likes_experiment_flag", 0);
            int zeroLikesExp2Flag = jsonObject.optInt("start_zero_likes_experiment_flag", 0);
            int pingbackExpFlag = jsonObject.optInt("new_bullet_pingback_flag", 0);
            int dramaFanExpFlag = jsonObject.optInt("drama_fan_flag", 0);
            int startLowExpFlag = jsonObject.optInt("start_low", 0);
            JSONArray expFilterFlags = jsonObject.optJSONArray("experiment_filter_flag");
            // An empty or missing array leaves the filter flags unset; entries that are not
            // strings are stored as empty strings.
            if(expFilterFlags != null && expFilterFlags.length() > 0) {
                Set<String> filterFlags = new HashSet<>();
                for(int i = 0; i < expFilterFlags.length(); i++){
                    filterFlags.add(expFilterFlags.optString(i, ""));
                }
                flags.setExperimentFilterFlags(filterFlags);
            }
            flags.setAlternateLike(alternateSrc == 1);
            flags.setNotLikingEffect(disLikeEffectFlag == 1);
            flags.setNotReplyingEffect(disReplyEffectFlag == 1);
            flags.setLowUserCommentDel(userCommentDelFlag == 1);
            flags.setLowUserHide(userHideFlag == 1);
            flags.setStartZeroLikesExperiment(zeroLikesExp2Flag == 1);
            flags.setZeroLikesExperiment(zeroLikesExp1Flag == 1);
            flags.setNewPingback(pingbackExpFlag == 1);
            flags.setDramaFan(dramaFanExpFlag == 1);
            flags.setStartLow(startLowExpFlag == 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds vote extras from the options array; with no array or an empty one the flags get no
     * extras. Malformed JSON is logged and nothing is set.
     */
    private void applyVoteInfo(String voteInfoStr, DanmakuFlags flags) {
        try {
            JSONObject jsonObject = new JSONObject(voteInfoStr);
            String voteId = jsonObject.optString("voteId", "");
            String vcId = jsonObject.optString("vcId", "");
            String competitor = jsonObject.optString("competitor", "");
            // The activityId value is read as a long and stored as the extras' time.
            long time = jsonObject.optLong("activityId", 0L);
            JSONArray options = jsonObject.optJSONArray("options");
            if(options == null) {
                return;
            }
            List<DanmakuExtras.ExtraItem> extraItems = new ArrayList<>();
            for(int i = 0; i < options.length(); i++) {
                JSONObject tempObj = options.optJSONObject(i);
                String title = tempObj.optString("btnName", "");
                String data = tempObj.optString("bulletContent", "");
                String oid = tempObj.optString("optionOid", "");
                String icon = tempObj.optString("icon", "");
                String src = tempObj.optString("clickedBgUrl", "");
                // Each option becomes one item, selected when userHasJoined is true, with
                // clickedBgUrl stored as its label.
                boolean isJoined = tempObj.optBoolean("userHasJoined", false);

                int actId = tempObj.optInt("optionNum", 0);

                DanmakuExtras.ExtraItem item = new DanmakuExtras.ExtraItem(title, data, oid, actId, icon);
                item.setSelected(isJoined);
                item.setLabel(src);
                extraItems.add(item);
            }

            if(extraItems.size() == 0) {
                return;
            }

            DanmakuExtras extra = new DanmakuExtras(voteId, vcId, competitor, extraItems);
            extra.setTime(time);
            flags.setExtras(extra);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets action types from the reply's type code: 230 marks both sides, 3 and 1 for a
     * left-adjacent target index and 4 and 2 otherwise. 97 marks only the reply with 5, and any
     * other code changes nothing.
     */
    private void markActionType(BaseDanmaku danmakuPo, BaseDanmaku baseDanmaku) {
        if (danmakuPo == null || baseDanmaku == null) {
            return;
        }

        if (danmakuPo.getTypeCode() == 230) {
            if(CodeTypeTable.isLeftAdjacentCode(baseDanmaku.index)){
                baseDanmaku.setActionType(1);
                danmakuPo.setActionType(3); //左相邻
            }else{
                baseDanmaku.setActionType(2);
                danmakuPo.setActionType(4); //右相邻
            }

        } else if(danmakuPo.getTypeCode() == 97) {
            danmakuPo.setActionType(5);
        }
    }

    Random random;

    /**
     * On success stores the list in parser, sets type to 1000 and logs a summary. Each failure
     * class sets its own code and returns a fresh empty list without touching parser. A data
     * source that does not give an InputStream fails with ClassCastException and lands in the
     * generic branch as 1106.
     */
    @Override
    protected DanmakuList createParser() {
        System.currentTimeMillis();
        DataSource2<?> source = this.dataSource;
        try {
            DanmakuProto seg = DanmakuProto.parseFrom((InputStream) source.get());
            // If this check fails, no code is set and the empty list below is returned.
            if (seg != null && seg.getMessageList() != null) {
                parser = buildDanmakuList(seg.getMessageList());
                type = 1000;
                DanmakuLog.info("[danmaku][load]", "pb parse success, danmaku info: %s", describe());
                return parser;
            }

        } catch (InvalidProtocolBufferException e) {
            type = 1104;
            DanmakuLog.info("[danmaku][load]", "pb parse InvalidProtocolBufferException code:%d;msg:%s",
                    1104, e.getMessage());
        } catch (IOException e) {
            type = 1105;
            DanmakuLog.info("[danmaku][load]", "pb parse IOException code:%d;msg:%s",
                    1105, e.getMessage());
        } catch (Exception e) {
            type = 1106;
            DanmakuLog.info("[danmaku][load]", "pb parse Exception code:%d;msg:%s",
                    1106, e.getMessage());
        }
        return new DanmakuList(4);
    }

    /**
     * Summarizes the stored list as JSON: size, getX() of the first and last items, a count per
     * index value, and the zero-like filter counts only when above 0. Indices 0, 0 and 100 add
     * "0":2 and "100":1. It returns "empty" for a missing or empty list and for any exception.
     */
    public String describe() {
        int size = parser == null ? 0 : parser.size();
        if (size <= 0) {
            return "empty";
        }
        try {
            JSONObject json = new JSONObject();
            long startTime = parser.first() == null ? 0 : parser.first().getX();
            long endTime = parser.last() == null ? 0 : parser.last().getX();
            DanmakuIterator it = parser.iterator();
            BaseDanmaku danmaku;
            json.put("size", size);
            json.put("startTime", startTime);
            json.put("endTime", endTime);
            int likeZero = 0;
            int headLikeZero = 0;
            while (it.hasNext()) {
                danmaku = it.next();
                String key = danmaku.index + "";
                int temp = json.optInt(key, 0) + 1;
                json.put(key, temp);
                if(danmaku.getTag() instanceof DanmakuFlags) {
                    DanmakuFlags flags = (DanmakuFlags) danmaku.getTag();
                    if(flags != null) {
                        if(flags.isZeroLikeFiltered()) {
                            likeZero += 1;
                        }
                        if(flags.isHeadZeroLikeFiltered()) {
                            headLikeZero += 1;
                        }
                    }
                }
            }

            if(likeZero > 0) {
                json.put("zeroLikeFilter", likeZero);
            }
            if(headLikeZero > 0) {
                json.put("headZeroLikeFilter", headLikeZero);
            }
            return json.toString();
        } catch (Exception e) {
            return "empty";
        }
    }
}
