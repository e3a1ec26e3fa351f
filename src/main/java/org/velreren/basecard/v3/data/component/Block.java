/*
 * Block is the middle level of card data, parsed from JSON by Gson. It carries styles, statistics,
 * event actions, lists of metas, images, buttons and videos, and, for card-v4 layouts, a Body.
 * After parsing, afterParser chains to the parent class, ShowControl and Body, merges the
 * show_control background colour into the cached style set, records the page theme, and builds
 * blockStatistics from the raw statistics map when needed. checkAndRefreshTheme pushes a new theme
 * to the child elements only when it differs from the stored local theme. Body indexes its
 * elements and uses group ids to decide which are displayed, and GroupStatusNode tracks the
 * selected owner of each group.
 */
package org.velreren.basecard.v3.data.component;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.css.BackgroundColor;
import com.velreren.qyui.style.provider.StyleProviderRegistry;

import app.theme.Theme2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.exception.CardUnsupportedOperationException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.parser.CardMapUtils;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Column;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.FollowButton;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.NativeExt;
import org.velreren.basecard.v3.data.element.Row;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.event.IEventGetter;
import org.velreren.basecard.v3.data.splitview.SplitView;
import org.velreren.basecard.v3.data.splitview.SplitViewUtils;
import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.layout.LayoutFetcher;
import org.velreren.basecard.v3.parser.gson.IAfterParser;
import org.velreren.basecard.v3.parser.gson.IAfterParserCompat;
import org.velreren.basecard.v3.parser.gson.KvMapToObjUtils;
import org.velreren.basecard.v3.style.IStyleGetter;
import org.velreren.basecard.v3.style.Theme;

import pingback.PingbackAttachInfo;

/**
 * 包含三层，block->row->element
 */

public class Block extends ITEM implements IStatisticsGetter.IBlockStatisticsGetter, IEventGetter, IStyleGetter {
    private static final String TAG = "Block";
    private static final long serialVersionUID = 1L;
    /**
     * Read from JSON key "block_class". It is the class name handed to theme.getStyleSetV2
     * together with styles.
     */
    @SerializedName("block_class")
    public String item_class;
    public ShowControl show_control;
    public String block_com_name;
    /**
     * Gson fills this from "handler_type" or the alternate key "block_p_type". It is exposed
     * through getUniversalHandlerType.
     */
    @SerializedName(alternate = {"block_p_type"}, value = "handler_type")
    private int handler_type;
    public String block_id;
    public int block_type;
    public int is_default;
    @SerializedName("native_ext")
    public NativeExt nativeExt;
    public BlockStatistics blockStatistics;

    public transient boolean local_build_failed = false;

    public boolean displayMeasureSample = false;

    /**
     * Inline style map, read from "style" or "inner_style". getStyleSetV2 combines it with
     * item_class to resolve the style set.
     */
    @SerializedName(alternate = {"inner_style"}, value = "style")
    public Map<String, String> styles;


    /**
     * Raw statistics as parsed. The get*Data helpers read from it, and afterParser builds
     * blockStatistics from it when no object was parsed.
     */
    @SerializedName("statistics")
    public HashMap<String, Object> statisticsMap;

    @SerializedName("metas")
    public List<Meta> metaItemList;

    @SerializedName("images")
    public List<Image> imageItemList;

    @SerializedName("buttons")
    public List<Button> buttonItemList;

    @SerializedName("videos")
    public List<Video> videoItemList;

    /**
     * Transient, so these groupings are skipped by Java serialization and by Gson's default
     * exclusion.
     */
    public transient LinkedHashMap<String, List<Button>> buttonItemMap;
    public transient Map<String, List<FollowButton>> followButtonItemMap;
    public transient ArrayList<List<Button>> buttonItemArray;
    /**
     * Name of the last theme applied. checkAndRefreshTheme compares against it to skip a repeated
     * refresh.
     */
    private transient String localTheme;
    /**
     * Created lazily by setSeen. Until then, isSeen returns false for any group id.
     */
    private transient PingbackAttachInfo mPingbackAttachInfo;

    public int origin_block_type;

    @SerializedName("block_component")
    public String blockComponent;

    private transient Object mTemplate;

    /**
     * A non-null body marks the block as a card-v4 block (see isCardV4Block).
     */
    public Body body;

    public String online_layout;

    /**
     * Cached by getStyleSetV2. afterParser may replace it with a renamed clone that carries the
     * show_control background colour.
     */
    transient StyleSet itemStyleSet;

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Default chain: no-arg uses the name "CARD_BASE_NAME", and the one-arg form adds the theme
     * from CardContext before reaching the two-arg afterParser.
     */
    @Override
    public void afterParser() {
        afterParser("CARD_BASE_NAME");
    }

    @Override
    public void afterParser(String baseCardName) {
        afterParser(baseCardName, CardContext.getTheme());
    }


    /**
     * Uses a null group id, so it shares its entry with setSeen(boolean).
     */
    public boolean isSeen() {
        return isSeen(null);
    }

    public boolean isSeen(String ad_block_group_id) {
        return mPingbackAttachInfo != null && mPingbackAttachInfo.contains(ad_block_group_id);
    }

    public void setSeen(boolean seen) {
        setSeen(null, seen);
    }

    /**
     * Marking seen stores the group id with value 0, and unmarking removes it. The no-group form
     * uses null as the key.
     */
    public void setSeen(String ad_block_group_id, boolean seen) {
        if(mPingbackAttachInfo == null) {
            mPingbackAttachInfo = new PingbackAttachInfo();
        }
        if (seen) {
            mPingbackAttachInfo.put(ad_block_group_id, 0);
        } else {
            mPingbackAttachInfo.remove(ad_block_group_id);
        }
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, after the parent's fields.
     * Fields not read here, such as styles, body and handler_type, come back at their defaults.
     */
    protected Block(Parcel in) {
        super(in);
        block_id = in.readString();
        block_type = in.readInt();
        is_default = in.readInt();
        blockStatistics = in.readParcelable(BlockStatistics.class.getClassLoader());
        statisticsMap = in.readHashMap(HashMap.class.getClassLoader());
        metaItemList = in.createTypedArrayList(Meta.CREATOR);
        imageItemList = in.createTypedArrayList(Image.CREATOR);
        buttonItemList = in.createTypedArrayList(Button.CREATOR);
        videoItemList = in.createTypedArrayList(Video.CREATOR);
        item_class = in.readString();
        show_control = in.readParcelable(ShowControl.class.getClassLoader());
        block_com_name = in.readString();
        nativeExt = in.readParcelable(NativeExt.class.getClassLoader());
    }

    /**
     * Any change to this order must be mirrored in the Parcel constructor, since parcels carry no
     * field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(block_id);
        dest.writeInt(block_type);
        dest.writeInt(is_default);
        dest.writeParcelable(blockStatistics, flags);
        dest.writeMap(statisticsMap);
        dest.writeTypedList(metaItemList);
        dest.writeTypedList(imageItemList);
        dest.writeTypedList(buttonItemList);
        dest.writeTypedList(videoItemList);
        dest.writeString(item_class);
        dest.writeParcelable(show_control, flags);
        dest.writeString(block_com_name);
        dest.writeParcelable(nativeExt, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Block> CREATOR = new Creator<Block>() {
        @Override
        public Block createFromParcel(Parcel in) {
            return new Block(in);
        }

        @Override
        public Block[] newArray(int size) {
            return new Block[size];
        }
    };

    public Block() {
    }

    @Override
    public BlockStatistics getStatistics() {
        return blockStatistics;
    }

    @Override
    public Map<String, Object> getStatisticsMap() {
        return statisticsMap;
    }

    public boolean getBooleanData(String dataName) {
        return CardMapUtils.getBooleanDataFromMap(statisticsMap, dataName);
    }

    public int getIntData(String dataName) {
        return CardMapUtils.getIntDataFromMap(statisticsMap, dataName);
    }

    public String getStringData(String dataName) {
        return CardMapUtils.getStringDataFromMap(statisticsMap, dataName);
    }

    @Override
    public Event getClickEvent() {
        return getEvent("click_event");
    }

    /**
     * Returns null when the block has no "click_event" action.
     */
    public EventStatistics getClickEventStatistics() {
        Event event = getClickEvent();
        if (event != null) {
            return event.getStatistics();
        }
        return null;
    }

    @Override
    public Event getDoubleClickEvent() {
        return getEvent("db_click_event");
    }

    @Override
    public Event getLongClickEvent() {
        return getEvent("long_click_event");
    }

    @Override
    public Event getSlideEvent() {
        return getEvent("slide_event");
    }

    /**
     * Looks up the inherited actions map by event name, for example "click_event" or
     * "db_click_event". It returns null when the map is empty or has no entry.
     */
    @Override
    public Event getEvent(String who) {
        if (CollectionUtils.isMapEmpty(actions)) return null;
        return actions.get(who);
    }

    /**
     * The parent and show_control are finished first, so show_control's fields are ready before
     * the colour merge reads them.
     */
    @Override
    public void afterParser(String baseCardName, String oldThemeType) {
        super.afterParser(baseCardName, oldThemeType);
        if (show_control != null) {
            show_control.afterParser(baseCardName, oldThemeType);
        }
        //将show_control中的背景色合并到样式中
        if (show_control != null && StringUtils2.isEmpty(show_control.background_color) == false && itemStyleSet != null) {
            AbsStyle bgStyle = itemStyleSet.getBackgroundColor();
            String colorStr = show_control.background_color;
            if (bgStyle == null || colorStr.equals(bgStyle.getCssName()) == false) {
                itemStyleSet = itemStyleSet.clone(itemStyleSet.getCssName() + colorStr);
                // The CSS set is looked up by the base card name. When none exists, resolveStyle
                // receives a null registry.
                String cssSetName = baseCardName;
                Theme2 cssSet = LayoutFetcher.getCardCssSet(cssSetName);
                StyleProviderRegistry registry = null;
                if(cssSet != null){
                    registry = cssSet.getStyleProvider();
                }
                BackgroundColor.obtainParser().resolveStyle(itemStyleSet, registry, "background-color", colorStr);
            }
        }

        // Stores the page theme name so that a later checkAndRefreshTheme with the same name
        // returns early.
        String pageName = Page.PageThemeUtils.getPageThemeName(this);
        setLocalTheme(pageName);

        /**
         * 处理blockStatistics为空，从statisticsMap直接创建的情况
         */
        if (blockStatistics == null && statisticsMap != null) {
            if (CardSwitch.isCloudSwitchOn(CardSwitch.CloudSwitch.CARD_STATISTICS_DATA_OPTIMIZE_ENABLE)) {
                blockStatistics = new BlockStatistics();
                blockStatistics.setStatisticsMap(statisticsMap);
            } else {
                blockStatistics = KvMapToObjUtils.convertToObjRecursively(statisticsMap, BlockStatistics.class);

                if (blockStatistics != null) {
                    blockStatistics.trimStatisticsMap(statisticsMap);
                }
            }

        }

        // The body is processed last, after the block's own theme and statistics are set.
        if (body != null) {
            body.afterParser();
        }
    }

    /**
     * Returns false and touches nothing when the theme equals localTheme. A null localTheme always
     * proceeds. The new theme is stored before the children are refreshed. For example, two calls
     * with "dark" refresh once, and the second call returns false.
     */
    @Override
    public boolean checkAndRefreshTheme(String theme) {
        if(localTheme != null) {
            if (localTheme.equals(theme)) {
                return false;
            }
        }
        setLocalTheme(theme);
        if(show_control!=null){
            if(show_control.background!=null){
                show_control.background.checkAndRefreshTheme(theme);
            }
        }
        if (!CollectionUtils.isCollectionEmpty(metaItemList)) {
            for (Meta meta : metaItemList) {
                meta.checkAndRefreshTheme(theme);
            }
        }
        if (!CollectionUtils.isCollectionEmpty(buttonItemList)) {
            for (Button button : buttonItemList) {
                button.checkAndRefreshTheme(theme);
            }
        }
        if (!CollectionUtils.isCollectionEmpty(imageItemList)) {
            for (Image image : imageItemList) {
                image.checkAndRefreshTheme(theme);
            }
        }
        if (!CollectionUtils.isCollectionEmpty(videoItemList)) {
            for (Video video : videoItemList) {
                video.checkAndRefreshTheme(theme);
            }
        }
        return super.checkAndRefreshTheme(theme);
    }

    /**
     * Always throws. Callers must use getStyleSetV2.
     */
    @Override
    public org.velreren.basecard.v3.style.StyleSet getStyleSet(Theme theme) {
        throw new CardUnsupportedOperationException("please use getStyleSetV2!");
    }

    /**
     * A null theme falls back to the page theme. The first non-null result is cached, and later
     * theme arguments are ignored while itemStyleSet is set.
     */
    @Override
    public StyleSet getStyleSetV2(Theme theme) {
        if (theme == null) {
            theme = Page.PageThemeUtils.getPageTheme(this);
        }
        if (itemStyleSet == null && theme != null) {
            itemStyleSet = theme.getStyleSetV2(styles, item_class);
        }
        return itemStyleSet;
    }

    /**
     * Runs the split-view check before resolving the style set, then calls checkInit on the set so
     * it is prepared before use.
     */
    public void preloadStyleSet(Theme theme) {
        SplitViewUtils.checkSplitView(this);
        itemStyleSet = getStyleSetV2(theme);
        if(itemStyleSet != null) {
            itemStyleSet.checkInit();
        }
    }

    protected void setLocalTheme(String theme) {
        localTheme = theme;
    }

    public int getUniversalHandlerType() {
        return handler_type;
    }

    @Override
    public String toString() {
        return "Block{" +
                "block_id='" + block_id + '\'' +
                ", block_type=" + block_type +
                ", is_default=" + is_default +
                ", blockStatistics=" + blockStatistics +
                ", metaItemList=" + metaItemList +
                ", imageItemList=" + imageItemList +
                ", buttonItemList=" + buttonItemList +
                ", videoItemList=" + videoItemList +
                ", buttonItemMap=" + buttonItemMap +
                ", item_class='" + item_class + '\'' +
                ", local_build_failed=" + local_build_failed +
                ", show_control=" + show_control +
                ", block_name=" + block_com_name +
                '}';
    }

    /**
     * Fill value to 'others' map.
     *
     * @param key
     * @param value
     */
    public void setVaule2Other(String key, String value) {
        // An empty key or value is silently ignored. The other map is created on the first
        // accepted put.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        if (other == null) {
            other = new HashMap<String, String>();
        }
        other.put(key, value);
    }

    /**
     * Fill value to 'others' map.
     *
     * @param key
     * @param value
     */
    @Deprecated
    public void setVauleToOther(String key, String value) {
        setVaule2Other(key, value);
    }

    /**
     * Get the value from 'others' map.
     *
     * @param key
     * @return
     */
    public String getValueFromOther(String key) {
        // Returns null both when the map is absent and when the key is missing.
        if (other != null) {
            return other.get(key);
        }
        return null;
    }

    /**
     * Get the value from 'others' map.
     */
    @Deprecated
    public String getVauleFromOther(String key) {
        return getValueFromOther(key);
    }

    public Object getTemplate() {
        return mTemplate;
    }

    public void setTemplate(Object mTemplate) {
        this.mTemplate = mTemplate;
    }

    /**
     * Returns null when there is no show_control.
     */
    public String getLayoutName() {
        return show_control != null ? show_control.layout_name : null;
    }

    public boolean isCardV4Block() {
        return body != null;
    }

    /**
     * Display settings parsed with the block. Its afterParser only forwards to the background
     * image element, when one is present.
     */
    public static class ShowControl implements Serializable, Parcelable, IAfterParser, IAfterParserCompat {
        public String background_color; //背景色
        public String background_color_dark;//深色模式背景色
        public String row_margin;//row间距
        public String parent_background_color;//父布局的背景色
        public String preload_key;//定义预拉取的key
        public String layout_name;//该块绑定的布局名字。
        public String slide_time;

        @SerializedName("bg_img")
        public Element.Background background;

        public boolean enable_optmize_view_tree = false;//使用自定义布局 CardView 优化
        public SplitView split_view; //标识可拆分View

        public ShowControl() {
            // do nothing
        }

        /**
         * Reads five strings and split_view in the same order as writeToParcel
         * (parent_background_color comes before row_margin). layout_name, slide_time, background
         * and enable_optmize_view_tree do not travel.
         */
        protected ShowControl(Parcel in) {
            background_color = in.readString();
            background_color_dark = in.readString();
            parent_background_color = in.readString();
            row_margin = in.readString();
            preload_key = in.readString();
            split_view = in.readParcelable(SplitView.class.getClassLoader());

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(background_color);
            dest.writeString(background_color_dark);
            dest.writeString(parent_background_color);
            dest.writeString(row_margin);
            dest.writeString(preload_key);
            dest.writeParcelable(split_view, flags);
        }

        public static final Creator<ShowControl> CREATOR = new Creator<ShowControl>() {
            @Override
            public ShowControl createFromParcel(Parcel in) {
                return new ShowControl(in);
            }

            @Override
            public ShowControl[] newArray(int size) {
                return new ShowControl[size];
            }
        };

        /**
         * Prints only the background colour and row margin.
         */
        @Override
        public String toString() {
            return "ShowControl{" +
                    "background_color='" + background_color + '\'' +
                    ", row_margin='" + row_margin + '\'' +
                    '}';
        }

        @Override
        public void afterParser(String baseCardName, String oldThemeType) {
            if (background != null) {
                background.afterParser(baseCardName, oldThemeType);
            }
        }

        @Override
        public void afterParser() {
            afterParser("CARD_BASE_NAME");
        }

        @Override
        public void afterParser(String cardName) {
            afterParser(cardName, CardContext.getTheme());
        }
    }

    /**
     * Content tree of a card-v4 block. contents holds the parsed elements. putElement fills a flat
     * list of every element, and, once groups exist, a filtered display list decides what
     * getElement returns.
     */
    @SuppressLint("ParcelCreator")
    public static class Body extends Element {
        private static final long serialVersionUID = 1L;
        /**
         * Flat list in the order putElement was called. refreshElementIndexByGroup walks it in
         * this order.
         */
        private transient List<Element> mAllElementIndexList = new LinkedList<>();
        private transient List<Element> mDisplayElementIndexList = new LinkedList<>();
        /**
         * Maps a group id to its members. Groups with one member or fewer are removed by
         * initGroupElement, and an empty map means no filtering.
         */
        public transient LinkedHashMap<String, GroupStatusNode> mGroupElementMap = new LinkedHashMap<>();//key是group的id

        public String content_t;
        public List<Element> contents;
        /**
         * Holds the first Video passed to putElement.
         */
        public Video mVideo;//body类型决定最多一个

        public Body() {
        }

        /**
         * Synchronized with the other index methods. Only the first Video is kept as mVideo, while
         * every element is appended to the full list.
         */
        public synchronized void putElement(Element e) {
            if (mVideo == null && e instanceof Video) {
                mVideo = (Video) e;
            }

            //把body内全部Element添加到全部列表中
            mAllElementIndexList.add(e);
        }

        /**
         * Empties both index lists but leaves mVideo and the group map as they are.
         */
        public synchronized void clearElementIndex() {
            mAllElementIndexList.clear();
            mDisplayElementIndexList.clear();
        }

        public List<Element> getAllElementIndexList() {
            return mAllElementIndexList;
        }

        /**
         * Reads the full list when there are no groups, and the display list otherwise. An index
         * at or past the end returns null. For example, with 3 elements and no groups, index 3
         * returns null.
         */
        public synchronized Element getElement(int index) {
            Element targetElement = null;
            if (mGroupElementMap.isEmpty()) {
                if (index < mAllElementIndexList.size()) {
                    targetElement = mAllElementIndexList.get(index);
                }
            } else {
                if (index < mDisplayElementIndexList.size()) {
                    targetElement = mDisplayElementIndexList.get(index);
                }
            }
            return targetElement;
        }

        public Video getVideo() {
            return mVideo;
        }

        /**
         * After the parent's processing, the style set is resolved with the page theme so it is
         * cached before binding.
         */
        @Override
        public void afterParser(String themeName, String oldThemeType) {
            super.afterParser(themeName, oldThemeType);
            Theme pageTheme = Page.PageThemeUtils.getPageTheme(this);
            getStyleSetV2(pageTheme);
        }

        /**
         * Returns null for an unknown id, which includes groups removed for having a single
         * member.
         */
        public List<Element> getGroupElements(String group_id) {
            if (mGroupElementMap.containsKey(group_id)) {
                return mGroupElementMap.get(group_id).mGrouplist;
            } else {
                return null;
            }
        }

        /**
         * Rebuilds the group map from the contents tree, drops single-member groups, then
         * recomputes the display list. The display list is built from mAllElementIndexList, so
         * putElement must already have been called.
         */
        public void initGroupElement() {
            mGroupElementMap.clear();
            recursiveGroupContents(contents);
            Iterator<Map.Entry<String, GroupStatusNode>> it = mGroupElementMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, GroupStatusNode> entry = it.next();
                if (entry.getValue().size() <= 1) {
                    it.remove();
                }
            }
            refreshElementIndexByGroup();
        }

        /**
         * Walks depth first into Row and Column children. Each element is registered under its id
         * and again under its group id. For example, an element with id "g1" and another with
         * group id "g1" form group "g1" with two members, which survives the size filter.
         */
        private void recursiveGroupContents(List<Element> targetContents) {
            if (targetContents == null || targetContents.size() <= 0) {
                return;
            }

            int elementIndex;
            int count = targetContents.size();
            Element tempElement;
            List<Element> tempchildren;
            for (elementIndex = 0; elementIndex < count; elementIndex++) {
                tempElement = targetContents.get(elementIndex);
                tempchildren = null;
                if (tempElement != null && !TextUtils.isEmpty(tempElement.id)) {
                    String groupId = tempElement.id;
                    GroupStatusNode statusNode = mGroupElementMap.get(groupId);
                    if (statusNode == null) {
                        statusNode = new GroupStatusNode();
                    }
                    statusNode.add(tempElement);
                    mGroupElementMap.put(groupId, statusNode);
                }

                if (tempElement != null && !TextUtils.isEmpty(tempElement.getGroupId())) {
                    String groupId = tempElement.getGroupId();
                    GroupStatusNode statusNode = mGroupElementMap.get(groupId);
                    if (statusNode == null) {
                        statusNode = new GroupStatusNode();
                    }
                    statusNode.add(tempElement);
                    mGroupElementMap.put(groupId, statusNode);
                }

                if (tempElement instanceof Row) {
                    tempchildren = ((Row) tempElement).contents;
                } else if (tempElement instanceof Column) {
                    tempchildren = ((Column) tempElement).contents;
                }
                recursiveGroupContents(tempchildren);
            }
        }

        /**
         * Recomputes the display list only when some group reports that its owner element has
         * changed.
         */
        public void checkGroupDefaultIsChange() {
            if (mGroupElementMap == null || mGroupElementMap.isEmpty()) {
                return;
            }
            boolean isChange = false;
            Iterator<Map.Entry<String, GroupStatusNode>> entrys = mGroupElementMap.entrySet().iterator();
            while (entrys.hasNext()) {
                Map.Entry<String, GroupStatusNode> entry = entrys.next();
                GroupStatusNode statusNode = entry.getValue();
                if (statusNode.isChange()) {
                    isChange = true;
                    break;
                }
            }

            if (isChange) {
                refreshElementIndexByGroup();
            }
        }

        /**
         * Hidden elements are collected in parentList, and any element whose parentNodeV4 is in
         * that list is hidden too. This relies on parents appearing before their children in the
         * full list. Elements with no id or group id, or whose ids match no group, are shown.
         * Grouped elements are shown only when isGroupOwner is true.
         */
        private void refreshElementIndexByGroup() {
            if (mGroupElementMap.isEmpty()) {
                return;
            }
            mDisplayElementIndexList.clear();

            List<Element> parentList = new ArrayList<>();//记录不显示的元素
            for (Element element : mAllElementIndexList) {
                if (parentList.contains(element.parentNodeV4)) {//父节点不显示，子节点也不显示。
                    parentList.add(element);
                    continue;
                }

                if (TextUtils.isEmpty(element.id) && TextUtils.isEmpty(element.getGroupId())) {//没有group的，可以显示。
                    mDisplayElementIndexList.add(element);
                    continue;
                }

                if (!mGroupElementMap.containsKey(element.id) && !mGroupElementMap.containsKey(element.getGroupId())) {//不在group里的，可以显示。
                    mDisplayElementIndexList.add(element);
                    continue;
                }

                if (mGroupElementMap.containsKey(element.id) && element.isGroupOwner())//在group里的，需要进行默认选项的判断
                {
                    mDisplayElementIndexList.add(element);
                    continue;
                }

                if (mGroupElementMap.containsKey(element.getGroupId()) && element.isGroupOwner())//在group里的，需要进行默认选项的判断
                {
                    mDisplayElementIndexList.add(element);
                    continue;
                }

                parentList.add(element);
            }
        }
    }

    //记录badgeGroup的信息
    private static class GroupStatusNode {
        /**
         * mGrouplist holds every non-null member in the order added. mLastSelectedElement is the
         * owner last recorded by add or isChange.
         */
        private List<Element> mGrouplist; //group内的元素
        private Element mLastSelectedElement;

        public GroupStatusNode() {
            mGrouplist = new ArrayList<>();
        }

        /**
         * Null is ignored. When several owners are added, the last one is remembered.
         */
        public void add(Element element) {
            if (element == null) {
                return;
            }

            if (element.isGroupOwner()) {
                mLastSelectedElement = element;
            }
            mGrouplist.add(element);
        }

        /**
         * Finds the first member that is currently an owner. If it differs from the recorded one,
         * it is stored and true is returned. For example, if A was recorded and now only B reports
         * isGroupOwner, the method stores B and returns true. With no owner, it returns false and
         * keeps the old record.
         */
        public boolean isChange() {
            boolean isChanded = false;
            if (mGrouplist != null && !mGrouplist.isEmpty()) {
                int groupCount = mGrouplist.size();

                for (int i = 0; i < groupCount; i++) {
                    Element element = mGrouplist.get(i);
                    if (element.isGroupOwner()) {
                        if (mLastSelectedElement != element) {
                            isChanded = true;
                        }
                        //group内，只能有一个
                        if (mLastSelectedElement != element) {
                            mLastSelectedElement = element;
                            isChanded = true;
                        }
                        break;
                    }
                }
            }
            return isChanded;
        }

        public int size() {
            return mGrouplist.size();
        }
    }
}
