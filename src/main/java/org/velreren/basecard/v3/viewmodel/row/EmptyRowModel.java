/*
 * Row model for an empty or error page built from the card_empty_row layout. Setters store text,
 * colours, margins, height and flags, and dispatchOnBindViewData applies them to the holder's
 * EmptyView. The top and bottom margins are applied when the holder is created, and the top margin
 * is applied again on binds without an image. Binding either shows the error page with its image,
 * or hides the image and sets the text directly; it then turns on network diagnosis for network
 * errors and adds an optional click listener.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import util.ColorUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.widget.EmptyView;
import org.velreren.context.font.FontUtils;

import ids.LayoutIds;
import ids.ViewIds;

public class EmptyRowModel extends AbsRowModel<EmptyRowModel.ViewHolder> implements ICustomViewModel {

    private View.OnClickListener onClickListener;
    private String txtColor;
    private String bgColor;
    /**
     * True by default, so the image and error page are shown unless setNeedImage(false) is called.
     */
    private boolean isNeedImage = true;
    private String mText;
    private int showStyle = 1;
    /**
     * Top margin in dp, converted to pixels by dipToPx; it is 114 unless changed.
     */
    private int mTopMargin = 114;
    private int mBottomMargin = 0;
    private EmptyView.TipsClickListener tipsClickListener;
    /**
     * Row height in pixels; a value of 0 or less leaves the layout's own height.
     */
    private int mHeight;
    private boolean forceDark = false;
    private boolean isNetError = false;

    public EmptyRowModel(CardModelHolder modelHolder) {
        super(modelHolder, null, 0, RowModelType.EMPTY_VIEW);
    }

    public void setShowStyle(int showStyle) {
        this.showStyle = showStyle;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setTopMargin(int topMargin) {
        this.mTopMargin = topMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.mBottomMargin = bottomMargin;
    }

    public void setNeedImage(boolean needImage) {
        this.isNeedImage = needImage;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public void setTxtColor(String txtColor) {
        this.txtColor = txtColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setTipsClickListener(EmptyView.TipsClickListener tipsClickListener) {

    }

    public EmptyRowModel(CardModelHolder modelHolder, ICardMode cardMode, int i, RowModelType rowModelType) {
        super(modelHolder, cardMode, i, rowModelType);
    }

    /**
     * The base bind is not called here, so only the steps below run.
     */
    @Override
    public void dispatchOnBindViewData(ViewHolder holder, ICardHelper cardHelper) {

        if (forceDark) {
            holder.mEmptyView.setForceDarkModel();
        }

        // Assumes the root already has layout params; a positive height replaces their height.
        if (mHeight > 0) {
            ViewGroup.LayoutParams params = holder.mRootView.getLayoutParams();
            params.height = mHeight;
            holder.mRootView.setLayoutParams(params);
        }
        if (!StringUtils2.isEmpty(bgColor)) {//自定义背景色
            holder.mRootView.setBackgroundColor(ColorUtils.parseColor(bgColor));
        }
        // The text size always comes from the base_font_size_3-1 font key, before any colour is
        // set.
        holder.mEmptyView.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontUtils.getFontSizeByKey("base_font_size_3-1"));
        if (!StringUtils2.isEmpty(txtColor)) {//文字颜色
            holder.mEmptyView.getTextView().setTextColor(ColorUtils.parseColor(txtColor));
        }
        holder.mEmptyView.setShowStyle(showStyle);//设置showStyle
        // With an image, showErrorPage receives the text. Without one, the image is hidden, the
        // top margin is applied again from mTopMargin, and the text is set on the TextView.
        if (isNeedImage) {//是否展示图片
            holder.mEmptyView.showErrorPage(mText);
            holder.mEmptyView.getImageView().setVisibility(View.VISIBLE);
        } else {
            holder.mEmptyView.getImageView().setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) holder.mEmptyView.getLayoutParams()).topMargin = ScreenUtils2.dipToPx(mTopMargin);
            holder.mEmptyView.getTextView().setText(mText);
        }

        // Like forceDark, this flag only turns settings on. A false value does not switch them off
        // on a reused holder.
        if (isNetError) {
            holder.mEmptyView.setNetworkDiagnoseEnable(true);
            holder.mEmptyView.showDefaultImage(true);
        }

        // A null listener leaves any listener already on the view in place.
        if (onClickListener != null) {
            holder.mEmptyView.setOnClickListener(onClickListener);//自定义点击事件
        }
    }

    /**
     * The margins are read here, so changing them after the holder exists only affects the top
     * margin on binds without an image.
     */
    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView, mTopMargin, mBottomMargin);
    }

    @Override
    public int getModelType() {
        return ViewTypeContainer.getViewType(null, RowModelType.EMPTY_VIEW, null, null);
    }

    @Override
    public boolean hasVideo() {
        return false;
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutIds.card_empty_row;
    }

    @Override
    public void setHasVideo(boolean hasVideo) {

    }


    @Override
    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void setForceDark(boolean forceDark) {
        this.forceDark = forceDark;
    }

    public void setNetError(boolean isNetError) {
        this.isNetError = isNetError;
    }

    /**
     * Finds the EmptyView by empty_view, makes the root's background transparent, and sets both
     * margins converted from dp. The EmptyView must sit in a RelativeLayout for the cast to hold.
     */
    static class ViewHolder extends RowViewHolder {
        public EmptyView mEmptyView;

        public ViewHolder(View convertView, int topMargin, int bottomMargin) {
            super(convertView);
            convertView.setBackgroundColor(Color.TRANSPARENT);
            mEmptyView = (EmptyView) findViewById(ViewIds.empty_view);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
            params.topMargin = ScreenUtils2.dipToPx(topMargin);
            params.bottomMargin = ScreenUtils2.dipToPx(bottomMargin);
            mEmptyView.setLayoutParams(params);
        }
    }
}
