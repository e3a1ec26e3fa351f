package com.norlelor.uikit.item;

import com.norlelor.uikit.LifecycleComponent;
import com.norlelor.uikit.card.BaseCard;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.uikit.page.CardPage;
import com.norlelor.uikit.utils.ResourceUtil;

import app.uikit.view.ItemHolder;

import java.util.List;

/**
 * One element of a card: holds its ItemInfoModel, the card it belongs to and the size its view
 * is laid out with. BaseCard creates items through the ItemResolver, assigns the parent and then
 * the model, and passes start, pause, stop and destroy on to each of them.
 * </br>卡片中的一个元素。
 */
public class Item extends LifecycleComponent implements ItemHolder {
    private BaseCard mParent;
    private ItemInfoModel mModel;
    /**
     * Zero means unset; getWidth and getHeight then fall back to the model's style.
     */
    private int mWidth;
    private int mHeight;
    private String mFocusRes;

    /**
     * 关联卡片。
     */
    public void assignParent(BaseCard parent) {
        mParent = parent;
    }

    /**
     * 获取Item所在的卡片。
     */
    public BaseCard getParent() {
        return mParent;
    }

    /**
     * 填充Item数据。
     */
    public void setModel(ItemInfoModel model) {
        mModel = model;
    }

    @Override
    public ItemInfoModel getModel() {
        return mModel;
    }

    /**
     * An item without a model has nothing to show; the card drops invalid items when it parses
     * its body.
     */
    public boolean invalid() {
        return mModel == null;
    }

    /**
     * The data type of the model, or -1 while there is none.
     */
    @Override
    public int getType() {
        return mModel != null ? mModel.getType() : super.getType();
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    /**
     * The width set through setWidth, else the style width converted to pixels of this screen.
     */
    public int getWidth() {
        if (mWidth != 0) {
            return mWidth;
        }
        ItemStyle style = mModel != null ? mModel.getStyle() : null;
        return style != null ? ResourceUtil.getPx(style.getW()) : 0;
    }

    /**
     * The height set through setHeight, else the style height converted to pixels of this screen.
     */
    public int getHeight() {
        if (mHeight != 0) {
            return mHeight;
        }
        ItemStyle style = mModel != null ? mModel.getStyle() : null;
        return style != null ? ResourceUtil.getPx(style.getH()) : 0;
    }

    /**
     * The theme of the page the item belongs to, empty without one.
     */
    @Override
    public String getTheme() {
        PageInfoModel page = getPageModel();
        String theme = page != null ? page.getTheme() : null;
        return theme != null ? theme : "";
    }

    @Override
    public String getFocusRes() {
        return mFocusRes;
    }

    @Override
    public void setFocusRes(String resRoot) {
        mFocusRes = resRoot;
    }

    /**
     * The style suffix of the page the item belongs to, empty without one.
     */
    @Override
    public String getSkinEndsWith() {
        PageInfoModel page = getPageModel();
        String suffix = page != null ? page.getSkinEndsWith() : null;
        return suffix != null ? suffix : "";
    }

    /**
     * The first page model of the page that holds the item's card, or null before the item and
     * its card are assigned.
     */
    private PageInfoModel getPageModel() {
        CardPage page = mParent != null ? mParent.getParent() : null;
        List<PageInfoModel> models = page != null ? page.getModel() : null;
        return models != null && !models.isEmpty() ? models.get(0) : null;
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onPause() {
    }

    @Override
    protected void onStop() {
    }

    @Override
    protected void onDestroy() {
    }
}
