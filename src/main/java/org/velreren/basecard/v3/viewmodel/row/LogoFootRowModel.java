/*
 * Builds the logo footer row, an image view whose layout and image depend on the mode chosen at
 * construction. The boolean constructor selects tw mode, a ratio-keeping image with its own logo.
 * The ptid constructors read the ptid prefix: "rank_list" gives a smaller top margin, and
 * "half_ply" wraps the image in a FrameLayout and picks its logo from themeMode. onCreateView sets
 * the margins and the image, and onBindViewData reapplies mLogoResource through the holder except
 * where the created image is kept.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import card.ChannelAdapter;

import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.basecore.widget.KeepRatioImageView;
import org.velreren.basecore.widget.QiyiDraweeView;

import p50.DrawableRes;
import p50.ViewIds;

public class LogoFootRowModel extends AbsViewModel {

    /**
     * Defaults to DrawableRes.defaultLogo in every constructor and is replaced through
     * setLogoImage.
     */
    private Integer mLogoResource;
    private boolean isTwMode = false;
    // 用于区分是榜单页还是半屏播放场景
    private int isType = -1;
    // 播放器模式
    private int themeMode = -1;


    /**
     * Tw-mode constructor; isType and themeMode stay at -1.
     */
    public LogoFootRowModel(boolean isTw) {
        this.mLogoResource = DrawableRes.defaultLogo;
        this.isTwMode = isTw;
    }
    /**
     * A null or unmatched ptid leaves isType at -1, which gives the default layout with a 36dp top
     * margin.
     */
    public LogoFootRowModel(String ptid) {
        this.mLogoResource = DrawableRes.defaultLogo;
        this.isTwMode = false;
        if (ptid != null) {
            if (ptid.startsWith("rank_list")) {
                this.isType = 1;
            } else if (ptid.startsWith("half_ply")) {
                this.isType = 2;
            }
        }
    }
    /**
     * themeMode is kept only for a "half_ply" ptid; with "rank_list" it is dropped and stays -1.
     */
    public LogoFootRowModel(String ptid, int themeMode) {
        this.mLogoResource = DrawableRes.defaultLogo;
        this.isTwMode = false;
        if (ptid != null) {
            if (ptid.startsWith("rank_list")) {
                this.isType = 1;
            } else if (ptid.startsWith("half_ply")) {
                this.isType = 2;
                this.themeMode = themeMode;
            }
        }
    }

    @Override
    public ViewModelHolder getModelHolder() {
        return null;
    }

    @Override
    public int getModelType() {
        return ViewTypeContainer.getViewType(null, RowModelType.LOGO, null, null);
    }

    @Override
    public void onBindViewData(AbsViewHolder holder, ChannelAdapter viewData) {
        super.onBindViewData(holder, viewData);
        // In tw mode, or for a half-player row with a theme mode, the image set when the view was
        // created is kept and never replaced on bind.
        if (holder instanceof LogoFootRowModel.ViewHolder && !isTwMode
                && !(isType == 2 && themeMode != -1)) {
            ((LogoFootRowModel.ViewHolder) holder).setLogoImageRes(mLogoResource);
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        ImageView logoImageView;
        if (isTwMode) {
            logoImageView = new KeepRatioImageView(parent.getContext());
            ((KeepRatioImageView)logoImageView).setHeightRatio(0.26642984f);
            logoImageView.setImageResource(DrawableRes.twModeLogo);
        } else {
            logoImageView = new QiyiDraweeView(parent.getContext());
            logoImageView.setId(ViewIds.logoImage);
            ViewGroup.MarginLayoutParams param = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every non-tw layout has a 36dp bottom margin. Only the top margin differs by type:
            // 20dp for type 1, 27dp for type 2, and 36dp otherwise.
            param.bottomMargin = ScreenUtils2.dipToPx(36);

            if (this.isType == 1) {
                param.topMargin = ScreenUtils2.dipToPx(20);
            } else if (this.isType == 2) {
                FrameLayout mLogoLayout = new FrameLayout(parent.getContext());
                // A themeMode of -1 uses mLogoResource, 1 uses the theme-one logo, and any other
                // value uses the plain half-player logo.
                switch (this.themeMode) {
                    case -1:
                        logoImageView.setImageResource(mLogoResource);
                        break;
                    case 1:
                        logoImageView.setImageResource(DrawableRes.halfPlayLogoThemeOne);
                        break;
                    default:
                        logoImageView.setImageResource(DrawableRes.halfPlayLogo);
                }
                param.topMargin = ScreenUtils2.dipToPx(27);
                logoImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                logoImageView.setLayoutParams(param);
                mLogoLayout.addView(logoImageView);
                // The FrameLayout is returned as the row view, and the holder finds the logo
                // inside it by its id.
                return mLogoLayout;
            } else {
                param.topMargin = ScreenUtils2.dipToPx(36);
            }
            logoImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            logoImageView.setLayoutParams(param);
            logoImageView.setImageResource(mLogoResource);
        }
        return logoImageView;
    }

    @Override
    public AbsViewHolder onCreateViewHolder(View itemView) {
        return new LogoFootRowModel.ViewHolder(itemView);
    }

    /**
     * Returns this for chaining; the new image shows at the next bind, or the next create outside
     * tw mode, except for a half-player row with a theme mode.
     */
    public LogoFootRowModel setLogoImage(int logoResources) {
        mLogoResource = logoResources;
        return this;
    }

    /**
     * Changes isType after construction. It takes effect at the next onCreateView and at the next
     * bind's skip check; for example, setType(2) with themeMode -1 wraps the logo in a
     * FrameLayout.
     */
    public void setType(int type) {
        isType = type;
    }

    static class ViewHolder extends AbsViewHolder {
        private final ImageView mLogoImage;

        public ViewHolder(View itemView) {
            super(itemView);
            // May be null, as in tw mode where the image has no id; setLogoImageRes then does
            // nothing.
            mLogoImage = (ImageView) itemView.findViewById(ViewIds.logoImage);
        }

        public void setLogoImageRes(int logoRes) {
            if (mLogoImage != null) {
                mLogoImage.setImageResource(logoRes);
            }
        }
    }
}
