package com.velreren.danmaku.danmaku.model;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;

import app.danmaku.span.DanmakuBitmapSpan;
import app.danmaku.span.DanmakuClickableSpan;
import app.danmaku.span.DanmakuImageSpan;
import org.velreren.basecard.common.utils.StringUtils2;
import danmaku.util2.BitmapUtil2;
import danmaku.util2.CollectionUtil;
import danmaku.util2.DanmakuUtils;
import player.codes.CodeTypeTable;

import java.util.List;

/**
 * Base for one on-screen comment item. Subclasses supply measuring and drawing. Timing comes from
 * the start time, context.cycleDuration and timer.timestamp.
 */
public abstract class BaseDanmaku {
    public static String LOVE_WHITE_URL = "http://m.picture-cdn.example/app/barrage/dm_love_white@2x.png";
    public static String LOVE_RED_URL = "http://m.picture-cdn.example/app/barrage/dm_love_red@2x.png";
    public static String LOVE_HEART_URL = "http://m.picture-cdn.example/app/barrage/dm_love_heart.webp";
    public static String LOVE_HEART_EXTRA_URL = "";
    public static String SHOW_REPLY_ICON_URL = "http://m.picture-cdn.example/app/barrage/dm_show_reply_icon6.png";
    public static String SHOW_REPLY_EXTRA_URL = "";
    /**
     * Shared fallback: getTextStyle returns this whenever textStyle has been set to null.
     */
    private static final TextStyle DEFAULT_TEXT_STYLE = new TextStyle(Color.WHITE, Color.BLACK);

    public String[] tagArray;

    public Object attachment;

    public Object payload;

    private int spanIndex;

    public int retryCount;

    private int groupIndex;

    protected TextStyle cachedStyle;

    private String extraText;

    public float offsetX;

    public float offsetY;

    private Object tag;

    private String id;

    /** What the engine reported about the click on this danmaku (JSON, see TouchBulletHandler). */
    private String clickResult;

    /**
     * Whether the danmaku has been measured for the current settings; cleared when it leaves a
     * list.
     */
    private boolean measured;

    public int drawOrder;

    private BaseDanmaku parent;

    private List<String> imageUrls;

    public int[] linePadding;

    private SpannableString spannableText;

    private int paddingLeft;

    private String bodyText;

    private int indexInLine;

    private String titleText;

    private int lineCount;

    private int itemType;

    private String typeLabel;

    private int queueIndex;

    private String textBody;

    private String displayLabel;

    private int priority;

    private int lineSpacing;

    private String codeText;

    private String linkText;

    private String subtitle;

    private String iconUrl;

    private String extraInfo;

    private boolean specialMarked;

    private String sourceId;

    public TimingContext context;

    public int position;

    private Bitmap bitmap;

    private String cachePath;

    private boolean flagged;

    public String key;

    public int specialFlag;

    protected float textScale;

    public String imageUrl;

    public int type;

    private SpanRange renderer;

    private boolean drawn;

    private int layerIndex;

    public String url;

    public DrawingCache<?> cache;

    private String extraLabel;

    private boolean seeked;

    public boolean prepared;

    private String extraUrl;

    public String fontFamily;

    public boolean fading;

    private boolean hiddenFlag;

    public int index;

    /** The running number the parser gives each danmaku in file order; index is the code type. */
    public int sequence;

    /** The order a sort-key list (DanmakuList type 5) keeps its danmakus in, lowest first. */
    public float sortKey;

    /** The image at imageUrl is loaded and already in the display text. */
    public boolean imageReady;

    /** The image at url (a reply's quote) is loaded and already in the display text. */
    public boolean urlImageReady;

    private long timeOffset;

    public int segments;

    public boolean outlined;

    public int count;

    public String summary;

    public int repeatCount;

    public boolean reported;

    public String sourceName;

    protected DisplayConfig timer;

    /**
     * The context's shared flags; compared against this item's own copies to know when it must be
     * measured, filtered or shown again.
     */
    public GlobalFlags flags;

    /**
     * Whether the viewer picked this item (a tap shows its actions).
     */
    private boolean selected;

    private int sizeLimit;

    private boolean legacy;
    /**
     * 可点击的字符串
     */
    private SpannableString displaySpannable;

    public String content;

    public int width;

    private long posX;

    public long posY;

    public CharSequence text;

    /**
     * The text split at "/n" into display lines, or null for a single line (see
     * DanmakuUtils.setTextLines).
     */
    public String[] lines;

    /** Emotion level from the server: below 2 the text carries no [tag] images to expand. */
    public int emotionType;

    /**
     * Highlighted parts of a rhyme reply as "[start,length,start,length...]", or null.
     */
    public String rhymeHits;

    /** Set by the parser when the content type is not one the app shows. */
    public boolean typeFiltered;

    /** Set by the parser when the danmaku needs a newer version of the app. */
    public boolean versionFiltered;

    /** Shadow colour behind the text, ARGB; 0 for none. */
    public int textShadowColor;

    /** Special effect the server asks for, 0 for none. */
    public int specialEffectType;

    /** Id of the anchor (host) the danmaku belongs to, or null. */
    public String anchorId;

    /** Id of the sender's avatar frame. */
    public int avatarId;

    /** Id of the danmaku this one replies to, or null. */
    private String parentId;

    /** Id of the reply shown with this danmaku, or null. */
    private String childId;

    /** Number of likes the danmaku has. */
    private int likeCount;

    /** Style variant within the danmaku's type (see BaseBullet and OverlayHint). */
    private int subType;

    public boolean visibleFlag;

    public boolean skipCheck=false;

    public boolean fitted=false;

    public boolean pinned=false;

    public boolean autoSize=false;

    public boolean checked=false;

    public boolean pressed=false;

    public boolean highlighted=false;

    protected TextStyle textStyle=DEFAULT_TEXT_STYLE;

    public int linePosition=0;

    /**
     * -1 means unset for fontScale, speed and alpha.
     */
    public float fontScale=-1;

    public int paddingTop=0;

    private int paddingBottom=0;

    public int sizeMode=0;

    private int glyphCount=0;

    private int renderRemain=0;

    private int borderWidth=0;

    private int queueSize=0;

    public byte kind=0;

    /**
     * isReadyToRender needs both speed and alpha above -1.
     */
    public float speed=-1;

    public float alpha=-1;

    public int layer=-1;

    public int loopCount=1;

    /**
     * "-1" accepts every filter tag and "0" rejects every one while in cycle; any other value must
     * equal the tag exactly.
     */
    public String filterTag="-1";

    private int orderFlag=0;

    private int statusFlag=0;

    public int renderPhase=0;

    public int stateStamp=0;

    public String tipText="";

    protected int baseAlpha=DanmakuDefaults.defaultAlpha;

    public int flagBits=0;

    public int stateType=-1;

    public RenderState renderState=null;

    public int priorityOffset=0;

    public int zIndex=-1;

    private String displayName="";

    private String extraKey="";

    /**
     * -1 means no retry limit, so isRetryExhausted stays false.
     */
    private int maxRetry=-1;

    private boolean visible=true;

    private boolean filtered=false;

    private String sourceDesc="";

    private String hintLabel="";

    private String rawText="";

    private int minWidth=-1;

    private int consumed=0;

    private boolean fullWidth=false;

    private float scaleFactor=1.0f;

    private boolean deferred=false;

    private boolean prepareFlag=false;

    private int layoutMode=0;

    private int remainderX=0;

    private int styleType=0;

    private int renderPriority=0;

    private boolean scrollFlag=false;

    private boolean ignoreFilter=false;

    private long lastUpdate = 0;

    private int typeCode = 0;

    private int displayLines=0;

    private int offsetIndex=0;

    public boolean shown=false;

    public boolean clicked=false;

    public int getDisplayLines(){
        return displayLines;
    }
    public boolean hasRepeatCount(){
        return this.count>=1;
    }
    public void setRemainderX(int remainderX){
        this.remainderX =remainderX;
    }
    public void setSizeLimit(int limitSize){
        this.sizeLimit =limitSize;
    }
    public String getRawText(){
        return rawText;
    }
    /** The text as it came from the server, before any display rewriting. */
    public void setRawText(String rawText){
        this.rawText=rawText;
    }

    /**
     * Exact equality, not a bit test: any other bit set makes this false. renderState must be
     * non-null.
     */
    public boolean hasFlagBit28(){
        return this.stateType==renderState.flagType&&this.flagBits==0x10000000;

    }
    public void setDisplaySpannable(SpannableString displaySpannable){
        this.displaySpannable =displaySpannable;
    }

    public Object getTag(){return tag;}
    /** The danmaku's id from the server, a decimal number as text; null until set. */
    public String getId(){return id;}
    public void setId(String id){this.id=id;}
    public void setClickResult(String clickResult){this.clickResult=clickResult;}
    /** Whether the danmaku is on screen now. */
    public boolean isShown(){return shown;}
    public boolean isMeasured(){return measured;}
    public void setMeasured(boolean measured){this.measured=measured;}
    /** The show time in milliseconds, the same value as getX. */
    public long getTime(){return getX();}
    /** Sets the show time; like setX it clears the y offset. */
    public void setTime(long time){setX(time);}
    /** Whether the danmaku has been laid out for drawing. */
    public boolean isPrepared(){return prepared;}
    /** Drawing order among overlapping danmaku, -1 for none. */
    public int getZIndex(){return zIndex;}
    /** How many times the danmaku's animation runs. */
    public int getLoopCount(){return loopCount;}
    public int getEmotionType(){return emotionType;}
    public void setEmotionType(int emotionType){this.emotionType=emotionType;}
    public String getParentId(){return parentId;}
    public String getChildId(){return childId;}
    public void setChildId(String childId){this.childId=childId;}
    public void setParentId(String parentId){this.parentId=parentId;}
    public int getLikeCount(){return likeCount;}
    public void setLikeCount(int likeCount){this.likeCount=likeCount;}
    public int getSubType(){return subType;}
    public void setSubType(int subType){this.subType=subType;}
    /** The pinned flag; BulletBuilder adds pinned danmaku after the others. */
    public boolean isPinned(){return pinned;}
    public boolean hasBlueTextColor(){
        return this.textStyle!=null&&this.textStyle.getTextColor()==0xff32ccff;
    }
    public void setSegments(int segments){this.segments=segments;}

    public String getSource(){
        return sourceId;
    }
    public boolean hasOrangeTextColor(){
        return this.textStyle!=null&&this.textStyle.getTextColor()==0xff7fff9f;
    }
    public void setExtraLabel(String extraLabel){
        this.extraLabel=extraLabel;
    }
    public float getAlpha(){return this.alpha;}
    public boolean isDrawn(){
        return drawn;
    }
    public void setTag(Object tag){
        this.tag=tag;
    }
    public int getOffsetIndex(){return offsetIndex;}
    /**
     * The tag check applies only while the item is inside its cycle. Outside it, or with no timer,
     * this is always true. Example: filterTag "5" matches "5" and rejects "6".
     */
    public boolean matchesFilter(String filterTag){
        if(!isOutOfCycle()&&!isOverdue()){
            if("0".equals(this.filterTag)){
                return false;
            }else if(!"-1".equals(this.filterTag)&&!this.filterTag.equals(filterTag)){
                return false;
            }
        }
        return true;
    }
    public void setRenderer(SpanRange renderer){
        this.renderer=renderer;
    }
    public abstract float getTextHeight();
    public boolean isVisible(){
        return visible;
    }

    public void setSource(String sourceId){
        this.sourceId=sourceId;
    }
    public int getGlyphCount(){
        return glyphCount;
    }
    public boolean isFiltered(){
        return filtered;
    }
    public void setAlpha(float alpha){
        this.alpha =alpha;
    }
    public int getWidth(){
        return this.width;
    }
    public boolean isMultiLine(){
        // A child counts as multi-line when its parent has more than one segment.
        return this.segments >1||(getParent()!=null&&getParent().getSegments()>1);
    }
    public void setLegacy(boolean legacy){this.legacy=legacy;}
    public String getContent(){
        return this.content==null?"":this.content;
    }
    public boolean hasAnyFlag(){
        return this.stateType==renderState.flagType&&this.flagBits!=0;

    }
    public void setFullWidth(boolean fullWidth){
        this.fullWidth=fullWidth;
    }
    public int getIndexInLine(){return indexInLine;}
    public boolean isFlagged(){
        return flagged;
    }

    public void setOffsetIndex(int offsetIndex){
        this.offsetIndex=offsetIndex;
    }

    public String getTitleText(){
        return titleText;
    }

    public boolean isLegacy(){
        return legacy;
    }

    public void setWidth(int width){
        this.width=width;
    }
    public String getBodyText(){return bodyText;}

    public boolean isScrollFlag(){
        return scrollFlag;
    }

    public void setContent(String content){
        this.content=content;
    }

    public String getLinkText(){
        return linkText;
    }

    public boolean isExpired(){
        // True with no timer, or when the timer has not reached the start time yet.
        return this.timer==null|| this.timer.timestamp<this.getStartTime();
    }
    public void setIndexInLine(int indexInLinet){this.indexInLine=indexInLinet;}
    public String getDisplayName(){return displayName;}
    /**
     * renderPhase reaches renderState.rendered only through render(), so this stays false until
     * the item has been drawn once.
     */
    public boolean isReadyToRender(){
        return speed>-1&&alpha>-1&&this.renderPhase==renderState.rendered;
    }
    public void setTitleText(String titleText){
        this.titleText=titleText;
    }
    public BaseDanmaku getParent(){
        return parent;
    }

    public boolean hasTitleAndBody(){
        return !TextUtils.isEmpty(this.titleText)&&!TextUtils.isEmpty(this.bodyText);
    }
    public void setBodyText(String bodyText){this.bodyText =bodyText;}
    public String getMimeType(){
        return sourceDesc;
    }
    /**
     * Needs a non-null timer. True when under 16 remains, and also past the end, where the
     * remainder is negative. Example: cycleDuration 3000, elapsed 2990 leaves 10, so true.
     */
    protected boolean isNearEnd(){
        long elapsed= this.timer.timestamp-getStartTime();
        return   context.cycleDuration-elapsed<16;
    }
    public void setLinkText(String linkText){
        this.linkText=linkText;
    }
    public abstract float[] computePoints(DrawingTarget target,long time);
    public boolean isAnimating(){
        return this.renderState!=null&&this.renderState.stamp==this.stateStamp&&this.visibleFlag;
    }
    public void setDisplayName(String displayName){
        this.displayName=displayName;
    }
    public int getStyleType(){return styleType;}
    public boolean isOutlined(){
        return outlined;
    }
    public void setParent(BaseDanmaku parent){
        this.parent=parent;
    }
    public String getText(){
        return this.sourceName;
    }
    public boolean isItemType10(){
        return itemType==10;
    }
    public void setMimeType(String sourceDesc){
        this.sourceDesc=sourceDesc;
    }
    public String getTextBody(){return this.textBody==null?"":this.textBody;}
    public boolean isOutOfCycle(){
        return this.timer==null||isOutsideCycle(this.timer.timestamp);
    }
    public void setDisplayLabel(String displayLabel){this.displayLabel=displayLabel;}
    public abstract float getTextWidth();
    /**
     * Both ends count as outside. Example: start 1000, duration 4000 is inside only for timestamps
     * 1001 to 4999.
     */
    public boolean isOutsideCycle(long timestamp){
        long elapsed=timestamp-getStartTime();
        return elapsed<=0||elapsed>= context.cycleDuration;
    }
    public void setLineCount(int lineCount){this.lineCount=lineCount;}
    public void setSelected(boolean selected){this.selected=selected;}
    public int getBorderWidth(){return this.borderWidth;}
    public boolean isRetryExhausted(){
        return this.maxRetry!=-1&&this.retryCount>=this.maxRetry;
    }
    public void setStyleType(int styleType){this.styleType=styleType;}
    public float getTextScale(){return textScale;}
    public boolean isFullWidth(){
        return fullWidth;
    }
    public void setBitmap(Bitmap bitmap){this.bitmap=bitmap;}
    public String getTypeLabel(){
        return typeLabel;
    }
    public boolean isRenderFlagged(){
        // Throws if renderState is null.
        return this.renderState.ready;
    }
    public void setSourceName(String sourceName){this.sourceName =sourceName;}
    public int getLayoutMode(){
        return layoutMode;
    }
    public boolean isSpecialMarked(){
        // Needs both the public flag and the matching status; see setSpecialState.
        return this.specialFlag==1&&this.statusFlag==this.renderState.special;
    }
    public void setTextBody(String textBody){
        this.textBody=textBody;
    }
    /**
     * Accumulated width that findClickableSpan subtracts from a positive position; resetOffset
     * clears it.
     */
    public void addConsumed(int width){
        consumed+=width;
    }
    public int getRenderPriority(){
        return renderPriority;
    }
    public boolean isDeferred(){
        return this.deferred;
    }
    public void setBorderWidth(int borderWidth){this.borderWidth=borderWidth;}
    public static class SpanRange {
        public SpanRange(int start, int end, String value) {
            this.start = start;
            this.end = end;
            this.label = value;
        }
        private int start;
        private int end;
        private String label;
    }
    /**
     * Preloads the images needed to draw this danmaku's icons and backgrounds.
     */
    public void preloadImages(){
        if(CodeTypeTable.isAlternateCode(this.index)||CodeTypeTable.isCode2(this.index)||CodeTypeTable.isCode20(this.index)){
            // The first branch wins, so code types are checked before the literal indexes 10 and
            // 11.
            BitmapUtil2.loadBitmapWithSize(this.imageUrl,true,0);
        }else if(10== this.index){
            BitmapUtil2.loadBitmapWithSize(this.url,false,0);
        }else if(11== this.index){
            BitmapUtil2.loadBitmapWithSize(this.imageUrl,true,0);
        }

        String url;
        switch (this.itemType){
            case 25:
                url="http://m.picture-cdn.example/app/barrage/dm_music_identify.webp";
                BitmapUtil2.loadWebp(url);
                break;
            case 1:
                url=this.subtitle;
                BitmapUtil2.loadBitmap(url);
                break;
            case 100:
                url=this.iconUrl;
                BitmapUtil2.loadBitmap(url);
                break;
            case 80:
            case 81:
                url="http://m.picture-cdn.example/app/barrage/dm_rhyme_mid_v3@3x.png";
                BitmapUtil2.loadBitmap(url);
                url="http://m.picture-cdn.example/app/barrage/dm_rhyme_background_v3@3x.png";
                BitmapUtil2.loadBitmap(url);
                url="http://m.picture-cdn.example/app/barrage/dm_rhyme_arrow_v3@3x.png";
                BitmapUtil2.loadBitmap(url);
                break;
            case 120:
                url="http://m.picture-cdn.example/app/barrage/dm_sLegend2@2x.png";
                BitmapUtil2.loadBitmap(url);
                break;
            case 89:
                url = "http://m.picture-cdn.example/app/barrage/danmaku_question_icon2.png";
                BitmapUtil2.loadBitmap(url);
                break;
            case 97:
                url = "http://m.picture-cdn.example/app/barrage/dm_show_reply_god2@2x.png";
                BitmapUtil2.loadBitmap(url);
                break;

            case 21:
                url = "https://m.picture-cdn.example/app/barrage/dm_grass_search.png";
                BitmapUtil2.loadBitmap(url);
                break;
            case 230:
                url="https://m.picture-cdn.example/app/barrage/dm_show_star_reply_bg@2x.png";
                BitmapUtil2.loadBitmap(url);
                break;
            case 222:
                url = "https://m.picture-cdn.example/app/barrage/dm_star_reply_nomal_bg@2x.png";
                BitmapUtil2.loadBitmap(url);
                url = this.imageUrl;
                BitmapUtil2.loadBitmap(url);
                break;
            case 35:
                if(getTag() instanceof DanmakuFlags){
                    DanmakuExtras extras = ((DanmakuFlags) getTag()).getExtras();
                    if( extras!=null){
                        // The labelled break stops after the first selected item, so only that
                        // item's label is loaded as an icon.
                        optional:{
                            List<DanmakuExtras.ExtraItem> items = extras.getItems();
                            if(!CollectionUtil.isEmpty(items)){
                                for(DanmakuExtras.ExtraItem item:items){
                                    if(item.isSelected()){
                                        String extraIconUrl = item.getLabel();
                                        BitmapUtil2.loadWebp(extraIconUrl);
                                        break optional;
                                    }
                                }
                            }
                        }

                    }
                }
                break;
        }

        if(this.styleType ==2){
            url="https://m.picture-cdn.example/app/barrage/dm_star_reply_nomal_bg@2x.png";
            BitmapUtil2.loadBitmap(url);
        }else if(this.styleType==1){
            url="http://m.picture-cdn.example/app/barrage/danmaku_star_background3.png";
            BitmapUtil2.loadBitmap(url);
        }

        if(this.specialMarked){
            url = "http://m.picture-cdn.example/app/barrage/dm_vip_same3.png";
            BitmapUtil2.loadBitmap(url);
        }
        // Item type 120 gets both the legend icon above and these heart images.
        if ((getTag() instanceof DanmakuFlags && ((DanmakuFlags) getTag()).isLoveVisible())
                || CodeTypeTable.isCode2(index) ||
                CodeTypeTable.isCode20(index) || itemType == 120) {
            url = LOVE_WHITE_URL;
            BitmapUtil2.loadBitmap(url);
            url = LOVE_RED_URL;
            BitmapUtil2.loadBitmap(url);
            url = LOVE_HEART_URL;
            BitmapUtil2.loadWebp(url);
            // The extra URL defaults to empty, so it is skipped until something assigns it.
            if ((getTag() instanceof DanmakuFlags && ((DanmakuFlags) getTag()).hasLoveExtra()) && !TextUtils.isEmpty(LOVE_HEART_EXTRA_URL)) {
                url = LOVE_HEART_EXTRA_URL;
                BitmapUtil2.loadWebp(url);
            }
        }
        if ((getTag()  instanceof DanmakuFlags && ((DanmakuFlags) getTag()).hasReplyIcon())) {
            url = SHOW_REPLY_ICON_URL;
            BitmapUtil2.loadBitmap(url);
            if (((DanmakuFlags) getTag()).hasReplyExtra() && !TextUtils.isEmpty(SHOW_REPLY_EXTRA_URL)) {
                url = SHOW_REPLY_EXTRA_URL;
                BitmapUtil2.loadWebp(url);
            }
        }

        // Unlike case 35, this loads every item's iconUrl rather than the selected item's label.
        // Empty URLs are skipped.
        if (getTag()  instanceof DanmakuFlags && ((DanmakuFlags) getTag()).getCount() > 0) {
            if (CodeTypeTable.isCode2(this.index)) {
                url = "http://m.picture-cdn.example/app/barrage/danmaku_star_background3.png";
                BitmapUtil2.loadBitmap(url);
            } else if (CodeTypeTable.isCode20(index)) {
                url = "http://m.picture-cdn.example/app/barrage/danmaku_official_bg3.png";
                BitmapUtil2.loadBitmap(url);
            }
            DanmakuFlags danmakuFlags = (DanmakuFlags) getTag();
            if(danmakuFlags.getExtras() != null && danmakuFlags.getExtras().getItems() != null) {
                for (DanmakuExtras.ExtraItem item : danmakuFlags.getExtras().getItems()) {
                    if (!TextUtils.isEmpty(item.getIconUrl())) {
                        BitmapUtil2.loadWebp(item.getIconUrl());
                    }
                }
            }
        }

        // A "http" prefix also matches "https" and is loaded remotely; anything else is treated as
        // local. A ".webp" suffix picks the webp loader. A null entry would throw here.
        if(!CollectionUtil.isEmpty(imageUrls)){
            for(String imageUrl:imageUrls){
                if(imageUrl.startsWith("http")){
                    if(imageUrl.endsWith(".webp")){
                        BitmapUtil2.loadWebp(imageUrl);
                    }else{
                        BitmapUtil2.loadBitmap(imageUrl);
                    }
                }else{
                    if(imageUrl.endsWith(".webp")){
                        BitmapUtil2.loadLocalWebp(imageUrl);
                    }else{
                        BitmapUtil2.loadBitmapWithFlag(imageUrl,true);
                    }

                }
            }
        }
    }
    public int getCount(){
        return this.count;
    }
    public boolean hasFlagBit24(){
        return this.stateType==renderState.flagType&&this.flagBits==0x1000000;

    }
    public void setTextScale(float textScale){this.textScale=textScale;}
    public void resetOffset(){
        consumed=0;
    }

    public float getScaleFactor(){
        return scaleFactor;
    }
    public boolean isSeeked(){return seeked;}

    public void setTypeLabel(String typeLabel){this.typeLabel=typeLabel;}
    public int dispatchTo(DrawingTarget target){
        return target.visit(this);
    }
    public String getExtraInfo(){return extraInfo;}
    public boolean isOverdue(){
        return this.timer==null||isBeyondCycle(this.timer.timestamp);
    }
    public void setLayoutMode(int layoutMode){this.layoutMode=layoutMode;}
    public TextStyle getCachedStyle(){
        return cachedStyle;
    }
    /**
     * Passing false clears specialFlag but leaves statusFlag. isSpecialMarked still reads false
     * because it needs both. renderState is only touched when true.
     */
    public void setSpecialState(boolean special){
        if(special){
            this.statusFlag=this.renderState.special;
        }
        this.specialFlag=special?1:0;
    }
    public String getUrl(){
        return url;
    }
    /**
     * Unlike isOutsideCycle there is no lower bound, so an item that has not started is not
     * overdue.
     */
    public boolean isBeyondCycle(long timestamp){
        return timestamp-this.getStartTime()>=context.cycleDuration;
    }
    public void setQueueIndex(int queueIndex){
        this.queueIndex=queueIndex;
    }

    // The y offset only counts while the render state still carries the stamp it was set with.
    public long getStartTime(){
        // Example: posX 5000 and posY 200 give 5200 while the stamps match. Once renderState.stamp
        // moves on, the result is 5000.
        RenderState state=this.renderState;
        if(state!=null&&state.stamp==this.stateStamp){
            return this.posX+this.posY;
        }
        return this.posX;
    }
    public String getIconUrl(){
        return iconUrl;
    }
    public boolean hasCustomColor(){
        return textStyle!=null&&textStyle.getTextColor()!=Color.WHITE&&textStyle.getTextColor()!=0xffff9900;
    }
    public void setCount(int count){
        this.count=count;
    }
    public int getBaseAlpha(){
        return baseAlpha;
    }
    public int getTypeCode() {
        return this.typeCode;
    }

    public abstract void draw(DrawingTarget target,float left,float top);
    public void setHiddenFlag(boolean  hiddenFlag){this.hiddenFlag=hiddenFlag;}
    public int getType(){
        return type;
    }
    public int getItemType(){
        return itemType;
    }

    public void render(DrawingTarget target,boolean fromWorkerThread){
        // The phase is set only after drawItem returns; if drawing throws, the item stays not
        // rendered.
        target.drawItem(this,fromWorkerThread);
        this.renderPhase=this.renderState.rendered;
    }
    public void setExtraInfo(String extraInfo){this.extraInfo=extraInfo;}
    public String getDisplayText(){return StringUtils2.nullToEmpty(this.key);}
    public void setDisplayText(String displayText){this.key=displayText;}
    public CharSequence getTextSequence(){return text;}
    public boolean isRedundant(){
        // When displayName is empty, text must be non-null. Example: source "hello world" with key
        // "world" is not redundant unless type 60 or skipCheck.
        String source=TextUtils.isEmpty(getDisplayName())?this.text.toString():getDisplayName();
        String key=getDisplayText();
        return TextUtils.isEmpty(source)||TextUtils.isEmpty(key)||!source.contains(key)||DanmakuUtils.isType60(this)||this.skipCheck;
    }

    public void setUrl(String url){
        this.url=url;
    }

    public String getImageUrl(){
        return imageUrl;
    }
    public float getFontScale(){return fontScale;}
    public void setExtraUrl(String extraUrl){this.extraUrl=extraUrl;}
    public void setSeeked(boolean seeked){this.seeked=seeked;}
    public int getPriority(){
        return priority;
    }
    public TextStyle getTextStyle(){
        return textStyle==null?DEFAULT_TEXT_STYLE:textStyle;
    }
    public void setTimeOffset(long timeOffset){this.timeOffset=timeOffset;}
    public void setIconUrl(String iconUrl){this.iconUrl=iconUrl;}
    public int getPaddingLeft(){
        return paddingLeft;
    }
    public long getX(){
        return this.posX;
    }
    public void setDrawn(boolean drawn){this.drawn=drawn;}
    public void setItemType(int type){this.itemType=type;this.typeCode=type;}
    public int getPaddingTop(){
        return paddingTop;
    }
    public long getY(){return this.posY;}
    public void setType(int type){this.type=type;}
    public void setTextStyle(TextStyle textStyle){this.textStyle=textStyle;}
    public int[] getLinePadding(){return  linePadding;}
    public DisplayConfig getTimer(){
        return this.timer;
    }
    public void setKey(String key){
        this.key=key;
    }
    public void setX(long posX){
        // Resets posY, so call setY after setX or the y offset is lost.
        this.posX=posX;this.posY=0L;
    }
    public int getPaddingBottom(){return this.paddingBottom;}

    public abstract float getLineHeight();
    public void setImageUrl(String imageUrl){this.imageUrl=imageUrl;}
    public void setY(long posY){
        // Records the current stamp so getStartTime adds posY; renderState must be non-null.
        this.posY=posY;this.stateStamp=renderState.stamp;
    }

    public abstract float getDuration();

    public abstract int getLineType();
    public void setPriority(int priority){this.priority=priority;}

    public void setTimer(DisplayConfig timer){
        this.timer=timer;
    }
    public String getHint(){return hintLabel;}
    public String getCodeText(){return codeText;}
    /**
     * Argument order is top, bottom, left.
     */
    public void setPadding(int topPadding,int bottomPadding,int leftPadding){
        this.paddingTop=topPadding;
        this.paddingBottom=bottomPadding;
        this.paddingLeft=leftPadding;
    }

    public abstract void setScale(float scale);
    /**
     * Finds the clickable span at the given character position; bitmap and image spans count as one character,
     * text counts by code points.
     */
    public DanmakuClickableSpan findClickableSpan(int x) {
        // Position 0 is never shifted by the consumed width; a shift that goes negative returns
        // null below.
        if (x>0) {
            x -= this.consumed;
        }
        // The display spannable takes precedence; spannableText is used only when it is null.
        SpannableString curSpan = getSpannable() == null ? getSpannableText() : getSpannable();
        if (curSpan == null ||x<0) {
            return null;
        }
        int start = 0, end;
        int next;
        for (int i = 0; i < curSpan.length(); i = next) {
            // Walks runs between style boundaries, keeping start as a visible character index,
            // separate from the char index i.
            next = curSpan.nextSpanTransition(i, curSpan.length(), CharacterStyle.class);
            DanmakuClickableSpan[] spans = curSpan.getSpans(i, next, DanmakuClickableSpan.class);
            DanmakuBitmapSpan[] bitmapSpan = curSpan.getSpans(i, next, DanmakuBitmapSpan.class);
            DanmakuImageSpan[] imageSpan = curSpan.getSpans(i, next, DanmakuImageSpan.class);
            if((null!=bitmapSpan&&bitmapSpan.length>0)||(null!=imageSpan&&imageSpan.length>0)){
                // An image run counts as one position whatever its length. Example: "ab" then an
                // image then "cd" gives a=0, b=1, image=2, c=3, d=4.
                end=start+1;
            }else{
                String validStr = curSpan.toString();
                // Code points, so a surrogate pair such as an emoji counts once.
                end = start + validStr.codePointCount(i, next);
            }
            if (spans != null && spans.length > 0 && x>=start&&x<end) {
                // Only the first clickable span of the run is returned.
                return spans[0];
            }
            start = end;
        }
        return null;
    }
    public String getTipText(){return tipText;}
    public void setHint(String hint){
        this.hintLabel=hint;
    }
    public void setGroupIndex(int groupIndex){this.groupIndex=groupIndex;}

    public int getIndex(){return this.index;}
    public int getRepeatCount(){return this.repeatCount;}
    public void setCachePath(String cachePath){this.cachePath=cachePath;}
    public void setCodeText(String codeText){
        this.codeText=codeText;
    }
    public SpannableString getSpannableText(){return spannableText;}
    public String getSubtitle(){return subtitle==null?"":subtitle;}

    public void setVisible(boolean allDisplay){
        this.visible=allDisplay;
    }
    public void setTipText(String tipText){this.tipText=tipText;}
    public String getExtraKey(){
        return extraKey;
    }
    public float getSpeed(){return speed;}

    public void setExtraText(String extraText){this.extraText=extraText;}

    public void setRepeatCount(int repeatCount){this.repeatCount =repeatCount;}

    public int getRemainderX(){
        return remainderX;
    }
    public int getSizeLimit(){return sizeLimit;}
    public void setSpanIndex(int spanIndex){
        this.spanIndex=spanIndex;
    }
    public void setLineSpacing(int lineSpacing){
        this.lineSpacing=lineSpacing;
    }
    public DrawingCache<?> getCache(){
        return this.cache;
    }
    public int getLayerIndex(){
        return layerIndex;
    }
    public void setFiltered(boolean filtered){
        this.filtered=filtered;
    }
    public void setSpecialMarked(boolean specialMarked){this.specialMarked=specialMarked;}
    public long getCycleDuration(){return context.cycleDuration;}
    public int getOrderFlag(){return orderFlag;}
    public void setIndex(int index){
        this.index=index;
    }
    public SpannableString getSpannable(){
        return displaySpannable;
    }
    /**
     * True when top padding is non-zero or line padding has been assigned, even if empty.
     */
    public boolean hasOffsets(){
        return this.paddingTop!=0||this.linePadding!=null;
    }
    public void setSpannableText(SpannableString spannableText){
        this.spannableText=spannableText;
    }
    public void setSubtitle(String subtitle){this.subtitle=subtitle;}
    public int getSegments(){return segments;}

    public boolean checkStateFlags(){
        // Side effect: a type mismatch clears flagBits, so later flag checks see no bits.
        if (this.stateType!=renderState.flagType) {
            this.flagBits=0;
            return false;
        }
        return true;
    }

    public void setExtraKey(String extraKey){
        this.extraKey=extraKey;
    }

    public void setSpeed(float speed){this.speed=speed;}

    // ---- state the bullet builder reads and writes ----

    /** Shown whatever the user's filters and style settings say (e.g. the user's own danmaku). */
    public boolean forced;

    /** Handed to the engine at once, outside the normal loading window. */
    public boolean outOfBounds;

    /** The danmaku's place among those of its group; the engine numbers from 1. */
    public int posIndex;

    /** The drawing cache is dropped once the bullet is built. */
    public boolean needsRelease;

    /** Came back from the local cache rather than from the server. */
    public boolean fromCache;

    /** How many tracks the bullet covers. */
    public int coveredTracks;

    private boolean counted;
    private int dismissKey;
    private int animationType;
    private TextStyle strokeWidthStyle;
    private String label;
    private boolean skipOverlap;
    private int drawType;
    private boolean topAligned;
    private boolean outer;
    private int[] gradientArr;
    private int renderLevel;
    private boolean imageCached;
    private boolean seekItem;
    private int layoutOffset;
    private int displayMode;
    private int delayCount = 1;
    private int textOffset;
    private String prefix = "";
    private boolean invisible;
    private boolean hovered;
    private boolean allowedTrack = true;
    private boolean specialBg;
    private int spacing;
    private int startLine;
    private int endLine;
    private boolean glow;
    private float speedBase = 1f;

    /** Counts toward the per-second limits (rich danmakus are cached ahead). */
    public boolean isCounted(){return counted;}

    /** The dismiss animation's key in DismissConfig; 0 for none. */
    public int getDismissKey(){return dismissKey;}

    /** The text animation; 1999 plays the dismiss animation on the text itself. */
    public int getAnimationType(){return animationType;}

    /** The style used while the stroke animates; null keeps the text style. */
    public TextStyle getStrokeWidthStyle(){return strokeWidthStyle;}

    /** A label shown in front of the content. */
    public String getLabel(){return label;}
    public void setLabel(String label){this.label=label;}

    /** May be placed over other bullets (while seeking the screen is filled at once). */
    public void setSkipOverlap(boolean skipOverlap){this.skipOverlap=skipOverlap;}

    /** 0 drawn by the engine, 1 drawn as text, 2 not drawn. */
    public void setDrawType(int drawType){this.drawType=drawType;}

    /** Kept on the top track. */
    public boolean isTopAligned(){return topAligned;}

    /** Shown outside the normal tracks, e.g. as a special effect. */
    public boolean isOuter(){return outer;}

    /** The colours of the text background ring; null uses the shadow colour. */
    public int[] getGradientArr(){return gradientArr;}
    public void setGradientArr(int[] gradientArr){this.gradientArr=gradientArr;}

    /** Drawing priority in the engine; higher draws above. */
    public void setRenderLevel(int renderLevel){this.renderLevel=renderLevel;}

    /** Its image was already sent to the engine. */
    public void setImageCached(boolean imageCached){this.imageCached=imageCached;}

    /** Added by a seek: its show time is a second back, so it starts on screen. */
    public boolean isSeekItem(){return seekItem;}

    /** A one-off offset of its track, used once and then cleared. */
    public int getLayoutOffset(){return layoutOffset;}
    public void setLayoutOffset(int layoutOffset){this.layoutOffset=layoutOffset;}

    /** 0 normal, 1 shown to its sender only, 2 and up other restricted modes. */
    public int getDisplayMode(){return displayMode;}

    /** How many loading passes it waits; 1 shows it in the next one. */
    public int getDelayCount(){return delayCount;}

    /** Moves the text offsets of its spans by offset characters (after an image is inserted). */
    public void shiftTextOffset(int offset){this.textOffset+=offset;}

    /** A text put in front of its content. */
    public void setPrefix(String prefix){this.prefix=prefix==null?"":prefix;}

    /** Kept in the list but not shown. */
    public boolean isInvisible(){return invisible;}

    /** Stops while hovered. */
    public boolean isHovered(){return hovered;}

    /** A styled danmaku may take a normal track. */
    public boolean isAllowedTrack(){return allowedTrack;}

    /** Has a background image of its own. */
    public boolean hasSpecialBg(){return specialBg;}

    /** Draws its text shadow (a shadow colour is set). */
    public boolean hasShadow(){return textShadowColor!=0;}

    public int getShadowColorValue(){return textShadowColor;}

    /** Extra space between its characters, in pixels. */
    public int getSpacing(){return spacing;}

    /** The first and last track it may use; 0 for any. */
    public int getStartLine(){return startLine;}
    public int getEndLine(){return endLine;}

    /** May be drawn with the glow effect. */
    public boolean canGlow(){return glow;}

    /** Its speed relative to the normal scroll speed. */
    public float getSpeedBase(){return speedBase;}

    /** Has a sender avatar to show. */
    public boolean hasAvatar(){return !android.text.TextUtils.isEmpty(iconUrl);}

    /** Has an image in its content. */
    public boolean hasImageContent(){return !android.text.TextUtils.isEmpty(imageUrl);}

    /** A reply is linked to it. */
    public boolean hasChild(){return !android.text.TextUtils.isEmpty(childId);}

    /** Plays more than once. */
    public boolean isLooping(){return loopCount>1;}

    /** The source id as a number (2 is the user's own sending); 0 when it is not a number. */
    public int getSourceCode(){
        if(android.text.TextUtils.isEmpty(sourceId)){
            return 0;
        }
        try{
            return Integer.parseInt(sourceId.trim());
        }catch(NumberFormatException e){
            return 0;
        }
    }

    /**
     * Marks the danmaku prepared (or not) for target. The bullet engine draws it itself, so no
     * drawing cache is built here.
     */
    public void setDrawingCache(DrawingTarget target, boolean prepared){
        this.prepared = prepared;
    }

    // ---- fields the danmaku file gives ----

    private boolean hasValidChar;

    private int avatarVipLevel;

    private String icon;

    private String desc;

    private String votePicture;

    private String nameColor;

    private int legendaryEvent;

    private String uid;

    private String starNickname;

    private String starPicture;

    private int variableEffectId;

    private String mentionedTitle;

    private String mentionedTvid;

    /** The text has characters that can be drawn (not only blanks and control characters). */
    public void setHasValidChar(boolean hasValidChar){this.hasValidChar=hasValidChar;}

    /** The sender's membership level shown on the avatar; 0 for none. */
    public void setAvatarVipLevel(int avatarVipLevel){this.avatarVipLevel=avatarVipLevel;}

    /** The URL of the icon shown in front of the text. */
    public String getIcon(){return icon;}
    public void setIcon(String icon){this.icon=icon;}

    /** A short description shown with the danmaku. */
    public void setDesc(String desc){this.desc=desc;}

    /** The picture of a vote danmaku. */
    public void setVotePicture(String votePicture){this.votePicture=votePicture;}

    /** The colour of the sender's name, as the server sends it. */
    public String getNameColor(){return nameColor;}
    public void setNameColor(String nameColor){this.nameColor=nameColor;}

    /** The event of a legendary-word danmaku; 0 for none. */
    public void setLegendaryEvent(int legendaryEvent){this.legendaryEvent=legendaryEvent;}

    /** The sender's user id. */
    public String getUid(){return uid;}
    public void setUid(String uid){this.uid=uid;}

    /** The nickname of the star the danmaku is from. */
    public void setStarNickname(String starNickname){this.starNickname=starNickname;}

    /** The picture of the star the danmaku is from. */
    public void setStarPicture(String starPicture){this.starPicture=starPicture;}

    /** The id of the effect played with the danmaku; 0 for none. */
    public void setVariableEffectId(int variableEffectId){this.variableEffectId=variableEffectId;}

    /** The title of the video the danmaku mentions. */
    public void setMentionedTitle(String mentionedTitle){this.mentionedTitle=mentionedTitle;}

    /** The id of the video the danmaku mentions. */
    public void setMentionedTvid(String mentionedTvid){this.mentionedTvid=mentionedTvid;}

    // ---- fields the protobuf segment and the XML copy give ----

    /** Minimum drawing size in px; the parsers raise it to 16 * display scale. */
    public float textSize;
    /** Measured height in px of a danmaku drawn from a layout (see the view renderer). */
    public float height;
    /** Colour of the underline under a mention; 0 draws none. */
    public int underlineColor;
    /** The server's font size code. */
    private int fontSize;
    /** The server's colour value, kept apart from the text style. */
    private int danmakuColor;
    /** Where in the video picture the danmaku sits (server value). */
    private int videoPosition;
    /** 1 when the danmaku came from a comment reply (the default), else the server's value. */
    private int fromCommentReply = 1;
    private String badge;
    private String badgeUrl;
    private String activityName;
    private String activityUrl;
    private int backgroundColor;
    private int titleColor;
    private int borderColor;
    private String jumpUrl = "";
    private String trackId = "";
    private int starLevel;
    private int bubbleId;
    private int voteCount;
    private String voteId;
    /** 0 hides the danmaku (e.g. a type 82/75 one before the head time). */
    private int displayState = 1;
    private String bizData;
    private String tvId;
    private String subContent;
    private String linkUrl;
    private String lottieUrl;
    private String feedId;
    private String albumId;
    /** Sent by the video's owner. */
    private boolean owner;
    /** Sent by the current user. */
    private boolean mine;
    private int interactionType;
    private int maskLayerId;
    /** Show time the server gives, in its own unit; 0 when it gives none. */
    private long showDuration;
    private SpanRange mentionSpan;
    private boolean linked;
    /** A locked alpha stays 1 whatever alpha the server sends. */
    private boolean alphaLocked;
    /** The latest text danmaku past the head time in the 19-20 minute window. */
    private boolean plusOneMaster;
    private int highlightLevel;
    /**
     * 1-5 once a reply is joined: 1/2 the target with its reply on the left/right, 3/4 that reply,
     * 5 a type 97 reply.
     */
    private int actionType;
    private int level;
    private int styleId;
    private DanmakuExtras extra;

    public float getTextSize(){return textSize;}
    public void setTextSize(float textSize){this.textSize=textSize;}

    public void setFontSize(int fontSize){this.fontSize=fontSize;}
    public void setDanmakuColor(int danmakuColor){this.danmakuColor=danmakuColor;}
    public void setVideoPosition(int videoPosition){this.videoPosition=videoPosition;}
    public void setFromCommentReply(int fromCommentReply){this.fromCommentReply=fromCommentReply;}
    public String getBadge(){return badge;}
    public void setBadge(String badge){this.badge=badge;}
    public void setBadgeUrl(String badgeUrl){this.badgeUrl=badgeUrl;}
    public void setActivityName(String activityName){this.activityName=activityName;}
    public void setActivityUrl(String activityUrl){this.activityUrl=activityUrl;}
    public int getBackgroundColor(){return backgroundColor;}
    public void setBackgroundColor(int backgroundColor){this.backgroundColor=backgroundColor;}
    public void setTitleColor(int titleColor){this.titleColor=titleColor;}
    public int getBorderColor(){return borderColor;}
    public void setBorderColor(int borderColor){this.borderColor=borderColor;}

    /** Bubble look: fill colour, border width and border colour. */
    public void setBubbleColors(int backgroundColor, int borderWidth, int borderColor){
        this.backgroundColor=backgroundColor;
        this.borderWidth=borderWidth;
        this.borderColor=borderColor;
    }

    /** The same padding on top, bottom and left. */
    public void setPadding(int padding){
        setPadding(padding, padding, padding);
    }

    public void setJumpUrl(String jumpUrl){this.jumpUrl=jumpUrl;}
    public void setTrackId(String trackId){this.trackId=trackId;}
    public void setStarLevel(int starLevel){this.starLevel=starLevel;}
    public int getBubbleId(){return bubbleId;}
    public void setBubbleId(int bubbleId){this.bubbleId=bubbleId;}
    public void setVoteCount(int voteCount){this.voteCount=voteCount;}
    public String getVoteId(){return voteId;}
    public void setVoteId(String voteId){this.voteId=voteId;}
    public int getDisplayState(){return displayState;}
    public void setDisplayState(int displayState){this.displayState=displayState;}
    public void setBizData(String bizData){this.bizData=bizData;}
    public void setTvId(String tvId){this.tvId=tvId;}
    public void setSubContent(String subContent){this.subContent=subContent;}
    public void setLinkUrl(String linkUrl){this.linkUrl=linkUrl;}
    public void setLottieUrl(String lottieUrl){this.lottieUrl=lottieUrl;}
    public void setFeedId(String feedId){this.feedId=feedId;}
    public void setAlbumId(String albumId){this.albumId=albumId;}
    public void setOwner(boolean owner){this.owner=owner;}
    public boolean isMine(){return mine;}
    public void setMine(boolean mine){this.mine=mine;}
    public void setInteractionType(int interactionType){this.interactionType=interactionType;}
    public void setMaskLayerId(int maskLayerId){this.maskLayerId=maskLayerId;}
    public long getShowDuration(){return showDuration;}
    public void setDuration(long duration){this.showDuration=duration;}
    public void setMentionSpan(SpanRange mentionSpan){this.mentionSpan=mentionSpan;}
    public void setLinked(boolean linked){this.linked=linked;}
    public boolean isAlphaLocked(){return alphaLocked;}
    public void setPlusOneMaster(boolean plusOneMaster){this.plusOneMaster=plusOneMaster;}
    public void setHighlightLevel(int highlightLevel){this.highlightLevel=highlightLevel;}
    public void setActionType(int actionType){this.actionType=actionType;}
    public int getLevel(){return level;}
    public void setLevel(int level){this.level=level;}
    public int getStyleId(){return styleId;}
    public void setStyleId(int styleId){this.styleId=styleId;}
    public DanmakuExtras getExtra(){return extra;}
    public void setExtra(DanmakuExtras extra){this.extra=extra;}

    /** The index field read as the danmaku's position. */
    public int getPosition(){return position;}
    public void setPosition(int position){this.position=position;}

    /** The text colour of the current style (white without one). */
    public int getTextColor(){return textStyle!=null?textStyle.getTextColor():Color.WHITE;}
    /** A new style in this colour that keeps the current stroke colour. */
    public void setTextColor(int textColor){
        int stroke=textStyle!=null?textStyle.getStrokeColor():Color.BLACK;
        this.textStyle=new TextStyle(textColor,stroke);
    }

    /** Show time in whole seconds. */
    public int getPlayTime(){return (int)(getTime()/1000);}

    /** Scrolls across the view (type 1, right to left). */
    public boolean isScrolling(){return type==1;}

    /** Stays at the top (type 5) or bottom (type 4). */
    public boolean isFixed(){return type==4||type==5;}

    /** The public special flag that setSpecialState sets. */
    public boolean isSpecial(){return specialFlag==1;}
}
