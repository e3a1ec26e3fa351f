/*
 * Turns card models into nested views for a card list. Each card gets a view type built from its
 * style name, its card view type and a key made of the view-type ids of its header and body items,
 * so holders are shared only between cards whose items have the same structure. CardViewType
 * creates a CardViewHolder around a tile group. The holder builds a RelativeLayout holding a
 * background image, a header block and a body block below it, and fills each block with child
 * holders taken from the registry's view pool or made by the registry's factories. The map of
 * view-type ids that indexOfItem grows lazily is used both for the card keys and for child holder
 * creation, so both must see the same registry.
 */
package app.card;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LineRectLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.velreren.video.iv.linerect.layout.LineSpanSize;

import cardmodel.BlockModel2;
import cardmodel.CardItem;
import cardmodel.CardModel;

import iv.home.cards.CardListController;
import iv.home.cards.CardRegistry;
import iv.home.cards.ViewTypeProvider;

import com.galrivan.iv.ivbase.util.BitmapColorPicker;
import com.galrivan.iv.ivbase.util.DisplayUtils;
import com.galrivan.iv.ivbase.util.ImageLoaderHelper;
import com.galrivan.iv.ivbase.util.UiModeUtils;
import com.velreren.video.iv.home.cards.simple.NRectBlockLayout;
import com.velreren.video.iv.home.uikit.model.IVItemInfoModel;
import com.velreren.video.iv.linerect.blockView.RectBlockLayout;
import com.velreren.video.iv.linerect.model.Property;

import app.context.AppContext;

import app.tile.TileGroup2;
import app.tile.TileManager;
import app.tile.TileNode;
import app.tile.ViewRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.context.QyContext;

import popup.DrawableIds;
import popup.IdRes;

public class CardAdapter extends BaseCardAdapter {

    /**
     * Per-adapter registry filled in the constructor; it holds the factories, providers and view
     * pool, and the view-type id map that indexOfItem extends whenever it meets a new factory.
     */
    private final CardRegistry config = new CardRegistry();

    /**
     * Builds a key such as "header_1_2:body_3" for a header with two items whose view-type ids are
     * 1 and 2 and a body with one item whose id is 3; a null card or null blocks give
     * "header:body". Computing the key can assign new ids as a side effect.
     */
    private String cardKey(CardItem item) {
        CardModel card = item.getCard();
        BlockModel2 header = card == null ? null : card.getHeader();
        BlockModel2 body = card == null ? null : card.getBody();
        List<CardItem> headerItems = header == null ? null : header.getItems();
        List<CardItem> bodyItems = body == null ? null : body.getItems();
        StringBuilder buffer = new StringBuilder();
        buffer.append(appendItemKeys("header", headerItems));
        buffer.append(":");
        buffer.append(appendItemKeys("body", bodyItems));
        return buffer.toString();
    }

    /**
     * Null or empty lists give just the prefix; an item with no provider or no factory adds "_-1".
     */
    private String appendItemKeys(String prefix, List<CardItem> items) {
        if (items == null || items.isEmpty()) {
            return prefix;
        }
        StringBuilder buffer = new StringBuilder(prefix);
        for (CardItem item : items) {
            buffer.append("_");
            buffer.append(CardViewHolder.indexOfItem(config, item));
        }
        return buffer.toString();
    }

    /**
     * A factory matches only if the base check passes, the card exists, the card view type equals
     * the stored cardType and the recomputed key equals the stored cardKey; the cast assumes x is
     * a CardViewType.
     */
    @Override
    protected boolean matchesViewType(ViewTypeProvider.ViewHolderFactory x, CardItem y) {
        if (!super.matchesViewType(x, y)) {
            return false;
        }
        CardModel cardModel = y.getCard();
        if (cardModel == null) {
            return false;
        }
        CardViewType vt = (CardViewType) x;
        if (cardModel.getViewType() != vt.cardType) {
            return false;
        }
        String key = cardKey(y);
        return TextUtils.equals(key, vt.cardKey);
    }

    /**
     * The loop does not break, so if several show entries have the id ID_IMAGE, the auto_spec of
     * the last one is used. Null is returned when the style name is empty, the style is not in
     * TileManager's style registry, or the item has no card. The item bounds are copied into a new
     * Rect before being stored in the factory.
     */
    @Override
    protected ViewTypeProvider.ViewHolderFactory createViewType(CardItem item) {
        IVItemInfoModel itemInfo = item.getItemInfo();
        String styleName = itemInfo.getStyle().getName();
        String autoSpec = null;
        List<java.util.Map<String,String>> showList = itemInfo.getShow();
        for (java.util.Map<String,String> attrs : showList) {
            if ("ID_IMAGE".equals(attrs.get("id"))) {
                autoSpec = attrs.get("auto_spec");
            }
        }
        if (!TextUtils.isEmpty(styleName) &&
                TileManager.getInstance().getStyleRegistry().getStyle(styleName) != null &&
                item.getCard() != null) {
            String cardKey = cardKey(item);
            return new CardViewType(this, styleName, autoSpec, new Rect(item.getBounds()), item.getCard().getViewType(), cardKey);
        }
        return null;
    }

    @Override
    protected Class<? extends ViewTypeProvider.ViewHolderFactory> getViewTypeClass() {
        return CardViewType.class;
    }

    /**
     * Copies only the factory and provider maps from x and gives this adapter its own new view
     * pool; view-type ids are not copied, so ids are assigned per adapter.
     */
    public CardAdapter(CardRegistry x) {
        config.getFactories().putAll(x.getFactories());
        config.getProviders().putAll(x.getProviders());
        config.setViewPool(new CardRegistry.CardViewPool());
    }

    public static class CardViewHolder extends CardListController.CardViewHolder {

        /**
         * Each child holder is mapped to the item it was placed for in fillBlock; onBind uses that
         * item's position in lastCard to choose what to rebind the holder to.
         */
        private final Map<RecyclerView.ViewHolder, CardItem> headerViews = new ArrayMap<>();
        private final Map<RecyclerView.ViewHolder, CardItem> bodyViews = new ArrayMap<>();
        private final TileGroup2 cardView;
        private final RelativeLayout container;

        private final RectBlockLayout headerBlock;
        private final NRectBlockLayout bodyBlock;
        private final CardAdapter adapter;
        /**
         * The card whose blocks were laid out and filled. It is replaced only while it is null or
         * has no body, so layout and filling usually happen once per holder and later binds only
         * rebind the children by position.
         */
        private CardModel lastCard;

        /**
         * Added to the container first, so it is drawn beneath the header and body blocks.
         */
        ImageView backgroundView;

        /**
         * Pool in which createHolder records the maximum recycled count per view-type id; it is
         * the adapter's pool, or a fresh pool when the adapter has none.
         */
        protected CardRegistry.CardViewPool itemConfig;

        /**
         * parent is the tile group's container and is cast to ViewGroup when the RelativeLayout is
         * added; view creation order fixes the drawing order of background, then header, then
         * body.
         */
        public CardViewHolder(CardAdapter x, View parent, TileGroup2 view) {
            super(parent);
            cardView = view;
            adapter = x;
            container = new RelativeLayout(parent.getContext());

            backgroundView = new ImageView(parent.getContext());
            backgroundView.setId(IdRes.card_background);
            backgroundView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT , RelativeLayout.LayoutParams.MATCH_PARENT));
            container.addView(backgroundView);


            headerBlock = new RectBlockLayout(parent.getContext());
            headerBlock.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            headerBlock.setId(IdRes.card_header);

            bodyBlock = new NRectBlockLayout(parent.getContext());
            bodyBlock.setId(IdRes.card_body);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Refers to the id given to headerBlock above, so the body starts where the header
            // ends.
            lp.addRule(RelativeLayout.BELOW, IdRes.card_header);
            bodyBlock.setLayoutParams(lp);

            container.addView(headerBlock);
            container.addView(bodyBlock);

            parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((ViewGroup) parent).addView(container);
            CardRegistry.CardViewPool pool = adapter.config.getViewPool();
            itemConfig = pool == null ? new CardRegistry.CardViewPool() : pool;
        }

        /**
         * Keeps alpha and scales each RGB channel, e.g. channels 128, 96, 64 with factor 0.8
         * become round(102.4)=102, round(76.8)=77 and round(51.2)=51.
         */
        private int darkenColor(int color,float factor) {
            int a = Color.alpha(color);
            int r = Math.round(Color.red(color) * factor);
            int g = Math.round(Color.green(color) * factor);
            int b = Math.round(Color.blue(color) * factor);
            return Color.argb(a, r, g, b);
        }

        // assigns a new view type id the first time a factory is seen
        public static int indexOfItem(CardRegistry registry, CardItem item) {
            // The provider is looked up by the item type as a string and is handed the factories
            // already known, so it can pick an existing one. Ids are size+1, so the first new
            // factory gets 1 and the next gets 2; the registry is changed in place and -1 means no
            // provider or no factory.
            int type = item.getType();
            ViewTypeProvider provider = registry.getProviders().get(String.valueOf(type));
            if (provider == null) {
                return -1;
            }
            ViewTypeProvider.ViewHolderFactory vt = provider.selectFactory(registry.getViewTypeIds().keySet(), item);
            if (vt == null) {
                return -1;
            }
            if (!registry.getViewTypeIds().containsKey(vt)) {
                registry.getViewTypeIds().put(vt, registry.getViewTypeIds().size() + 1);
            }
            return registry.getViewTypeIds().get(vt);
        }

        /**
         * Reverse lookup from a view-type id back to its factory, used when no recycled holder
         * exists.
         */
        private ViewTypeProvider.ViewHolderFactory findViewType(int type) {
            ViewTypeProvider.ViewHolderFactory factory = adapter.config.findViewTypeKey(type);
            return factory;
        }

        private void bindBackground(final CardModel card) {

            // Cleared first so a reused holder does not keep the previous card's background when
            // the new card has none or its image loads later.
            backgroundView.setBackground(null);

            //设置背景
            String bgImgUrl = card.getCardInfo().getCardBackgroundImg();
            Log.i("XXXXXXXX","handleCardBackground() bgImgUrl: " + bgImgUrl );
            if (!TextUtils.isEmpty(bgImgUrl)) {

                // The prefix test also matches https URLs; any other non-empty value is treated as
                // a drawable resource name in the app package.
                if(bgImgUrl.startsWith("http")){
                    // The image loads asynchronously and the background is set in the listener,
                    // after bindBackground has already returned.
                    ImageLoaderHelper.loadImageWithListener(itemView.getContext(), null, bgImgUrl, new AbstractImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(int errorCode) {

                        }

                        @Override
                        public void onSuccessResponse(Bitmap bitmap, String url) {
                            if(bitmap == null) return;
                            Log.i("DLMDLM","onSuccessResponse() pickColor");
                            // Picks a color from the bitmap and darkens it to 80%, e.g. picked
                            // channels 200, 100, 50 become 160, 80, 40 before the gradient is
                            // built.
                            int buttonBgColor = BitmapColorPicker.pickFromBitmap(bitmap,
                                    BitmapColorPicker.PickType.STANDARD, false,
                                    Color.parseColor("#B9362A"));
                            int backgroundColor = darkenColor(buttonBgColor, 0.80f);

                            int[] colors = {backgroundColor, Color.TRANSPARENT};
                            // In night mode the bottom of the gradient keeps the same RGB at 24%
                            // of the alpha instead of being fully transparent, e.g. alpha 255
                            // becomes round(61.2)=61.
                            if(UiModeUtils.isNightModeOn(backgroundView.getContext())) {
                                colors[1] = Color.argb(Math.round(Color.alpha(backgroundColor) * 0.24f), Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor));
                            }
                            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                            drawable.setShape(GradientDrawable.RECTANGLE);
                            drawable.setCornerRadius(DisplayUtils.dpToPx(10));

                            backgroundView.setBackground(drawable);
                        }
                    });
                }else {
                    Resources res= itemView.getResources();
                    // getIdentifier returns 0 for an unknown name, in which case the background
                    // stays cleared.
                    int drawableKey = res.getIdentifier(bgImgUrl,"drawable", QyContext.getAppContext().getPackageName());
                    if (drawableKey != 0) {
                        backgroundView.setBackground(itemView.getResources().getDrawable(drawableKey));
                    }

                }
            }


            // Margins and body background are reset on every bind because the holder is reused;
            // only the "hotTagsRecommend" source sets them again.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bodyBlock.getLayoutParams();
            lp.leftMargin = 0;
            lp.topMargin = 0;
            lp.rightMargin = 0;
            lp.bottomMargin = 0;
            bodyBlock.setBackground(null);
            if(!TextUtils.isEmpty(card.getCardInfo().getSource()) && card.getCardInfo().getSource().equals("hotTagsRecommend")){

                // 16dp side margins, no top margin and 15dp bottom margin apply to this source,
                // and cards named "rank_wj" narrow them to 13dp on every side except the top.
                lp.leftMargin = DisplayUtils.dpToPx(16);
                lp.topMargin = DisplayUtils.dpToPx(0);
                lp.rightMargin = DisplayUtils.dpToPx(16);
                lp.bottomMargin = DisplayUtils.dpToPx(15);
                bodyBlock.setBackground(AppContext.resolveDrawable(DrawableIds.block_background));

                if(card.getCardInfo().getName().equals("rank_wj")){
                    lp.leftMargin = DisplayUtils.dpToPx(13);
                    lp.topMargin = DisplayUtils.dpToPx(0);
                    lp.rightMargin = DisplayUtils.dpToPx(13);
                    lp.bottomMargin = DisplayUtils.dpToPx(13);
                }


            }
            // Setting the layout params again makes the changed margins take effect.
            bodyBlock.setLayoutParams(lp);
        }


        /**
         * A null model leaves the container and map as they were. Otherwise all child views and
         * mappings are removed first, then each item gets a recycled holder for its view-type id,
         * or a new one, which is marked bound, added as a child view and recorded against the
         * item.
         */
        private void fillBlock(final ViewGroup container,final BlockModel2 model, Map<RecyclerView.ViewHolder, CardItem> items) {
            if (model == null) {
                return;
            }
            List<CardItem> list = model.getItems();
            container.removeAllViews();
            items.clear();
            for (CardItem item : list) {
                final CardRegistry registry = adapter.config;
                final int index = indexOfItem(adapter.config, item);
                RecyclerView.ViewHolder holder = registry.getViewPool().getRecycledView(index);
                if (holder == null) {
                    holder = createHolder((ViewGroup) itemView, index);
                }
                ((CardListController.CardViewHolder) holder).markBound();
                container.addView(holder.itemView);
                items.put(holder, item);
            }
        }

        /**
         * The first layout sets the header height from its bounds as dp, e.g. bounds top 0 and
         * bottom 40 give dpToPx(40). The body fills the parent, and an orientation of
         * "horizontal_noreline" turns off wrapping. The header is filled only when its block info
         * has a style. After that, every bind refreshes the background and rebinds each child to
         * the item at the same index in the new card that its original item had in lastCard;
         * children whose item is not found or whose index is past the new list are skipped.
         */
        @Override
        protected void onBind(CardItem item) {
            final CardModel card = item.getCard();
            final BlockModel2 header = card.getHeader();
            final BlockModel2 body = card.getBody();

            if(lastCard == null || lastCard.getBody() == null){
                lastCard = card;

                int headerHeight = 0;
                if(card.getHeader() != null){
                    headerHeight = card.getHeader().getBounds().bottom - card.getHeader().getBounds().top;
                }

                headerBlock.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                headerBlock.getLayoutParams().height = DisplayUtils.dpToPx(headerHeight);

                bodyBlock.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                bodyBlock.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;

                if(body != null && body.getBlockInfo() != null &&  body.getBlockInfo().getStyle() != null
                        && body.getBlockInfo().getStyle().getOrientation() != null &&
                        body.getBlockInfo().getStyle().getOrientation().equals("horizontal_noreline") ){
                    bodyBlock.setWrapEnabled(false);
                }

                if(header != null && header.getBlockInfo() != null && header.getBlockInfo().getStyle() != null){
                    if(TextUtils.equals(header.getBlockInfo().getStyle().getOrientation(),"horizontal")){
                        bodyBlock.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        bodyBlock.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    }

                    fillBlock(headerBlock, header, headerViews);
                    if (!headerViews.isEmpty()) {

                        // Spacing, bounds, items and margin come from the block model; the items
                        // are the map's values in the map's own iteration order.
                        LineSpanSize layoutParamsIV = LineSpanSize.obtain(1, itemView.getContext());
                        layoutParamsIV.setSpaceH(header.getSpaceH());
                        layoutParamsIV.setSpaceV(header.getSpaceV());
                        layoutParamsIV.setBounds(header.getBounds(), false);
                        layoutParamsIV.setItems(new ArrayList<>(headerViews.values()), false);
                        layoutParamsIV.setBackground("");
                        layoutParamsIV.setMargin(header.getMargin());


                        headerBlock.setLineSpanSize(layoutParamsIV);
                    }

                }
                if(body != null) {


                    fillBlock(bodyBlock, body, bodyViews);
                    if (!bodyViews.isEmpty()) {

                        LineSpanSize layoutParamsIV = LineSpanSize.obtain(1, itemView.getContext());
                        layoutParamsIV.setSpaceH(body.getSpaceH());
                        layoutParamsIV.setSpaceV(body.getSpaceV());
                        layoutParamsIV.setBounds(body.getBounds(), false);
                        layoutParamsIV.setItems(new ArrayList<>(bodyViews.values()), false);
                        layoutParamsIV.setBackground("");
                        layoutParamsIV.setMargin(body.getMargin());


                        bodyBlock.setLineSpanSize(layoutParamsIV);
                    }
                }

            }

            bindBackground(card);

            for (java.util.Map.Entry<RecyclerView.ViewHolder, CardItem> entry : headerViews.entrySet()) {
                // indexOf compares items with equals against lastCard's header list, not against
                // the card now being bound.
                int index = lastCard == null || lastCard.getHeader() == null || lastCard.getHeader().getItems() == null ? -1 : lastCard.getHeader().getItems().indexOf(entry.getValue());
                if (index < 0
                        || header == null
                        || header.getItems() == null
                        || index >= header.getItems().size()) {
                    continue;
                }
                ((CardListController.CardViewHolder) entry.getKey()).bind(header.getItems().get(index));
            }
            for (java.util.Map.Entry<RecyclerView.ViewHolder, CardItem> entry : bodyViews.entrySet()) {
                int index = lastCard == null || lastCard.getBody() == null || lastCard.getBody().getItems() == null ? -1 : lastCard.getBody().getItems().indexOf(entry.getValue());
                if (index < 0
                        || body == null
                        || body.getItems() == null
                        || index >= body.getItems().size()) {
                    continue;
                }
                CardListController.CardViewHolder cardViewHolder = (CardListController.CardViewHolder) entry.getKey();
                // Item holders get their list model emptied before bind, so items from an earlier
                // bind are not kept.
                if (cardViewHolder instanceof BaseCardAdapter.ItemViewHolder) {
                    final BaseCardAdapter.ItemViewHolder itemHolder = (BaseCardAdapter.ItemViewHolder) cardViewHolder;
                    itemHolder.getListModel().setItems(new ArrayList<>());
                }
                cardViewHolder.bind(body.getItems().get(index));
            }
        }

        /**
         * Makes sure the container is attached to this holder's itemView and is its last child,
         * moving it out of another parent if needed. Its background then comes from the bg
         * property of the tile node "ID_PARENT" when that node exists, and every child holder is
         * marked bound as well.
         */
        @Override
        public void markBound() {
            super.markBound();
            ViewParent oldParent = container.getParent();
            ViewGroup newParent = (ViewGroup) itemView;
            if (oldParent != null) {
                if (oldParent == newParent) {
                    if(newParent.indexOfChild(container) !=newParent.getChildCount()-1 ){
                        newParent.bringChildToFront(container);
                    }
                } else if (oldParent instanceof ViewGroup) {
                    ((ViewGroup) oldParent).removeView(container);
                    newParent.addView(container);
                }
            } else {
                newParent.addView(container);
            }
            TileNode cardNode = cardView.findViewById("ID_PARENT");
            if (cardNode != null) {
                Property property = cardNode.getBinding().getProperty();
                container.setBackground(ViewRenderer.getInstance().createDrawable(property.bg));
            }
            for(RecyclerView.ViewHolder holder : headerViews.keySet()) {
                if (holder instanceof CardListController.CardViewHolder) {
                    ((CardListController.CardViewHolder) holder).markBound();
                }
            }
            for(RecyclerView.ViewHolder holder : bodyViews.keySet()) {
                if (holder instanceof CardListController.CardViewHolder) {
                    ((CardListController.CardViewHolder) holder).markBound();
                }
            }
        }

        @Override
        public void unbind() {
            // Detaching the container lets markBound attach it again later; the child maps are not
            // cleared, so the same children are marked bound again afterwards.
            ViewParent parent = container.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(container);
            }
            for(RecyclerView.ViewHolder holder : headerViews.keySet()) {
                if (holder instanceof CardListController.CardViewHolder) {
                    ((CardListController.CardViewHolder) holder).unbind();
                }
            }
            for(RecyclerView.ViewHolder holder : bodyViews.keySet()) {
                if (holder instanceof CardListController.CardViewHolder) {
                    ((CardListController.CardViewHolder) holder).unbind();
                }
            }
            super.unbind();
        }

        public TileGroup2 getCardView() {
            return cardView;
        }

        /**
         * An unknown id gives a placeholder holder whose view has zero size. Otherwise the factory
         * builds the holder with the application context, a holder without layout params gets
         * match-parent LineRectLayoutManager params, and the factory's pool size is recorded as
         * the maximum recycled count for this id.
         */
        public CardListController.CardViewHolder createHolder(ViewGroup parent, int viewType) {
            ViewTypeProvider.ViewHolderFactory vt = findViewType(viewType);
            if (vt == null) {
                Context context = parent.getContext();
                View view = new View(context);
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(0, 0);
                view.setLayoutParams(lp);
                return new CardListController.CardViewHolder(view);
            }
           CardListController.CardViewHolder vh = vt.createViewHolder(parent, parent.getContext().getApplicationContext());
            if (vh.itemView.getLayoutParams() == null) {
                vh.itemView.setLayoutParams(new LineRectLayoutManager.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }
            itemConfig.setMaxRecycledViews(viewType,  vt.getPoolSize());

            return vh;
        }
    }

    /**
     * Besides the name, image spec and bounds kept by the base factory, it stores the card view
     * type and card key that matchesViewType compares.
     */
    public static class CardViewType extends BaseCardAdapter.StyleFactory {

        final int cardType;
        final CardAdapter adapter;
        final String cardKey;

        protected CardViewType(CardAdapter x, String name, String image, Rect bounds, int cardType, String cardKey) {
            super(name, image, bounds);
            this.cardType = cardType;
            adapter = x;
            this.cardKey = cardKey;
        }

        @Override
        public CardListController.CardViewHolder createViewHolder(ViewGroup parent, Context context) {
            // The tile group is created from styleName, and the holder wraps the group's container
            // view.
            TileGroup2 container = TileManager.getInstance().createTileGroupByName(context, styleName);
            return new CardViewHolder(adapter, container.getContainer(), container);
        }
    }




}
