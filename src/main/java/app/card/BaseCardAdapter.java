package app.card;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.video.iv.home.uikit.model.IVItemInfoModel;

import cardmodel.CardItem;

import iv.home.cards.CardListController;
import iv.home.cards.ViewTypeProvider;

import app.tile.TileGroup2;
import app.tile.TileManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * View type provider for plain item tiles. Items that share a tile style, an image spec and a
 * size share one view holder factory, so their holders are reused for each other. Subclasses
 * narrow the match and supply their own factory class.
 */
public class BaseCardAdapter implements ViewTypeProvider {

    /**
     * Holders kept per factory in the recycled view pool.
     */
    private static final int DEFAULT_POOL_SIZE = 10;

    /**
     * Takes the first pooled factory of exactly getViewTypeClass() that matches the item, or else
     * a new one from createViewType (null when the item has no usable style).
     */
    @Override
    public ViewHolderFactory selectFactory(Collection<ViewHolderFactory> factories, CardItem card) {
        if (card == null) {
            return null;
        }
        if (factories != null) {
            for (ViewHolderFactory factory : factories) {
                if (factory != null
                        && getViewTypeClass().equals(factory.getClass())
                        && matchesViewType(factory, card)) {
                    return factory;
                }
            }
        }
        return createViewType(card);
    }

    /**
     * True when the factory was made for the same style name, image spec and size as the item.
     */
    protected boolean matchesViewType(ViewTypeProvider.ViewHolderFactory factory, CardItem item) {
        if (!(factory instanceof StyleFactory)) {
            return false;
        }
        StyleFactory style = (StyleFactory) factory;
        IVItemInfoModel info = item.getItemInfo();
        String styleName = info == null || info.getStyle() == null ? item.getStyleName() : info.getStyle().getName();
        return TextUtils.equals(style.styleName, styleName)
                && TextUtils.equals(style.imageSpec, findImageSpec(info))
                && style.bounds.equals(item.getBounds());
    }

    /**
     * A new factory for the item's style, or null when the style name is empty or unknown to the
     * tile style registry.
     */
    protected ViewTypeProvider.ViewHolderFactory createViewType(CardItem item) {
        IVItemInfoModel info = item.getItemInfo();
        String styleName = info == null || info.getStyle() == null ? item.getStyleName() : info.getStyle().getName();
        if (TextUtils.isEmpty(styleName)
                || TileManager.getInstance().getStyleRegistry().getStyle(styleName) == null) {
            return null;
        }
        return new StyleFactory(styleName, findImageSpec(info), new Rect(item.getBounds()));
    }

    /**
     * The factory class this provider hands out; only pooled factories of exactly this class are
     * reused.
     */
    protected Class<? extends ViewTypeProvider.ViewHolderFactory> getViewTypeClass() {
        return StyleFactory.class;
    }

    /**
     * The auto_spec of the item's ID_IMAGE show entry; with several, the last one.
     */
    static String findImageSpec(IVItemInfoModel info) {
        String autoSpec = null;
        List<Map<String, String>> showList = info == null ? null : info.getShow();
        if (showList != null) {
            for (Map<String, String> attrs : showList) {
                if (attrs != null && "ID_IMAGE".equals(attrs.get("id"))) {
                    autoSpec = attrs.get("auto_spec");
                }
            }
        }
        return autoSpec;
    }

    /**
     * Makes holders for one tile style; the tile group is built by style name.
     */
    public static class StyleFactory implements ViewTypeProvider.ViewHolderFactory {

        protected final String styleName;
        protected final String imageSpec;
        protected final Rect bounds;

        protected StyleFactory(String styleName, String imageSpec, Rect bounds) {
            this.styleName = styleName;
            this.imageSpec = imageSpec;
            this.bounds = bounds == null ? new Rect() : bounds;
        }

        @Override
        public int getPoolSize() {
            return DEFAULT_POOL_SIZE;
        }

        @Override
        public CardListController.CardViewHolder createViewHolder(ViewGroup parent, Context context) {
            TileGroup2 group = TileManager.getInstance().createTileGroupByName(context, styleName);
            if (group == null) {
                return new CardListController.CardViewHolder(new View(context));
            }
            return new BaseCardViewHolder(group.getContainer(), group);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            StyleFactory that = (StyleFactory) o;
            return TextUtils.equals(styleName, that.styleName)
                    && TextUtils.equals(imageSpec, that.imageSpec)
                    && bounds.equals(that.bounds);
        }

        @Override
        public int hashCode() {
            return Objects.hash(getClass(), styleName, imageSpec, bounds);
        }
    }

    /**
     * Shows one item in its tile group: the item's show entries are bound to the group's nodes
     * in order.
     */
    public static class BaseCardViewHolder extends CardListController.CardViewHolder {

        private final TileGroup2 tileGroup;

        public BaseCardViewHolder(View itemView, TileGroup2 tileGroup) {
            super(itemView);
            this.tileGroup = tileGroup;
        }

        public TileGroup2 getTileGroup() {
            return tileGroup;
        }

        @Override
        protected void onBind(CardItem card) {
            IVItemInfoModel info = card == null ? null : card.getItemInfo();
            List<Map<String, String>> show = info == null ? null : info.getShow();
            List<Map<String, Object>> items = new ArrayList<>();
            if (show != null) {
                for (Map<String, String> entry : show) {
                    items.add(entry == null ? null : new HashMap<String, Object>(entry));
                }
            }
            tileGroup.bindItems(items);
            tileGroup.show();
        }
    }

    /**
     * Item holder that also keeps a list of child items, as ad items do. A card that reuses the
     * holder empties the list before binding its own item.
     */
    public static class ItemViewHolder extends BaseCardViewHolder {

        private final ListModel listModel = new ListModel();

        public ItemViewHolder(View itemView, TileGroup2 tileGroup) {
            super(itemView, tileGroup);
        }

        public ListModel getListModel() {
            return listModel;
        }
    }

    /**
     * The child items an ItemViewHolder shows; never null.
     */
    public static class ListModel {

        private List<CardItem> items = new ArrayList<>();

        public List<CardItem> getItems() {
            return items;
        }

        public void setItems(List<CardItem> items) {
            this.items = items == null ? new ArrayList<CardItem>() : items;
        }
    }
}
