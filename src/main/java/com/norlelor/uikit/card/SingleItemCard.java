package com.norlelor.uikit.card;

import android.widget.LinearLayout;

import com.norlelor.uikit.actionpolicy.ActionPolicy2;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.item.LoadingItem;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.SingleRowLayout;

import java.util.Collections;
import java.util.List;

/**
 * The card that will only have one item.
 * </br>一个只有一个Item的卡片。
 */
public class SingleItemCard extends BaseCard
{
    private LoadingItem mItem = new LoadingItem();

    /*
     * (non-Javadoc)
     * 
     * @see com.norlelor.uikit.card.BaseCard#createActionPolicy()
     */
    @Override
    public ActionPolicy2 createActionPolicy()
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norlelor.uikit.card.BaseCard#getItems()
     */
    @Override
    public List<Item> getItems()
    {
        // Always exactly one loading item regardless of the body, so getItemCount is 1. The list
        // is immutable, and adding to it throws UnsupportedOperationException.
        return Collections.singletonList(mItem);
    }

    /**
     * Sets the layout displayed by default when the page is initialized.
     * </br>设置初始化页面时默认展示的布局。
     * 
     * @param resId
     *            The layout Id.
     *            布局Id
     */
    public void setLoadingResource(int resId)
    {
        mItem.setLoadingResource(resId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norlelor.uikit.card.BaseCard#setModel(com.norlelor.uikit.model.CardInfoModel)
     */
    @Override
    public void setModel(CardInfoModel cardInfo)
    {
        // Expects a non-null model, since its body height is read. The one-item single-row layout
        // is set after super so it replaces the layout built from the style.
        super.setModel(cardInfo);
        mItem.assignParent(this);
        mItem.setHeight(cardInfo.getBodyH());
        mItem.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        BlockLayout staggeredRectLayout = new SingleRowLayout();
        staggeredRectLayout.setItemCount(1);
        getBody().setBlockLayout(staggeredRectLayout);
    }
}
