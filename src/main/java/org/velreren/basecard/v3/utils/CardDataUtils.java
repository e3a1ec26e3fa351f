/*
 * Static helpers that read, merge and rebuild card data (Page, Card, Block, Element) and keep the
 * adapter's row and block view models in step with it. Click handling usually starts from an
 * EventData: it is resolved to a block, button, block model or row model, the next button state is
 * chosen from the event's event_path, and then either a single view is rebound or the adapter is
 * notified. Card replacement and insertion capture an adapter index first, build the card with
 * CardBuilder, and insert the built CardModelHolder at that index from the build callback. State
 * is shared in two places: one static hook that takes over for V4 blocks once
 * initCardV4DataUtilsExpand has registered it, and a follow-button map cached on each Block by
 * getFollowButtons.
 */
package org.velreren.basecard.v3.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.component.QYControlButton;

import card.viewholder.CardModelHolder2;
import card.viewholder.CardViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.data.ICard;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.RecyclerViewUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.adapter.RecyclerViewCardAdapter;
import org.velreren.basecard.v3.builder.card.CardBuilder;
import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.BottomBanner;
import org.velreren.basecard.v3.data.component.ITEM;
import org.velreren.basecard.v3.data.component.TopBanner;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.FollowButton;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.NativeExt;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.data.style.PageStyles;
import org.velreren.basecard.v3.data.style.Updatable;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.mark.AbsSwitchMarkViewModel;
import org.velreren.basecard.v3.mark.MarkViewController;
import org.velreren.basecard.v3.mark.MarkViewsHolder;
import org.velreren.basecard.v3.mode.CardMode;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.style.CardThemeUtils;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.ThemeCenter;
import org.velreren.basecard.v3.video.event.LandscapeFollowEvent;
import org.velreren.basecard.v3.viewholder.AbsBlockRowViewHolder;
import org.velreren.basecard.v3.viewholder.AbsMarkViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollRowModel;
import org.velreren.basecard.v3.viewmodel.row.StaggeredGridRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.basecore.widget.SubscribeButton;
import org.velreren.context.utils.PlatformUtil;

import app.logging.Logger2;

import app.error.ErrorReporter;

import res.ViewIds;

import task.SafeRunnable;

/**
 * 专门用于获取CardV3 Block/Card/row/Channel等数据的类
 * <p>
 */
public final class CardDataUtils {
    /**
     * Log tag passed to Logger2 and CardLogger by the methods below.
     */
    private static final String TAG = "CardDataUtils";

    /**
     * Hook for blocks whose isCardV4Block() is true. It is consulted only when a hook has been
     * registered. A true result from refreshGroupElementByBlock or refreshOnlyGroupElement stops
     * the V3 button handling in refreshButton and refreshOnlyButtonView. getAncherView and
     * isContainText return the hook's result directly.
     */
    public interface ICardDataUtilsExpand {
        View getAncherView(View src, EventData data);

        boolean refreshGroupElementByBlock(AbsViewHolder holder, EventData data);

        boolean refreshOnlyGroupElement(View v, AbsViewHolder holder, EventData data);

        boolean isContainText(View v);
    }

    /**
     * The single process-wide hook instance. While it is null, V4 blocks fall through to the V3
     * paths: getAncherView returns null and isContainText returns false for views that are not
     * text views.
     */
    private static ICardDataUtilsExpand sCardV4DataUtilsExpand;

    /**
     * The class is used only through its static methods.
     */
    private CardDataUtils() {}

    /**
     * Replaces any hook registered earlier. Passing null turns V4 delegation off again.
     */
    public static void initCardV4DataUtilsExpand(ICardDataUtilsExpand instance) {
        sCardV4DataUtilsExpand = instance;
    }

    /**
     * An empty name returns null without touching the layout cache. Otherwise the name is looked
     * up in whatever getCssLayout resolves, and the result is null when that layout or its data is
     * absent.
     */
    public static CardLayout getCardLayout(String layoutName) {
        if (TextUtils.isEmpty(layoutName)) {
            return null;
        }

        CssLayout layout = getCssLayout();

        return (layout != null && layout.data != null) ? layout.data.getLayout(layoutName) : null;
    }

    /**
     * A card-specific layout from CardThemeUtils wins. The shared CSS layout keyed by card_Class
     * is only the fallback. A card with no card_Class gets null before either lookup runs.
     */
    public static CardLayout getCardLayout(Card card) {
        if (card == null || TextUtils.isEmpty(card.card_Class)) {
            return null;
        }

        CardLayout cardLayout = CardThemeUtils.getCardLayout(card);

        if (cardLayout != null) {
            return cardLayout;
        }

        CssLayout layout = getCssLayout();

        return (layout != null && layout.data != null) ? layout.data.getLayout(card.card_Class) : null;
    }

    /**
     * With the layout-theme switch on, the cached layout under the fixed literal name is tried
     * first. If that is absent, or its data is null, the cached built-in layout is loaded instead.
     * With the switch off, only the built-in layout is used. The result can still be null or have
     * null data, which is why callers check both.
     */
    public static CssLayout getCssLayout() {
        CssLayout layout = CardSwitch.isLayoutThemeEnabled() ? LayoutLoader.loadLayoutFromCache("qiyi_layout") : null;

        if (layout == null || layout.data == null) {
            layout = LayoutLoader.loadLayoutFromCache(LayoutLoader.getBuiltInLayoutName());
        }

        return layout;
    }

    /**
     * Unlike getCssLayout, this reads the built-in layout from the built-in theme source rather
     * than from the layout cache.
     */
    public static CssLayout getBuildInCssLayout() {
        return LayoutLoader.loadLayoutFromBuildInTheme(LayoutLoader.getBuiltInLayoutName());
    }

    /**
     * Only the first entry of latest_styles.css is used, and only while the layout-theme switch is
     * on. The built-in theme is returned when the switch is off, when the page carries no styles,
     * or when ThemeCenter has no theme for the named entry.
     */
    public static Theme getPageTheme(Page page) {
        Theme theme = null;

        if (CardSwitch.isLayoutThemeEnabled()) {
            PageBase pageBase = page == null ? null : page.pageBase;
            PageStyles pageStyles = pageBase == null ? null : pageBase.latest_styles;

            // The size check guards get(0). A null first entry leaves theme null, so the built-in
            // fallback applies.
            if (pageStyles != null && CollectionUtils.sizeOf(pageStyles.css) > 0) {
                Updatable tmpUp = pageBase.latest_styles.css.get(0);

                if (tmpUp != null) {
                    theme = ThemeCenter.getInstance().getTheme(tmpUp.name);
                }
            }
        }

        return (theme == null) ? ThemeCenter.getInstance().getTheme(LayoutLoader.getBuiltInLayoutName()) : theme;
    }

    /**
     * Same resolution as getPageTheme, but it reads the first entry of latest_styles.layout
     * instead of css.
     */
    public static Theme getLayoutTheme(Page page) {
        Theme theme = null;

        if (CardSwitch.isLayoutThemeEnabled()) {
            PageBase pageBase = page == null ? null : page.pageBase;
            PageStyles pageStyles = pageBase == null ? null : pageBase.latest_styles;

            if (pageStyles != null && CollectionUtils.sizeOf(pageStyles.layout) > 0) {
                Updatable tmpUp = pageBase.latest_styles.layout.get(0);

                if (tmpUp != null) {
                    theme = ThemeCenter.getInstance().getTheme(tmpUp.name);
                }
            }
        }

        return (theme == null) ? ThemeCenter.getInstance().getTheme(LayoutLoader.getBuiltInLayoutName()) : theme;
    }

    /**
     * Returns the first entry whose followBtnFlag is "2", or null when there is none or the list
     * is empty.
     */
    public static FollowButton getFollowedButton(List<FollowButton> followButtons) {
        if (followButtons == null || followButtons.isEmpty()) {
            return null;
        }
        for (FollowButton followButton : followButtons) {
            if ("2".equals(followButton.followBtnFlag)) return followButton;
        }
        return null;
    }

    /**
     * Returns the first entry whose followBtnFlag is "1". This is the counterpart of the list
     * overload of getFollowedButton.
     */
    public static FollowButton getFollowButton(List<FollowButton> followButtons) {
        if (followButtons == null || followButtons.isEmpty()) {
            return null;
        }
        for (FollowButton followButton : followButtons) {
            if ("1".equals(followButton.followBtnFlag)) return followButton;
        }
        return null;
    }

    /**
     * The buttons come from the cached follow map under the mode key, so block must be non-null.
     * The loop has no break, so when several entries carry flag "2" the last one is returned.
     */
    public static FollowButton getFollowedButton(Block block, String mode) {
        List<FollowButton> targetBtns = getFollowButtons(block).get(mode);
        FollowButton result = null;
        if (targetBtns != null && !targetBtns.isEmpty()) {
            for (FollowButton followButton : targetBtns) {
                if ("2".equals(followButton.followBtnFlag)) result = followButton;
            }
        }
        return result;
    }

    /**
     * Same as the Block overload of getFollowedButton but matches flag "1", again keeping the last
     * match.
     */
    public static FollowButton getFollowButton(Block block, String mode) {
        List<FollowButton> targetBtns = getFollowButtons(block).get(mode);
        FollowButton result = null;
        if (targetBtns != null && !targetBtns.isEmpty()) {
            for (FollowButton followButton : targetBtns) {
                if ("1".equals(followButton.followBtnFlag)) result = followButton;
            }
        }
        return result;
    }

    /**
     * Every wrapped Button is first cleared, then defaultButton is marked. Because
     * FollowButton.button holds the block's own Button instance, this changes the block's buttons.
     * On a null or empty list nothing changes, not even defaultButton.
     */
    public static void setDefaultByFollowButton(List<FollowButton> followButtons, FollowButton defaultButton) {
        if (followButtons == null || followButtons.isEmpty()) {
            return;
        }
        for (FollowButton button : followButtons) {
            if (button == null || button.button == null) continue;
            button.button.makeDefault(false);
        }

        if (defaultButton != null && defaultButton.button != null) {
            defaultButton.button.makeDefault(true);
        }
    }

    /**
     * Returns the list stored in the cached map for mode, or null when no button id equals mode.
     */
    public static List<FollowButton> getFollowButtonPair(Block block, String mode) {
        return getFollowButtons(block).get(mode);
    }

    /**
     * Groups a block's follow buttons by button id, wrapping each one in a FollowButton with its
     * uid and flag. A non-empty map already stored on the block is returned as is, so later
     * changes to buttonItemList are not seen until followButtonItemMap is cleared.
     */
    public static Map<String, List<FollowButton>> getFollowButtons(Block block) {
        if (block.followButtonItemMap != null && !block.followButtonItemMap.isEmpty()) {
            return block.followButtonItemMap;
        }
        Map<String, List<FollowButton>> targetBtns = new HashMap<>();
        if (block.buttonItemList != null && !block.buttonItemList.isEmpty()) {
            for (Button button : block.buttonItemList) {
                if (button != null) {
                    Map<String, String> other = button.other;
                    // Only buttons whose other map holds both "uid" and "follow_btn" count. The
                    // rest are skipped silently.
                    if (other == null || !other.containsKey("uid") || !other.containsKey("follow_btn")) continue;
                    String id = button.id;
                    List<FollowButton> followButtons;
                    // Buttons sharing an id land in one list. The capacity of 2 is only an initial
                    // size, so a third button with the same id is still added.
                    if (targetBtns.containsKey(id)) {
                        followButtons = targetBtns.get(id);
                    } else {
                        followButtons = new ArrayList<>(2);
                        targetBtns.put(id, followButtons);
                    }

                    FollowButton followButton = new FollowButton();
                    followButton.button = button;
                    followButton.id = id;
                    followButton.uid = other.get("uid");
                    followButton.followBtnFlag = other.get("follow_btn");
                    followButtons.add(followButton);
                }
            }
        }
        // The result is stored even when it is empty. The cache check above only reuses a
        // non-empty map, so a block with no follow buttons is rescanned on every call.
        block.followButtonItemMap = targetBtns;
        return targetBtns;
    }

    /**
     * Builds "uid|id" from the first button carrying both "follow_btn" and "uid" in other. For
     * example, uid "u7" with id "b2" gives "u7|b2". An empty string means no button qualified.
     */
    public static String getFollowButtonUidAndId(List<Button> buttons) {
        StringBuilder sb = new StringBuilder();
        if (buttons != null && !buttons.isEmpty()) {
            for (Button button : buttons) {
                if (button == null) {
                    continue;
                }
                Map<String, String> other = button.other;
                if (other == null || !other.containsKey("follow_btn") || !button.other.containsKey("uid"))
                    continue;
                String uid = button.other.get("uid");
                String btnId = button.id;
                sb.append(uid);
                sb.append("|");
                sb.append(btnId);
                // Stops at the first qualifying button, so later follow buttons never contribute.
                break;
            }
        }
        return sb.toString();
    }

    /**
     * Makes the first button whose is_default is not "1" the only default and sets every other
     * button, including the previously marked one, to "0". Trace: ["1","0","0"] becomes
     * ["0","1","0"], and ["0","1"] becomes ["1","0"]. A null list is ignored.
     */
    public static void refreshNextIsDefaultButton(List<Button> buttonList) {
        if (buttonList != null) {
            boolean hasDefault = false;
            for (Button button : buttonList) {
                // Once hasDefault is set, every later button is forced to "0", whatever value it
                // had.
                if ("1".equals(button.is_default) || hasDefault) {
                    button.is_default = "0";
                } else {
                    button.is_default = "1";
                    hasDefault = true;
                }
            }
        }
    }

    /**
     * Resolves EventData to its row model's CardModelHolder, then delegates. The result is -1 when
     * no holder is found.
     */
    public static int getCardRowsFirstListPosition(EventData data, ICardAdapter adapter) {
        return getCardRowsFirstListPosition(getCardModelHolder(data), adapter);
    }

    /**
     * Returns null when the row model resolved from data is not an AbsRowModel. A plain
     * CardViewModel has no card holder to offer.
     */
    public static CardModelHolder getCardModelHolder(EventData data) {
        CardViewModel rowModel = getRowModel(data);
        return rowModel instanceof AbsRowModel ? ((AbsRowModel)rowModel).getCardHolder(): null;
    }

    /**
     * 根据card model holder获取开始位置
     * @param holder
     * @param adapter
     * @return 返回开始位置，-1表示无效
     */
    public static int getCardRowsFirstListPosition(CardModelHolder holder, ICardAdapter adapter) {
        // A null holder gives -1. A non-null holder with rows requires a non-null adapter, since
        // the first row is looked up through adapter.indexOf.
        if (holder == null) {
            return -1;
        }

        List<AbsRowModel> modelList = holder.getModelList();

        // isIndexValid covers both a null list and an empty list. The adapter index of the card's
        // first row is taken as the card's start position.
        if(CollectionUtils.isIndexValid(modelList, 0)) {
            return adapter.indexOf(modelList.get(0));
        } else {
            return -1;
        }
    }


    /**
     * Returns -1 when data does not lead to a CardModelHolder.
     */
    public static int getCardRowSize(EventData data) {
       return getCardRowSize(getCardModelHolder(data));
    }

    /**
     * 根据card model holder获取行数
     * @param holder
     * @return 返回行数，-1错误
     */
    public static int getCardRowSize(CardModelHolder holder) {
        // -1 marks a missing holder. For an existing holder the count comes from
        // CollectionUtils.sizeOf over its model list.
        if (holder == null) {
            return -1;
        }

        List<AbsRowModel> modelList = holder.getModelList();

        return CollectionUtils.sizeOf(modelList);
    }

    /**
     * 获取Block的唯一标识
     * @param block block
     * @return 返回唯一标识
     */
    public static String getIdentityKeyForAttention(Block block) {
        // A null mode adds no suffix, so the key ends with the block_id.
        return getIdentityKeyForAttention(block, null);
    }

    /**
     * 获取Block的唯一标识
     * @param block block
     * @return 返回唯一标识
     */
    public static String getIdentityForMiniTails(Block block) {
        // Same key as the attention key, with "minitails" appended directly after block_id.
        return getIdentityKeyForAttention(block, "minitails");
    }

    /**
     * 获取Block的唯一标识
     * @param block block
     * @return 返回唯一标识
     */
    public static String getIdentityKeyForAttentionPos(Block block) {
        // Same key as the attention key, with "attention_pos" appended directly after block_id.
        return getIdentityKeyForAttention(block, "attention_pos");
    }

    /**
     * Key layout is cardIndex_cardId_blockId followed by mode. For example, a card at index 3 of
     * page.cardList with id "c9", block "b1" and mode "minitails" gives "3_c9_b1minitails". A null
     * block gives null.
     */
    public static String getIdentityKeyForAttention(Block block, String mode) {
        if (block != null) {
            Card card = block.card;
            StringBuilder sb = new StringBuilder();
            if (card != null) {
                Page page = card.page;
                // indexOf returns -1 for a card not held in the page list, giving a "-1_" prefix.
                // Without a page or card list the index part is left out entirely.
                if (page != null && page.cardList != null) {
                    sb.append(page.cardList.indexOf(card)).append("_");
                }
                sb.append(card.id).append("_");
            }
            sb.append(block.block_id);
            // The mode is appended without a separator. Keys that should not collide must
            // therefore differ in block_id or mode text.
            if (!TextUtils.isEmpty(mode)) {
                sb.append(mode);
            }
            return sb.toString();
        } else {

            return null;
        }
    }

    /**
     * Returns null when the event, its biz_data or a non-empty biz_params map is absent. It can
     * still return null when the map lacks "biz_sub_id".
     */
    public static String extractRegBizSubId(Event event) {
        if (event != null && event.biz_data != null && !CollectionUtils.isMapEmpty(event.biz_data.biz_params)) {
            return event.biz_data.biz_params.get("biz_sub_id");
        }
        return null;
    }

    /**
     * A plain, case-sensitive suffix test on ".pag". Null and empty strings give false.
     */
    public static boolean isPag(String urlTag) {
        if (StringUtils2.isEmpty(urlTag)) {
            return false;
        }
        return urlTag.endsWith(".pag");
    }

    /**
     * Only the first image of the block is examined. A null first entry gives false.
     */
    public static boolean isPag(Block block) {
        return block != null && !CollectionUtils.isCollectionEmpty(block.imageItemList) && block.imageItemList.get(0) != null &&
                isPag(block.imageItemList.get(0).url);
    }

    /**
     * A card counts as valid when it has any blocks, a valid top banner or a valid bottom banner.
     * A null card is never valid.
     */
    public static boolean isValid(Card card) {
        return card != null && (!CollectionUtils.isCollectionEmpty(card.blockList) || isValid(card.topBanner)
                || isValid(card.bottomBanner));
    }

    public static boolean isValid(BottomBanner banner) {
        return banner != null && !CollectionUtils.isCollectionEmpty(banner.blockList);
    }

    /**
     * Valid when any of the left, middle or right block lists is non-empty.
     */
    public static boolean isValid(TopBanner banner) {
        return banner != null && (!CollectionUtils.isCollectionEmpty(banner.leftBlockList)
                || !CollectionUtils.isCollectionEmpty(banner.middleBlockList)
                || !CollectionUtils.isCollectionEmpty(banner.rightBlockList));
    }

    /**
     * Defaults to an empty string when there is no first meta. A present meta's text is returned
     * as is and may be null.
     */
    public static String getFirstMeta(Block block) {
        String firstMeta = "";
        if (block != null && !CollectionUtils.isCollectionEmpty(block.metaItemList)) {
            Meta meta = block.metaItemList.get(0);
            if (meta != null) {
                firstMeta = meta.text;
            }
        }
        return firstMeta;
    }

    /**
     * Overload chain: tag defaults to null, notify to false and isAll to false.
     */
    public static void replaceCard(CardModelHolder originalCardModelHolder, Card destCard, ICardAdapter adapter) {
        replaceCard(originalCardModelHolder, destCard, adapter, null);
    }

    public static void replaceCard(CardModelHolder originalCardModelHolder, Card destCard, ICardAdapter adapter,String tag) {
        replaceCard(originalCardModelHolder, destCard, adapter, tag, false);
    }

    public static void replaceCard(CardModelHolder originalCardModelHolder, Card destCard, ICardAdapter adapter,
                                   String tag, boolean notify) {
        replaceCard(originalCardModelHolder, destCard, adapter, tag, notify, false);
    }

    /**
     * Swaps destCard into the page at the original card's index, removes the old rows from the
     * adapter, then builds destCard and inserts its holder where the old rows started. The build
     * result is handled only in the callback, so the new rows appear when CardBuilder reports
     * back.
     */
    public static void replaceCard(CardModelHolder originalCardModelHolder, Card destCard, ICardAdapter adapter,
                                   String tag, boolean notify, boolean isAll) {
        // An empty adapter, a missing holder or a holder without a card leaves everything
        // unchanged, including the page list.
        if (adapter == null || adapter.isEmpty() || originalCardModelHolder == null || originalCardModelHolder.getCard() == null) {
            return;
        }
        Page page = originalCardModelHolder.getCard().page;
        if (page == null) {
            return;
        }
        List<AbsRowModel> oldModelList = originalCardModelHolder.getModelList();
        List<Card> pageCardList = page.getCards();

        if (CollectionUtils.isCollectionEmpty(pageCardList) || CollectionUtils.isCollectionEmpty(oldModelList)) {
            return;
        }
        // The old first row's index is read before removeCard, because afterwards that row is no
        // longer in the adapter and the index would be lost.
        final int firstPosition;
        int index = pageCardList.indexOf(originalCardModelHolder.getCard());
        // Replacing at the same index keeps the page's card order matching the adapter order.
        if (index != -1) {
            pageCardList.remove(originalCardModelHolder.getCard());
            pageCardList.add(index, destCard);
            // The page is attached before building so the callback can store tags on
            // destCard.page.
            destCard.page = page;
            firstPosition = adapter.indexOf(oldModelList.get(0));
            adapter.removeCard(originalCardModelHolder, notify);

            new CardBuilder().build(destCard, true, new ICardBuilder.ICardBuildCallback() {
                @Override
                public void onBuildResult(List<CardModelHolder> modelHolders) {
                    if (CollectionUtils.sizeOf(modelHolders) >= 1) {
                        // When the old rows had no adapter index (-1), the built card is not
                        // inserted, although the page list already holds destCard.
                        if (firstPosition != -1) {
                            CardModelHolder holder = modelHolders.get(0);
                            if (holder == null) {
                                return;
                            }

                            // Copying before addCard means the new horizontal row is bound with
                            // the old scroll position from the start.
                            copyPositionAndOffset(originalCardModelHolder, holder);

                            if (!TextUtils.isEmpty(tag)) {
                                destCard.page.setTag(tag, modelHolders.get(0));
                            }
                            // With isAll, the card is added silently and the whole adapter is
                            // refreshed once. Otherwise addCard notifies just the insertion.
                            if (isAll) {
                                adapter.addCard(firstPosition, modelHolders.get(0), false);
                                adapter.notifyDataChanged();
                            } else {
                                adapter.addCard(firstPosition, modelHolders.get(0), true);
                            }
                        }
                    }
                }
            });
        } else {
            // Fallback when the card is not in the page list. The page list is left as is, and the
            // row-list overload runs with notify forced to true.
            replaceCard(originalCardModelHolder.getModelList(), destCard, adapter, tag, true, isAll);
        }
    }

    /**
     * Carries the first visible position and left offset of the first horizontal scroll row over
     * to the rebuilt holder, so the strip does not jump back to its start. This applies only when
     * the original card_Type is 166.
     */
    private static void copyPositionAndOffset(CardModelHolder originalCardModelHolder, CardModelHolder holder) {
        if (originalCardModelHolder == null || holder == null) {
            return;
        }
        // 保留一下之前的原position和offset
        List<AbsRowModel> oldModelList = originalCardModelHolder.getModelList();
        if (CollectionUtils.isCollectionEmpty(oldModelList) || originalCardModelHolder.getCard() == null) {
            return;
        }
        if (originalCardModelHolder.getCard().card_Type != 166) {
            return;
        }
        int position = 0, offset = 0;
        for (AbsRowModel model : oldModelList) {
            if (model instanceof HorizontalScrollRowModel) {
                position = ((HorizontalScrollRowModel) model).getFirstPosition();
                offset = ((HorizontalScrollRowModel) model).getFirstLeftOffset();
                break;
            }
        }

        // A position and offset of 0 are the unscrolled state, so there is nothing to carry over.
        if (position == 0 && offset == 0) {
            return;
        }
        for (AbsRowModel model : holder.getModelList()) {
            if (model instanceof HorizontalScrollRowModel) {
                ((HorizontalScrollRowModel) model).setFirstLeftOffset(offset);
                ((HorizontalScrollRowModel) model).setFirstPosition(position);
                break;
            }
        }
    }

    /**
     * Overload chain: tag defaults to null, notify to false and isAll to false.
     */
    public static void replaceCard(List<AbsRowModel> oldModelList, Card destCard, ICardAdapter adapter) {
        replaceCard(oldModelList, destCard, adapter, false);
    }

    public static void replaceCard(List<AbsRowModel> oldModelList, Card destCard, ICardAdapter adapter, boolean notify) {
        replaceCard(oldModelList, destCard, adapter, null, notify);
    }

    public static void replaceCard(List<AbsRowModel> oldModelList, Card destCard, ICardAdapter adapter,
                                   String tag, boolean notify) {
        replaceCard(oldModelList, destCard, adapter, tag, notify, false);
    }

    /**
     * @param isAll true时添加后刷新全部
     */
    public static void replaceCard(List<AbsRowModel> oldModelList, final Card destCard,
                                   final ICardAdapter adapter, final String tag, final boolean notify, final boolean isAll) {
        // oldModelList must be non-empty and adapter non-null. The insert index is captured before
        // the rows are removed, for the same reason as in the holder-based overload.
        final int firstPosition = adapter.indexOf(oldModelList.get(0));
        // Removal is silent. The visible update comes from addCard's notify flag, or from the full
        // refresh when isAll is true.
        adapter.removeModels(oldModelList, false);
        new CardBuilder().build(destCard, true, new ICardBuilder.ICardBuildCallback() {
            @Override
            public void onBuildResult(List<CardModelHolder> modelHolders) {
                // Only the first built holder is inserted. A non-empty tag requires destCard.page
                // to be set, because the holder is stored there.
                if (CollectionUtils.sizeOf(modelHolders) >= 1) {
                    CardModelHolder holder = modelHolders.get(0);
                    if (!TextUtils.isEmpty(tag)) {
                        destCard.page.setTag(tag, holder);
                    }
                    adapter.addCard(firstPosition, holder, notify);
                }
                // The full refresh runs even when the build produced no holder. In that case the
                // removed rows simply disappear.
                if (isAll) {
                    adapter.notifyDataChanged();
                }
            }
        });
    }


    /**
     * When any content was copied, every row of holder is marked changed so the adapter rebinds it
     * instead of treating it as unchanged, and then one full refresh follows. holder and adapter
     * must be non-null in that case.
     */
    public static void replaceBlockContent(Block source, Block target, CardModelHolder holder, final ICardAdapter adapter) {
        if (replaceBlockContent(source, target)) {
            List<AbsRowModel> modelList = holder.getModelList();
            int size = CollectionUtils.sizeOf(modelList);
            for (int i = 0; i < size; i++) {
                AbsRowModel model = modelList.get(i);
                model.setModelDataChanged(true);
            }
            adapter.notifyDataChanged();
        }
    }

    /**
     * 把targetBlock中的内容作用到source中 ,返回是否有数据变更
     */
    public static boolean replaceBlockContent(Block source, Block targetBlock) {
        // Each field group is taken from targetBlock only when both blocks have it. For button,
        // image, meta and video lists the sizes must also match. Copying assigns targetBlock's
        // objects to source, so both blocks then share them.
        boolean isRefresh = false;
        if (source.buttonItemList != null && targetBlock.buttonItemList != null
                && source.buttonItemList.size() == targetBlock.buttonItemList.size()) {
            int size = targetBlock.buttonItemList.size();
            for (int i = 0; i < size; i++) {
                // Each moved element's item back-reference is pointed at source. This is done
                // because the elements now belong to source, and event lookups such as
                // getBlock(EventData) follow item.
                targetBlock.buttonItemList.get(i).item = source;
            }
            source.buttonItemList = targetBlock.buttonItemList;
            isRefresh = true;
        }
        if (source.buttonItemMap != null && targetBlock.buttonItemMap != null
                && source.buttonItemMap.size() == targetBlock.buttonItemMap.size()) {
            source.buttonItemMap = targetBlock.buttonItemMap;
            isRefresh = true;
        }
        if (source.buttonItemArray != null && targetBlock.buttonItemArray != null
                && source.buttonItemArray.size() == targetBlock.buttonItemArray.size()) {
            source.buttonItemArray = targetBlock.buttonItemArray;
            isRefresh = true;
        }
        if (source.imageItemList != null && targetBlock.imageItemList != null
                && source.imageItemList.size() == targetBlock.imageItemList.size()) {
            source.imageItemList = targetBlock.imageItemList;
            int size = targetBlock.imageItemList.size();
            for (int i = 0; i < size; i++) {
                targetBlock.imageItemList.get(i).item = source;
            }
            isRefresh = true;
        }
        if (source.metaItemList != null && targetBlock.metaItemList != null
                && source.metaItemList.size() == targetBlock.metaItemList.size()) {
            source.metaItemList = targetBlock.metaItemList;
            int size = targetBlock.metaItemList.size();
            for (int i = 0; i < size; i++) {
                targetBlock.metaItemList.get(i).item = source;
            }
            isRefresh = true;
        }
        // actions has no size check. Any non-null pair is enough to take targetBlock's map.
        if (source.actions != null && targetBlock.actions != null) {
            source.actions = targetBlock.actions;
            isRefresh = true;
        }
        if (source.videoItemList != null && targetBlock.videoItemList != null
                && source.videoItemList.size() == targetBlock.videoItemList.size()) {
            source.videoItemList = targetBlock.videoItemList;
            int size = targetBlock.videoItemList.size();
            for (int i = 0; i < size; i++) {
                targetBlock.videoItemList.get(i).item = source;
            }
            isRefresh = true;
        }
        // After assignment source.other is targetBlock's map object. Adding "update_mark"
        // therefore shows up on targetBlock as well.
        if (source.other != null && targetBlock.other != null) {
            source.other = targetBlock.other;
            if (null == source.other) {
                source.other = new HashMap<>();
            }
            source.other.put("update_mark", "1");
            isRefresh = true;
        }
        if (source.blockStatistics != null && targetBlock.blockStatistics != null) {
            source.blockStatistics = targetBlock.blockStatistics;
            isRefresh = true;
        }
        if (source.statisticsMap != null && targetBlock.statisticsMap != null) {
            source.statisticsMap = targetBlock.statisticsMap;
            isRefresh = true;
        }

        // True when at least one group was copied. That is the signal replaceBlockContent with a
        // holder uses to refresh.
        return isRefresh;
    }

    /**
     * Rebuilds a card's rows in place while keeping the scroll state of its first horizontal
     * scroll row. It removes the holder, rebuilds all rows, restores position and offset on the
     * new horizontal row, and inserts the rows at the old index.
     */
    public static void rebuildHorizontalScrollCardRowModelsNoScroll(
            CardModelHolder holder, final ICardAdapter adapter) {
        if (holder == null || adapter == null) {
            return;
        }
        final List<AbsRowModel> oldModelList = holder.getModelList();
        // AtomicInteger is used only as a mutable box that the anonymous callback can read, since
        // captured locals must be effectively final.
        final AtomicInteger horizontalPosition = new AtomicInteger(0);
        final AtomicInteger horizontalOffset = new AtomicInteger(0);
        if (!CollectionUtils.isCollectionEmpty(oldModelList)) {
            // The index is read before removeCard, while the old first row is still in the
            // adapter.
            final int modelPosition = adapter.indexOf(oldModelList.get(0));
            adapter.removeCard(holder);
            final AbsRowModel horizontalModel = getHorizontalScrollModel(oldModelList);
            if (horizontalModel != null) {
                horizontalPosition.set(((HorizontalScrollRowModel) horizontalModel).getFirstPosition());
                horizontalOffset.set(((HorizontalScrollRowModel) horizontalModel).getFirstLeftOffset());
            }
            // buildRowModels calls back only when the card has show_control. Otherwise the card
            // has been removed here and no rows are added back.
            buildRowModels(holder, new IBuilderCallBack() {
                @Override
                public void onBuildResult(List<AbsRowModel> newModelList) {
                    if (!CollectionUtils.isCollectionEmpty(newModelList)) {
                        AbsRowModel absRowModel = getHorizontalScrollModel(newModelList);
                        if (absRowModel != null) {
                            ((HorizontalScrollRowModel) absRowModel).setFirstLeftOffset(horizontalOffset.get());
                            ((HorizontalScrollRowModel) absRowModel).setFirstPosition(horizontalPosition.get());
                        }
                        // Models are inserted without notifying. The single notifyDataChanged
                        // after the build covers removal and insertion together.
                        adapter.addModels(modelPosition, newModelList, false);
                    }
                }
            });
            adapter.notifyDataChanged();
        }
    }

    /**
     * Rebuilds all of a holder's rows and inserts them where the old ones started. It passes the
     * holder position too when the adapter is a RecyclerViewCardAdapter.
     */
    public static void rebuildCardRowModels(CardModelHolder holder, final ICardAdapter adapter) {
        if (holder == null || adapter == null) {
            return;
        }
        List<AbsRowModel> oldModelList = holder.getModelList();
        if (!CollectionUtils.isCollectionEmpty(oldModelList)) {
            final int position = adapter.indexOf(oldModelList.get(0));
            // -1 selects the addModels overload without a holder position, used for adapters that
            // are not RecyclerViewCardAdapter.
            final int finalPos = (adapter instanceof RecyclerViewCardAdapter) ?
                    ((RecyclerViewCardAdapter) adapter).getCardModelHolderPos(holder) : -1;
            adapter.removeCard(holder);
            buildRowModels(holder, new IBuilderCallBack() {
                @Override
                public void onBuildResult(List<AbsRowModel> newModelList) {
                    if (!CollectionUtils.isCollectionEmpty(newModelList)) {
                        if (finalPos != -1) {
                            adapter.addModels(position, finalPos, newModelList, false);
                        } else {
                            adapter.addModels(position, newModelList, false);
                        }
                    }
                }
            });
            adapter.notifyDataChanged();
        }
    }

    /**
     * Receives the row models produced by buildRowModels or buildSubRowModel.
     */
    public interface IBuilderCallBack {
        void onBuildResult(List<AbsRowModel> newModelList);
    }


    /**
     * Sets show_num to the full block count so the rebuilt card includes every block, not just the
     * initially shown ones. Unlike buildSubRowModel, this does not restore show_num afterwards.
     * Without show_control nothing is built and the callback is never called.
     */
    public static void buildRowModels(CardModelHolder holder, final IBuilderCallBack builderCallBack) {
        Card card = holder.getCard();
        if (card != null && card.show_control != null) {
            card.show_control.show_num = card.blockList.size();
            new CardBuilder().build(card, true, new ICardBuilder.ICardBuildCallback() {
                @Override
                public void onBuildResult(List<CardModelHolder> modelHolders) {
                    if (CollectionUtils.isNotEmpty(modelHolders)) {
                        CardModelHolder cardModelHolder = modelHolders.get(0);
                        List<AbsRowModel> models = cardModelHolder.getModelList();
                        if (builderCallBack != null) {
                            builderCallBack.onBuildResult(models);
                        }
                    }
                }
            });
        }
    }


    /**
     * Builds the card with all blocks shown and hands back only the rows beyond those already
     * present, attaching them to holder as sub view models. show_num is changed just for the build
     * and put back in the callback.
     */
    public static void buildSubRowModel(final CardModelHolder holder, final IBuilderCallBack builderCallBack) {
        final List<AbsRowModel> oldList = holder.getModelList();
        final Card card = holder.getCard();
        if (card.show_control != null) {
            // The shown count is saved here so the callback can restore the card's collapsed
            // setting.
            final int pre_show_num = card.show_control.show_num;
            card.show_control.show_num = card.blockList.size();
            new CardBuilder().build(card, true, new ICardBuilder.ICardBuildCallback() {
                @Override
                public void onBuildResult(List<CardModelHolder> modelHolders) {
                    card.show_control.show_num = pre_show_num;
                    if (CollectionUtils.isNotEmpty(modelHolders)) {
                        CardModelHolder cardModelHolder = modelHolders.get(0);
                        List<AbsRowModel> models = cardModelHolder.getModelList();
                        // New rows start after the old ones. Example: 2 block rows plus a
                        // bottom-banner row (old size 3), rebuilt as 5 block rows plus the banner
                        // row (size 6). The banner row is removed and start falls to 2, so
                        // subList(2, 5) yields the 3 newly revealed rows.
                        int start = oldList.size();
                        // The bottom background row and the bottom banner row are each the last
                        // model. Each is dropped and start moves back by one, so only block rows
                        // are returned.
                        if (card.has_bottom_bg == 1) {
                            models.remove(models.size() - 1);
                            start--;
                        }
                        BottomBanner bottomBanner = card.bottomBanner;
                        if (bottomBanner != null && !CollectionUtils.isCollectionEmpty(bottomBanner.blockList)) {
                            models.remove(models.size() - 1);
                            start--;
                        }

                        // subList is a view over the built holder's list, so copyEntries shares
                        // storage with it.
                        List<AbsRowModel> copyEntries = models.subList(start, models.size());
                        if (CollectionUtils.isNotEmpty(copyEntries)) {
                            for (AbsRowModel model : copyEntries) {
                                // The rows are re-parented to the existing holder, because the
                                // holder built here is not the one in the adapter.
                                model.setCardHolder(holder);
                            }

                            holder.setSubViewModels(copyEntries);
                        }
                        if (builderCallBack != null) {
                            builderCallBack.onBuildResult(copyEntries);
                        }
                    }
                }
            });
        }
    }

    /**
     * Strips from the page's own card list every card whose cardStatistics is_cupid equals 1, and
     * from each card every block whose statistics is_cupid equals 1.
     */
    public static void removeAdCard(Page page) {
        if (page == null) {
            return;
        }
        List<Card> cardList = page.getCards();
        if (CollectionUtils.isCollectionEmpty(cardList)) {
            return;
        }
        // Removal goes through the iterators so the lists can shrink during traversal without
        // ConcurrentModificationException.
        Iterator<Card> iterator = cardList.iterator();
        while (iterator.hasNext()) {
            Card card = iterator.next();
            CardStatistics cardStatistics = card.cardStatistics;
            if (cardStatistics != null && cardStatistics.getIs_cupid() == 1) iterator.remove();
            List<Block> blockList = card.blockList;
            if (CollectionUtils.isCollectionEmpty(blockList)) continue;
            Iterator<Block> blockIterator = blockList.iterator();
            while (blockIterator.hasNext()) {
                Block block = blockIterator.next();
                if (block.getStatistics() == null) continue;
                if (block.getStatistics().getIs_cupid() == 1) blockIterator.remove();
            }
        }
    }

    /**
     * 通过位置找到CardModelHolder
     *
     * @param position    位置
     * @param adapter     adapter
     * @return CardModelHolder
     */
    public static CardModelHolder getCardModelHolderByPos(int position, ICardAdapter adapter) {
        // Maps an adapter position to the CardModelHolder of the item there. Returns null for a
        // null adapter, a null item or a holder of another type.
        if (adapter == null) {
            return null;
        }
        CardViewModel cardViewModel = adapter.getItemAt(position);
        if (cardViewModel == null) {
            return null;
        }
        CardModelHolder2 modelHolder = cardViewModel.getModelHolder();

        if (modelHolder instanceof CardModelHolder) {
            return (CardModelHolder) modelHolder;
        } else {
            return null;
        }
    }

    /**
     * Returns 0 for a null page or a null cardList. Otherwise it reports the size of getCards().
     */
    public static int getCardListSize(Page page) {
        return page != null && page.cardList != null? page.getCards().size() : 0;
    }

    /**
     * Walks block model to row model to card holder. Returns null at the first missing link.
     */
    public static CardModelHolder getCardModelHolder(AbsBlockModel blockModel) {
        if (blockModel == null) {
            return null;
        }
        AbsRowModel rowModel = blockModel.getRowModel();
        if (rowModel == null) {
            return null;
        }
        return rowModel.getCardHolder();
    }

    /**
     * The page is reached through the block resolved from data and that block's card. Returns null
     * if any step is missing.
     */
    public static Page getPage(EventData data) {
        Page page = null;
        if (data == null) {
            return null;
        }
        ITEM block = getBlock(data);
        if (block != null && block.card != null) {
            page = block.card.page;
        }
        return page;
    }

    /**
     * Tries three sources in order: data as a Block, then data as an Element with a non-null item,
     * then the card holder of the resolved row model.
     */
    public static Card getCard(EventData data) {
        Card card = null;
        if (data == null){
            return null;
        }
        if (data.getData() instanceof Block) {
            card = ((Block)data.getData()).card;
        } else if (data.getData() instanceof Element && ((Element)data.getData()).item != null) {
            card = ((Element)data.getData()).item.card;
        } else {
            CardModelHolder holder = getCardModelHolder(data);
            if (holder != null) {
                card = holder.getCard();
            }
        }

        return card;
    }

    /**
     * Finds the last row of card starting from originPos, then returns the card at the following
     * row. Returns null past the end of the adapter.
     */
    public static Card getNextCard(ICardAdapter adapter, Card card, int originPos) {
        int cardLastPos = getCardLastViewModelPos(adapter, card, originPos);
        if (cardLastPos < 0) {
            return null;
        }
        return getCardOfPos(adapter, (cardLastPos + 1));
    }

    /**
     * Scans forward while items share the same holder instance and returns the index of the last
     * one. A holder that is not a CardModelHolder returns position unchanged.
     */
    public static int getCardHolderLastViewModelPos(ICardAdapter adapter, CardViewModel viewModel, int position) {
        CardModelHolder2 modelHolder = viewModel.getModelHolder();
        if (!(modelHolder instanceof CardModelHolder)) {
            return position;
        }
        for (int i = position + 1; i < adapter.getDataCount(); i++) {
            if (modelHolder != adapter.getItemAt(i).getModelHolder()) {
                return i - 1;
            }
        }
        // Reached when the holder runs to the end of the data. Math.max keeps position when it is
        // already the last index or beyond.
        return Math.max(position, adapter.getDataCount() - 1);
    }

    /**
     * 根据Row的位置获得Card的最后一行
     *
     * @param adapter      adapter
     * @param card         card
     * @param originPos    起始位置
     * @return 目标位置
     */
    public static int getCardLastViewModelPos(ICardAdapter adapter, Card card, int originPos) {
        // Example: rows 3 to 5 hold card A and the adapter has 10 rows. From originPos 3, i=4 and
        // i=5 match and i=6 differs, so 5 is returned. When originPos is already the last index
        // the loop never runs and originPos is returned.
        for (int i = originPos + 1; i < adapter.getDataCount(); i++) {
            if (!card.equals(getCardOfPos(adapter, i))) {
                return i - 1;
            }
            // Reaching the last index while still on the same card returns it at once, since no
            // later row can differ.
            if (i == adapter.getDataCount() - 1) {
                return i;
            }
        }
        return originPos;
    }

    /**
     * Returns null when pos is not below getDataCount(), when no item is there, or when the
     * holder's card is not a V3 Card.
     */
    public static Card getCardOfPos(ICardAdapter adapter, int pos) {
        if (pos < adapter.getDataCount()) {
            if (adapter.getItemAt(pos) == null) {
                return null;
            }
            CardModelHolder2 modelHolder = adapter.getItemAt(pos).getModelHolder();
            if (modelHolder != null) {
                ICard tempCard = modelHolder.getCard();
                if (tempCard instanceof Card) {
                    return (Card) tempCard;
                }
            }
        }
        return null;
    }

    /**
     * Returns the icon of a ButtonView. V4 blocks are answered by the registered hook. In all
     * other cases the result is null.
     */
    public static View getAncherView(View convertView, EventData data) {
        if (convertView instanceof ButtonView) {
            return ((ButtonView) convertView).getIconView();
        }
        Block block = getBlock(data);
        if (block != null && block.isCardV4Block() && sCardV4DataUtilsExpand != null) {
            return sCardV4DataUtilsExpand.getAncherView(convertView, data);
        }
        return null;
    }

    /**
     * Null unless data's payload is a Button.
     */
    public static Button getButton(EventData data) {
        Button button = null;
        Element element = getElement(data);
        if (element instanceof Button) {
            button = (Button) element;
        }
        return button;
    }

    /**
     * Null unless data's payload is an Element.
     */
    public static Element getElement(EventData data) {
        if (data == null) {
            return null;
        }
        if (data.getData() instanceof Element) {
            return (Element) data.getData();
        }
        return null;
    }

    /**
     * Returns null for a null list or key, while findByKey returns an empty list in those cases.
     */
    public static <T extends Element> List<T> findAllElementByKey(List<T> elements, String key) {
        if (elements != null && key != null) {
            return findByKey(elements, key);
        }
        return null;
    }

    /**
     * Collects, in order, every non-null element whose name equals key. The result is always a new
     * list, empty when nothing matches.
     */
    public static <T extends Element> List<T> findByKey(List<T> elements, String key) {
        List<T> result = new ArrayList<>();
        if (key != null && !CollectionUtils.isCollectionEmpty(elements)) {
            for (T element : elements) {
                if (element != null && TextUtils.equals(element.name, key)) {
                    result.add(element);
                }
            }
        }
        return result;
    }

    /**
     * Collects elements whose non-empty name starts with prefix. An empty prefix matches every
     * element with a non-empty name.
     */
    public static <T extends Element> List<T> findByPrefix(List<T> elements, String prefix) {
        List<T> result = new ArrayList<>();
        if (prefix != null && !CollectionUtils.isCollectionEmpty(elements)) {
            for (T element : elements) {
                if (element != null && !TextUtils.isEmpty(element.name) && element.name.startsWith(prefix)) {
                    result.add(element);
                }
            }
        }
        return result;
    }

    /**
     * Every element findByKey returns already has the name key, so the result is the first element
     * named key, or null.
     */
    public static <T extends Element> T findDefaultElementByKey(List<T> elements, String key) {
        if (elements != null && key != null) {
            List<T> found = findByKey(elements, key);
            int size = found.size();
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(found.get(i).name, key)) {
                    return found.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Returns the first non-null element named key, or null.
     */
    public static <T extends Element> T findOneByKey(List<T> elements, String key) {
        if (key != null && !CollectionUtils.isCollectionEmpty(elements)) {
            for (T element : elements) {
                if (element != null && TextUtils.equals(element.name, key)) {
                    return element;
                }
            }
        }
        return null;
    }

    /**
     * Public form that also moves the default flag onto the chosen button.
     */
    public static Button findNextButton(Block block, Button current, Event event, int level) {
        return findNextButton(block, current, event, level, true);
    }

    /**
     * Chooses the next button in current's group from event_path at level and makes it the group's
     * only default. It first resets every other button of the block: buttons whose click event has
     * an event_path are made default, all others are cleared. A null return can still follow that
     * reset.
     */
    public static Button findNextButtonAndCancelOther(
            Block block, Button current, Event event, int level) {
        Button button;
        if (block == null) {
            return null;
        }
        if (CollectionUtils.isMapEmpty(block.buttonItemMap)) {
            return null;
        }
        if (current == null) {
            return null;
        }
        if (event == null) {
            return null;
        }
        if (CollectionUtils.isMapEmpty(event.event_path)) {
            return null;
        }

        // 重置其它button的默认状态
        List<Button> cBts = block.buttonItemMap.get(current.id);
        // The reset runs before the group and path checks below, so buttons in other groups change
        // even when no next button is found.
        for (Button button1 : block.buttonItemList) {
            // 当前button不变
            if (button1.id.equals(current.id)) {
                continue;
            }
            // 如果有点击事件，恢复选中态
            if (button1.getClickEvent().event_path != null) {
                button1.makeDefault(true);
            } else {
                button1.makeDefault(false);
            }
        }
        if (CollectionUtils.isCollectionEmpty(cBts)) {
            return null;
        }
        // event_path is looked up with level as the key. A missing or empty entry returns null
        // after the reset.
        String nextPath = event.event_path.get(level);
        if (TextUtils.isEmpty(nextPath)) {
            return null;
        }
        button = null;
        // 枚举当前的状态下，下一个选择的是哪个
        for (Button button1 : cBts) {
            button1.makeDefault(false);
            // The loop does not break, so every sibling is cleared and the last button whose
            // event_key matches becomes the choice.
            if (nextPath.equals(button1.event_key)) {
                button = button1;
            }
        }
        if (button != null) {
            button.makeDefault(true);
        }
        return button;
    }

    /**
     * Same search without touching any default flags. The refreshButtonView variants use it to
     * rebind a view without changing block state.
     */
    public static Button findNextButtonWithoutChangeSource(
            Block block, Button current, Event event, int level) {
        return findNextButton(block, current, event, level, false);
    }

    /**
     * Looks in block.buttonItemMap under current.id for the button whose event_key equals
     * event.event_path at level. When isDefault is true, every button in that group is cleared and
     * the chosen one is made default. A null block, current or event, or empty maps, give null.
     */
    private static Button findNextButton(
            Block block, Button current, Event event, int level, boolean isDefault) {
        Button button;
        if (block == null) {
            return null;
        }
        if (CollectionUtils.isMapEmpty(block.buttonItemMap)) {
            return null;
        }
        if (current == null) {
            return null;
        }
        if (event == null) {
            return null;
        }
        if (CollectionUtils.isMapEmpty(event.event_path)) {
            return null;
        }
        List<Button> cBts = block.buttonItemMap.get(current.id);
        if (CollectionUtils.isCollectionEmpty(cBts)) {
            return null;
        }
        String nextPath = event.event_path.get(level);
        if (TextUtils.isEmpty(nextPath)) {
            return null;
        }
        button = null;
        for (Button button1 : cBts) {
            if (isDefault) {
                button1.makeDefault(false);
            }
            if (nextPath.equals(button1.event_key)) {
                button = button1;
            }
        }
        // With no match and isDefault true, the whole group is left with no default.
        if (button != null && isDefault) {
            button.makeDefault(true);
        }
        return button;
    }

    /**
     * When the clicked element sits in a switchable mark, the parent mark model is rebound with
     * the given refreshMode. Otherwise the button view is refreshed.
     */
    public static void refreshMarkView(View src, ICardAdapter adapter, AbsViewHolder holder, EventData data, int refreshMode) {
        if (holder != null && holder.getParentHolder() instanceof AbsSwitchMarkViewModel.ViewHolder) {
            AbsSwitchMarkViewModel.ViewHolder markViewHolder = (AbsSwitchMarkViewModel.ViewHolder) holder.getParentHolder();
            if (data != null && data.getModel() instanceof AbsMarkViewModel) {
                AbsMarkViewModel markViewModel = ((AbsMarkViewModel) data.getModel()).getParentMarkModel();
                if (markViewModel instanceof AbsSwitchMarkViewModel) {
                    ((AbsSwitchMarkViewModel) markViewModel).reBindMarkView(holder.getCardContext().getContext(),
                            data, refreshMode, adapter, markViewModel.getBlockModel(), markViewHolder);
                }
            }
        } else {
            // The fallback always passes 1 as the event_path level, whatever refreshMode was
            // given.
            refreshOnlyButtonView(src, adapter, holder, data, 1);
        }
    }

    /**
     * Acts only when holder itself is a switchable mark holder whose model is a switchable mark
     * model. Its own model is rebound.
     */
    public static void refreshMarkView(ICardAdapter adapter, AbsViewHolder holder, EventData data, int refreshMode) {
        if (holder instanceof AbsSwitchMarkViewModel.ViewHolder) {
            AbsMarkViewModel markViewModel = ((AbsSwitchMarkViewModel.ViewHolder) holder).getModel();
            if (markViewModel instanceof AbsSwitchMarkViewModel) {
                ((AbsSwitchMarkViewModel) markViewModel).reBindMarkView(holder.getCardContext().getContext(),
                        data, refreshMode, adapter, markViewModel.getBlockModel(),
                        (AbsSwitchMarkViewModel.ViewHolder) holder);
            }
        }
    }

    /**
     * Uses the first image view of a block holder as the anchor whose tag carries its
     * MarkViewsHolder. Only the first switchable mark found is considered.
     */
    public static void handleRefreshMark(AbsViewHolder holder, ICardAdapter adapter, EventData data, int refreshMode) {
        if (!(holder instanceof BlockViewHolder)) {
            return;
        }
        BlockViewHolder blockViewHolder = (BlockViewHolder) holder;
        if (CollectionUtils.isCollectionEmpty(blockViewHolder.imageViewList)) {
            return;
        }
        View anchorView = blockViewHolder.imageViewList.get(0);
        if (anchorView == null) {
            return;
        }
        // A null tag means no marks were attached to this anchor, so there is nothing to refresh.
        MarkViewsHolder markViewsHolder = (MarkViewsHolder) anchorView.getTag(MarkViewController.ANCHOR_TAG_MARK_KEY);
        if (markViewsHolder == null) {
            return;
        }
        // 只处理第一个可切换的角标
        for (int i = 0; i < 7; i++) {
            // Slots 0 to 6 of the MarkViewsHolder are scanned in order.
            AbsMarkViewHolder markViewHolder = markViewsHolder.getHolder(i);
            if (markViewHolder instanceof AbsSwitchMarkViewModel.ViewHolder) {
                if (isCollectionMark((AbsSwitchMarkViewModel.ViewHolder) markViewHolder)) {
                    refreshMarkView(adapter, markViewHolder, data, refreshMode);
                }
                // Returns after the first switchable mark even if it failed the action-type test.
                // Later switchable marks are never refreshed.
                return;
            }
        }
    }

    /**
     * True when the mark's data has a click event whose action_type is 320.
     */
    private static boolean isCollectionMark(AbsSwitchMarkViewModel.ViewHolder holder) {
        if (holder.getModel() instanceof AbsSwitchMarkViewModel) {
            Element markData = ((AbsSwitchMarkViewModel) holder.getModel()).getMarkData();
            return markData != null && markData.getClickEvent() != null
                    && markData.getClickEvent().action_type == 320;
        }
        return false;
    }

    /**
     * Advances the clicked button to its next state, changing the block's default flags, then
     * rebinds only the source view. V4 blocks first go to the hook, and a true result ends the
     * call. src must be non-null because its tag is read.
     */
    public static void refreshOnlyButtonView(
            View src, ICardAdapter adapter, AbsViewHolder holder, EventData data, int refreshMode) {
        Block block = getBlock(data);
        if (block != null && block.isCardV4Block() && sCardV4DataUtilsExpand != null) {
            if (sCardV4DataUtilsExpand.refreshOnlyGroupElement(src, holder, data)) {
                return;
            }
        }
        Button current = getButton(data);
        // refreshMode is used as the event_path level. Because this is the default-changing
        // search, flags move even if no view is rebound below.
        Button button = findNextButton(block, current, data != null ? data.getEvent() : null, refreshMode);
        AbsBlockModel blockModel = getBlockModel(data);
        Object object = src.getTag(ViewIds.tag_landscape_follow);
        // A landscape-follow tag set on the view posts LandscapeFollowEvent instead of rebinding.
        if (object instanceof Boolean && (Boolean) object) {
            CardEventBusManager.getInstance().post(new LandscapeFollowEvent());
        } else if (blockModel != null && button != null) {
            // Rebinding depends on the view type. Views of other types are left as they are,
            // though the button defaults have already been updated.
            if (src instanceof QYControlButton) {
                blockModel.bindQYCButton(holder, button, (QYControlButton) src, adapter.getCardHelper(), false);
            } else if (src instanceof IconTextView) {
                blockModel.bindButton(holder, button, (IconTextView) src, adapter.getCardHelper(), false);
            } else if (src instanceof SubscribeButton) {
                // The subscribe state comes only from the chosen button's event_key. The click
                // event is rebound so the next tap carries the new button.
                if ("subscribed".equals(button.event_key)) {
                    ((SubscribeButton) src).setSubscribeState(true);
                } else {
                    ((SubscribeButton) src).setSubscribeState(false);
                }
                holder.bindEvent(src, blockModel, button, button.getClickEvent(), null, "click_event");
            }
        }
    }


    /**
     * Rebinds a QYControlButton with the next button state without changing default flags. Returns
     * true only when both a block model and a next button were found.
     */
    public static boolean refreshButtonView(ICardAdapter adapter,
                                            AbsViewHolder holder, EventData data, QYControlButton button,
                                            int refreshMode) {
        Button current = getButton(data);
        Block block = getBlock(data);
        Button b = findNextButtonWithoutChangeSource(block, current, data != null ? data.getEvent() : null, refreshMode);
        AbsBlockModel blockModel = getBlockModel(data);
        if (blockModel != null && b != null) {
            blockModel.bindQYCButton(holder, b, button, adapter.getCardHelper(), false);
            return true;
        }
        return false;
    }


    /**
     * Same as the QYControlButton overload but binds an IconTextView-style ButtonView through
     * bindButton.
     */
    public static boolean refreshButtonView(ICardAdapter adapter,
                                            AbsViewHolder holder, EventData data, ButtonView button,
                                            int refreshMode) {
        Button current = getButton(data);
        Block block = getBlock(data);
        Button b = findNextButtonWithoutChangeSource(block, current, data != null ? data.getEvent() : null, refreshMode);
        AbsBlockModel blockModel = getBlockModel(data);
        if (blockModel != null && b != null) {
            blockModel.bindButton(holder, b, button, adapter.getCardHelper(), false);
            return true;
        }
        return false;
    }

    /**
     * A block model is taken directly, or from a mark view model's owning block. Other models give
     * null.
     */
    public static AbsBlockModel getBlockModel(EventData data) {
        if (data == null) {
            return null;
        }
        if (data.getModel() instanceof AbsBlockModel) {
            return (AbsBlockModel) data.getModel();
        }
        if (data.getModel() instanceof AbsMarkViewModel) {
            return ((AbsMarkViewModel) data.getModel()).getBlockModel();
        }
        return null;
    }

    /**
     * Marks every row of the card changed, then refreshes the whole adapter. cardModelHolder and
     * adapter must be non-null.
     */
    public static void notifyModelDataChange(CardModelHolder cardModelHolder, ICardAdapter adapter) {
        List<AbsRowModel> rowModels = cardModelHolder.getModelList();
        int size = CollectionUtils.sizeOf(rowModels);
        for (int i = 0; i < size; i++) {
            AbsRowModel model = rowModels.get(i);
            model.setModelDataChanged(true);
        }
        adapter.notifyDataChanged();
    }

    /**
     * cardIndex counts cards from 1 in adapter order. Example: rows of A, A, B, B, B with
     * cardIndex 2 returns the adapter index of B's last row. 0, or a value past the last card,
     * gives -1.
     */
    public static int findEndRowModelIndex(int cardIndex, ICardAdapter adapter) {
        int counter = 0;
        Card lastCard = null;

        List<CardViewModel> models = adapter.getModelList();
        for (int i = 0; i < models.size(); i++) {
            CardViewModel viewModel = models.get(i);
            if (viewModel instanceof AbsRowModel) {
                AbsRowModel model = (AbsRowModel) viewModel;

                // A new card is counted whenever the holder's card differs by identity from the
                // previous row's. A card whose rows are not contiguous is counted again. Non-row
                // models are skipped without affecting the count.
                if (model.getCardHolder().getCard() != lastCard) {
                    lastCard = model.getCardHolder().getCard();
                    counter++;
                }

                if (cardIndex == counter) {
                    List<AbsRowModel> rows = model.getCardHolder().getModelList();
                    return adapter.indexOf(rows.get(rows.size() - 1));
                }
            }
        }

        return -1;
    }

    /**
     * 根据adapter和card标志，查找出RowModels
     * 第一个只查找
     *
     * @param adapter adapter
     * @param aliasName card标志
     * @return List<AbsRowModel>
     */
    public static List<AbsRowModel> findRowModelsByAliasName(ICardAdapter adapter, String aliasName) {
        // An empty alias returns the immutable empty list without scanning.
        if (TextUtils.isEmpty(aliasName)) {
            return Collections.emptyList();
        }

        List<CardViewModel> models = adapter.getModelList();
        for (int i = 0; i < models.size(); i++) {
            CardViewModel viewModel = models.get(i);
            if (viewModel instanceof AbsRowModel) {
                AbsRowModel model = (AbsRowModel) viewModel;

                Card card = model.getCardHolder().getCard();
                if (card != null && aliasName.equals(card.alias_name)) {
                    // The first card whose alias_name matches wins. Its holder's model list is
                    // returned.
                    return model.getCardHolder().getModelList();
                }
            }
        }
        return Collections.emptyList();
    }

    /**
     * Only AbsRowModelBlock rows can be title bars. Any other model gives false.
     */
    public static boolean isTitleBar(CardViewModel model) {
        if (model instanceof AbsRowModelBlock) {
            return ((AbsRowModelBlock) model).isTitleBar();
        }

        return false;
    }

    /**
     * Removes the event's block model from its CommonRowModel. Other row types are left untouched.
     */
    public static void removeBlockModel(ICardAdapter adapter, EventData data) {
        AbsBlockModel blockModel;
        CardViewModel rowModel;
        if (adapter == null || data == null) {
            Logger2.error(TAG, "remove block model error adapter or eventData is null");
            return;
        }

        blockModel = getBlockModel(data);
        rowModel = getRowModel(data);
        if (blockModel != null && rowModel instanceof CommonRowModel) {
            List blockModels = ((CommonRowModel)rowModel).getBlockModelList();
            if (!CollectionUtils.isCollectionEmpty(blockModels)) {
                // Read before removal. Afterwards the list is empty and the check would fail.
                boolean blockIsOnly = CollectionUtils.sizeOf(blockModels) == 1;
                blockModels.remove(blockModel);

                // On that platform a row that lost its only block is removed entirely. Otherwise
                // the row is marked changed and refreshed alone.
                if (blockIsOnly && PlatformUtil.isGpadClient()) {
                    adapter.removeModel(rowModel);
                    adapter.notifyDataChanged();
                } else {
                    rowModel.setModelDataChanged(true);
                    adapter.notifyDataChanged(rowModel);
                }
            }
        }
    }

    /**
     * Prefers the row that owns the resolved block model. Otherwise data's model is used directly
     * when it is a CardViewModel.
     */
    public static CardViewModel getRowModel(EventData data) {
        if (data != null && data.getModel() != null) {
            AbsBlockModel blockModel = getBlockModel(data);
            if (blockModel != null) {
                return blockModel.getRowModel();
            } else if (data.getModel() instanceof CardViewModel) {
                return (CardViewModel) data.getModel();
            }
        }

        return null;
    }

    /**
     * A block holder yields its parent only if that parent is a RowViewHolder. A row holder is
     * returned as is.
     */
    public static RowViewHolder getRowViewHolder(AbsViewHolder holder) {
        RowViewHolder rowViewHolder = null;
        if (holder instanceof BlockViewHolder) {
            AbsBlockRowViewHolder absHolder = ((BlockViewHolder) holder).getParentHolder();
            if (absHolder instanceof RowViewHolder) {
                rowViewHolder = (RowViewHolder) absHolder;
            }

        } else if (holder instanceof RowViewHolder) {
            rowViewHolder = (RowViewHolder) holder;
        }

        return rowViewHolder;
    }

    /**
     * Null unless holder is a BlockViewHolder.
     */
    public static BlockViewHolder getBlockViewHolder(AbsViewHolder holder) {
        BlockViewHolder blockViewHolder = null;
        if (holder instanceof BlockViewHolder) {
            blockViewHolder = (BlockViewHolder) holder;
        }

        return blockViewHolder;
    }

    /**
     * Moves the default flag to the next button at refreshMode and rebinds the block, or the row
     * when no block holder exists. V4 blocks are handed to the hook first.
     */
    public static void refreshButton(ICardAdapter adapter,
                                     AbsViewHolder holder, EventData data, int refreshMode) {
        Block block = getBlock(data);

        if (block != null && block.isCardV4Block() && sCardV4DataUtilsExpand != null) {
            if (sCardV4DataUtilsExpand.refreshGroupElementByBlock(holder, data)) {
                return;
            }
        }
        findNextButton(block, getButton(data), data != null ? data.getEvent() : null, refreshMode);

        refreshCardRowBlock(adapter, holder, data);
    }

    /**
     * Merges the new card's blocks into the existing card's objects instead of replacing the
     * holder. The adapter therefore keeps its models and only rebinds.
     */
    public static void updateCardWithTopBannerV2(CardModelHolder source, Card card, ICardAdapter adapter) {
        if (adapter == null || adapter.isEmpty() || source == null || source.getCard() == null) {
            return;
        }
        List<Block> newBlockList = card.blockList;
        List<Block> oldBlockList = source.getCard().blockList;
        boolean isUpdate = false;
        // card_Type 166 uses the wholesale merge, which always reports an update. Other types
        // merge block by block and also merge the top banner's left blocks.
        if (166 == source.getCard().card_Type) {
            isUpdate = updateEuropenCupData(oldBlockList, newBlockList);
        } else {
            isUpdate = updateBlockListDataV2(oldBlockList, newBlockList);
            TopBanner topBanner = card.topBanner;
            if (topBanner != null && !CollectionUtils.isCollectionEmpty(topBanner.leftBlockList)
                    && source.getCard().topBanner != null && !CollectionUtils.isCollectionEmpty(source.getCard().topBanner.leftBlockList)) {
                // Computed into its own variable before the OR, so the left-block merge runs even
                // when the main merge already returned true.
                boolean isUpdateLeftBlock = updateBlockListDataV2(source.getCard().topBanner.leftBlockList, card.topBanner.leftBlockList);
                isUpdate = isUpdate || isUpdateLeftBlock;
            }
        }


        if (isUpdate) {
            List<AbsRowModel> modelList = source.getModelList();
            int size = CollectionUtils.sizeOf(modelList);
            for (int index = 0; index < size; index++) {
                AbsRowModel model = modelList.get(index);
                model.setModelDataChanged(true);
            }
            // For a RecyclerViewCardAdapter the notify is handed to runNotifyDataThread rather
            // than called directly.
            if (adapter instanceof RecyclerViewCardAdapter) {
                ((RecyclerViewCardAdapter)adapter).runNotifyDataThread(new SafeRunnable() {
                    @Override
                    public void onSafeRun() {
                        adapter.notifyDataChanged();
                    }
                });
            } else {
                adapter.notifyDataChanged();
            }
        }
    }

    /**
     * Older form of updateCardWithTopBannerV2. It uses updateBlockListData, which does not merge
     * other, actions, blockStatistics or nativeExt.
     */
    @Deprecated
    public static void updateCardWithTopBanner(CardModelHolder source, Card card, ICardAdapter adapter) {
        boolean isUpdate = false;
        if (adapter == null || adapter.isEmpty() || source == null || source.getCard() == null) {
            return;
        }
        List<Block> newBlockList = card.blockList;
        List<Block> oldBlockList = source.getCard().blockList;
        if (166 == source.getCard().card_Type) {
            isUpdate = updateEuropenCupData(oldBlockList, newBlockList);
        } else {
            isUpdate = updateBlockListData(oldBlockList, newBlockList);
            TopBanner topBanner = card.topBanner;
            if (topBanner != null && !CollectionUtils.isCollectionEmpty(topBanner.leftBlockList)
                    && source.getCard().topBanner != null && !CollectionUtils.isCollectionEmpty(source.getCard().topBanner.leftBlockList)) {
                boolean isUpdateLeftBlock = updateBlockListData(source.getCard().topBanner.leftBlockList, card.topBanner.leftBlockList);
                isUpdate = isUpdate || isUpdateLeftBlock;
            }
        }


        if (isUpdate) {
            List<AbsRowModel> modelList = source.getModelList();
            int size = CollectionUtils.sizeOf(modelList);
            for (int index = 0; index < size; index++) {
                AbsRowModel model = modelList.get(index);
                model.setModelDataChanged(true);
            }
            if (adapter instanceof RecyclerViewCardAdapter) {
                ((RecyclerViewCardAdapter)adapter).runNotifyDataThread(new SafeRunnable() {
                    @Override
                    public void onSafeRun() {
                        adapter.notifyDataChanged();
                    }
                });
            } else {
                adapter.notifyDataChanged();
            }
        }
    }

    /**
     * Marks every row of data's card changed and refreshes the whole adapter. Nothing happens
     * without a holder or a model list.
     */
    public static void refreshCard(ICardAdapter adapter, EventData data) {
        if (adapter == null) {
            return;
        }

        CardModelHolder cardModelHolder = getCardModelHolder(data);
        if (cardModelHolder != null) {
            List<AbsRowModel> rowModels = cardModelHolder.getModelList();

            if (rowModels != null) {
                for (AbsRowModel model : rowModels) {
                    model.setModelDataChanged(true);
                }
                adapter.notifyDataChanged();
            }
        }
    }

    /**
     * Rebinds one row: the holder's current model when a holder is given, else the row resolved
     * from data. With a row view holder the row binds in place. Otherwise the adapter is notified
     * for that row.
     */
    public static void refreshCardRow(ICardAdapter adapter, AbsViewHolder holder, EventData data) {
        if (adapter == null) {
            return;
        }

        try {
            // 假如holder在使用方时候，可能为null
            CardViewModel rowModel = holder != null ? holder.getCurrentModel() : getRowModel(data);
            if (rowModel != null) {
                RowViewHolder rowViewHolder = getRowViewHolder(holder);
                rowModel.setModelDataChanged(true);
                // With no row view holder to bind into, the adapter is asked to refresh that row.
                if (rowViewHolder == null) {
                    adapter.notifyDataChanged(rowModel);
                } else {
                    rowModel.onBindViewData(rowViewHolder, adapter.getCardHelper());
                }

                // The flag is cleared after binding so later binds treat the row as unchanged.
                rowModel.setModelDataChanged(false);
            }
        } catch (Exception e) {
            // Any exception during the rebind is reported and logged rather than thrown to the
            // caller.
            ErrorReporter.report("card_v3", e);
            CardLogger.logRemote(TAG, new Object[]{e});
        }
    }

    /**
     * Rebinds just the event's block inside its row when both a block model and a block view
     * holder are available. Otherwise the whole row is rebound. Without a row view holder the
     * adapter is notified for the row.
     */
    public static void refreshCardRowBlock(ICardAdapter adapter, AbsViewHolder holder, EventData data) {
        if (adapter == null) {
            return;
        }

        if (holder == null) {
            return;
        }

        CardViewModel rowModel = getRowModel(data);
        if (rowModel == null) {
            return;
        }

        RowViewHolder rowViewHolder = getRowViewHolder(holder);
        if (rowViewHolder == null) {
            adapter.notifyDataChanged(rowModel);
        } else {
            AbsBlockModel blockModel = getBlockModel(data);
            BlockViewHolder blockViewHolder = getBlockViewHolder(holder);

            // The changed flag is raised only for the duration of the bind, so the block model
            // redraws now and is treated as clean afterwards.
            if (blockModel != null && blockViewHolder != null) {
                blockModel.setModelDataChange(true);
                blockModel.bindViewData(rowViewHolder, blockViewHolder, adapter.getCardHelper());
                blockModel.setModelDataChange(false);
            } else {
                rowModel.setModelDataChanged(true);
                rowModel.onBindViewData(rowViewHolder, adapter.getCardHelper());
                rowModel.setModelDataChanged(false);
            }

        }
    }

    /**
     * Returns null if the row, its holder or the holder's card is missing.
     */
    public static Page getPage(AbsRowModel rowModel) {
        if (rowModel == null || rowModel.getCardHolder() == null || rowModel.getCardHolder().getCard() == null) {
            return null;
        }
        return rowModel.getCardHolder().getCard().page;
    }

    /**
     * Convenience overload that does not notify the dataset.
     */
    public static void insertCardByPos(Card card,
                                       final int posInAdapter,
                                       final ICardAdapter adapter) {
        insertCardByPos(card, posInAdapter, adapter, false);
    }

    /**
     * True when the card's local tag "tag_associate_type" and its first block's other value
     * "insert_tag" are both "1".
     */
    public static boolean isShortToLong(Card card) {
        return "1".equals(card.getLocalTag("tag_associate_type")) && !CollectionUtils.isCollectionEmpty(card.blockList)
                && "1".equals(card.blockList.get(0).getValueFromOther("insert_tag"));
    }

    /**
     * @param card              card
     * @param posInAdapter      posInAdapter
     * @param adapter           adapter
     * @param needNotifyDataSet needNotifyDataSet
     */
    public static void insertCardByPos(Card card, final int posInAdapter,
                                       final ICardAdapter adapter, final boolean needNotifyDataSet) {
        // Building with posInAdapter + 1 puts the new card right after the row at posInAdapter.
        // For example, posInAdapter 4 inserts the card's first row at adapter index 5. A negative
        // posInAdapter only appends the card at the end.
        CardLogger.logInfo(TAG, "insertCardByPos =", posInAdapter);
        if (posInAdapter < 0) {
            new CardBuilder().build(card, true, new ICardBuilder.ICardBuildCallback() {
                @Override
                public void onBuildResult(List<CardModelHolder> modelHolders) {
                    if (CollectionUtils.sizeOf(modelHolders) >= 1) {
                        CardModelHolder holder = modelHolders.get(0);
                        adapter.addCard(posInAdapter, holder, needNotifyDataSet);
                    }
                }
            });
            return;
        }
        // Only the first built holder is inserted, even if the builder returns more.
        new CardBuilder().build(card, true, new ICardBuilder.ICardBuildCallback() {
            @Override
            public void onBuildResult(List<CardModelHolder> modelHolders) {
                if (CollectionUtils.sizeOf(modelHolders) >= 1) {
                    CardModelHolder holder = modelHolders.get(0);
                    adapter.addCard(posInAdapter + 1, holder, needNotifyDataSet);
                }
            }
        });

    }

    /**
     * Unlike insertCardByPos, the card is added exactly at posInAdapter, with no +1.
     */
    public static void insertCardAtPos(View view, Card card, final int posInAdapter,
                                       final ICardAdapter adapter, final boolean needNotifyDataSet) {
        CardLogger.logInfo(TAG, "insertCardByPos =", posInAdapter);
        new CardBuilder().build(card, true, new ICardBuilder.ICardBuildCallback() {
            @Override
            public void onBuildResult(List<CardModelHolder> modelHolders) {
                if (CollectionUtils.sizeOf(modelHolders) >= 1) {
                    CardModelHolder holder = modelHolders.get(0);
                    adapter.addCard(posInAdapter, holder, needNotifyDataSet);
                }
            }
        });
    }

    /**
     * Decides whether the insert point may move past a following card.
     */
    public interface IInsertFilter {
        boolean needInsertAfter(Card card);
    }

    /**
     * Starts at the last row of card, then skips up to maxCount following cards the filter
     * accepts, and returns the last row index to insert after. Example: maxCount 2, card A ends at
     * 5, B spans 6-7 and is accepted, C starts at 8 and is rejected. Then 7 is returned.
     */
    public static int calculateInsertPos(ICardAdapter adapter,
                                         Card card,
                                         CardViewModel spyViewModel,
                                         int maxCount,
                                         IInsertFilter insertFilter) {
        int startPos = adapter.indexOf(spyViewModel);
        int pos = getCardLastViewModelPos(adapter, card, startPos);

        // Without a filter the answer is simply the last row of card.
        if (insertFilter == null) {
            return pos;
        }
        int count = 0;
        int i = pos + 1;
        // The bound is <= getDataCount(). At that index getCardOfPos returns null, so the tail
        // returns getDataCount() - 1.
        for (; i <= adapter.getDataCount() && count < maxCount; i++) {

            // 获取指定位置的cardModel
            Card tmpCard = getCardOfPos(adapter, i);
            if (tmpCard == null) {
                return i - 1;
            }

            if (!tmpCard.equals(card)) {
                count += 1;
                if (!insertFilter.needInsertAfter(tmpCard)) {
                    return i - 1;
                }
                // The accepted card becomes the reference, so its remaining rows are passed over
                // without counting again.
                card = tmpCard;
            }
        }

        // When maxCount stops the scan, the accepted card's own last row is looked up from the
        // last index visited.
        return getCardLastViewModelPos(adapter, card, i - 1);
    }


    /**
     * Builds all cards together using the first card's page base and layout name, then inserts
     * them after posInAdapter. cardList must be non-empty, and its first card must have a page.
     */
    public static void insertCardsByPosition(List<Card> cardList, final int posInAdapter,
                                             final ICardAdapter adapter, final boolean needNotifyDataSet) {
        new CardBuilder().build(cardList, cardList.get(0).page.pageBase,
                CardHelper.getInstance(), new CardMode(CardBuilder.getLayoutName(cardList.get(0).page)), true,
                new ICardBuilder.ICardBuildCallback() {

                    @Override
                    public void onBuildResult(List<CardModelHolder> modelHolders) {
                        if (CollectionUtils.sizeOf(modelHolders) >= 1) {
                            adapter.addCards(posInAdapter + 1, modelHolders, needNotifyDataSet);
                        }
                    }
                });
    }

    /**
     * posInAdapter is the row to insert after, so the card goes to posInAdapter + 1.
     */
    public static void insertCardAndScrollByPos(final View scrollView, final AbsViewHolder absViewHolder,
                                                Card card, final int posInAdapter,
                                                final ICardAdapter adapter, final boolean needNotifyDataSet,
                                                final int scrollDy, final String tagKey, final String tagKeyPos, final boolean isReverseScroll) {
        CardLogger.logInfo(TAG, "insertCardByPos = ", posInAdapter, "  tagKey = ", tagKey, " tagKeyPos = ", tagKeyPos);
        if (posInAdapter < 0) {
            innerInsertCardAndScrollByPos(scrollView, absViewHolder, card, posInAdapter, adapter, needNotifyDataSet,
                    scrollDy, tagKey, tagKeyPos, isReverseScroll);
        }
        innerInsertCardAndScrollByPos(scrollView, absViewHolder, card, posInAdapter + 1, adapter, needNotifyDataSet,
                scrollDy, tagKey, tagKeyPos, isReverseScroll);
    }

    /**
     * Inserts the card once per tag key, records where it went on the page, and scrolls to it when
     * isReverseScroll is set. The key defaults to the hash code of the holder's current model.
     */
    private static void innerInsertCardAndScrollByPos(final View scrollView, final AbsViewHolder absViewHolder, final Card card,
                                                      final int pos, final ICardAdapter adapter,
                                                      final boolean needNotifyDataSet, final int scrollDy, final String tagKey,
                                                      final String tagKeyPos, final boolean isReverseScroll) {
        final String tagKeyUse = tagKey != null ? tagKey : String.valueOf(absViewHolder.getCurrentModel().hashCode());
        // A ViewModelHolder already stored under the key means this card was inserted before, so a
        // second insertion is skipped.
        if (((Page) card.getPage()).getTag(tagKeyUse) instanceof ViewModelHolder) {
            return;
        }
        new CardBuilder().build(card, true, new ICardBuilder.ICardBuildCallback() {
            @Override
            public void onBuildResult(List<CardModelHolder> modelHolders) {
                if (CollectionUtils.sizeOf(modelHolders) >= 1) {
                    CardModelHolder holder = modelHolders.get(0);
                    adapter.addCard(pos, holder, needNotifyDataSet);

                    // The key and the inserted card's last row index are stored on the page, and
                    // the key on the card, so later calls can find or clean up the insertion.
                    String tkey = tagKey != null ? tagKey : String.valueOf(absViewHolder.getCurrentModel().hashCode());
                    ((Page) card.getPage()).setTag(tkey, holder);
                    card.putLocalTag("insert_card_key", tkey);
                    // The last row index is pos plus the row count minus 1. Example: pos 8 with a
                    // 3-row card stores 10 under tagKeyPos.
                    int posInList = holder.getModelSize() - 1;
                    ((Page) card.getPage()).setTag(tagKeyPos, pos + posInList);

                    if (scrollView != null) {
                        int smoothScrollPos = pos + posInList;
                        // Scrolling happens only for reverse scroll. The 1-pixel nudge follows the
                        // smooth scroll to that row.
                        if (isReverseScroll) {
                            RecyclerViewUtils.smoothScrollParentToPosition(scrollView, smoothScrollPos);
                            RecyclerViewUtils.smoothScrollParentBy(scrollView, 1);
                        }
                    }
                }
            }
        });

    }

    /**
     * Inserts after posInAdapter and tags the page, without the duplicate check or scrolling of
     * insertCardAndScrollByPos.
     */
    public static void insertCardNoScroll(final AbsViewHolder absViewHolder,
                                          Card card, final int posInAdapter,
                                          final ICardAdapter adapter, final boolean needNotifyDataSet, final String tagKey) {
        CardLogger.logInfo(TAG, "insertCardByPos =", posInAdapter);
        if (posInAdapter < 0) {
            innerInsertCardNoScroll(absViewHolder, card, posInAdapter, adapter, needNotifyDataSet, tagKey);
        }
        innerInsertCardNoScroll(absViewHolder, card, posInAdapter + 1, adapter, needNotifyDataSet, tagKey);
    }

    /**
     * Every call inserts. Storing the holder under the same key again overwrites the earlier tag.
     */
    private static void innerInsertCardNoScroll(final AbsViewHolder absViewHolder, final Card card, final int pos,
                                                final ICardAdapter adapter, final boolean needNotifyDataSet, final String tagKey) {
        new CardBuilder().build(card, true, new ICardBuilder.ICardBuildCallback() {

            @Override
            public void onBuildResult(List<CardModelHolder> modelHolders) {
                if (CollectionUtils.sizeOf(modelHolders) >= 1) {
                    CardModelHolder holder = modelHolders.get(0);
                    adapter.addCard(pos, holder, needNotifyDataSet);
                    String tkey = tagKey != null ? tagKey : String.valueOf(absViewHolder.getCurrentModel().hashCode());
                    ((Page) card.getPage()).setTag(tkey, holder);
                }
            }

        });
    }

    /**
     * Defaults to an empty string, whereas the Page and Card overloads return null.
     */
    public static String getRpage(EventData data) {
        Page page = getPage(data);
        return page != null && page.getStatistics() != null? page.getStatistics().getRpage(): "";
    }

    public static String getRpage(Page page) {
        return page != null && page.getStatistics() != null? page.getStatistics().getRpage(): null;
    }

    public static String getRpage(Card card) {
        return card != null && card.page != null && card.page.getStatistics() != null
                ? card.page.getStatistics().getRpage() : null;
    }

    /**
     * Returns defaultVal both when the chain is incomplete and when the statistics carry no rpage.
     */
    public static String getRpage(Block block, String defaultVal) {
        if (null == block || null == block.card || null == block.card.page ||
                null == block.card.page.getStatistics()) {
            return defaultVal;
        }

        String rpage = block.card.page.getStatistics().getRpage();
        return rpage != null ? rpage : defaultVal;
    }

    /**
     * Follows the video's item to its card and page. Returns an empty string when any link is
     * missing.
     */
    public static String getRpage(Video video) {
        return null == video || null == video.item || null == video.item.card ||
                null == video.item.card.page || null == video.item.card.page.getStatistics() ?
                "" : video.item.card.page.getStatistics().getRpage();
    }

    public static PageBase getPageBase(AbsBlockModel blockModel) {
        if (blockModel == null) {
            return null;
        }
        return getPageBase(blockModel.getRowModel());
    }

    /**
     * Goes through the row's card to that card's page. Returns null when any of them is missing.
     */
    public static PageBase getPageBase(AbsRowModel rowModel) {
        if (rowModel == null) {
            return null;
        }
        Card card = getCard(rowModel);

        return card != null && card.page != null ? card.page.pageBase : null;
    }

    public static Card getCard(AbsRowModel rowModel) {
        if (rowModel == null || rowModel.getCardHolder() == null) {
            return null;
        }
        return rowModel.getCardHolder().getCard();
    }

    /**
     * Only AbsRowModel rows lead to a card. Other view models give null.
     */
    public static Card getCard(CardViewModel viewModel) {
        if (viewModel instanceof AbsRowModel) {
            return getCard((AbsRowModel) viewModel);
        }
        return null;
    }

    /**
     * A "block" value from the pb override wins. An empty override falls back to the card
     * statistics' block, and a null there falls back to defaultValue.
     */
    public static String getBlock(Block block, String defaultValue) {
        String result = defaultValue;

        if (null != block && null != block.card && null != block.card.getStatistics()) {
            result = block.card.getStatistics().getParamFromPbOvr("block");
            result = TextUtils.isEmpty(result) ? block.card.getStatistics().getBlock() : result;

            if (result == null) {
                result = defaultValue;
            }
        }

        return result;
    }

    /**
     * Same order as the Block overload, reading the card's statistics directly.
     */
    public static String getBlock(Card card, String defaultValue) {
        String result = defaultValue;
        if (null != card && null != card.getStatistics()) {
            result = card.getStatistics().getParamFromPbOvr("block");
            result = TextUtils.isEmpty(result) ? card.getStatistics().getBlock() : result;
            if (result == null) {
                result = defaultValue;
            }
        }
        return result;
    }

    /**
     * No override lookup here. The result is the card statistics' block as is, which can be null.
     */
    public static String getBlock(Video video) {
        String block = "";
        if (video != null && video.item != null && video.item.card != null &&
                video.item.card.getStatistics() != null) {
            block = video.item.card.getStatistics().getBlock();
        }
        return block;
    }

    /**
     * An "rseat" value from the event's pb override wins, then the statistics' rseat, then
     * defaultValue.
     */
    public static String getRseat(Event event, String defaultValue) {
        String result = defaultValue;

        if (null != event && null != event.getStatistics()) {
            result = event.getStatistics().getParamFromPbOvr("rseat");
            result = TextUtils.isEmpty(result) ? event.getStatistics().getRseat() : result;

            if (result == null) {
                result = defaultValue;
            }
        }

        return result;
    }

    /**
     * Expects a JSON object with a "blocks" array and parses each entry into a Block with Gson,
     * dropping entries that parse to null. Empty input gives null, and so does any exception,
     * including a missing "blocks" key, since getJSONArray throws then.
     */
    public static List<Block> parserPop(String content) {
        try {
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            JSONObject object = new JSONObject(content);
            JSONArray array = object.getJSONArray("blocks");
            List<Block> blockList = new ArrayList<>();
            // An empty array gives an empty list, not null.
            if (array == null || array.length() == 0) {
                return blockList;
            }
            for (int i = 0; i < array.length(); i++) {
                Block block = GsonParser.getInstance().parse(array.getString(i), Block.class);
                if (block == null) {
                    continue;
                }
                blockList.add(block);
            }

            return blockList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Picks one text for the card: special block or meta positions for three card_Class values,
     * and otherwise the first block's first meta. A special class whose expected data is absent
     * also falls through to that general rule.
     */
    public static String getDebugMeta(CardModelHolder newModelHolder) {
        if (newModelHolder == null || newModelHolder.getCard() == null) {
            return null;
        }

        Card card = newModelHolder.getCard();
        if ("qy-gr-feedcard_01".equals(card.card_Class)) {
            if (CollectionUtils.sizeOf(card.blockList) > 1) {
                Block aBlock = card.blockList.get(1);
                if (CollectionUtils.sizeOf(aBlock.metaItemList) > 0) {
                    return aBlock.metaItemList.get(0).text;
                }
            }
        } else if ("qy-gr-gallery_slide_05-newfilm".equals(card.card_Class)) {
            if (CollectionUtils.sizeOf(card.blockList) > 0) {
                Block aBlock = card.blockList.get(0);
                if (CollectionUtils.sizeOf(aBlock.metaItemList) > 1) {
                    return aBlock.metaItemList.get(1).text;
                }
            }
        } else if ("card_rN_c1_yiqikan".equals(card.card_Class)) {
            if (CollectionUtils.sizeOf(card.blockList) > 0) {
                Block aBlock = card.blockList.get(0);
                if (aBlock.block_type == 1015 && aBlock.nativeExt != null &&
                        aBlock.nativeExt.baseData != null) {
                    return aBlock.nativeExt.baseData.get("video_title");
                }
            }
        }

        if (CollectionUtils.sizeOf(card.blockList) > 0) {
            Block aBlock = card.blockList.get(0);
            if (CollectionUtils.sizeOf(aBlock.metaItemList) > 0) {
                return aBlock.metaItemList.get(0).text;
            }
        }
        return null;
    }

    /**
     * Swaps content between two blocks. Image, meta and video lists swap only when both are
     * non-null and equal in size. Each element's item is repointed to the block it moves into
     * before the swap.
     */
    public static void exchangeBlockContent(Block block1, Block block2) {
        if (block1.imageItemList != null && block2.imageItemList != null
                && block1.imageItemList.size() == block2.imageItemList.size()) {
            int size = block2.imageItemList.size();
            for (int i = 0; i < size; i++) {
                block2.imageItemList.get(i).item = block1;
                block1.imageItemList.get(i).item = block2;
            }
            List<Image> tmp = block1.imageItemList;
            block1.imageItemList = block2.imageItemList;
            block2.imageItemList = tmp;
        }
        if (block1.metaItemList != null && block2.metaItemList != null
                && block1.metaItemList.size() == block2.metaItemList.size()) {
            int size = block2.metaItemList.size();
            for (int i = 0; i < size; i++) {
                block2.metaItemList.get(i).item = block1;
                block1.metaItemList.get(i).item = block2;
            }
            List<Meta> tmp = block1.metaItemList;
            block1.metaItemList = block2.metaItemList;
            block2.metaItemList = tmp;
        }
        if (block1.videoItemList != null && block2.videoItemList != null
                && block1.videoItemList.size() == block2.videoItemList.size()) {
            int size = block2.videoItemList.size();
            for (int i = 0; i < size; i++) {
                block2.videoItemList.get(i).item = block1;
                block1.videoItemList.get(i).item = block2;
            }
            List<Video> tmp = block1.videoItemList;
            block1.videoItemList = block2.videoItemList;
            block2.videoItemList = tmp;
        }
        // actions, statisticsMap and blockStatistics are swapped unconditionally, nulls included.
        Map<String, Event> tmp = block1.actions;
        block1.actions = block2.actions;
        block2.actions = tmp;

        HashMap<String, Object> tmpHml = block1.statisticsMap;
        block1.statisticsMap = block2.statisticsMap;
        block2.statisticsMap = tmpHml;

        BlockStatistics blockStatistics = block1.blockStatistics;
        block1.blockStatistics = block2.blockStatistics;
        block2.blockStatistics = blockStatistics;
    }

    /**
     * -1 means the event or its data is absent.
     */
    public static int getPopWindowType(Event event) {
        return null == event || null == event.data ? -1 : event.data.getPop_type();
    }

    /**
     * Returns the first button marked default, else the first button. Null only for an empty or
     * null list.
     */
    public static Button getDefaultButton(List<Button> buttons) {
        int size = CollectionUtils.sizeOf(buttons);
        if (size > 0) {
            Button first = buttons.get(0);
            for (int i = 0; i < size; i++) {
                Button button = buttons.get(i);
                if (button.isDefault()) {
                    return button;
                }
            }
            return first;
        }
        return null;
    }

    /**
     * Looks up the group stored in buttonItemMap under key and returns its default button.
     */
    public static Button getDefaultButtonByKey(Block block, String key) {
        if (block != null) {
            LinkedHashMap<String, List<Button>> buttonItemMap = block.buttonItemMap;
            if (buttonItemMap != null) {
                return getDefaultButton(buttonItemMap.get(key));
            }
        }
        return null;
    }

    /**
     * One default per group of buttonItemArray, in order. Groups yielding no button are skipped. A
     * null block or an empty array gives null rather than an empty list.
     */
    public static List<Button> getDefaultButtons(Block block) {
        if (block == null) {
            return null;
        }
        List<Button> buttons = null;
        List<List<Button>> btnArray = block.buttonItemArray;
        if (btnArray != null && !btnArray.isEmpty()) {
            buttons = new ArrayList<>();
            for (List<Button> btnList : btnArray) {
                Button btn = getDefaultButton(btnList);
                if (btn == null) {
                    continue;
                }
                buttons.add(btn);
            }
        }
        return buttons;
    }

    /**
     * Returns the first button not marked default. When all are default, the first button is
     * returned.
     */
    public static Button getNotDefaultButton(List<Button> buttons) {
        if (CollectionUtils.isCollectionEmpty(buttons)) {
            return null;
        }
        Button result = buttons.get(0);
        for (Button button : buttons) {
            if (!button.isDefault()) {
                result = button;
                break;
            }
        }
        return result;
    }

    /**
     * Clears every button in the list, then marks defaultButton. With an empty list nothing
     * changes.
     */
    public static void setDefaultButton(List<Button> buttons, Button defaultButton) {
        if (buttons != null && !buttons.isEmpty()) {
            for (Button button : buttons) {
                button.makeDefault(false);
            }
            defaultButton.makeDefault(true);
        }
    }

    /**
     * True when nativeExt.zhanwei is "1".
     */
    public static boolean isCinemaZhanweiBlock(Block block) {
        return block != null && block.nativeExt != null && "1".equals(block.nativeExt.zhanwei);
    }

    /**
     * Resolution order: data as a Block, then the Block an Element belongs to, then the block
     * model's block. An Element whose item is not a Block gives null without trying the model.
     */
    public static Block getBlock(EventData data) {
        Block block = null;
        if (data == null) {
            return null;
        }
        if (data.getData() instanceof Block) {
            block = (Block) data.getData();
        } else if (data.getData() instanceof Element) {
            ITEM item = ((Element)data.getData()).item;
            if (item instanceof Block) {
                block = (Block) item;
            }
        } else if (getBlockModel(data) != null) {
            block = getBlockModel(data).getBlock();
        }
        return block;
    }

    /**
     * 把新blockList中的数据更新到旧blockList中，返回是否有数据变更
     *
     * @param oldBlockList
     * @param newBlockList
     * @return
     */
    private static boolean updateBlockListDataV2(List<Block> oldBlockList, List<Block> newBlockList) {
        // Merges positionally. Nothing happens unless both lists have the same non-zero size.
        // List-shaped fields follow the same equal-size rule as replaceBlockContent, with elements
        // re-parented to the old block.
        boolean isUpdate = false;
        int oldBlockSize = CollectionUtils.sizeOf(oldBlockList);
        int newBlockSize = CollectionUtils.sizeOf(newBlockList);
        if (oldBlockSize != newBlockSize || oldBlockSize <= 0) {
            return isUpdate;
        }
        for (int position = 0; position < oldBlockSize; position++) {
            Block oldBlock = oldBlockList.get(position);
            Block newBlock = newBlockList.get(position);
            if (oldBlock.buttonItemList != null && newBlock.buttonItemList != null && oldBlock.buttonItemList.size() == newBlock.buttonItemList.size()) {
                int buttonCount = newBlock.buttonItemList.size();
                for (int buttonPos = 0; buttonPos < buttonCount; buttonPos++) {
                    newBlock.buttonItemList.get(buttonPos).item = oldBlock;
                }
                oldBlock.buttonItemList = newBlock.buttonItemList;
                isUpdate = true;
            }
            if (oldBlock.buttonItemMap != null && newBlock.buttonItemMap != null && oldBlock.buttonItemMap.size() == newBlock.buttonItemMap.size()) {
                oldBlock.buttonItemMap = newBlock.buttonItemMap;
                isUpdate = true;
            }
            if (oldBlock.buttonItemArray != null && newBlock.buttonItemArray != null && oldBlock.buttonItemArray.size() == newBlock.buttonItemArray.size()) {
                oldBlock.buttonItemArray = newBlock.buttonItemArray;
                isUpdate = true;
            }

            if (oldBlock.imageItemList != null && newBlock.imageItemList != null && oldBlock.imageItemList.size() == newBlock.imageItemList.size()) {
                oldBlock.imageItemList = newBlock.imageItemList;
                int imageCount = newBlock.imageItemList.size();
                for (int imagePos = 0; imagePos < imageCount; imagePos++) {
                    newBlock.imageItemList.get(imagePos).item = oldBlock;
                }
                isUpdate = true;
            }
            if (oldBlock.metaItemList != null && newBlock.metaItemList != null && oldBlock.metaItemList.size() == newBlock.metaItemList.size()) {
                oldBlock.metaItemList = newBlock.metaItemList;
                int metaCount = newBlock.metaItemList.size();
                for (int metaPos = 0; metaPos < metaCount; metaPos++) {
                    newBlock.metaItemList.get(metaPos).item = oldBlock;
                }
                isUpdate = true;
            }

            // other and actions are refilled in place, keeping the old map objects, and only when
            // the old map is non-empty. These two merges, and the blockStatistics one, do not set
            // isUpdate.
            if (!CollectionUtils.isMapEmpty(oldBlock.other)) {
                oldBlock.other.clear();
                if (!CollectionUtils.isMapEmpty(newBlock.other)) {
                    oldBlock.other.putAll(newBlock.other);
                }
            }

            if (!CollectionUtils.isMapEmpty(oldBlock.actions)) {
                oldBlock.actions.clear();
                if (!CollectionUtils.isMapEmpty(newBlock.actions)) {
                    oldBlock.actions.putAll(newBlock.actions);
                }
            }

            if (oldBlock.blockStatistics != null) {
                oldBlock.blockStatistics = null;
                oldBlock.blockStatistics = newBlock.blockStatistics;
            }
            // nativeExt is merged field by field into the old object and counts as an update only
            // when both blocks have one.
            if (newBlock.nativeExt != null) {
                NativeExt newNativExt = newBlock.nativeExt;
                if (oldBlock.nativeExt != null) {
                    oldBlock.nativeExt.stateData = newNativExt.stateData;
                    oldBlock.nativeExt.baseData = newNativExt.baseData;
                    oldBlock.nativeExt.tagData = newNativExt.tagData;

                    isUpdate = true;
                }
            }
        }
        return isUpdate;
    }


    /**
     * 把新blockList中的数据更新到旧blockList中，返回是否需要刷新视图
     *
     * @param oldBlockList
     * @param newBlockList
     * @return
     */
    private static boolean updateBlockListData(List<Block> oldBlockList, List<Block> newBlockList) {
        // Same gate and list merging as updateBlockListDataV2, but without the other, actions,
        // statistics and nativeExt steps.
        boolean isUpdate = false;
        int oldBlockSize = CollectionUtils.sizeOf(oldBlockList);
        int newBlockSize = CollectionUtils.sizeOf(newBlockList);
        if (oldBlockSize != newBlockSize || oldBlockSize <= 0) {
            return isUpdate;
        }
        for (int position = 0; position < oldBlockSize; position++) {
            Block oldBlock = oldBlockList.get(position);
            Block newBlock = newBlockList.get(position);
            if (oldBlock.buttonItemList != null && newBlock.buttonItemList != null && oldBlock.buttonItemList.size() == newBlock.buttonItemList.size()) {
                int buttonCount = newBlock.buttonItemList.size();
                for (int buttonPos = 0; buttonPos < buttonCount; buttonPos++) {
                    newBlock.buttonItemList.get(buttonPos).item = oldBlock;
                }
                oldBlock.buttonItemList = newBlock.buttonItemList;
                isUpdate = true;
            }
            if (oldBlock.buttonItemMap != null && newBlock.buttonItemMap != null && oldBlock.buttonItemMap.size() == newBlock.buttonItemMap.size()) {
                oldBlock.buttonItemMap = newBlock.buttonItemMap;
                isUpdate = true;
            }
            if (oldBlock.buttonItemArray != null && newBlock.buttonItemArray != null && oldBlock.buttonItemArray.size() == newBlock.buttonItemArray.size()) {
                oldBlock.buttonItemArray = newBlock.buttonItemArray;
                isUpdate = true;
            }

            if (oldBlock.imageItemList != null && newBlock.imageItemList != null && oldBlock.imageItemList.size() == newBlock.imageItemList.size()) {
                oldBlock.imageItemList = newBlock.imageItemList;
                int imageCount = newBlock.imageItemList.size();
                for (int imagePos = 0; imagePos < imageCount; imagePos++) {
                    newBlock.imageItemList.get(imagePos).item = oldBlock;
                }
                isUpdate = true;
            }
            if (oldBlock.metaItemList != null && newBlock.metaItemList != null && oldBlock.metaItemList.size() == newBlock.metaItemList.size()) {
                oldBlock.metaItemList = newBlock.metaItemList;
                int metaCount = newBlock.metaItemList.size();
                for (int metaPos = 0; metaPos < metaCount; metaPos++) {
                    newBlock.metaItemList.get(metaPos).item = oldBlock;
                }
                isUpdate = true;
            }
        }
        return isUpdate;
    }

    /**
     * Merges the new card's blocks into the existing card's blocks. If anything merged, all rows
     * are marked changed and the adapter is notified. source must be non-null.
     */
    public static void updateCard(CardModelHolder source, Card data, final ICardAdapter adapter) {
        if (adapter == null || adapter.isEmpty()) {
            return;
        }

        List<Block> newBlockList = data.blockList;
        List<Block> oldBlockList = source.getCard().blockList;
        if (updateBlockListData(oldBlockList, newBlockList)) {
            List<AbsRowModel> modelList = source.getModelList();
            int size = CollectionUtils.sizeOf(modelList);
            for (int index = 0; index < size; index++) {
                AbsRowModel model = modelList.get(index);
                model.setModelDataChanged(true);
            }

            if (adapter instanceof RecyclerViewCardAdapter) {
                ((RecyclerViewCardAdapter) adapter).runNotifyDataThread(new SafeRunnable() {
                    @Override
                    public void onSafeRun() {
                        adapter.notifyDataChanged();
                    }
                });
            } else {
                adapter.notifyDataChanged();
            }
        }
    }

    /**
     * Replaces each old block's buttons, images, metas, other, actions and statisticsMap wholesale
     * with the new block's, re-parenting non-null elements. Null block pairs are skipped.
     */
    private static boolean updateEuropenCupData(List<Block> oldBlockList, List<Block> newBlockList) {
        int oldBlockSize = CollectionUtils.sizeOf(oldBlockList);
        int newBlockSize = CollectionUtils.sizeOf(newBlockList);
        // A size mismatch or empty list returns true without merging, so callers still refresh.
        if (oldBlockSize != newBlockSize || oldBlockSize <= 0) {
            return true;
        }

        for (int position = 0; position < oldBlockSize; position++) {
            Block oldBlock = oldBlockList.get(position);
            Block newBlock = newBlockList.get(position);
            if (oldBlock == null || newBlock == null) {
                continue;
            }
            if (newBlock.buttonItemList != null) {
                int buttonCount = newBlock.buttonItemList.size();
                for (int buttonPos = 0; buttonPos < buttonCount; buttonPos++) {
                    Button button = newBlock.buttonItemList.get(buttonPos);
                    if (button != null) {
                        button.item = oldBlock;
                    }
                }
            }
            oldBlock.buttonItemList = newBlock.buttonItemList;
            oldBlock.buttonItemMap = newBlock.buttonItemMap;
            oldBlock.buttonItemArray = newBlock.buttonItemArray;

            if (newBlock.imageItemList != null) {
                int imageCount = newBlock.imageItemList.size();
                for (int imagePos = 0; imagePos < imageCount; imagePos++) {
                    Image image = newBlock.imageItemList.get(imagePos);
                    if (image != null) {
                        image.item = oldBlock;
                    }
                }
            }
            oldBlock.imageItemList = newBlock.imageItemList;
            if (newBlock.metaItemList != null) {
                int metaCount = newBlock.metaItemList.size();
                for (int metaPos = 0; metaPos < metaCount; metaPos++) {
                    Meta meta = newBlock.metaItemList.get(metaPos);
                    if (meta != null) {
                        meta.item = oldBlock;
                    }
                }
            }

            oldBlock.metaItemList = newBlock.metaItemList;
            oldBlock.other = newBlock.other;
            oldBlock.actions = newBlock.actions;
            oldBlock.statisticsMap = newBlock.statisticsMap;
        }

        return true;
    }

    /**
     * True when the whole card has is_cupid 1, or when the card has is_cupid above 0 and the
     * block's own statistics are also above 0.
     */
    public static boolean isCupidAd(Block block) {
        if (block == null) {
            return false;
        }
        if (entireCupidCard(block.card)) {
            return true;
        }
        if (hasCupidCard(block.card)) {
            BlockStatistics blockStatistics = block.blockStatistics;
            if (blockStatistics != null && blockStatistics.getIs_cupid() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty list counts as empty. Otherwise every block must carry other
     * "empty_ad_block" = "1".
     */
    public static boolean isEmptyAdRow(List<Block> blockList) {
        if (blockList == null || blockList.size() == 0) {
            return true;
        }

        int size = blockList.size();
        for (int i = 0; i < size; i++) {
            if (!isEmptyAdBlock(blockList.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same test as isEmptyAdRow, applied to the blocks of a staggered grid row.
     */
    public static boolean isEmptyRowModel(StaggeredGridRowModel gridRowModel) {
        if (gridRowModel == null || CollectionUtils.isCollectionEmpty(gridRowModel.getBlockList())) {
            return true;
        }
        for (Block block : gridRowModel.getBlockList()) {
            if (!isEmptyAdBlock(block)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmptyAdBlock(Block block) {
        return block != null && block.other != null && "1".equals(block.other.get("empty_ad_block"));
    }

    /**
     * Requires card is_cupid 2, block is_cupid above 0 and other "is_biz_ad" = "1" together.
     */
    public static boolean isBizCupidAd(Block block) {
        if (block == null) {
            return false;
        }
        if (block.card != null && block.card.cardStatistics != null && block.card.cardStatistics.getIs_cupid() == 2) {
            BlockStatistics blockStatistics = block.blockStatistics;
            if (blockStatistics != null && blockStatistics.getIs_cupid() > 0 && TextUtils.equals("1", block.getValueFromOther("is_biz_ad"))) {
                return true;
            }
        }
        return false;
    }


    /**
     * True only when show_control.show_state is "1".
     */
    public static boolean invisibleCard(Card card) {
        if (card != null && card.show_control != null) {
            return "1".equals(card.show_control.show_state);
        }
        return false;
    }

    /**
     * True only for card is_cupid exactly 1. hasCupidCard accepts any positive value.
     */
    public static boolean entireCupidCard(Card card) {
        if (card != null && card.cardStatistics != null) {
            return card.cardStatistics.getIs_cupid() == 1;
        }
        return false;
    }

    public static boolean hasCupidCard(Card card) {
        if (card != null && card.cardStatistics != null) {
            return card.cardStatistics.getIs_cupid() > 0;
        }
        return false;
    }

    /**
     * 代理广告是否隐藏
     */
    public static boolean invisibleBlock(Block block) {
        return block != null && block.blockStatistics != null && block.blockStatistics.getIs_cupid() == 2;
    }


    /**
     * Removes the view tagged "animation" that replaceButtonIconViewWithLottie adds.
     */
    public static void removeLottieInButtonView(ButtonView buttonView) {
        if (buttonView.findViewWithTag("animation") != null) {
            buttonView.removeView(buttonView.findViewWithTag("animation"));
        }
    }

    /**
     * Adds a Lottie view at index 0 with the icon's layout parameters, hides the icon and starts
     * playback. Nothing happens without an icon or when an "animation" view already exists, so
     * repeated calls add only one.
     */
    public static void replaceButtonIconViewWithLottie(ButtonView buttonView, String animateUrl) {
        ImageView iconView = buttonView.getFirstIcon();

        if (iconView != null && buttonView.findViewWithTag("animation") == null) {
            LottieAnimationView lottieAnimationView = new LottieAnimationView(buttonView.getContext());
            lottieAnimationView.setAnimation(animateUrl);
            lottieAnimationView.setTag("animation");
            buttonView.addView(lottieAnimationView, 0, iconView.getLayoutParams());
            iconView.setVisibility(View.GONE);
            lottieAnimationView.playAnimation();
        }
    }

    /**
     * True for the listed card_Type values. Any other type, or a null card, is false.
     */
    public static boolean isFocusCard(Card card) {
        boolean result = false;
        if (card != null) {
            switch (card.card_Type) {
                case 7:
                case 26:
                case 21:
                case 29:
                case 43:
                case 104:
                case 160:
                    result = true;
                    break;
            }
        }

        return result;
    }

    /**
     * Text views are checked for non-empty text. Other views of V4 blocks are answered by the
     * hook, and everything else is false.
     */
    public static boolean isContainText(View convertView, EventData data) {

        if (convertView instanceof IconTextView) {
            TextView textView = ((IconTextView) convertView).getTextView();
            return textView != null ? !TextUtils.isEmpty(textView.getText()) : false;
        } else if (convertView instanceof TextView) {
            return !TextUtils.isEmpty(((TextView) convertView).getText());
        } else {
            Block block = getBlock(data);
            if (block != null && block.isCardV4Block() && sCardV4DataUtilsExpand != null) {
                return sCardV4DataUtilsExpand.isContainText(convertView);
            }
            return false;
        }
    }


    /**
     * Returns the first HorizontalScrollRowModel in the list, or null.
     */
    private static AbsRowModel getHorizontalScrollModel(List<AbsRowModel> models) {
        for (AbsRowModel rowModel : models) {
            if (rowModel instanceof HorizontalScrollRowModel) {
                return rowModel;
            }
        }
        return null;
    }

    /**
     * Moves the selection within the clicked button's group and resets other buttons through
     * findNextButtonAndCancelOther, then rebinds the block or its row.
     */
    public static void refreshButtonSelectedOnly(ICardAdapter adapter, AbsViewHolder viewHolder, EventData data, int level) {
        Button button = getButton(data);
        Block block = getBlock(data);
        findNextButtonAndCancelOther(block, button, data != null ? data.getEvent() : null, level);

        refreshCardRowBlock(adapter, viewHolder, data);
    }
}
