/*
 * Adds element-level fields, then walks up from the element to its block, card and page to fill
 * those fields too. The element's item_class picks the "etype" value and is also stored as
 * "cssnm"; image elements add their URL as "imageurl". The CSS and theme-load models extend this
 * class, and the event model reaches it through setElement. Instances are pooled through obtain
 * and release.
 */
package org.velreren.basecard.v3.exception.statistics.model;

import androidx.core.util.Pools;

import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Image;

/**
 * @file CardExStatsElementModel
 * @describe：元素类型
 */

public class CardExStatsElementModel extends CardExStatsBlockModel {
    private static final String TAG = "CardExStatsElementModel";
    private static final Pools.SynchronizedPool<CardExStatsElementModel> POOL = new Pools.SynchronizedPool<>(2);
    private static final String BUTTON_CLASS = "button_class";
    private static final String IMAGE_CLASS = "image_class";
    private static final String META_CLASS = "meta_class";
    private static final String MARK_CLASS = "mark_class";
    private static final String SPAN_CLASS = "span_class";
    private Element mElement;

    public static CardExStatsElementModel obtain() {
        CardExStatsElementModel model = POOL.acquire();
        if (model == null) {
            model = new CardExStatsElementModel();
        }
        return model;
    }

    @Override
    protected void release() {
        POOL.release(this);
    }

    @Override
    protected void reset() {
        super.reset();
        mElement = null;
    }

    // 获取 element type
    public CardExStatsElementModel setElement(Element element) {
        try {
            mElement = element;
            if (mElement != null) {
                // Stays empty when item_class is null or unknown, so "etype" is still sent as an
                // empty string; for example "span_class" instead gives etype "meta_span" and cssnm
                // "span_class".
                String etype = "";

                String item_class = mElement.item_class;
                if (item_class != null) {
                    switch (item_class) {
                        case BUTTON_CLASS:
                            etype = "button";
                            break;
                        case IMAGE_CLASS:
                            etype = "image";
                            // Assumes an element with image_class is an Image; if it is not, the
                            // cast throws, the catch below logs it, and etype, cssnm and the
                            // block, card and page fields are all skipped.
                            addParams("imageurl", ((Image) mElement).url);
                            break;
                        case META_CLASS:
                            etype = "meta";
                            break;
                        case MARK_CLASS:
                            etype = "mark";
                            break;
                        case SPAN_CLASS:
                            etype = "meta_span";
                            break;
                        default:
                            etype = "";
                    }
                }
                addParams("etype", etype);

                // 目前来说元素类型即元素css名
                addParams("cssnm", mElement.item_class);

                // The element's item must be a Block; a null item skips the parent fields, and any
                // other type throws into the catch.
                mBlock = (Block) mElement.item;
                if (mBlock != null) {
                    // setBlock already fills the card and page fields; the repeated calls below
                    // write the same keys, which addParams leaves unchanged.
                    setBlock(mBlock);

                    mCard = mBlock.card;
                    if (mCard != null) {
                        setCard(mCard);
                        mPage = mCard.page;
                        if (mPage != null) {
                            setPage(mPage);
                        }
                    }
                }
            }
        } catch (Exception e) {
            CardLogger.logVerbose(TAG, "element exception set error");
        }

        return this;
    }


}
