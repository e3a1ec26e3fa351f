/*
 * Assigns each distinct layout description an integer view type that stays fixed for the process.
 * Callers describe a card with its row models, or a row model type with blocks, row layout and
 * extra values. These are flattened into a string key, and getViewTypeInternal looks the key up in
 * a static map, handing out the next counter value for an unseen key. Pinned header and footer
 * types are computed once and cached. In debug mode a reverse table maps types back to their keys
 * for inspection.
 */
package org.velreren.basecard.v3.utils;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.ShowControl;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

/**
 * 用来维护ViewType, 是由 row model + small [ blocks + blocks ]、large card + 自定义key 等唯一确定
 */
public class ViewTypeContainer {

    private ViewTypeContainer() {
    }

    /**
     * Lower bound reported by getTypeCount, even when fewer types exist.
     */
    private static final int INITIAL_CAPACITY = 512;

    /**
     * Key to view type, shared by every caller; lookups and inserts go through the synchronized
     * getViewTypeInternal.
     */
    private static Map<Object, Integer> sTypeMap;

    /**
     * Last type handed out. Because it is pre-incremented, the first new key gets 2, so the
     * counter never produces VIEW_TYPE_NONE (0), 1 or the -1 sentinel.
     */
    private static int sEndValue = 1;

    /**
     * -1 means not yet computed; see getPinnedHeadType and getPinnedFooterType.
     */
    private static int mPinnedHeadType = -1;
    private static int mPinnedFooterType = -1;

    /**
     * debug 模式下用于从 view type 反查对应 key 的辅助变量
     */
    private static SparseArray<Object> sType2NameArray;

    public static final int VIEW_TYPE_NONE = 0;

    static {
        // Debug mode keeps insertion order in a LinkedHashMap, so getTypeMap lists keys in the
        // order types were assigned; otherwise a ConcurrentHashMap is used.
        if (CardContext.isDebug()) {
            sType2NameArray = new SparseArray<>();
            sTypeMap = Collections.synchronizedMap(new LinkedHashMap<>());
        } else {
            sTypeMap = new ConcurrentHashMap<>();
        }
    }

    /**
     * get view type for a card and its row models
     *
     * @param card      the card, may be null
     * @param rowModels the row models of the card
     * @return the int view type for the specified card and row models
     */
    public static int getViewType(Card card, List<AbsRowModel> rowModels) {
        // With a null card, -1 and an empty class name go into the key, so all card-less calls
        // with the same row models share one type.
        int cardType = -1;
        String cardClassName = "";
        if (card != null) {
            cardType = card.card_Type;
            cardClassName = card.card_Class;
        }
        return getViewTypeInternal(createViewTypeKey(cardClassName, cardType, rowModels));
    }

    /**
     * build the view type key for the specified card and row models
     *
     * @return the key identifying the view type
     */
    private static Object createViewTypeKey(String card_class, int card_type, List<AbsRowModel> rowModels) {
        // Example: class "X", type 3 and two row models whose model types print as A and B give
        // the key "CX3A,B,".
        StringBuilder suffix = getViewTypeSuffix(card_class, card_type, "C", rowModels);
        return suffix.toString();
    }

    /**
     * build the view type key for the specified card, row model type, blocks and row
     *
     * @return the key identifying the view type
     */
    private static Object createViewTypeKey(String card_class, int card_type, RowModelType rowModelType,
                                            List<Block> blocks, CardLayout.CardRow cardRow, Object... mores) {
        // Unlike the row-models overload, this key comes from getSuffixHash, which appends the
        // mores values after the block and row details.
        return getSuffixHash(card_class, card_type, rowModelType, blocks, cardRow, mores);
    }

    /**
     * The identifier is used directly as the key, so it shares one numbering space with generated
     * keys.
     */
    public static int getViewType(String identifier) {
        return getViewTypeInternal(identifier);
    }

    private static StringBuilder getViewTypeSuffix(String card_class, int card_type,
                                                   String startString, List<AbsRowModel> rowModels) {
        StringBuilder stringBuilder = new StringBuilder(startString);
        stringBuilder.append(card_class);
        stringBuilder.append(card_type);
        // Model types are appended in list order, so the same row models in another order give a
        // different key and view type.
        if (CollectionUtils.isNotEmpty(rowModels)) {
            for (AbsRowModel m : rowModels) {
                stringBuilder.append(m.getModelType());
                stringBuilder.append(",");
            }
        }
        return stringBuilder;
    }

    /**
     * get view type id for a specified row model
     *
     * @return int - if exist return its identify id, and if not exist create one
     */
    public static int getViewType(Card card, RowModelType rowModelType, List<Block> blocks,
            CardLayout.CardRow cardRow, Object... mores) {
        int cardType = -1;
        String cardClassName = "";
        if (card != null) {
            ShowControl showControl = card.show_control;
            // A card whose show control has float_type 1 gets the pinned header type, whatever its
            // blocks or row model type.
            if (showControl != null && showControl.float_type == 1) {
                return getPinnedHeadType();
            }
            cardType = card.card_Type;
            cardClassName = card.card_Class;
        }
        return getViewTypeInternal(createViewTypeKey(cardClassName, cardType, rowModelType, blocks, cardRow, mores));
    }

    private static StringBuilder getViewTypeSuffix(String card_class, int card_type, String startString,
                                                   List<Block> blocks, CardLayout.CardRow cardRow) {
        StringBuilder stringBuilder = new StringBuilder(startString);
        // Only card_type is written here; card_class does not enter this key, so cards that differ
        // only in class get the same type.
        stringBuilder.append("|");
        stringBuilder.append(card_type);
        stringBuilder.append("|");
        if (blocks != null) {
            for (int i = 0; i < blocks.size(); i++) {
                int block_type = blocks.get(i).block_type;
                // Style entries are written before the block's type, in the styles map's iteration
                // order.
                if (blocks.get(i).styles != null) {
                    for (Map.Entry<String, String> entry : blocks.get(i).styles.entrySet()) {
                        stringBuilder.append((entry.getKey() + "=" + entry.getValue()));
                        stringBuilder.append(",");
                    }
                }
                // block type 998 stands in for the block's origin type
                stringBuilder.append(block_type == 998 ? blocks.get(i).origin_block_type : blocks.get(i).block_type);
                stringBuilder.append(",");
            }
        }
        // Row layout values go in only when a row is given, each wrapped in "|". Example: prefix
        // P, card type 5, one block of type 7 without styles and no row give "P|5|7,".
        if (cardRow != null) {
            stringBuilder.append("|");
            stringBuilder.append(cardRow.getRatio());
            stringBuilder.append("|");
            stringBuilder.append(cardRow.getRowMarginStyle());
            stringBuilder.append("|");
            stringBuilder.append(cardRow.getBlockGapStyle());
            stringBuilder.append("|");
        }
        return stringBuilder;
    }

    /**
     * Synchronized so that two threads asking for the same unseen key get one type, and the
     * counter is bumped once per new key.
     */
    private static synchronized int getViewTypeInternal(Object identifier) {
        Integer id = sTypeMap.get(identifier);
        if (id != null) {
            return id;
        } else {
            id = ++sEndValue;
            sTypeMap.put(identifier, id);
            if (CardContext.isDebug()) {
                // Created in the static block for debug mode; recreated here if absent.
                if (sType2NameArray == null) {
                    sType2NameArray = new SparseArray<>();
                }
                sType2NameArray.put(id, identifier);
            }
            return id;
        }
    }

    public static Object getIdentifyKey(int viewType) {
        // Returns null outside debug mode and for a type that was never assigned.
        if (CardContext.isDebug() && null != sType2NameArray) {
            return sType2NameArray.get(viewType);
        } else {
            return null;
        }
    }

    public static int getInvisibileRowModelType() {
        // The fixed suffix after the INVISIBILE prefix gives every invisible row one shared type
        // through the plain-identifier path.
        return getViewType(getViewTypePrefix(RowModelType.INVISIBILE) + "_1313131313");
    }

    public static int getNoneCardRowModelType(String identifier) {
        // An empty identifier throws in debug builds but otherwise returns 0, the same value as
        // VIEW_TYPE_NONE.
        if (TextUtils.isEmpty(identifier)) {
            if (CardContext.isDebug()) {
                throw new IllegalArgumentException("The identifier for Model Type can not be NULL!");
            } else {
                return 0;
            }
        }

        int result;
        result = getViewType(getViewTypePrefix(RowModelType.CUSTOM) + identifier);
        return result;
    }

    public static String getViewTypePrefix(RowModelType rowModelType) {
        // A null row model type falls back to UNKNOWN's prefix rather than being dereferenced.
        return rowModelType != null ? rowModelType.getViewTypePrefix() : RowModelType.UNKNOWN.getViewTypePrefix();
    }

    public static int getPinnedFooterType() {
        // If two threads compute this at once, both get the same value, because the key is fixed
        // and getViewTypeInternal returns the type already stored for it.
        if (mPinnedFooterType == -1) {
            mPinnedFooterType = getSpecificViewType(RowModelType.PINNED_SECTION_FOOTER);
        }
        return mPinnedFooterType;
    }

    public static int getPinnedHeadType() {
        if (mPinnedHeadType == -1) {
            mPinnedHeadType = getSpecificViewType(RowModelType.PINNED_SECTION);
        }
        return mPinnedHeadType;
    }

    public static int getSpecificViewType(RowModelType rowModelType, Object... mores) {
        // Passes no card, blocks or row, so the key is the prefix, then "|-1|", then the mores;
        // with no card, the float_type check is skipped.
        return getViewType(null, rowModelType, null, null, mores);
    }

    private static String getSuffixHash(String card_class, int card_type, RowModelType rowModelType, List<Block> blocks,
                                        CardLayout.CardRow cardRow, Object... mores) {
        StringBuilder stringBuilder = getViewTypeSuffix(card_class, card_type, getViewTypePrefix(rowModelType), blocks, cardRow);
        if (mores != null) {
            for (Object more : mores) {
                // A List among the mores contributes only its IViewType elements. Any other value
                // adds its view type string if it is an IViewType, else String.valueOf, so a null
                // adds "null".
                if (more instanceof List) {
                    List<Object> tmpList = (List<Object>) more;
                    for (Object object : tmpList) {
                        if (object instanceof IViewType) {
                            stringBuilder.append(((IViewType) object).getViewTypeString());
                        }
                    }
                } else {
                    stringBuilder.append(more instanceof IViewType ? ((IViewType) more).getViewTypeString() : String.valueOf(more));
                }
            }
        }
        return stringBuilder.toString();
    }

    public static int getTypeCount() {
        // Reports 512 until more than 512 types exist, then the actual count.
        return sTypeMap.size() < INITIAL_CAPACITY ? INITIAL_CAPACITY : sTypeMap.size();
    }

    public static Map<Object, Integer> getTypeMap() {
        // Hands out the live map, and only in debug mode; other builds get a CardRuntimeException.
        if (!CardContext.isDebug()) {
            throw new CardRuntimeException("bo..!!");
        }
        return sTypeMap;
    }
}
