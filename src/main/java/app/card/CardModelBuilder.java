/*
 * Builds a CardModel with header and body BlockModel2 blocks from card info. layoutBlock checks
 * the block and each item and returns null when any check fails, so a single bad item drops the
 * whole block. buildMargins and resolveMargin turn shorthand and per-side margins into four
 * values, which get a dp suffix. createCard takes the card view type from the only header item or
 * from the first body item, and the protected create hooks let subclasses supply the model
 * objects.
 */
package app.card;

import android.text.TextUtils;

import com.velreren.video.iv.home.uikit.model.IVBlockInfoModel;
import com.velreren.video.iv.home.uikit.model.IVCardInfoModel;
import com.velreren.video.iv.home.uikit.model.IVItemInfoModel;
import com.velreren.video.iv.home.uikit.model.IVLayoutStyle;

import cardmodel.BlockModel2;
import cardmodel.CardItem;
import cardmodel.CardModel;

import iv.home.cards.CardFactory;
import iv.home.cards.CardListController;

import app.tile.TileManager;

import java.util.List;

public class CardModelBuilder implements CardFactory {

    /**
     * Returns null for missing block info, no valid items, no style, a layout other than list,
     * grid or rect, grid or rect without a column, an item type with no provider, an item without
     * a style name, or a style not registered in TileManager. An item whose show list is null or
     * empty is created but not added to the block, and the block is still returned.
     */
    private BlockModel2 layoutBlock(CardListController controller, CardModel card, IVBlockInfoModel blockInfo) {
        List<IVItemInfoModel> items = blockInfo == null ? null : blockInfo.getValidItems();
        if (items == null || items.isEmpty()) {
            return null;
        }
        IVLayoutStyle style = blockInfo.getStyle();
        if (style == null) {
            return null;
        }
        BlockModel2 block = createBlock(card, blockInfo);
        String layout = style.getLayout();
        String column = style.getColumn();
        if (TextUtils.equals(layout, "list")) {
            block.setLayoutType(2);
        } else if (TextUtils.equals(layout, "grid")) {
            block.setLayoutType(3);
            block.setColumn(column);
            if(TextUtils.isEmpty(column)) {
                return null;
            }
        } else if(TextUtils.equals(layout, "rect")) {
            block.setLayoutType(1);
            block.setColumn(column);
            if(TextUtils.isEmpty(column)) {
                return null;
            }
        } else {
            return null;
        }
        // Spacing values get a dp suffix, e.g. a space_h of 8 becomes "8dp".
        block.setSpaceH(style.getSpace_h() + "dp");
        block.setSpaceV(style.getSpace_v() + "dp");
        block.getBounds().set(0, 0, style.getW(), style.getH());
        // Example: mg "4,8", mg_r 12 and the other sides 0 give "4.0,8.0,12.0,8.0", which becomes
        // "4.0dp,8.0dp,12.0dp,8.0dp"; the split always yields four parts because buildMargins
        // always joins four values.
        String margin = buildMargins(style.getMg(),
                style.getMg_l(),
                style.getMg_t(),
                style.getMg_r(),
                style.getMg_b());
        String arr[] = margin.split(",");
        block.setMargin(arr[0] + "dp" + "," +
                arr[1] + "dp" + "," +
                arr[2] + "dp" + "," +
                arr[3] + "dp");
        for (IVItemInfoModel item : items) {
            if (controller.getRegistry().getProvider(item.getType()) == null) {
                return null;
            }
            CardItem ci = createItem(item, block);
            IVLayoutStyle itemStyle = item.getStyle();
            if (itemStyle == null || TextUtils.isEmpty(itemStyle.getName())) {
                return null;
            }
            List<java.util.Map<String,String>> showList = item.getShow();
            if (showList == null || showList.isEmpty()) {
                continue;
            }
            for (java.util.Map<String,String> attrs : showList) {
                if ("ID_TITLE".equals(attrs.get("id"))) {
                    String text = attrs.get("text");
                    if (!TextUtils.isEmpty(text)) {
                        ci.setTitle(text);
                    }
                }
            }
            if (TextUtils.isEmpty(itemStyle.getName()) ||
                    TileManager.getInstance().getStyleRegistry().getStyle(itemStyle.getName()) == null) {
                return null;
            }
            ci.setStyleName(itemStyle.getName());
            ci.setType(item.getType());
            ci.getBounds().set(0, 0, itemStyle.getW(), itemStyle.getH());
            block.getItems().add(ci);
        }
        return block;
    }

    /**
     * Shorthand order is left, top, right, bottom. One value sets all four sides; two values set
     * left and right from the first and top and bottom from the second; three or more fill sides
     * in order up to four. Unfilled sides stay null and resolve to 0 unless a side value is given.
     */
    private static String buildMargins(String mg, int mg_l, int mg_t, int mg_r, int mg_b) {
        String arr[] = new String[4];
        if (mg != null) {
            String[] ms = mg.split(",");
            if (ms.length == 1) {
                arr[0] = arr[1] = arr[2] = arr[3] = ms[0];
            } else if (ms.length == 2) {
                arr[0] = arr[2] = ms[0];
                arr[1] = arr[3] = ms[1];
            } else {
                for (int i = 0; i < ms.length && i < 4; i++) {
                    arr[i] = ms[i];
                }
            }
        }
        arr[0] = resolveMargin(arr, 0, mg_l);
        arr[1] = resolveMargin(arr, 1, mg_t);
        arr[2] = resolveMargin(arr, 2, mg_r);
        arr[3] = resolveMargin(arr, 3, mg_b);
        return arr[0] + "," + arr[1] + "," + arr[2] + "," + arr[3];
    }

    // a non-zero explicit side value wins over the shorthand margin; the result is formatted as a float
    private static String resolveMargin(String[] arr, int pos, int newValue) {
        // A parsed value is cut to an int before use, so "2.7" counts as 2.0, and a null or empty
        // entry counts as 0.
        float v = 0;
        String s = arr[pos];
        if (s != null) {
            try {
                if (s.length() > 0) {
                    v = (int) Float.parseFloat(s);
                }
            } catch (Exception e) {
                // malformed values fall back to 0
            }
        }
        return String.valueOf((newValue != 0 ? newValue : v));
    }

    @Override
    public CardModel createCard(CardListController controller, IVCardInfoModel cardInfo, int viewType) {
        if (cardInfo == null) {
            return null;
        }
        CardModel card = createCardModel(controller, cardInfo);
        BlockModel2 header = layoutBlock(controller, card, cardInfo.getHeader());
        BlockModel2 body = layoutBlock(controller, card, cardInfo.getBody());
        card.setHeader(header);
        card.setBody(body);
        List<CardItem> computeItems;
        if (header != null && header.getItems() != null && header.getItems().size() == 1) {
            computeItems = header.getItems();
        } else if (body != null && body.getItems() != null && !body.getItems().isEmpty()) {
            computeItems = body.getItems();
        } else {
            return card;
        }
        card.setViewType(computeItems.get(0).getViewType());
        return card;
    }

    protected BlockModel2 createBlock(CardModel card, IVBlockInfoModel info) {
        return new BlockModel2(card, info);
    }

    protected CardItem createItem(IVItemInfoModel info, BlockModel2 blockModel) {
        return new CardItem(blockModel, info);
    }

    protected CardModel createCardModel(CardListController controller, IVCardInfoModel cardInfo) {
        return new CardModel(controller, cardInfo);
    }




}
