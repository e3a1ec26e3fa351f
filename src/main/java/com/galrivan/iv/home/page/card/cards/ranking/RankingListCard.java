/*
 * Turns a ranking card into one virtual slide item spanning header and body, while the ranking
 * content is carried by its subcards. setModel runs insertSlideItem, which captures the header's
 * first item style and the header card style, clears the header items, rewrites each subcard's
 * type and body style, and replaces the body items with one item of type 130005. The captured
 * styles are kept in fields exposed by the getters; until a rewrite completes they hold empty
 * default styles.
 */
package com.galrivan.iv.home.page.card.cards.ranking;

import android.text.TextUtils;

import com.norlelor.tileui.style.StylePool;
import com.norlelor.tileui.style.model.Element;
import com.norlelor.uikit.actionpolicy.ActionPolicy2;
import com.norlelor.uikit.card.BaseCard;
import com.norlelor.uikit.model.CardBody;
import com.norlelor.uikit.model.CardHeader;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.CardStyle;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.uikit.utils.ResourceUtil;
import com.galrivan.iv.home.page.card.policy.CardActionPolicy;

import app.context.AppContext;

import java.util.ArrayList;
import java.util.List;

public class RankingListCard extends BaseCard {
    /**
     * Replaced only when insertSlideItem completes its rewrite.
     */
    private CardStyle mHeaderCardStyle = new CardStyle();
    private ItemStyle mHeaderItemStyle = new ItemStyle();
    private CardStyle mBodyCardStyle = new CardStyle();

    /**
     * Falls back to an empty CardStyle when the model, header or header style is missing, so the
     * height sums can read it without null checks.
     */
    private CardStyle initHeaderCardStyle(CardInfoModel cardInfoModel) {
        CardHeader cardHeader = cardInfoModel == null ? null : cardInfoModel.getHeader();
        CardStyle style = cardHeader == null ? null : cardHeader.getStyle();
        return style == null ? new CardStyle() : style;
    }

    /**
     * Takes the header's first item style, or a new ItemStyle when there is no header, no items or
     * a null first item. It then empties the header's items. A non-null first item without a style
     * yields null.
     */
    private ItemStyle initHeaderItemStyle(CardInfoModel cardInfoModel) {
        ItemStyle itemStyle = null;
        CardHeader cardHeader = cardInfoModel.getHeader();
        if (cardHeader != null && cardHeader.getItems() != null && cardHeader.getItems().size() > 0) {
            ItemInfoModel item = cardHeader.getItems().get(0);
            itemStyle = item == null ? new ItemStyle() : item.getStyle();
        } else {
            itemStyle = new ItemStyle();
        }
        if (cardHeader != null) {
            cardHeader.setItems(new ArrayList<ItemInfoModel>()); // 清空内容
        }
        return itemStyle;
    }

    private CardInfoModel insertSlideItem(CardInfoModel cardInfoModel) {


        // The model is left as is unless it has a body, at least one subcard and a body style of
        // positive width.
        if (cardInfoModel == null || cardInfoModel.getBody() == null) {
            return cardInfoModel;
        }
        List<CardInfoModel> subcards = cardInfoModel.getSubcards();
        if (subcards == null || subcards.size() < 1) {
            return cardInfoModel;
        }
        CardBody body = cardInfoModel.getBody();
        CardStyle cardStyle = body.getStyle();
        // 不显示
        if (cardStyle == null || cardStyle.getW() <= 0) {
            return cardInfoModel;
        }
        //合并Header的高度和排行榜的高度
        ItemStyle realHeaderItemStyle = initHeaderItemStyle(cardInfoModel);
        CardStyle headerCardStyle = initHeaderCardStyle(cardInfoModel);
        CardStyle afterCardStyle;
        CardStyle bodyStyle;
        // Example: body h 400 with paddings 20 and 20, plus header h 60 with margins 10 and 10,
        // gives 520.
        int realHeight = cardStyle.getH() + cardStyle.getPd_t() + cardStyle.getPd_b() + headerCardStyle.getH() + headerCardStyle.getMg_t() + headerCardStyle.getMg_b();

        // A CardStyleWrapper body style means this model was already rewritten. Its mReal holds
        // the original body style, so the subcards are sized from that and not from the merged
        // one.
        if (cardStyle instanceof CardStyleWrapper) {
            bodyStyle = cardStyle;
            afterCardStyle = ((CardStyleWrapper) cardStyle).mReal;
        } else {
            // Otherwise the original is wrapped, copied into the wrapper and given zero padding
            // and the merged height, so the body covers both the header and the ranking area.
            afterCardStyle = cardStyle;
            bodyStyle = new CardStyleWrapper(cardStyle);
            bodyStyle.cloneFrom(cardStyle);
            bodyStyle.setPd("0,0,0,0");
            bodyStyle.setH(realHeight);
        }
        // 修改subCard的位置 （body里面的）
        for (CardInfoModel subCard : subcards) {
            // Each subcard gets type 101 and its own clone of the original body style with zero
            // margins and padding.
            subCard.setType(101);
            CardStyle style = afterCardStyle.clone();
            style.setMg("0,0,0,0"); // MG为0,
            style.setPd("0,0,0,0");
            subCard.getBody().setStyle(style);
        }
        // 插入虚拟slideCard
        body.setStyle(bodyStyle);
        ArrayList<ItemInfoModel> list = new ArrayList<>();
        // The single virtual item is as wide as the body and as tall as the original body plus the
        // header. It replaces whatever items the body had.
        ItemInfoModel itemInfoModel = new ItemInfoModel();
        ItemStyle itemStyle = new ItemStyle();
        itemStyle.setW(cardStyle.getW());
        itemStyle.setH(afterCardStyle.getH() + headerCardStyle.getH());
        itemInfoModel.setStyle(itemStyle);
        itemInfoModel.setType(130005);
        list.add(itemInfoModel);
        body.setItems(list);
        mHeaderItemStyle = realHeaderItemStyle;
        mHeaderCardStyle = headerCardStyle;
        mBodyCardStyle = afterCardStyle;

        return cardInfoModel;
    }

    @Override
    public ActionPolicy2 createActionPolicy() {
        return new CardActionPolicy(this);
    }

    @Override
    public void setModel(CardInfoModel model) {
        model = insertSlideItem(model);

        super.setModel(model);
    }

    /**
     * Marks a body style produced by insertSlideItem and keeps the original style it replaced.
     */
    private static class CardStyleWrapper extends CardStyle {
        private CardStyle mReal;

        private CardStyleWrapper(CardStyle real) {
            mReal = real;
        }
    }

    public CardStyle getHeaderCardStyle() {
        return mHeaderCardStyle;
    }

    public ItemStyle getHeaderItemStyle() {
        return mHeaderItemStyle;
    }

    public CardStyle getBodyCardStyle() {
        return mBodyCardStyle;
    }

    /**
     * Looks up the header item style by name in StylePool and returns the ID_TITLE element's
     * font_size converted to pixels, or -1 when no such element exists. A null header style looks
     * up the empty name.
     */
    public int getHeaderFontSize() {
        final String styleName = mHeaderItemStyle==null ? "" : mHeaderItemStyle.getName();
        final Element[] elements = StylePool.getInstance().getStyle(styleName, null).elements;

        if (elements != null) {
            for (Element element : elements) {
                if (TextUtils.equals(element.id, "ID_TITLE")) {
                    return ResourceUtil.getPx(AppContext.getInstance(), element.font_size);
                }
            }
        }

        return -1;
    }

    /**
     * Returns the same style as getBodyCardStyle, which is the original body style before merging.
     */
    public CardStyle getCardStyle() {
        return mBodyCardStyle;
    }
}
