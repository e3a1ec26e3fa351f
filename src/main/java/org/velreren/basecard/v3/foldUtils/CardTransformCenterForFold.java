/*
 * Switches card styles between their normal classes and their foldable-screen classes as the
 * window size type changes. cardClassMapping(String, ...) maps a class name through a fixed table.
 * cardClassMapping(Card, ...) and transformCard rewrite card_Class and the
 * "no_default_select_card_class" entry from kvPair keys, and transformCard also recomputes the
 * layout and rebuilds the view models through CardBuilder. For anthology cards on the search page,
 * both card routes reorder the episode blocks around the "..." block. isNeedAdapterToFeed answers,
 * for CardFoldAdjustToFeedHelper, whether a page is in the switch list and was not registered
 * through addAbTest.
 */
package org.velreren.basecard.v3.foldUtils;

import android.text.TextUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import app.devicecheck.DeviceChecks;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.builder.card.CardBuilder;
import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.style.CardThemeUtils;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.context.QyContext;
import org.velreren.screentools.WindowSizeType;

import app.switches.SwitchCenter;

public class CardTransformCenterForFold {

    /**
     * Holds the pages registered through addAbTest; isNeedAdapterToFeed answers false for any
     * rpage in this set.
     */
    private static Set<String> mAbTest = new HashSet();

    /**
     * srcCardClass must not be null, because a switch on a null String throws
     * NullPointerException. Sizes other than MIDDLE map the four base classes to fold classes.
     * COMPACT then overwrites that result from the reverse table, whose default clears it. So
     * "card_rN_c3_fold" in COMPACT gives "card_rN_c3_v10_3_0", "card_rN_c3_v10_3_0" in COMPACT
     * gives "", and any class in MIDDLE gives "".
     */
    public static String cardClassMapping(String srcCardClass, WindowSizeType sizeType) {
        String decCardClass = "";
        if (sizeType != WindowSizeType.MIDDLE) {
            switch (srcCardClass) {
                case "card_r1_cN_home_preheating":
                    decCardClass = "card_r1_cN_home_preheating_fold";
                    break;
                case "card_r1_cN_slide_fyb":
                    decCardClass = "card_r1_cN_slide_fyb_fold";
                    break;
                case "card_rN_c2_v10_3_0":
                    decCardClass = "card_rN_c2_v10_3_0_fold";
                    break;
                case "card_rN_c3_v10_3_0":
                    decCardClass = "card_rN_c3_fold";
                    break;
            }
        }

        if (sizeType == WindowSizeType.COMPACT) {
            switch (srcCardClass) {
                case "card_r1_cN_home_preheating_fold":
                    decCardClass = "card_r1_cN_home_preheating";
                    break;
                case "card_r1_cN_slide_fyb_fold":
                    decCardClass = "card_r1_cN_slide_fyb";
                    break;
                case "card_rN_c2_v10_3_0_fold":
                    decCardClass = "card_rN_c2_v10_3_0";
                    break;
                case "card_rN_c3_fold":
                    decCardClass = "card_rN_c3_v10_3_0";
                    break;
                default:
                    decCardClass = "";
                    break;
            }
        }
        return decCardClass;
    }

    /**
     * 根据窗口尺寸切换单卡的卡片样式
     */
    public static void cardClassMapping(Card card, WindowSizeType sizeType) {
        if (CollectionUtils.isMapEmpty(card.kvPair)) {
            return;
        }

        //如果是线上开关关闭的返回
        if (disableFlexCardTransformForFold(card)) {
            return;
        }
        String oriClass = card.kvPair.get("origin_class");
        String newClass = card.kvPair.get("transform_fold_class");
        // card_Class changes only when both origin_class and transform_fold_class are set: COMPACT
        // takes the origin class, and every other size takes the fold class.
        if (StringUtils2.isNotEmpty(oriClass) && StringUtils2.isNotEmpty(newClass)) {
            if (sizeType == WindowSizeType.COMPACT) {
                card.card_Class = oriClass;
            }
            if (sizeType != WindowSizeType.COMPACT) {
                card.card_Class = newClass;
            }

            // Blocks are reordered only after card_Class is set, and only when that class pair is
            // present.
            if (isSearchResultPageAndAnthologyCard(card)) {//搜索列表中,折叠屏捏合态下集选卡片block排序
                changeCardBlockOrder(card, sizeType);
            }
        }

        String oriClass1 = card.kvPair.get("origin_class_1");
        String newClass1 = card.kvPair.get("transform_fold_class_1");
        if (StringUtils2.isNotEmpty(oriClass1) && StringUtils2.isNotEmpty(newClass1)) {
            // The select-card class is rewritten only when the card already has a non-empty value
            // for it.
            if (StringUtils2.isNotEmpty(card.kvPair.get("no_default_select_card_class"))) {
                if (sizeType == WindowSizeType.COMPACT) {
                    card.kvPair.put("no_default_select_card_class", oriClass1);
                }
                if (sizeType != WindowSizeType.COMPACT) {
                    card.kvPair.put("no_default_select_card_class", newClass1);
                }
            }
            // Reads no_default_select_card_class after the lines above rewrite it, so the card
            // takes the value for the current size.
            if ("plot".equals(card.kvPair.get("select_btn_id")) && StringUtils2.isEmpty(oriClass)) {
                card.card_Class = card.kvPair.get("no_default_select_card_class");
            }

        }
    }


    public static void addAbTest(String rpage) {
        // Empty pages are ignored, and adding the same page twice has no effect because the set
        // keeps a single copy.
        if (mAbTest != null && !TextUtils.isEmpty(rpage)) {
            mAbTest.add(rpage);
        }
    }

    /**
     * Unlike the public card mapping, this needs only the key for the current size: COMPACT
     * returns origin_class, any other size returns transform_fold_class, and the result is "" when
     * that key is empty.
     */
    private static String cardClassMappingInternal(Card card, WindowSizeType sizeType) {
        String decCardClass = "";
        if (CollectionUtils.isMapEmpty(card.kvPair)) {
            return decCardClass;
        }
        String oriClass = card.kvPair.get("origin_class");
        String newClass = card.kvPair.get("transform_fold_class");
        if (StringUtils2.isNotEmpty(oriClass) && sizeType == WindowSizeType.COMPACT) {
            decCardClass = card.kvPair.get("origin_class");
        }
        if (StringUtils2.isNotEmpty(newClass) && sizeType != WindowSizeType.COMPACT) {
            decCardClass = card.kvPair.get("transform_fold_class");
        }
        return decCardClass;
    }

    /**
     * Makes the same choice as cardClassMappingInternal, but over the origin_class_1 and
     * transform_fold_class_1 keys.
     */
    private static String cardClassMappingSecondInternal(Card card, WindowSizeType sizeType) {
        String decCardClass = "";
        if (CollectionUtils.isMapEmpty(card.kvPair)) {
            return decCardClass;
        }
        String oriClass1 = card.kvPair.get("origin_class_1");
        String newClass1 = card.kvPair.get("transform_fold_class_1");
        if (StringUtils2.isNotEmpty(oriClass1) && sizeType == WindowSizeType.COMPACT) {
            decCardClass = card.kvPair.get("origin_class_1");
        }
        if (StringUtils2.isNotEmpty(newClass1) && sizeType != WindowSizeType.COMPACT) {
            decCardClass = card.kvPair.get("transform_fold_class_1");
        }
        return decCardClass;
    }

    /**
     * 针对折叠屏调整集选block的顺序
     */
    private static void changeCardBlockOrder(Card card, WindowSizeType sizeType) {
        int maxCount = 10;
        // COMPACT builds a five-slot list. Every other size keeps all the sorted blocks and only
        // inserts the dot block at the first gap, so 10 does not cap the list's length.
        if (sizeType == WindowSizeType.COMPACT) {
            maxCount = 5;
        }
        // Works on a copy so that filtering and sorting leave card.blockList untouched until the
        // final assignment.
        List<Block> oldBlockList = new ArrayList<>(card.blockList);
        if (CollectionUtils.isCollectionEmpty(oldBlockList)) {
            return;
        }
        int originSize = oldBlockList.size();
        // Lists of five or fewer blocks keep their order.
        if (originSize <= 5) {
            return;
        }

        // Sorting and gap finding read the text of each block's first button, so any block without
        // such text stops the reorder.
        if (!checkBlockListData(oldBlockList)) {//每个block都需要有带文本的按钮
            return;
        }

        List<Block> newBlockList = new ArrayList<>(originSize);
        // getDotBlock also removes the "..." block from the copy; when there is no such block, the
        // order is kept.
        Block dotBlock = getDotBlock(oldBlockList);
        if (dotBlock == null) {
            return;
        }

        // Blocks with btn_id "plot" drop out of the copy here, and the tail loop adds them back in
        // their original order.
        getRealNeedSortBlock(oldBlockList);//过滤掉不参与排序的选集
        sortBlockList(oldBlockList);

        int topLength = oldBlockList.size();
        // The five-slot layout needs at least four sortable blocks; otherwise the order is kept.
        if (maxCount == 5 && topLength < 4) {
            return;
        }

        //重组集选数据
        if (maxCount == 5) {//前2个，dotBlock，后2个
            newBlockList.add(oldBlockList.get(0));
            newBlockList.add(oldBlockList.get(1));
            newBlockList.add(dotBlock);
            newBlockList.add(oldBlockList.get(topLength - 2));
            newBlockList.add(oldBlockList.get(topLength - 1));
        } else {
            // When no gap is found, the dot block is not inserted here, so the tail loop appends
            // it at the end.
            newBlockList.addAll(oldBlockList);
            int index = getInsertIndex(newBlockList);
            if (index != -1) {
                newBlockList.add(index, dotBlock);
            }
        }

        //剩下的剧集按照原顺序加入
        for (Block block : card.blockList) {
            if (!newBlockList.contains(block)) {
                newBlockList.add(block);
            }
        }
        // The card receives a new list object, and the old list is not modified.
        card.blockList = newBlockList;
    }

    /**
     * Rejects the list when any block has no buttons, a null first button, or a first button with
     * empty text.
     */
    private static boolean checkBlockListData(List<Block> oldBlockList) {
        for (Block block : oldBlockList) {
            if (CollectionUtils.isCollectionEmpty(block.buttonItemList)) {
                return false;
            }
            Button button = block.buttonItemList.get(0);
            if (button == null) {
                return false;
            } else if (StringUtils2.isEmpty(button.text)) {
                return false;
            }
        }
        return true;
    }

    /**
     * flex 卡片在有2个或4个block时不做折叠屏转换，线上开关为"1"时不禁用
     */
    public static boolean disableFlexCardTransformForFold(Card card) {
        // A switch value of "1" turns the restriction off, so no card is disabled.
        if ("1".equals(SwitchCenter.getSwitchQuery().getString("flex_card_transform_for_fold"))) {
            return false;
        }
        boolean disable = false;
        //flex 卡片使用
        if (card != null && card.blockList != null) {
            // Only a card of card_Type 19 with "flex_arrange_type" or "is_flex_card" set to "1" is
            // checked, and such a card is disabled when it holds exactly 2 or 4 blocks.
            if (card.card_Type == 19 && ("1".equals(card.getValueFromKv("flex_arrange_type")) || "1".equals(card.getValueFromKv("is_flex_card")))) {
                int number = card.blockList.size();
                if (number == 2 || number == 4) {
                    disable = true;
                }
            }
        }
        return disable;
    }

    /**
     * Looks only at each block's first button and takes the first block whose text is "...",
     * removing that block from the list passed in.
     */
    private static Block getDotBlock(List<Block> oldBlockList) {
        Block dotBlock = null;
        for (Block block : oldBlockList) {
            if (CollectionUtils.isCollectionEmpty(block.buttonItemList)) {
                continue;
            }
            Button button = block.buttonItemList.get(0);
            if (button != null && "...".equals(button.text)) {
                dotBlock = block;
                break;
            }
        }
        if (dotBlock != null) {
            oldBlockList.remove(dotBlock);
        }
        return dotBlock;
    }

    /**
     * 找到插入省略号的位置：相邻按钮文本的编码和相差大于1的地方
     */
    private static int getInsertIndex(List<Block> oldBlockList) {
        // Compares numeric values when both adjacent texts are numeric, otherwise sums of code
        // points. "3" followed by "4" is no gap; "3" followed by "5" puts the dot before "5".
        int tmpLow = 1;
        int size = oldBlockList.size();
        while (tmpLow < size) {
            Block currentBlock = oldBlockList.get(tmpLow - 1);
            Block nextBlock = oldBlockList.get(tmpLow);
            String currentText = currentBlock.buttonItemList.get(0).text;
            String nextText = nextBlock.buttonItemList.get(0).text;
            boolean numeric = isNumeric(currentText) && isNumeric(nextText);
            int currentValue = numeric ? Integer.parseInt(currentText) : getStingUnicode(currentText);
            int nextValue = numeric ? Integer.parseInt(nextText) : getStingUnicode(nextText);
            // Only upward gaps count: "A" (65) followed by "C" (67) is a gap, while a next value
            // lower than the current one never is.
            if (nextValue - currentValue > 1) {
                return tmpLow;
            }
            tmpLow++;
        }
        return -1;
    }

    /**
     * 将不需要排序的集选（btn_id 为 plot）过滤掉
     */
    private static void getRealNeedSortBlock(List<Block> oldBlockList) {
        // Removes through the iterator so the list can shrink while it is being walked.
        Iterator it = oldBlockList.iterator();
        while (it.hasNext()) {
            Block block = (Block) it.next();
            if ("plot".equals(block.getValueFromOther("btn_id"))) {
                it.remove();
            }
        }
    }

    /**
     * Sums the code point at each char index; for example, "ab" gives 97 + 98 = 195.
     */
    private static int getStingUnicode(String str) {
        int valueAll = 0;
        for (int i = 0; i < str.length(); i++) {
            valueAll += str.codePointAt(i);
        }
        return valueAll;
    }

    /**
     * 判断页面是否在需要额外适配的列表中
     */
    public static boolean isNeedAdapterToFeed(String rpage) {
        if (!DeviceChecks.isFoldableDevice(QyContext.getAppContext())) {
            return false;
        }
        if (StringUtils2.isNotEmpty(rpage)) {
            // The switch holds pages separated by ";", and the list must contain rpage exactly;
            // with "a;b", the page "b" matches unless addAbTest("b") was called.
            String adaptFeedsModule = SwitchCenter.getSwitchQuery().getString("feed_page_adapter_fold");
            if (StringUtils2.isNotEmpty(adaptFeedsModule) && Arrays.asList(adaptFeedsModule.split(";")).contains(rpage) && !mAbTest.contains(rpage)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts any text that Integer.parseInt takes, such as "-3". null, " 3" and values beyond the
     * int range give false, because parseInt throws NumberFormatException for them.
     */
    public static boolean isNumeric(String param) {
        try {
            Integer.parseInt(param);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * True only for a card aliased "play_collection" on a page whose page_t is "search".
     */
    private static boolean isSearchResultPageAndAnthologyCard(Card card) {//判断是否是搜索列表中的集选卡
        if (card == null) {
            return false;
        }
        if (card.page == null) {
            return false;
        }
        if (card.page.pageBase != null && "search".equals(card.page.pageBase.page_t)) {
            return "play_collection".equals(card.alias_name);
        }
        return false;
    }

    private static void sortBlockList(List<Block> oldBlockList) {
        // Numeric pairs compare by value, so "2" sorts before "10"; any other pair is compared by
        // a collator for the Chinese locale.
        Collator cmp = Collator.getInstance(Locale.CHINA);
        Collections.sort(oldBlockList, new Comparator<Block>() {
            @Override
            public int compare(Block block1, Block block2) {
                String text1 = block1.buttonItemList.get(0).text;
                String text2 = block2.buttonItemList.get(0).text;
                if (CardTransformCenterForFold.isNumeric(text1) && CardTransformCenterForFold.isNumeric(text2)) {
                    return Integer.parseInt(text1) - Integer.parseInt(text2);
                } else {
                    return cmp.compare(text1, text2);
                }
            }
        });
    }

    /**
     * Runs only on foldable devices, and only for cards not excluded by
     * disableFlexCardTransformForFold.
     */
    public static void transformCard(Card card, ViewModelHolder<AbsRowModel> cardModel, WindowSizeType sizeType) {
        if (DeviceChecks.isFoldableDevice(QyContext.getAppContext())) {
            if (!CardTransformCenterForFold.disableFlexCardTransformForFold(card)) {
                CardTransformCenterForFold.transformCardInternal(card, cardModel, sizeType);
            }
        }

    }

    /**
     * Unlike cardClassMapping(Card, ...), this needs only the key for the current size, skips the
     * "plot" select-button rule, and rebuilds the view models.
     */
    private static void transformCardInternal(Card card, ViewModelHolder<AbsRowModel> cardModel, WindowSizeType sizeType) {
        boolean needRefreshView = false;
        String final_class = CardTransformCenterForFold.cardClassMappingInternal(card, sizeType);
        String final_class_1 = CardTransformCenterForFold.cardClassMappingSecondInternal(card, sizeType);
        // When a class is chosen, the layout is recomputed from the new class before the blocks
        // are reordered, and a rebuild is requested.
        if (StringUtils2.isNotEmpty(final_class)) {
            card.card_Class = final_class;
            card.card_layout = CardThemeUtils.getCardLayout(card);
            //搜索列表中的集选卡片调整block顺序
            if (CardTransformCenterForFold.isSearchResultPageAndAnthologyCard(card)) {
                CardTransformCenterForFold.changeCardBlockOrder(card, sizeType);
            }
            needRefreshView = true;
        }
        if (StringUtils2.isNotEmpty(final_class_1) && !CollectionUtils.isMapEmpty(card.kvPair)) {
            // The select-card class is replaced only when the card already has one; final_class_1
            // already reflects the size, so no further size check is needed.
            if (StringUtils2.isNotEmpty(card.kvPair.get("no_default_select_card_class"))) {
                card.kvPair.put("no_default_select_card_class", final_class_1);
                needRefreshView = true;

            }
        }
        // Nothing is rebuilt when neither class was chosen.
        if (needRefreshView) {
            CardBuilder cardBuilder = new CardBuilder();
            cardBuilder.build(card, true, new ICardBuilder.ICardBuildCallback() {
                @Override
                public void onBuildResult(List<CardModelHolder> result) {
                    // The first built holder's view models and sub view models replace those in
                    // cardModel; an empty result leaves cardModel as it was.
                    if (!CollectionUtils.isCollectionEmpty(result)) {
                        CardModelHolder subCardModelHolder = result.get(0);
                        cardModel.setViewModels(subCardModelHolder.getModelList());
                        cardModel.setSubViewModels(subCardModelHolder.getSubModelList());
                    }
                }
            });
        }

    }
}
