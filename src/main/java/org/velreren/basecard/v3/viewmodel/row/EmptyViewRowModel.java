/*
 * Renders a placeholder row holding one EmptyView. Setters store the image, text, colors, sizes,
 * style and a tag on the model. The view holder applies the stored top and bottom margins (in dp)
 * once, when it is created. onBindViewData pushes the remaining values onto the row each time it
 * is bound. A click on the EmptyView dispatches a custom event carrying the tag through
 * EventBinder.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import util.ColorUtils;

import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.component.token.TokenHolder;

import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.basecore.widget.EmptyView;

import resources.LayoutIds;
import resources.ViewIds;

/**
 * 空白占位行
 */
public class EmptyViewRowModel extends AbsViewModel<EmptyViewRowModel.ViewHolder, ICardHelper, ICardAdapter> implements ICustomViewModel {

    private Drawable mDrawable;
    private String mText;
    private Boolean mAnimastionLoop = Boolean.TRUE;
    /**
     * Row height in pixels. It is applied to the root view only when positive, so 0 keeps the
     * layout's own height.
     */
    private int mHeight;
    /**
     * Top margin in dp, converted to pixels where used; 114 dp unless set otherwise.
     */
    private int mTopMargin = 114;
    private int mBottomMargin = 0;
    private String mTag;
    private String bgColor;//背景颜色
    private String txtColor;//文字颜色
    private boolean isNeedImage = true;
    /**
     * Passed straight to EmptyView.setShowStyle on every bind.
     */
    private int showStyle = 1;
    /*是否强制浅色模式*/
    private boolean isForceLightMode = false;

    @Override
    public ViewModelHolder getModelHolder() {
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        // Margins are read here, when the holder is built, so only values set before creation
        // decide the margins applied in the holder constructor.
        return new ViewHolder(convertView,mTopMargin,mBottomMargin);
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutIds.emptyViewRow;
    }


    static class ViewHolder extends AbsViewHolder {

        public EmptyView mEmptyView;

        public ViewHolder(View rootView,int topMargin,int bottomMargin) {
            super(rootView);
            // The EmptyView's params are cast to RelativeLayout.LayoutParams, so the layout must
            // place it inside a RelativeLayout. The dp values become pixels, e.g. the default 114
            // dp top margin.
            mEmptyView = (EmptyView) findViewById(ViewIds.emptyView);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
            layoutParams.topMargin = ScreenUtils2.dipToPx(topMargin);
            layoutParams.bottomMargin = ScreenUtils2.dipToPx(bottomMargin);
            mEmptyView.setLayoutParams(layoutParams);

        }
    }

    @Override
    public void onBindViewData(ViewHolder holder, ICardHelper mCardHelper) {
        if (mHeight > 0) {
            ViewGroup.LayoutParams layoutParams = holder.mRootView.getLayoutParams();
            layoutParams.height = mHeight;
            holder.mRootView.setLayoutParams(layoutParams);
        }
        if (mDrawable != null) {
            holder.mEmptyView.getImageView().setImageDrawable(mDrawable);
        }
        // Text size is taken in raw pixel units from the shared text size token, replacing
        // whatever size the view had.
        holder.mEmptyView.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                TokenHolder.INSTANCE.getTextSizeToken().getValue());
        holder.mEmptyView.setShowStyle(showStyle);
        // The forced light background is set first so that a non-empty bgColor below overrides it.
        if (isForceLightMode) {
            holder.mEmptyView.setForceLightModel();
            holder.mRootView.setBackgroundColor(TokenHolder.INSTANCE.getBackgroundColorToken().getColor(false));
        }
        if (!StringUtils2.isEmpty(bgColor)) {
            holder.mRootView.setBackgroundColor(ColorUtils.parseColor(bgColor));
        }
        // With an image, the text goes through showErrorPage and the image is shown. Without one,
        // txtColor is applied only in this branch, the image is hidden and the text is set
        // directly.
        if (isNeedImage) {
            holder.mEmptyView.showErrorPage(mText);
            holder.mEmptyView.getImageView().setVisibility(View.VISIBLE);
        } else {
            if (!StringUtils2.isEmpty(txtColor)) {
                holder.mEmptyView.getTextView().setTextColor(ColorUtils.parseColor(txtColor));
            }
            holder.mEmptyView.getImageView().setVisibility(View.GONE);
            // Writes mTopMargin, converted to pixels, into the EmptyView's existing params object.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mEmptyView.getLayoutParams();
            lp.topMargin = ScreenUtils2.dipToPx(mTopMargin);
            holder.mEmptyView.getTextView().setText(mText);

        }
        // A new event and listener are created on each bind, so a recycled holder reports the tag
        // of the model bound last. 103 is the custom event id sent with type EVENT_CUSTOM.
        EventData eventData = new EventData();
        eventData.setData(mTag);
        eventData.setCustomEventId(103);
        holder.mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBinder.manualDispatchEvent(holder.mEmptyView, holder, holder.getAdapter(), eventData, "EVENT_CUSTOM");

            }
        });

    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setTopMargin(int topMargin) {
        mTopMargin = topMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        mBottomMargin = bottomMargin;
    }

    public void setShowStyle(int style) {
        this.showStyle = style;
    }

    @Override
    public int getModelType() {
        // No card, block or row is passed, so every empty row resolves to the same EMPTY_VIEW view
        // type.
        return ViewTypeContainer.getViewType(null, RowModelType.EMPTY_VIEW, null, null);
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public void setTxtColor(String txtColor) {
        this.txtColor = txtColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setNeedImage(boolean needImage) {
        isNeedImage = needImage;
    }

    public void setForceLightMode(boolean forceLightMode) {
        this.isForceLightMode = forceLightMode;
    }
}
