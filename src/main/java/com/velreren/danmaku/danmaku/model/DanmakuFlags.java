package com.velreren.danmaku.danmaku.model;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Per-danmaku state and server flags that the danmaku carries as its tag: label, rank and score,
 * the viewer's like state, the vote extras, and the experiment switches the server sends for
 * the item (the like button tests, the zero-like filters, the leading shield).
 */
public class DanmakuFlags {

    private boolean itemEnabled = true;
    private String label;
    private boolean top;
    private boolean star;
    private int level;
    private int priority;
    private long publishTime;
    private int rank;
    private int score;
    private int scoreLevel;
    private int maskLayerId;
    private boolean isPublic;
    private boolean selfVisible;
    private boolean fansOnly;
    private int subType;
    private int src;

    // the viewer's state
    private boolean liked;
    private boolean highlighted;
    private boolean heartShown;
    private int plusCount;
    private int dissCount;

    // display switches from the server
    private boolean showLike;
    private boolean showLikeTest;
    private boolean spoiler;
    private boolean firstWaterFall;
    private int halfScreenShow;
    private long gagEventId;
    private String gagResources;
    /** Play time (ms) up to which the item stays hidden as part of the opening. */
    private int headTime;

    // experiment flags
    private Set<String> experimentFilterFlags = Collections.emptySet();
    private boolean alternateLike;
    private boolean notLikingEffect;
    private boolean notReplyingEffect;
    private boolean lowUserCommentDel;
    private boolean lowUserHide;
    private boolean startZeroLikesExperiment;
    private boolean zeroLikesExperiment;
    private boolean newPingback;
    private boolean dramaFan;
    private boolean startLow;

    private DanmakuExtras extras;

    /** The like state changed since the danmaku's spans were last built. */
    private boolean dirty;

    /**
     * Library-wide switch: a click on a danmaku's like icon may toggle its like. The pub settings
     * turn it on when they are first created.
     */
    public static boolean enabled;

    public static boolean isLikeEnabled() {
        return enabled;
    }

    /** The tag is flags with a label: the danmaku is shown as a tag bubble. */
    public static boolean isTagged(Object tag) {
        return tag instanceof DanmakuFlags && !android.text.TextUtils.isEmpty(((DanmakuFlags) tag).getLabel());
    }

    /**
     * The danmaku's flags turn it off, so no spans are built for it. A danmaku without flags is
     * not skipped.
     */
    public static boolean isSkipped(BaseDanmaku danmaku) {
        return danmaku != null && danmaku.getTag() instanceof DanmakuFlags
                && !((DanmakuFlags) danmaku.getTag()).isEnabled();
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** A star's danmaku, drawn in its own style. */
    public boolean isStyled() {
        return star;
    }

    public boolean isEnabled() {
        return itemEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.itemEnabled = enabled;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isStar() {
        return star;
    }

    public void setStar(boolean star) {
        this.star = star;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScoreLevel() {
        return scoreLevel;
    }

    public void setScoreLevel(int scoreLevel) {
        this.scoreLevel = scoreLevel;
    }

    public int getMaskLayerId() {
        return maskLayerId;
    }

    public void setMaskLayerId(int maskLayerId) {
        this.maskLayerId = maskLayerId;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public boolean isSelfVisible() {
        return selfVisible;
    }

    public void setSelfVisible(boolean selfVisible) {
        this.selfVisible = selfVisible;
    }

    public boolean isFansOnly() {
        return fansOnly;
    }

    public void setFansOnly(boolean fansOnly) {
        this.fansOnly = fansOnly;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        if (this.liked != liked) {
            dirty = true;
        }
        this.liked = liked;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Marked items (highlighted by the viewer's like) are drawn with their style even on weak
     * devices.
     */
    public boolean isMarked() {
        return highlighted;
    }

    public boolean isHeartShown() {
        return heartShown;
    }

    public void setHeartShown(boolean heartShown) {
        this.heartShown = heartShown;
    }

    public int getPlusCount() {
        return plusCount;
    }

    public void setPlusCount(int plusCount) {
        this.plusCount = plusCount;
    }

    /**
     * How many "+1" repeats the item gathered.
     */
    public int getCount() {
        return plusCount;
    }

    public int getDissCount() {
        return dissCount;
    }

    public void setDissCount(int dissCount) {
        this.dissCount = dissCount;
    }

    public boolean isShowLike() {
        return showLike;
    }

    public void setShowLike(boolean showLike) {
        this.showLike = showLike;
    }

    public boolean isShowLikeTest() {
        return showLikeTest;
    }

    public void setShowLikeTest(boolean showLikeTest) {
        this.showLikeTest = showLikeTest;
    }

    /**
     * True when the item shows a like button (the server's switch or its test group) and liking
     * is not turned off for it.
     */
    public boolean isLikeable() {
        return (showLike || showLikeTest) && !notLikingEffect;
    }

    /**
     * True when the heart is drawn: the viewer liked the item, or it shows the like button.
     */
    public boolean isLoveVisible() {
        return liked || isLikeable();
    }

    /**
     * True when the heart carries the extra animation of the alternate like test.
     */
    public boolean hasLoveExtra() {
        return alternateLike && isLoveVisible();
    }

    /**
     * True when the item shows the reply icon.
     */
    public boolean hasReplyIcon() {
        return !notReplyingEffect && !fansOnly && isPublic;
    }

    /**
     * True when the reply icon carries the extra animation (for the drama fan test).
     */
    public boolean hasReplyExtra() {
        return dramaFan && hasReplyIcon();
    }

    public boolean isSpoiler() {
        return spoiler;
    }

    public void setSpoiler(boolean spoiler) {
        this.spoiler = spoiler;
    }

    public boolean isFirstWaterFall() {
        return firstWaterFall;
    }

    public void setFirstWaterFall(boolean firstWaterFall) {
        this.firstWaterFall = firstWaterFall;
    }

    public int getHalfScreenShow() {
        return halfScreenShow;
    }

    public void setHalfScreenShow(int halfScreenShow) {
        this.halfScreenShow = halfScreenShow;
    }

    public long getGagEventId() {
        return gagEventId;
    }

    public void setGagEventId(long gagEventId) {
        this.gagEventId = gagEventId;
    }

    public String getGagResources() {
        return gagResources;
    }

    public void setGagResources(String gagResources) {
        this.gagResources = gagResources;
    }

    public int getHeadTime() {
        return headTime;
    }

    public void setHeadTime(int headTime) {
        this.headTime = headTime;
    }

    public Set<String> getExperimentFilterFlags() {
        return experimentFilterFlags;
    }

    public void setExperimentFilterFlags(Set<String> experimentFilterFlags) {
        this.experimentFilterFlags = experimentFilterFlags == null
                ? Collections.<String>emptySet() : new HashSet<>(experimentFilterFlags);
    }

    public boolean isAlternateLike() {
        return alternateLike;
    }

    public void setAlternateLike(boolean alternateLike) {
        this.alternateLike = alternateLike;
    }

    public boolean isNotLikingEffect() {
        return notLikingEffect;
    }

    public void setNotLikingEffect(boolean notLikingEffect) {
        this.notLikingEffect = notLikingEffect;
    }

    public boolean isNotReplyingEffect() {
        return notReplyingEffect;
    }

    public void setNotReplyingEffect(boolean notReplyingEffect) {
        this.notReplyingEffect = notReplyingEffect;
    }

    public boolean isLowUserCommentDel() {
        return lowUserCommentDel;
    }

    public void setLowUserCommentDel(boolean lowUserCommentDel) {
        this.lowUserCommentDel = lowUserCommentDel;
    }

    public boolean isLowUserHide() {
        return lowUserHide;
    }

    public void setLowUserHide(boolean lowUserHide) {
        this.lowUserHide = lowUserHide;
    }

    public boolean isStartZeroLikesExperiment() {
        return startZeroLikesExperiment;
    }

    public void setStartZeroLikesExperiment(boolean startZeroLikesExperiment) {
        this.startZeroLikesExperiment = startZeroLikesExperiment;
    }

    public boolean isZeroLikesExperiment() {
        return zeroLikesExperiment;
    }

    public void setZeroLikesExperiment(boolean zeroLikesExperiment) {
        this.zeroLikesExperiment = zeroLikesExperiment;
    }

    /**
     * True when the zero-like experiment filters this item out while nobody liked it.
     */
    public boolean isZeroLikeFiltered() {
        return zeroLikesExperiment && plusCount == 0 && !liked;
    }

    /**
     * True when the opening variant of the zero-like experiment filters this item.
     */
    public boolean isHeadZeroLikeFiltered() {
        return startZeroLikesExperiment && plusCount == 0 && !liked;
    }

    public boolean isNewPingback() {
        return newPingback;
    }

    public void setNewPingback(boolean newPingback) {
        this.newPingback = newPingback;
    }

    public boolean isDramaFan() {
        return dramaFan;
    }

    public void setDramaFan(boolean dramaFan) {
        this.dramaFan = dramaFan;
    }

    public boolean isStartLow() {
        return startLow;
    }

    public void setStartLow(boolean startLow) {
        this.startLow = startLow;
    }

    /**
     * True when the item wants a shield placed just before it (the start-low experiment).
     */
    public boolean needsLeadingDanmaku() {
        return startLow;
    }

    public DanmakuExtras getExtras() {
        return extras;
    }

    public void setExtras(DanmakuExtras extras) {
        this.extras = extras;
    }
}
