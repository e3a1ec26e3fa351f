/*
 * Base view model for a card block. It binds buttons, metas and images from the block's element
 * lists onto views chosen by a key, and works out whether the block is light or dark. Each keyed
 * onBind* method looks up the default element for the key through CardDataUtils. If it finds one,
 * it shows the widget and passes it to the inherited bind* method; otherwise it hides the widget.
 * The nested ViewHolder lets subclasses supply their view lists through plain getters, which the
 * onCreate*List hooks forward to.
 */
package org.velreren.basecard.v3.viewmodel.block;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.qyui.component.QYControlAvatar;
import com.velreren.qyui.component.QYControlButton;

import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ResourceIdCache;
import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;

public abstract class BlockModel<VH extends BlockModel.ViewHolder> extends AbsBlockModel<VH, BlockParams> {

    /**
     * The control is shown and bound only when a Button is given; a null button hides it.
     */
    @Override
    public void bindButton(VH holder, Button button, QYControlButton qycontrolButton, ICardHelper iCardHelper, boolean b) {
        if (button != null) {
            CardViewUtils.show(qycontrolButton);
            bindQYCButton(holder, button, qycontrolButton, iCardHelper, b);
        } else {
            CardViewUtils.hide(qycontrolButton);
        }

    }
    /**
     * Binds the default button that matches key. A null list or no match hides the widget, and the
     * false flag is passed through to bindButton unchanged.
     */
    @Override
    public void onBindButton(VH holder, List<Button> buttons, ButtonView widget, String key, ICardHelper helper) {
        if (buttons != null) {
            Button btn = CardDataUtils.findDefaultElementByKey(buttons, key);
            if (btn != null) {
                CardViewUtils.show(widget);
                bindButton(holder, btn, widget, helper, false);
                return;
            }
        }
        CardViewUtils.hide(widget);
    }

    /**
     * Follows the same rules as onBindButton, but for metas; the meta is bound using the root
     * view's layout-params width and the holder's height.
     */
    @Override
    public void onBindMeta(VH holder, List<Meta> metas, MetaView widget, String key, ICardHelper helper) {
        if (metas != null) {
            Meta meta = CardDataUtils.findDefaultElementByKey(metas, key);
            if (meta != null) {
                CardViewUtils.show(widget);
                bindMeta(holder, meta, widget, holder.mRootView.getLayoutParams().width, holder.height, helper);
                return;
            }
        }
        CardViewUtils.hide(widget);
    }

    @Override
    public void onBindViewData(RowViewHolder parentHolder, VH holder, ICardHelper helper) {
        super.onBindViewData(parentHolder, holder, helper);
    }

    /**
     * An image counts as empty when it is null or has neither a url nor an icon id, and then the
     * view is hidden. Mark view models are looked up by the hashCode of the image name, so an
     * unnamed image, or one bound while the map is null, gets no marks.
     */
    public void onBindImage(VH holder, ImageView view, Image image, ICardHelper helper) {
        if (image == null || (TextUtils.isEmpty(image.url) && TextUtils.isEmpty(image.getIconId()))) {
            CardViewUtils.hideAll(view);
            return;
        }
        AbsMarkViewModel[] markViewModels = null;
        if (!TextUtils.isEmpty(image.name)) {
            if (markViewModelsByNames != null) {
                markViewModels = markViewModelsByNames.get(image.name.hashCode());
            }
        }
        bindImageList(holder, view, image, markViewModels, holder.height, helper);
    }

    /**
     * Applies the single-image rules to the default image for key; a null list, no match or an
     * empty image hides the widget.
     */
    @Override
    public void onBindImage(VH holder, List<Image> images, ImageView widget, String key, ICardHelper helper) {
        if (images != null) {
            Image image = CardDataUtils.findDefaultElementByKey(images, key);
            if (image != null && (!TextUtils.isEmpty(image.url) || !TextUtils.isEmpty(image.getIconId()))) {
                AbsMarkViewModel[] markViewModels = null;
                if (!TextUtils.isEmpty(image.name)) {
                    if (markViewModelsByNames != null) {
                        markViewModels = markViewModelsByNames.get(image.name.hashCode());
                    }
                }
                bindImageList(holder, widget, image, markViewModels, holder.height, helper);
                return;
            }
        }
        CardViewUtils.hideAll(widget);
    }

    /**
     * Unlike the ImageView overloads, this passes the found element on even when it is null and
     * leaves that case to bindImage; only a null list hides the text view here.
     */
    public void onBindImage(VH holder, List<Image> images, TextView widget, String key, ICardHelper helper) {
        if (images != null) {
            bindImage(holder, CardDataUtils.findDefaultElementByKey(images, key), widget, holder.width, holder.height,
                    helper);
        } else {
            CardViewUtils.hide(widget);
        }
    }

    /**
     * Avatar variant of the keyed image binding, with the same emptiness check and name-based mark
     * lookup.
     */
    @Override
    public void onBindImage(VH holder, List<Image> images, QYControlAvatar widget, String key, ICardHelper helper) {
        if (images != null) {
            Image image = CardDataUtils.findDefaultElementByKey(images, key);
            if (image != null && (!TextUtils.isEmpty(image.url) || !TextUtils.isEmpty(image.getIconId()))) {
                AbsMarkViewModel[] markViewModels = null;
                if (!TextUtils.isEmpty(image.name)) {
                    if (markViewModelsByNames != null) {
                        markViewModels = markViewModelsByNames.get(image.name.hashCode());
                    }
                }
                bindImageList(holder, widget, image, markViewModels, holder.height, helper);
                return;
            }
        }
        CardViewUtils.hideAll(widget);
    }

    public void onBindImage(VH holder, Image imageOneByOne, TextView text, ICardHelper helper) {
        bindImage(holder, imageOneByOne, text, holder.width, holder.height, helper);
    }

    public BlockModel(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams extraParams) {
        super(rowModel, row, block, extraParams);
    }

    @Override
    public int getLayoutId(Block block) {
        // Returns 0 until a subclass supplies a layout resource; BlockModelNative.onCreateView
        // inflates nothing while it stays 0.
        return 0;
    }

    @Override
    protected void bindExtraParams(BlockParams extraParams) {
        super.bindExtraParams(extraParams);
    }

    /**
     * 如果是3D或全景类型的图片, 则返回特殊的图标类型
     */
    protected String getImageType(Image image) {
        // A null image falls back to the block's first image item. 3D is checked before panorama,
        // so an image flagged as both yields "$3d$"; no flag or no image yields an empty string.
        if (image == null) {
            image = CollectionUtils.getItemSafe(mBlock.imageItemList, 0);
        }
        if (image != null && image.show_control != null) {
            if (image.show_control.is3DImage()) {
                return "$3d$";
            } else if (image.show_control.isPanorama()) {
                return "$360$";
            }
        }
        return "";
    }

    /**
     * 本卡片的主题模式
     *
     * @return 0：亮模式 1：暗模式
     */
    @Override
    public int getThemeMode() {
        String theme;
        // Reads "theme" from the page's other map, checking each link of block.card.page.other for
        // null first.
        if (getBlock() != null
            && getBlock().card != null
            && getBlock().card.page != null
            && getBlock().card.page.other != null) {
            theme = getBlock().card.page.other.get("theme");
        } else {
            theme = null;
        }
        // "dark" gives 1 and "light" gives 0; any other value, null included, follows the global
        // CardContext dark mode. Because TextUtils.equals is case sensitive, "Dark" falls through
        // to the global setting.
        return TextUtils.equals(theme, "dark") ? 1 :
            TextUtils.equals(theme, "light") ? 0
                : CardContext.isDarkMode() ? 1 : 0;
    }

    @Override
    public boolean isDarkTheme() {
        // A theme object, when present, decides; only without one is getThemeMode used, where 1
        // means dark.
        if (theme != null) {
            return theme.isDarkModel();
        }
        return getThemeMode() == 1;
    }

    /**
     * Rebuilds the layout with one new wrap-content ButtonView per button matching key, removing
     * old children first so repeated binds do not pile up. A null or empty list hides the layout;
     * a null result from findByKey leaves the layout as it was.
     */
    public void onBindButtonTags(VH holder, List<Button> buttons, LinearLayout layout, String key, ICardHelper helper) {
        if (!CollectionUtils.isCollectionEmpty(buttons)) {
            List<Button> buttonList = CardDataUtils.findByKey(buttons, key);
            if (buttonList != null) {
                layout.removeAllViews();
                for (Button btn : buttonList) {
                    ButtonView btnView = new ButtonView(layout.getContext());
                    layout.addView(btnView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    bindButton(holder, btn, btnView, helper, false);
                }
            }
        } else {
            CardViewUtils.hide(layout);
        }
    }

    @Override
    public View onCreateView(ViewGroup parent, ResourceIdCache viewCache) {
        return super.onCreateView(parent, viewCache);
    }

    /**
     * Base holder whose get*List methods return null by default; subclasses override them to hand
     * their views over.
     */
    public static abstract class ViewHolder extends BlockViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        public ViewHolder(View view, boolean blockProcessed) {
            super(view, blockProcessed);
        }

        public ViewHolder(View view, ResourceIdCache viewCache) {
            super(view, viewCache);
        }

        protected List<View> getTextViewList() {
            return null;
        }

        protected List<MetaView> getMetaViewList() {
            return null;
        }

        protected List<ButtonView> getButtonViewList() {
            return null;
        }

        protected List<ImageView> getImageViewList() {
            return null;
        }

        /**
         * Each onCreate*List hook forwards to the matching getter, so overriding the getter is
         * enough.
         */
        @Override
        protected List<View> onCreateTextViewList() {
            return getTextViewList();
        }

        @Override
        protected List<MetaView> onCreateMetaViewList() {
            return getMetaViewList();
        }

        @Override
        protected List<ButtonView> onCreateButtonViewList() {
            return getButtonViewList();
        }

        @Override
        protected List<ImageView> onCreateImageViewList() {
            return getImageViewList();
        }
    }
}
