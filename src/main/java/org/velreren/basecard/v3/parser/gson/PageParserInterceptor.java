/*
 * Post-processes a freshly deserialized Page tree so that each card, cell, block, element and mark
 * holds back-references to its container, has page-theme styles preloaded where the code calls
 * preloadStyleSet, and has its afterParser hook run. handlePage is the entry point: it walks the
 * title bar card and each card list into handleCard, which fans out through banners, cells and
 * block lists into handleBlock and the recursive handleElement. Blocks of type 998 with a body
 * take a separate path that flattens nested rows and columns into the block's typed element lists.
 * A per-card CardParserHelper, read from the card's "main_area_pos" kv entry, is passed down to
 * set displayMeasureSample on chosen blocks and elements. Card.page must be set before handleCard,
 * because cell processing reads the page theme through it.
 */
package org.velreren.basecard.v3.parser.gson;

import android.text.TextUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.KvPair;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.BottomBanner;
import org.velreren.basecard.v3.data.component.Cell;
import org.velreren.basecard.v3.data.component.TopBanner;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Column;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.FollowButton;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.Row;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.trace.DataTraceMark;
import org.velreren.basecard.v3.localfeeds.LocalFeedManager;
import org.velreren.basecard.v3.style.Theme;

public class PageParserInterceptor {
    /**
     * Sets the measure-sample flag on one element; a null element is ignored.
     */
    private static void assignElementSample(Element element) {
        if (element != null) {
            element.displayMeasureSample = true;
        }
    }

    /**
     * Does nothing unless the index is inside 0..size-1. For example, index 3 on a three-item
     * list, or index -1, is skipped.
     */
    private static void assignElementSample(List<? extends Element> elements, int index) {
        if (index >= 0 && index < CollectionUtils.sizeOf(elements)) {
            assignElementSample(elements.get(index));
        }
    }

    /**
     * Links the block to its card, preloads the page style, and runs the block's afterParser
     * before its button, image, meta and video lists are processed. Only then are the sample flag
     * and the button grouping applied. The helper's element index counts positions within the list
     * of the chosen type. It is applied to every block handled with this helper, not just the
     * block at adDisplayBlockIndex. With "2,image,1", the second image of each such block is
     * flagged.
     */
    public static void handleBlock(String theme, Block block, Card card, Theme pageTheme, CardParserHelper cardParserHelper) {
        // Universal blocks leave here and are processed under the "CARD_BASE_NAME" theme string,
        // whatever theme was passed in.
        if (block != null && block.block_type == 998 && block.body != null) {
            handleUniversalBlock("CARD_BASE_NAME", block, card, pageTheme, cardParserHelper);
            return;
        }
        if (block != null) {
            block.card = card;
            if (pageTheme != null) {
                block.preloadStyleSet(pageTheme);
            }
            block.afterParser(theme, Page.PageThemeUtils.getPageThemeName(block));
            handleElement(theme, block.buttonItemList, block, block, pageTheme);
            handleElement(theme, block.imageItemList, block, block, pageTheme);
            handleElement(theme, block.metaItemList, block, block, pageTheme);
            handleElement(theme, block.videoItemList, block, block, pageTheme);
            // Marking needs a helper, a recognized element type and a non-negative index. Each
            // parse failure in tryCreateCardParserHelper turns one of these off.
            if (cardParserHelper != null && cardParserHelper.adDisplayElementType != AdDisplayElementType.UNKNOWN
                    && cardParserHelper.adDisplayElementIndex >= 0) {
                if (cardParserHelper.adDisplayElementType == AdDisplayElementType.IMAGE) {
                    assignElementSample(block.imageItemList, cardParserHelper.adDisplayElementIndex);
                } else if (cardParserHelper.adDisplayElementType == AdDisplayElementType.VIDEO) {
                    assignElementSample(block.videoItemList, cardParserHelper.adDisplayElementIndex);
                } else if (cardParserHelper.adDisplayElementType == AdDisplayElementType.META) {
                    assignElementSample(block.metaItemList, cardParserHelper.adDisplayElementIndex);
                } else if (cardParserHelper.adDisplayElementType == AdDisplayElementType.BUTTON) {
                    assignElementSample(block.buttonItemList, cardParserHelper.adDisplayElementIndex);
                }
            }
            // Button maps are built after the element lists have been processed, so they group the
            // already-linked buttons.
            handleButtonActions(theme, block, pageTheme);
        }
    }

    @Deprecated
    public static void handleBlock(Block block, Card card, Theme pageTheme, CardParserHelper cardParserHelper) {
        handleBlock("CARD_BASE_NAME", block, card, pageTheme, cardParserHelper);
    }

    /**
     * Reads the theme through card.page, so card.page must already be set. No helper is passed, so
     * no helper-driven sample marking happens.
     */
    public static void handleBlocks(String theme, List<Block> blockList, Card card) {
        handleBlocks(theme, blockList, card, card.page.getTheme(), null);
    }

    @Deprecated
    public static void handleBlocks(List<Block> blockList, Card card) {
        handleBlocks("CARD_BASE_NAME", blockList, card);
    }

    /**
     * Skips null entries. The index i is the position within this particular list. A card with
     * several block lists, such as banner lists plus its main list, therefore matches
     * adDisplayBlockIndex once in each list.
     */
    public static void handleBlocks(String theme, List<Block> blockList, Card card, Theme pageTheme, CardParserHelper cardParserHelper) {
        int s = CollectionUtils.sizeOf(blockList);
        if (s <= 0) {
            return;
        }
        boolean needReset;
        for (int i = 0; i < s; i++) {
            Block block = blockList.get(i);
            if (block != null) {
                needReset = false;
                // The helper's block index takes precedence. A block at that position is flagged
                // regardless of statistics.
                if (cardParserHelper != null && cardParserHelper.adDisplayBlockIndex == i) {
                    needReset = true;
                } else if (card.cardStatistics != null && (card.cardStatistics.getIs_cupid() <= 0 || card.cardStatistics.getIs_cupid() > 1)
                        && block.blockStatistics != null && block.blockStatistics.getIs_cupid() > 0) {
                    // Otherwise, a block is flagged when the card's is_cupid is anything but 1 and
                    // the block's is_cupid is positive. For example, card 0 with block 1 is
                    // flagged, while card 1 with block 1 is not.
                    needReset = true;
                }
                if (needReset) {
                    block.displayMeasureSample = true;
                }
                handleBlock(theme, block, card, pageTheme, cardParserHelper);
            }
        }
    }

    @Deprecated
    public static void handleBlocks(List<Block> blockList, Card card, Theme pageTheme, CardParserHelper cardParserHelper) {
        handleBlocks("CARD_BASE_NAME", blockList, card, pageTheme, cardParserHelper);
    }

    /**
     * One helper is built per card and shared by the bottom banner, the three top-banner lists and
     * the main block list, in that order. Cells go through handleCells, which uses no helper.
     */
    protected static void handleCard(String theme, Card card, Theme pageTheme) {
        CardParserHelper cardParserHelper = tryCreateCardParserHelper(theme, card);
        // The card's afterParser runs before any of its banners, cells or blocks are processed.
        card.afterParser(theme, Page.PageThemeUtils.getPageThemeName(card));
        BottomBanner bottomBanner = card.bottomBanner;
        if (bottomBanner != null) {
            bottomBanner.card = card;
            handleBlocks(theme, bottomBanner.blockList, card, pageTheme, cardParserHelper);
        }
        TopBanner topBanner = card.topBanner;
        if (topBanner != null) {
            topBanner.card = card;
            handleBlocks(theme, topBanner.leftBlockList, card, pageTheme, cardParserHelper);
            handleBlocks(theme, card.topBanner.rightBlockList, card, pageTheme, cardParserHelper);
            handleBlocks(theme, card.topBanner.middleBlockList, card, pageTheme, cardParserHelper);
        }
        // Cells are processed under the default "CARD_BASE_NAME" theme rather than the theme
        // passed in.
        handleCells(card.getCellList(), card);
        handleBlocks(theme, card.blockList, card, pageTheme, cardParserHelper);
    }

    @Deprecated
    private static void handleCard(Card card, Theme pageTheme) {
        handleCard("CARD_BASE_NAME", card, pageTheme);
    }

    /**
     * Links each non-null cell to the card and runs its afterParser. Its blocks are then processed
     * through the three-argument handleBlocks, which takes the theme from card.page and passes no
     * helper.
     */
    public static void handleCells(String theme, List<Cell> cellList, Card card) {
        if (cellList == null || cellList.size() <= 0) {
            return;
        }
        for (int i = 0, s = cellList.size(); i < s; i++) {
            Cell cell = cellList.get(i);
            if (cell != null) {
                cell.setCard(card);
                cell.afterParser(theme, Page.PageThemeUtils.getPageThemeName(card));
                handleBlocks(theme, cell.getBlocks(), card);
                // This loop assigns the block-to-cell link only after the cell's blocks have been
                // processed. Block afterParser calls above therefore run before this loop sets
                // block.cell.
                if (cell.getBlocks() != null) {
                    for (int j = 0, blocks_s = cell.getBlocks().size(); j < blocks_s; j++) {
                        Block block = cell.getBlocks().get(j);
                        if (block != null) {
                            block.cell = cell;
                        }
                    }
                }
            }
        }
    }

    public static void handleCells(List<Cell> cellList, Card card) {
        handleCells("CARD_BASE_NAME", cellList, card);
    }

    @Deprecated
    public static <T> T handlePage(T t) {
        return handlePage("CARD_BASE_NAME", t);
    }

    /**
     * Objects that are not a Page are returned untouched. A Page is updated in place and the same
     * reference is returned.
     */
    public static <T> T handlePage(String theme, T t) {
        if (!(t instanceof Page)) {
            return t;
        }
        Page page = (Page) t;
        // Runs first so the template theme name is initialized before page.afterParser reads it at
        // the end.
        handlePageKvPair(page);
        Theme pageTheme = page.getTheme();
        Card titleBarCard;
        // The title bar card is processed even when the page has no cards or data.
        if (page.pageBase != null && page.pageBase.title_bar != null) {
            titleBarCard = page.pageBase.title_bar;
            titleBarCard.page = page;
            handleCard(theme, titleBarCard, pageTheme);
        }
        // With an empty cardList and empty data, the method returns here. The other card lists,
        // the trace mark, local-feed replacement and page afterParser are then all skipped.
        if (CollectionUtils.isCollectionEmpty(page.cardList) && TextUtils.isEmpty(page.data)) {
            return t;
        }
        if (!CollectionUtils.isCollectionEmpty(page.cardList)) {
            // card.page is assigned before handleCard in every list, because nested cell handling
            // reads the theme through it.
            for (Card card:page.cardList) {
                card.page = page;
                handleCard(theme, card, pageTheme);
            }
        }
        if (!CollectionUtils.isCollectionEmpty(page.otherCards)) {
            for (Card card:page.otherCards) {
                card.page = page;
                handleCard(theme, card, pageTheme);
            }
        }
        if (!CollectionUtils.isCollectionEmpty(page.extraCardList)) {
            for (Card card:page.extraCardList) {
                card.page = page;
                handleCard(theme, card, pageTheme);
            }
        }
        if (!CollectionUtils.isCollectionEmpty(page.searchFindCardList)) {
            for (Card card:page.searchFindCardList) {
                card.page = page;
                handleCard(theme, card, pageTheme);
            }
        }
        if (!CollectionUtils.isCollectionEmpty(page.pop_cards)) {
            for (Card card:page.pop_cards) {
                card.page = page;
                handleCard(theme, card, pageTheme);
            }
        }
        // A page without a trace mark gets a new one stamped with the current time and app
        // version. A page that already has one, for example when handled again, reloads it
        // instead.
        DataTraceMark dataTraceMark = page.getDataTraceMark();
        if (dataTraceMark == null) {
            dataTraceMark = new DataTraceMark(System.currentTimeMillis());
            dataTraceMark.appVersionName = CardContext.getAppVersionName();
            dataTraceMark.appVersionCode = CardContext.getAppVersionCode();
            page.setDataTraceMark(dataTraceMark);
        } else {
            dataTraceMark.reload();
        }
        // Local-feed item replacement runs only after every card list has been processed, and
        // before the page's own afterParser.
        LocalFeedManager.checkAndReplaceItem(page);
        page.afterParser(theme, page.getTemplateThemeName());
        return t;
    }

    /**
     * Rebuilds the block's button grouping from scratch on each call. Buttons are grouped by id in
     * first-seen order, and buttonItemArray holds the same lists in the same order. For ids a, b,
     * a, the map is {a:[1st,3rd], b:[2nd]} and the array is [[1st,3rd],[2nd]]. Buttons whose other
     * map has both "uid" and "follow_btn" also get a FollowButton entry under their id.
     * followButtonItemMap stays null when no such button exists.
     */
    private static void handleButtonActions(String theme, Block block, Theme pageTheme) {
        if (CollectionUtils.isCollectionEmpty(block.buttonItemList)) {
            return;
        }
        block.buttonItemMap = new LinkedHashMap();
        block.buttonItemArray = new ArrayList();
        block.followButtonItemMap = null;
        for (Button button : block.buttonItemList) {
            if (button == null) {
                continue;
            }
            List<Button> buttonList = block.buttonItemMap.get(button.id);
            if (buttonList == null) {
                buttonList = new ArrayList();
                block.buttonItemMap.put(button.id, buttonList);
                block.buttonItemArray.add(buttonList);
            }
            buttonList.add(button);
            Map<String, String> otherMap = button.other;
            if (otherMap != null && otherMap.containsKey("uid") && otherMap.containsKey("follow_btn")) {
                if (block.followButtonItemMap == null) {
                    block.followButtonItemMap = new HashMap();
                }
                String id = button.id;
                List<FollowButton> followButtons;
                if (block.followButtonItemMap.containsKey(id)) {
                    followButtons = block.followButtonItemMap.get(id);
                } else {
                    followButtons = new ArrayList(2);
                    block.followButtonItemMap.put(id, followButtons);
                }
                FollowButton followButton = new FollowButton();
                followButton.button = button;
                followButton.id = id;
                followButton.uid = otherMap.get("uid");
                followButton.followBtnFlag = otherMap.get("follow_btn");
                followButtons.add(followButton);
            }
        }
    }

    /**
     * Recursively links each element to its block and to parentNode, its direct container: the
     * block, a video or a meta. Each element's afterParser runs last, after its children.
     */
    private static void handleElement(String theme, List<? extends Element> elementList, Block block, Object parentNode, Theme pageTheme) {
        if (CollectionUtils.isCollectionEmpty(elementList)) {
            return;
        }
        String key;
        for (Element element : elementList) {
            if (element == null) {
                continue;
            }
            element.item = block;
            element.parentNode = parentNode;
            if (element instanceof Video) {
                Video video = (Video) element;
                handleElement(theme, video.imageItemList, block, video, pageTheme);
                handleElement(theme, video.buttonItemList, block, video, pageTheme);
                handleElement(theme, video.metaItemList, block, video, pageTheme);
                handleVideoButtonActions(theme, video, pageTheme);
                // An end-layer block takes precedence over the layers map, so layers are processed
                // only when no end layer exists. Layer blocks use the deprecated handleBlock,
                // meaning the default theme and no helper, and then share the parent block's
                // statistics.
                if (video.endLayerBlock != null) {
                    handleBlock(video.endLayerBlock, block.card, pageTheme, null);
                    video.endLayerBlock.blockStatistics = block.getStatistics();
                } else if (!CollectionUtils.isMapEmpty(video.layers)) {
                    for (Block videoLayerBlock : video.layers.values()) {
                        handleBlock(videoLayerBlock, block.card, pageTheme, null);
                        videoLayerBlock.blockStatistics = block.getStatistics();
                    }
                }
            }
            if (element instanceof Image) {
                Image image = (Image) element;
                image.item = block;
                // An image's parentNode is reset to the block, even when the image sits inside a
                // video or meta.
                image.parentNode = block;
                image.preloadStyleSet(pageTheme);
                Map<String, Mark> markItemMap = image.marks;
                if (markItemMap != null) {
                    Iterator<String> it = markItemMap.keySet().iterator();
                    while (it.hasNext()) {
                        key = it.next();
                        Mark mark = markItemMap.get(key);
                        if (mark != null) {
                            mark.item = block;
                            mark.parentNode = image;
                            mark.markKey = key;
                            mark.preloadStyleSet(pageTheme);
                            mark.afterParser(theme, Page.PageThemeUtils.getPageThemeName(block));
                            // Stores the same mark again under the interned form of its key. The
                            // key equals the existing one, so the value is replaced rather than a
                            // new entry added.
                            markItemMap.put(key.intern(), mark);
                        }
                    }
                }
                Map<String, List<Mark>> clickMarks = image.clickMarks;
                if (clickMarks != null) {
                    Iterator<String> it = clickMarks.keySet().iterator();
                    while (it.hasNext()) {
                        key = it.next();
                        List<Mark> markList = clickMarks.get(key);
                        for (Mark clickMark : markList) {
                            if (clickMark != null) {
                                clickMark.item = block;
                                clickMark.parentNode = image;
                                clickMark.preloadStyleSet(pageTheme);
                                clickMark.afterParser(theme, Page.PageThemeUtils.getPageThemeName(block));
                            }
                        }
                        clickMarks.put(key.intern(), markList);
                    }
                }
            }
            if (element instanceof Meta) {
                Meta meta = (Meta) element;
                meta.item = block;
                meta.preloadStyleSet(pageTheme);
                handleElement(theme, meta.metaSpanList, block, meta, pageTheme);
            }
            // Runs after any nested lists, end layers and marks of this element have been handled.
            element.afterParser(theme, Page.PageThemeUtils.getPageThemeName(block));
        }
    }

    /**
     * Converts the page's raw other map into the typed KvPair and initializes the template theme
     * name. Both are skipped when other is null.
     */
    private static void handlePageKvPair(Page page) {
        if (page.other != null) {
            page.kvPair = KvMapToObjUtils.convertToObj(page.other, KvPair.class);
            page.initTemplateThemeName();
        }
    }

    /**
     * The body's element index is cleared, and the body registers itself before the contents are
     * walked. Every nested element is then indexed beneath it. Style preload, afterParser and
     * button grouping follow once putElementIntoTargetList has filled the block's typed lists.
     * initGroupElement runs only after all contents are registered.
     */
    private static void handleUniversalBlock(String theme, Block block, Card card, Theme pageTheme, CardParserHelper cardParserHelper) {
        if (block == null) {
            return;
        }
        block.body.clearElementIndex();
        block.body.putElement(block.body);
        block.card = card;
        parseUniversalBlockContentsNode(theme, block, block, block.body.contents, pageTheme, cardParserHelper);
        if (pageTheme != null) {
            block.preloadStyleSet(pageTheme);
        }
        block.afterParser(theme, Page.PageThemeUtils.getPageThemeName(block));
        handleButtonActions(theme, block, pageTheme);
        block.body.initGroupElement();
        block.body.item = block;
        handleButtonActions(theme, block, pageTheme);
    }

    /**
     * Unlike handleElement, parentNode is always the block, while the actual row, column or block
     * container goes into parentNodeV4. Style is preloaded for every element type. For videos,
     * only the layers map is processed. The element is then appended to the block's typed list.
     */
    private static void handleUniversalElement(String theme, Element element, Block block, Object parentNode, Theme pageTheme) {
        if (element == null) {
            return;
        }
        element.item = block;
        element.parentNode = block;
        element.parentNodeV4 = parentNode;
        element.preloadStyleSet(pageTheme);
        String key;
        if (element instanceof Meta) {
            handleElement(theme, ((Meta) element).metaSpanList, block, element, pageTheme);
        } else if (element instanceof Image) {
            Image image = (Image) element;
            Map<String, Mark> markItemMap = image.marks;
            if (markItemMap != null) {
                Iterator<String> it = markItemMap.keySet().iterator();
                while (it.hasNext()) {
                    key = it.next();
                    Mark mark = markItemMap.get(key);
                    if (mark != null) {
                        mark.item = block;
                        mark.parentNode = image;
                        mark.preloadStyleSet(pageTheme);
                        mark.afterParser(theme, Page.PageThemeUtils.getPageThemeName(block));
                        markItemMap.put(key.intern(), mark);
                    }
                }
            }
            Map<String, List<Mark>> clickMarks = image.clickMarks;
            if (clickMarks != null) {
                Iterator<String> it = clickMarks.keySet().iterator();
                while (it.hasNext()) {
                    key = it.next();
                    List<Mark> markList = clickMarks.get(key);
                    for (Mark clickMark : markList) {
                        if (clickMark != null) {
                            clickMark.item = block;
                            clickMark.parentNode = image;
                            clickMark.preloadStyleSet(pageTheme);
                            clickMark.afterParser(theme, Page.PageThemeUtils.getPageThemeName(block));
                        }
                    }
                    clickMarks.put(key.intern(), markList);
                }
            }
        } else if (element instanceof Video) {
            Video video = (Video) element;
            if (!CollectionUtils.isMapEmpty(video.layers)) {
                for (Block videoLayerBlock : video.layers.values()) {
                    handleBlock(videoLayerBlock, block.card, pageTheme, null);
                    videoLayerBlock.blockStatistics = block.getStatistics();
                }
            }
        }
        element.afterParser(theme, Page.PageThemeUtils.getPageThemeName(block));
        // Appending here is what lets the later button grouping see buttons that sit deep inside
        // rows and columns.
        putElementIntoTargetList(element, block);
    }

    /**
     * Style is preloaded for every non-null video button. Buttons with an empty id are left out of
     * the grouping. The block-level grouping has no such exclusion and also builds follow-button
     * entries.
     */
    private static void handleVideoButtonActions(String theme, Video v, Theme pageTheme) {
        if (CollectionUtils.isCollectionEmpty(v.buttonItemList)) {
            return;
        }
        v.buttonItemMap = new LinkedHashMap();
        v.buttonItemArray = new ArrayList();
        for (Button button : v.buttonItemList) {
            if (button == null) {
                continue;
            }
            button.preloadStyleSet(pageTheme);
            if (TextUtils.isEmpty(button.id)) {
                continue;
            }
            List<Button> buttonList = v.buttonItemMap.get(button.id);
            if (buttonList == null) {
                buttonList = new ArrayList();
                v.buttonItemMap.put(button.id, buttonList);
                v.buttonItemArray.add(buttonList);
            }
            buttonList.add(button);
        }
    }

    /**
     * Trims and lowercases before matching, so " Video " maps to VIDEO. Empty input or any
     * unrecognized word yields UNKNOWN, which disables element marking.
     */
    private static AdDisplayElementType parseAdDisplayElementType(String element_type) {
        AdDisplayElementType adDisplayElementType = AdDisplayElementType.UNKNOWN;
        if (TextUtils.isEmpty(element_type)) {
            return adDisplayElementType;
        }
        element_type = element_type.trim().toLowerCase();
        switch (element_type) {
            case "button":
                adDisplayElementType = AdDisplayElementType.BUTTON;
                break;
            case "meta":
                adDisplayElementType = AdDisplayElementType.META;
                break;
            case "image":
                adDisplayElementType = AdDisplayElementType.IMAGE;
                break;
            case "video":
                adDisplayElementType = AdDisplayElementType.VIDEO;
                break;
            default:
                break;
        }
        return adDisplayElementType;
    }

    /**
     * Walks the content tree depth-first. Rows and columns recurse with themselves as the
     * container for their children. Here the helper's element index is only checked to be
     * non-negative. Every element whose type matches is flagged, not just the one at that
     * position.
     */
    private static void parseUniversalBlockContentsNode(String theme, Block block, Object rowOrColumn, List<Element> elementList, Theme pageTheme, CardParserHelper cardParserHelper) {
        if (CollectionUtils.isCollectionEmpty(elementList)) {
            return;
        }
        for (Element element : elementList) {
            if (element != null) {
                handleUniversalElement(theme, element, block, rowOrColumn, pageTheme);
                if (cardParserHelper != null && cardParserHelper.adDisplayElementType != AdDisplayElementType.UNKNOWN && cardParserHelper.adDisplayElementIndex >= 0) {
                    boolean assign = false;
                    if (cardParserHelper.adDisplayElementType == AdDisplayElementType.IMAGE
                            && (element instanceof Image)) {
                        assign = true;
                    } else if (cardParserHelper.adDisplayElementType == AdDisplayElementType.VIDEO
                            && (element instanceof Video)) {
                        assign = true;
                    } else if (cardParserHelper.adDisplayElementType == AdDisplayElementType.META
                            && (element instanceof Meta)) {
                        assign = true;
                    } else if (cardParserHelper.adDisplayElementType == AdDisplayElementType.BUTTON
                            && (element instanceof Button)) {
                        assign = true;
                    }
                    if (assign) {
                        assignElementSample(element);
                    }
                }
                // Each element is registered in the body index after it is handled and before its
                // children, giving a pre-order index.
                block.body.putElement(element);
                List elements = null;
                if (element instanceof Row) {
                    elements = ((Row) element).contents;
                } else if (element instanceof Column) {
                    elements = ((Column) element).contents;
                }
                if (elements != null) {
                    parseUniversalBlockContentsNode(theme, block, element, elements, pageTheme, cardParserHelper);
                }
            }
        }
    }

    /**
     * Only buttons, metas, images and videos are collected. Rows, columns and other element types
     * go into no typed list. Lists are created on first use and then appended to.
     */
    private static void putElementIntoTargetList(Element element, Block block) {
        if (element instanceof Button) {
            if (block.buttonItemList == null) {
                block.buttonItemList = new ArrayList();
            }
            block.buttonItemList.add((Button) element);
        } else if (element instanceof Meta) {
            if (block.metaItemList == null) {
                block.metaItemList = new ArrayList();
            }
            block.metaItemList.add((Meta) element);
        } else if (element instanceof Image) {
            if (block.imageItemList == null) {
                block.imageItemList = new ArrayList();
            }
            block.imageItemList.add((Image) element);
        } else if (element instanceof Video) {
            if (block.videoItemList == null) {
                block.videoItemList = new ArrayList();
            }
            block.videoItemList.add((Video) element);
        }
    }

    /**
     * Parses "main_area_pos" as in the existing format note. "2,image,1" gives block index 2, type
     * IMAGE and element index 1. Extra parts are ignored. A value with fewer than three parts,
     * such as "1,video", returns null. Non-numeric indices become -1, which matches no block
     * position and disables element marking.
     */
    private static CardParserHelper tryCreateCardParserHelper(String theme, Card card) {
        String str_main_area_pos;
        Map<String, String> kvPair = card.kvPair;
        if (kvPair != null) {
            // format: blockIndex,elementType,elementIndex
            str_main_area_pos = kvPair.get("main_area_pos");
            if (!TextUtils.isEmpty(str_main_area_pos)) {
                String[] poses = str_main_area_pos.split(",");
                if (poses.length >= 3) {
                    CardParserHelper cardParserHelper = new CardParserHelper();
                    cardParserHelper.adDisplayBlockIndex = StringUtils2.toInt(poses[0], -1);
                    cardParserHelper.adDisplayElementIndex = StringUtils2.toInt(poses[2], -1);
                    cardParserHelper.adDisplayElementType = parseAdDisplayElementType(poses[1]);
                    return cardParserHelper;
                }
            }
        }
        return null;
    }

    PageParserInterceptor() {
    }

    /**
     * Per-card targets for displayMeasureSample. The block index is compared with positions in
     * each block list, and the element index with positions within the chosen type's list.
     */
    public static class CardParserHelper {
        public int adDisplayBlockIndex;
        public int adDisplayElementIndex;
        public AdDisplayElementType adDisplayElementType;
    }

    /**
     * UNKNOWN turns off element marking. The other values choose which block element list the
     * index applies to.
     */
    public enum AdDisplayElementType {
        UNKNOWN,
        IMAGE,
        VIDEO,
        META,
        BUTTON
    }
}
