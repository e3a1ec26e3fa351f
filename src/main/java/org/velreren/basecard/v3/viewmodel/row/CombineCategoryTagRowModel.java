/*
 * Renders a search category card row with several parts: a header taken from the card's top
 * banner, a poster with a blurred backdrop, an optional operation button or free-check toggle, a
 * recommendation line, and one horizontal chip list for each category group not shown as "pop". On
 * each bind, dispatchOnBindViewData looks up and caches the views, fills them from the card,
 * stores the switch action and rebuilds the filter rows. Taps on leaves and on the toggle go
 * through doAction, which sends the view to an outside click listener if one is set, or else to
 * the switch action. The adapters write the chosen index back into each CategoryGroup.selectIndex,
 * so the selection survives rebinding. releaseViewReference drops the cached views until the next
 * bind.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecore.imageloader.ColorAlpha;
import util.ColorUtils;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.velreren.baselib.net.NetWorkTypeUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.mixui.wrap.WrappedActivityHost;
import com.velreren.qyui.component.font.FontSizeHelper;
import com.velreren.qyui.component.token.TokenHolder;

import density.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.BitmapCallback;
import org.velreren.basecard.common.utils.BitmapTransforms;
import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.common.utils.DrawableUtils;
import org.velreren.basecard.common.utils.NumberParser;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.action.IAction;
import org.velreren.basecard.v3.action.IActionContext;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.CategoryGroup;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.CategoryLeaf;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.event.IEventBinder;
import org.velreren.basecard.v3.eventbus.SearchTopFilterCardMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.service.ICardEventService;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.utils.SearchCategoryPopManager;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsBlockRowViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.taskmanager.Task;
import org.velreren.basecore.widget.HorizontalRecyclerview;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.context.font.FontUtils;

import app.common2.GenericMarker;
import res.ColorRes;
import res.DrawableRes;
import res.LayoutIds;
import res.ViewIds;

public class CombineCategoryTagRowModel extends AbsRowModelBlock
{
    /**
     * The card kv "filter_type" value that makes filter rows use ImageLeafAdapter with item
     * spacing instead of the text-chip LeafAdapter.
     */
    private static final String FILTER_TYPE_IMAGE = "3";

    /**
     * Set from outside through setCorrectView; on bind it is detached from any former parent and
     * placed inside ipCorrectLayout.
     */
    public View correctView;

    public ImageView blurGradientMask;

    public ImageView blurImg;

    public View blurMask;

    private GenericMarker<Void> checkCorrectCallback;

    public LinearLayout filterLayout;

    public LinearLayout filterRootLayout;

    public TextView freeCheck;

    public ImageView freeCheckIcon;

    public LinearLayout ipCorrectLayout;

    public ButtonView operatorBtn;

    public View operatorBtnBg;

    public QiyiDraweeView poster;

    /**
     * Filled only by getFilterLocation with the window coordinates and measured height of
     * filterRootLayout; it stays zero until that is called.
     */
    public int[] locationFilter = new int[2];
    public int filterLayoutHeight = 0;
    /**
     * Screen y of the title, written by a runnable posted after layout in dispatchOnBindViewData,
     * so it reads 0 until that first layout pass.
     */
    public int gradientDistance = 0;

    public RelativeLayout recLayout;

    /**
     * Screen y of recLayout, written the same way as gradientDistance after layout.
     */
    public int recPos = 0;

    public TextView recText;

    /**
     * Color string from the card kv "selected_color", or "#FF8000" when empty; image leaves use it
     * for their border and text color, so it must be set before their holders are created.
     */
    public String selectedColor = "";
    /**
     * Mirrors freeCheckIdTemp while the toggle is selected and is empty otherwise.
     */
    public String freeCheckId = "";
    /**
     * Id of the first button when that button is shown as the free-check toggle; doAction sends it
     * as "free_id" while the toggle icon is selected.
     */
    public String freeCheckIdTemp = "";

    /**
     * Read once in the constructor, so a card given later through setCard does not change which
     * adapter type is built.
     */
    private String filterType = "";
    /**
     * Each non-pop group adds one adapter, in group order, to one of these two lists depending on
     * filterType; only releaseViewReference clears them, and a rebind does not.
     */
    public List<ImageLeafAdapter> imageLeafAdapterList = new ArrayList<>();
    public List<LeafAdapter> leafAdapterArrayList = new ArrayList<>();

    /**
     * Created in the constructor with doAction as its callback; it is created again on demand in
     * addCategoryFilterRowBase after releaseViewReference sets it to null.
     */
    private SearchCategoryPopManager popManager;

    /**
     * Looked up from the adapter's action finder on each bind; doAction uses it only when no
     * outItemClick is set.
     */
    private IAction<IActionContext> mSwitchAction;

    private RelativeLayout rootLayout;

    private AbsViewHolder mViewHolder;

    public Context searchActivityContext;

    /**
     * When set, it takes precedence over mSwitchAction in doAction, and no EventData is built.
     */
    private View.OnClickListener outItemClick;

    /**
     * Runs after whichever branch doAction took, as an extra listener rather than a replacement.
     */
    private View.OnClickListener outTinyVideoItemClick;

    private Card mCard;

    public TextView subTitle;
    public TextView title;
    public QiyiDraweeView titleIcon;


    /**
     * Same as the four-argument form with changeSubTitle true, so the batch result text may be
     * appended to the subtitle.
     */
    public void bindOperationButton(ICardAdapter adapter, ICardHelper cardHelper, Block block) {
        bindOperationButton(adapter, cardHelper, block, true);
    }

    /**
     * Binds operatorBtn to the block's default button, or to the first button when none is
     * default, and hides the free-check toggle. It sizes the button to its text and paints
     * operatorBtnBg as a pill of the card's bg_color. It returns early when the views were never
     * bound or have been released. block.buttonItemList must be non-empty, because get(0) runs
     * before the search loop.
     */
    public void bindOperationButton(ICardAdapter adapter, ICardHelper cardHelper, Block block, boolean changeSubTitle) {
        if (recLayout == null || operatorBtn == null){
            return;
        }
        //更新按钮
        AbsBlockModel blockModel = createBlockModel(block, 0);
        // The holder exists only to carry the adapter into bindButton; the button view it fills is
        // the row's own operatorBtn.
        AbsViewHolder viewHolder = blockModel.createViewHolder(rootLayout);
        viewHolder.setAdapter(adapter);

        Button btn = block.buttonItemList.get(0);
        for (Button b : block.buttonItemList) {
            if (b.isDefault()) {
                btn = b;
                break;
            }
        }
        blockModel.bindButton(viewHolder, btn, operatorBtn, cardHelper,
            false);
        freeCheck.setVisibility(View.GONE);
        freeCheckIcon.setVisibility(View.GONE);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, which stays in place when the text view or
        // its paint is unavailable.
        int recLayoutW = -2;
        // The height is 32dp scaled by the user's font size setting, and it also sets the
        // background's corner radius below.
        int recLayoutH = (int) FontSizeHelper.INSTANCE.scaleFontSimple(DensityUtils.dipToPx(QyContext.getAppContext(), 32));

        if (operatorBtn.getTextView() != null && operatorBtn.getTextView().getPaint() != null) { //根据文字设置宽度
            // The width is the measured text width plus 28dp, so the text has 14dp on each side.
            recLayoutW =
                (int) (operatorBtn.getTextView().getPaint().measureText(btn.text) + DensityUtils.dipToPx(QyContext.getAppContext(), 28));
        }

        CardViewUtils.setLayoutSize(operatorBtn, recLayoutW, recLayoutH);
        // A radius of half the height gives fully round ends; for example, a 96px height gives a
        // 48px radius.
        operatorBtnBg.setBackground(DrawableUtils.createRoundedDrawable(recLayoutH / 2f, NumberParser.parseInteger(getCard().getValueFromKv("bg_color"))));
        if (changeSubTitle && subTitle != null) {
            // 更新一下副标题
            String cur = subTitle.getText().toString();
            String change = block.getValueFromOther("batch_sub_result_text");
            // The contains check stops the same text being appended again when this runs more than
            // once; a single space separates the old and new text.
            if (!StringUtils2.isEmpty(change) && !cur.contains(change)) {
                subTitle.setText(cur + " " + change);
            }
        }
        operatorBtnBg.setAlpha(0.95f);
        operatorBtnBg.setVisibility(View.VISIBLE);
        operatorBtn.setBackgroundResource(DrawableRes.operator_btn_bg);
    }

    /**
     * The row starts with an empty block list and no extra argument to the base class, because its
     * content comes from the card rather than from blocks.
     */
    public CombineCategoryTagRowModel(CardModelHolder cardModeHolder, ICardMode cardMode, int position, RowModelType rowType, Card card, IBlockBuilderFactory blockFactory) {
        super(cardModeHolder, cardMode, blockFactory, position, rowType, new ArrayList<>(), null);
        mCard = card;
        // 10dp horizontal padding for every filter recycler; it is also passed to the view type
        // lookup in getModelType.
        mRecyclePadding = ScreenUtils2.dp2px(10);
        filterType = mCard.getValueFromKv("filter_type");
        // The doAction method reference lets pop entries report taps the same way as inline
        // leaves.
        popManager = new SearchCategoryPopManager(mCard, this::doAction);
    }

    /**
     * For each category group whose showStyle is not "pop", this builds a horizontal RecyclerView
     * whose adapter keeps the group index i and reads categoryGroups.get(i). Image rows get 12dp
     * gaps between items and horizontal padding only. Text rows get 6dp bottom padding and 6dp top
     * padding only on the first group, so stacked rows sit 6dp apart. With two text groups, the
     * paddings are (p,6,p,6) and then (p,0,p,6).
     */
    private void addCategoryFilterRowBase(LinearLayout filterlayout) {
        if(mCard != null && mCard.categoryGroups != null){
            for (int i = 0; i < mCard.categoryGroups.size(); i++) {
                if (!"pop".equals(mCard.categoryGroups.get(i).showStyle)) {
                    HorizontalRecyclerview categoryRecyclerView = new HorizontalRecyclerview(filterlayout.getContext());
                    categoryRecyclerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(filterlayout.getContext());
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    categoryRecyclerView.setLayoutManager(linearLayoutManager);
                    // Turning off clip-to-padding lets chips scroll under the side padding instead
                    // of being cut at it.
                    categoryRecyclerView.setClipToPadding(false);
                    // 0设置适配器，1添加到实例列表
                    RecyclerView.Adapter<?> adapter;
                    List adapterList;
                    if(FILTER_TYPE_IMAGE.equals(filterType)){
                        ImageLeafAdapter imageLeafAdapter = new ImageLeafAdapter(this,i);
                        adapter = imageLeafAdapter;
                        adapterList = imageLeafAdapterList;
                        categoryRecyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils2.dp2px(12)));
                        categoryRecyclerView.setPadding(mRecyclePadding, 0, mRecyclePadding, 0);
                    }else{
                        LeafAdapter categoryLeafAdapter = new LeafAdapter(this,i);
                        adapter = categoryLeafAdapter;
                        adapterList = leafAdapterArrayList;
                        categoryLeafAdapter.setTxtColor(ContextCompat.getColorStateList(categoryRecyclerView.getContext(), ColorRes.category_leaf_text));
                        categoryRecyclerView.setPadding(mRecyclePadding, i > 0 ? 0 : ScreenUtils2.dp2px(6), mRecyclePadding, ScreenUtils2.dp2px(6));
                    }
                    adapterList.add(adapter);
                    categoryRecyclerView.setAdapter(adapter);

                    // The same font-size-dependent height LeafAdapter gives its chips, so a pop
                    // entry beside the row matches the chip height.
                    int layoutH = ScreenUtils2.dp2px(FontUtils.selectByFontSize(28f, 31f, 34f, 37f));

                    // 添加pop
                    if(SearchCategoryPopManager.needAddPop(mCard.categoryGroups, i)){
                        if (popManager == null) {
                            popManager = new SearchCategoryPopManager(mCard, this::doAction);
                        }
                        popManager.addPop(filterlayout, categoryRecyclerView, ScreenUtils2.dp2px(6), layoutH, i);
                    }else{
                        filterlayout.addView(categoryRecyclerView);
                    }
                }
            }
        }
    }

    /**
     * Runs on a background Task and crops a band of height width/2.73, the poster's own aspect
     * ratio, whose bottom sits at 87% of the image height. It rounds the corners by 6dp and hands
     * the result to bitmapShow on target's UI thread. For a 1000x1500 image, the band height is
     * 366 and the bottom is 1305, so the crop starts at y=939. For 1000x400, 348-366 is negative
     * and clamps to 0.
     */
    private void copyPosterBitmap(Bitmap originalBmp, View target, BitmapCallback bitmapShow) {
        new Task("copyPosterBitmap") {
            @Override
            public void doTask() {
                int bmpWidth = originalBmp.getWidth();
                int bmpHeight = originalBmp.getHeight();
                //截取宽高比2.73的区域，下边缘位于原图高度的87%处
                int h = (int)(bmpHeight-bmpHeight*0.13f)-(int)(bmpWidth/2.73f);
                if(h<0){
                    h = 0;
                }
                Bitmap posterBitmap = Bitmap.createBitmap(originalBmp, 0, h, bmpWidth, (int)(bmpWidth/2.73f));
                Bitmap posterBmp =  ColorAlpha.toRoundedBitmap(posterBitmap, DensityUtils.dipToPx(QyContext.getAppContext(), 6));
                // Posting through the target view moves the callback onto the main thread, where
                // the ImageView may be updated.
                target.post(new Runnable() {
                    @Override
                    public void run() {
                        bitmapShow.showBitmap(posterBmp);
                    }
                });
            }
        }.postAsync();
    }

    /**
     * Routes a tap from a leaf or the toggle. The tag is cast to int, so every view passed here
     * needs an Integer tag. Tag 0, the first leaf of a row, adds "hit_all_tag"=1. The toggle views
     * carry 999 and never do. freeCheckIcon must still be bound, since its selection decides
     * whether "free_id" is sent.
     */
    private void doAction(View v){
        if (outItemClick != null) {
            outItemClick.onClick(v);
        } else if (mSwitchAction != null) {
            EventData eventData = new EventData();
            eventData.setData(mCard);
            eventData.setModel(this);
            if ((int) v.getTag() ==0) {
                eventData.addParams("hit_all_tag", "1");
            }
            if(freeCheckIcon.isSelected()){
                eventData.addParams("free_id",freeCheckIdTemp);
            }
            // The action context comes from the holder cached at bind, so this path needs
            // mViewHolder and its adapter to be present.
            mSwitchAction.doAction(v, mViewHolder, mViewHolder.getAdapter(),"", eventData,0,mViewHolder.getAdapter()
                    .getActionListenerFetcher().obtainActionContext());
        }
        // This runs even when neither branch above ran, for example when both outItemClick and
        // mSwitchAction are null.
        if (outTinyVideoItemClick != null) {
            outTinyVideoItemClick.onClick(v);
        }
    }

    public void addCategoryFilterRow(LinearLayout filterlayout) {
        addCategoryFilterRowBase(filterlayout);
    }

    @Override
    public AbsBlockModel createBlockModel(Block block, int index) {
        return super.createBlockModel(block, index);
    }

    /**
     * Each bind finds the views again from the holder's root, because the model may be bound to a
     * different recycled holder than last time. It then fills the header, poster, buttons and
     * recommendation text, fetches the switch action, rebuilds the filter rows and finally posts
     * position measurements. The views found here stay cached in fields until
     * releaseViewReference.
     */
    @Override
    public void dispatchOnBindViewData(final RowViewHolder holder, ICardHelper cardHelper) {
        super.dispatchOnBindViewData(holder, cardHelper);
        rootLayout = (RelativeLayout) holder.mRootView;
        mViewHolder = holder;
        title = rootLayout.findViewById(ViewIds.title);
        titleIcon = rootLayout.findViewById(ViewIds.title_icon);
        // The title icon is made a square of 12dp scaled by the font size setting, so it grows
        // with the title text.
        if(titleIcon.getLayoutParams() != null){
            int stokeW = DensityUtils.dipToPx(title.getContext(),12);
            int scaleStrokeW = (int) FontSizeHelper.INSTANCE.scaleFontDefault(stokeW);
            titleIcon.getLayoutParams().width = scaleStrokeW;
            titleIcon.getLayoutParams().height = scaleStrokeW;
        }

        subTitle = rootLayout.findViewById(ViewIds.sub_title);

        recText = rootLayout.findViewById(ViewIds.rec_text);

        operatorBtn = rootLayout.findViewById(ViewIds.operator_btn);
        operatorBtnBg = rootLayout.findViewById(ViewIds.operator_btn_bg);

        recLayout = rootLayout.findViewById(ViewIds.rec_layout);
        freeCheck = rootLayout.findViewById(ViewIds.free_check);
        freeCheckIcon = rootLayout.findViewById(ViewIds.free_check_icon);

        poster = rootLayout.findViewById(ViewIds.poster);
        blurImg = rootLayout.findViewById(ViewIds.blur_img);
        blurMask = rootLayout.findViewById(ViewIds.blur_mask);
        blurGradientMask = rootLayout.findViewById(ViewIds.blur_gradient_mask);

        filterLayout = rootLayout.findViewById(ViewIds.filter_layout);
        filterRootLayout = rootLayout.findViewById(ViewIds.filter_root_layout);
        ipCorrectLayout = rootLayout.findViewById(ViewIds.ip_correct_layout);

        if (blurGradientMask != null) {
            blurGradientMask.setColorFilter(TokenHolder.INSTANCE.getGradientToken().getColor(), PorterDuff.Mode.SRC_IN);
        }

        // The card's bg_color paints the whole row; the button pill and the blur backdrop use the
        // same key.
        rootLayout.setBackgroundColor(NumberParser.parseInteger(getCard().getValueFromKv("bg_color")));
        // The selected color is re-read on every bind, so image leaf holders created after this
        // bind see the current card's value.
        selectedColor = getCard().getValueFromKv("selected_color");
        if(StringUtils2.isEmpty(selectedColor)){
            selectedColor = "#FF8000";
        }

        final View correctTipView = correctView;
        // On the first page, the top margin is 46dp plus the status bar plus a font-scaled 40dp.
        // The cast needs ipCorrectLayout's context to be an Activity.
        if (ipCorrectLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams && !isSecondPage()) {
            ((RelativeLayout.LayoutParams) ipCorrectLayout.getLayoutParams()).topMargin = ScreenUtils2
                    .dp2px(46) + DensityUtils.getStatusBarHeight((Activity) ipCorrectLayout.getContext()) + (int)FontSizeHelper.INSTANCE.scaleFontSimple(ScreenUtils2.dp2px(40));
        }
        // A View can have only one parent, so it is removed from any old one before addView. The
        // bottom margin is set in both branches because a reused layout keeps whichever value was
        // set before.
        if (correctView != null) {
            if (correctView.getParent() != null){
                ((ViewGroup) correctView.getParent()).removeView(correctView);
            }
            ((RelativeLayout.LayoutParams) ipCorrectLayout.getLayoutParams()).bottomMargin = ScreenUtils2.dp2px(12);
            ipCorrectLayout.addView(correctView);
            ipCorrectLayout.setVisibility(View.VISIBLE);
        }else{
            ((RelativeLayout.LayoutParams) ipCorrectLayout.getLayoutParams()).bottomMargin = 0;
            ipCorrectLayout.setVisibility(View.INVISIBLE);//占位
        }
        // Header data comes from the first block of the top banner's left list: meta 0 gives the
        // title and icon, and meta 1 gives the subtitle.
        if (getCard() != null && getCard().topBanner != null
                && getCard().topBanner.leftBlockList != null && getCard().topBanner.leftBlockList.size() > 0) {
            Block block = getCard().topBanner.leftBlockList.get(0);
            if (block.metaItemList != null && block.metaItemList.size() > 0) {
                title.setText(block.metaItemList.get(0).text);
                if (block.metaItemList.get(0).icon_n != null ) {
                    String icon = block.metaItemList.get(0).icon_n;
                    // A dynamic icon URL is preferred; when it is empty, the same icon name is
                    // resolved as a local vector drawable.
                    String url = CardContext.getDynamicIcon(icon);
                    if (!StringUtils2.isEmpty(url)) {
                        titleIcon.setImageURI(url);
                    }else{
                        Drawable drawable = BlockRenderUtils
                                .getVectorDrawable(titleIcon.getContext(), icon);
                        titleIcon.setImageDrawable(drawable);
                    }
                    titleIcon.setColorFilter(-1, PorterDuff.Mode.SRC_IN);
                }
            }
            if (block.metaItemList != null && block.metaItemList.size() > 1
                    && !StringUtils2.isEmpty(block.metaItemList.get(1).text)) {
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText(block.metaItemList.get(1).text);
            } else {
                // With no subtitle text, the subtitle is hidden and the title layout's bottom
                // margin becomes 7dp.
                subTitle.setVisibility(View.GONE);
                View titlesLayout = rootLayout.findViewById(ViewIds.title_layout);
                ViewGroup.LayoutParams params = titlesLayout.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) params).bottomMargin = DensityUtils.dipToPx(QyContext.getAppContext(), 7);
                    titlesLayout.setLayoutParams(params);
                }
            }

            int screenW;

            // Inside a wrapped mix activity host, the row is laid out for a fixed 375dp width
            // instead of the app screen width, and every poster size below derives from this
            // value.
            if (searchActivityContext instanceof com.velreren.mixui.wrap.MixWrappedActivity && searchActivityContext instanceof WrappedActivityHost
                    && ((WrappedActivityHost) searchActivityContext).isWrapped()){
                screenW = ScreenUtils2.dp2px(375);
            }else{
                screenW = ScreenUtils2.getAppScreenWidth();
            }

            if (block.imageItemList != null && block.imageItemList.size() > 0) {
                // The second page uses a poster 2/3 of the width tall, so 1080 gives 720, loaded
                // directly. The first page goes through setPoster with the blurred backdrop.
                if (isSecondPage()) {
                    int h = screenW * 2 / 3;
                    poster.getLayoutParams().height = h;
                    loadPoster(block);
                } else {
                    setPoster(block, screenW);
                }

                // The content description joins the visible title and subtitle, each followed by a
                // space, for example "Title Sub ".
                StringBuilder builder = new StringBuilder();
                if (title.getVisibility() == View.VISIBLE) {
                    builder.append(title.getText()).append(" ");
                }
                if (subTitle.getVisibility() == View.VISIBLE) {
                    builder.append(subTitle.getText()).append(" ");
                }
                poster.setContentDescription(builder.toString());
                // This depends on getEventBinder returning an EventBinder, which requires the
                // holder's adapter to provide one.
                getEventBinder(holder).bindEvent(holder,
                        poster, null,
                        block.imageItemList.get(0), null,
                        block.getClickEvent(), "click_event", block.getLongClickEvent(), "long_click_event");
            }
            // There are three button modes. When batch_sub is "1", the default button is bound
            // without touching the subtitle. When the first button's intent_btn_type is
            // "operation_btn", the first button is bound without resizing. Otherwise the first
            // button becomes the free-check toggle, with its text shown, its id kept and
            // operatorBtn hidden.
            if (block.buttonItemList != null && block.buttonItemList.size() > 0) {
                if ("1".equals(block.getValueFromOther("batch_sub"))) { // 批量订阅
                    bindOperationButton(holder.getAdapter(), cardHelper, block, false);
                } else if ("operation_btn".equals(block.buttonItemList.get(0).getVauleFromKv("intent_btn_type"))) {
                    AbsBlockModel blockModel = createBlockModel(block, 0);
                    //创建ViewHolder
                    AbsViewHolder viewHolder = blockModel.createViewHolder(rootLayout);
                    viewHolder.setAdapter(holder.getAdapter());
                    blockModel.bindButton(viewHolder, block.buttonItemList.get(0), operatorBtn, cardHelper,
                            false);
                    freeCheck.setVisibility(View.GONE);
                    freeCheckIcon.setVisibility(View.GONE);
                } else {
                    freeCheckIdTemp = block.buttonItemList.get(0).id;
                    freeCheck.setText(block.buttonItemList.get(0).text);
                    freeCheck.setVisibility(View.VISIBLE);
                    freeCheckIcon.setVisibility(View.VISIBLE);
                    operatorBtn.setVisibility(View.GONE);
                }
            } else {
                freeCheck.setVisibility(View.GONE);
                freeCheckIcon.setVisibility(View.GONE);
                operatorBtn.setVisibility(View.GONE);
            }

            freeCheck.setOnClickListener(freeClick);
            freeCheckIcon.setOnClickListener(freeClick);
            // The toggle views are tagged 999 so that doAction's int cast succeeds and never
            // mistakes them for the first leaf at position 0.
            freeCheckIcon.setTag(999);
            freeCheck.setTag(999);

        }

        // The card's default recommendation word shows recLayout; image leaf clicks may later
        // replace or hide it.
        if (getCard() != null && !StringUtils2.isEmpty(getCard().getValueFromKv("default_recword"))) {
            recLayout.setVisibility(View.VISIBLE);
            recText.setText(getCard().getValueFromKv("default_recword"));
        } else {
            recLayout.setVisibility(View.GONE);
        }

        // When the fetcher or finder is missing, mSwitchAction keeps whatever an earlier bind
        // stored.
        if (holder.getAdapter() != null && holder.getAdapter().getActionListenerFetcher() != null
                && holder.getAdapter().getActionListenerFetcher().obtainActionFinder() != null) {
            mSwitchAction = holder.getAdapter().getActionListenerFetcher().obtainActionFinder()
                    .findAction(114);
        }

        if(filterLayout != null){
            // Old rows are cleared first so that rebinding the same layout does not stack
            // duplicate filter rows.
            filterLayout.removeAllViews();
            addCategoryFilterRow(filterLayout);
        }


        // These measurements wait for a posted runnable because screen positions are known only
        // after layout. The null checks cover releaseViewReference running before the runnable
        // does.
        title.post(() -> {
            if (title != null) {
                int[] location = new int[2];
                title.getLocationOnScreen(location);
                gradientDistance = location[1];
            }
        });

        recLayout.post(() -> {
            if(recLayout != null){
                int[] location = new int[2];
                recLayout.getLocationOnScreen(location);
                recPos = location[1];
            }
        });
    }

    /**
     * Flips the icon and the label together and updates freeCheckId to match, then reports the
     * tap. doAction reads the icon's new state to decide whether to send free_id.
     */
    View.OnClickListener freeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            freeCheckIcon.setSelected(!freeCheckIcon.isSelected());
            freeCheck.setSelected(!freeCheck.isSelected());
            freeCheckId = freeCheck.isSelected() ? freeCheckIdTemp : "";
            doAction(v);
        }
    };

    public Card getCard() {
        return mCard;
    }

    /**
     * Returns null when the holder has no adapter or when the adapter's binder is another
     * IEventBinder implementation.
     */
    public EventBinder getEventBinder(RowViewHolder holder) {
        ICardEventService eventService = holder.getAdapter();
        if (eventService != null) {
            IEventBinder binder = eventService.getEventBinder();
            if (binder instanceof EventBinder) {
                return ((EventBinder) binder);
            }
        }
        return null;
    }

    /**
     * Records where the filter area sits in the window and how tall it was measured; this does
     * nothing after the views are released.
     */
    public void getFilterLocation() {
        if(filterRootLayout != null) {
            filterRootLayout.getLocationInWindow(locationFilter);
            filterLayoutHeight = filterRootLayout.getMeasuredHeight();
        }
    }

    @Override
    public int getModelType() {
        // The view type is computed once from the card, row type and recycler padding, then cached
        // in mModelType.
        if (mModelType == 0) {
            mModelType = ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, null, null, mRecyclePadding);
        }
        return super.getModelType();
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    protected int getViewLayoutId() {
        // The card kv "second_page" equal to "1" picks the second-page layout; any other value
        // picks the default one.
        return isSecondPage() ? LayoutIds.category_tag_row_second_page : LayoutIds.category_tag_row;
    }

    @Override
    public boolean hasVideo() {
        return false;
    }

    /**
     * True for a ColorDrawable background whose color differs from filter_bg or equals fristColor.
     * Any other background type gives false. For example, when fristColor equals filter_bg, every
     * ColorDrawable background returns true.
     */
    public boolean isBeginStatus(View v, int fristColor) {
        return (v.getBackground() instanceof ColorDrawable) && ((((ColorDrawable) v.getBackground()).getColor() != v.getContext().getResources().getColor(ColorRes.filter_bg))
                || ((ColorDrawable) v.getBackground()).getColor() == fristColor);
    }

    /**
     * True for a ColorDrawable background whose color equals filter_bg or differs from fristColor.
     * Any other background type gives false, as in isBeginStatus.
     */
    public boolean isEndStatus(View v, int fristColor) {
        return (v.getBackground() instanceof ColorDrawable) && ((((ColorDrawable) v.getBackground()).getColor() == v.getContext().getResources().getColor(ColorRes.filter_bg))
                || ((ColorDrawable) v.getBackground()).getColor() != fristColor);
    }

    /**
     * Reads through getCard(), so the card must be non-null whenever the layout or poster mode is
     * chosen.
     */
    private boolean isSecondPage() {
        return "1".equals(getCard().getValueFromKv("second_page"));
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return createViewFromLayoutFile(parent, getViewLayoutId());
    }

    @Override
    public AbsViewHolder onCreateViewHolder(View view) {
        return new CategoryHolder(view);
    }

    /**
     * Rebinds only the poster's click and long-click events to the new card's first image; it
     * neither reloads the image nor replaces mCard.
     */
    public void rebindPosterData(RowViewHolder holder, Card newCard){
        if(newCard != null && newCard.topBanner != null
                && newCard.topBanner.leftBlockList != null && newCard.topBanner.leftBlockList.size() > 0){
            Block newPosterBlock = newCard.topBanner.leftBlockList.get(0);
            if(newPosterBlock.imageItemList != null && newPosterBlock.imageItemList.size() > 0){
                getEventBinder(holder).bindEvent(holder,
                        poster, null,
                        newPosterBlock.imageItemList.get(0), null,
                        newPosterBlock.getClickEvent(), "click_event", newPosterBlock.getLongClickEvent(), "long_click_event");
            }
        }
    }

    /**
     * Drops every cached view, the host context and the listeners so that the model holds no
     * detached view tree; mCard is kept. bindOperationButton returns early afterwards, and
     * popManager is created again on the next filter build.
     */
    public void releaseViewReference() {

        mSwitchAction = null;
        mViewHolder = null;
        outItemClick = null;
        outTinyVideoItemClick = null;

        rootLayout = null;
        title = null;
        titleIcon = null;
        subTitle = null;
        freeCheck = null;
        recText = null;

        operatorBtn = null;
        operatorBtnBg = null;
        poster = null;
        blurMask = null;
        blurImg = null;
        blurGradientMask = null;
        filterLayout = null;
        filterRootLayout = null;
        ipCorrectLayout = null;
        recLayout = null;
        freeCheckIcon = null;
        searchActivityContext = null;
        correctView = null;
        popManager = null;
        imageLeafAdapterList.clear();
        leafAdapterArrayList.clear();
    }

    /**
     * Only mCard changes here; filterType and the card held by an existing popManager stay as they
     * were.
     */
    public void setCard(Card card) {
        mCard = card;
    }

    public void setCheckCorrectCallback(GenericMarker<Void> callback) {
    }

    public void setCorrectView(View correctTipView) {
        correctView = correctTipView;
    }

    @Override
    public void setHasVideo(boolean hasVideo) {
    }

    public void setOutItemClick(View.OnClickListener outItemClick) {
        this.outItemClick = outItemClick;
    }

    public void setOutTinyVideoItemClick(View.OnClickListener outTinyVideoItemClick) {
        this.outTinyVideoItemClick = outTinyVideoItemClick;
    }

    public void setSearchActivityContext(Context activityContext) {
        searchActivityContext = activityContext;
    }

    private void loadPoster(Block block) {
        // A focus point of (0.5, 1) is the bottom centre, so FOCUS_CROP keeps the bottom edge of
        // the image when it crops.
        PointF pointF = new PointF(0.5f, 1);
        poster.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
        poster.getHierarchy().setActualImageFocusPoint(pointF);
        poster.setImageURI(Uri.parse(block.imageItemList.get(0).url));
    }

    /**
     * Gives the blur image and its mask the same height h and starts the gradient mask 90dp above
     * that bottom edge; it does nothing if any of the three views is missing.
     */
    private void setBlurH(int h) {
        if (blurImg != null && blurGradientMask != null && blurMask != null) {
            blurImg.getLayoutParams().height = h;
            blurMask.getLayoutParams().height = h;
            if (blurGradientMask.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) blurGradientMask.getLayoutParams()).topMargin = h - DensityUtils.dipToPx(QyContext.getAppContext(), 90);
            }
        }
    }

    private final int mRecyclePadding;

    /**
     * The blur starts at 16/15 of the width, so 1080 gives 1152, and after layout it is reset to
     * the bottom of the filter area plus 90dp, so the backdrop ends just below the filters. The
     * poster is the width minus 10dp side margins, divided by 2.73. At density 3 with width 1080,
     * that is (1080-60)/2.73 = 373.
     */
    private void setPoster(Block block, int screenW) {
        if (blurImg == null || blurGradientMask == null || blurMask == null) {
            return;
        }
        int blurH = screenW * 16 / 15;
        setBlurH(blurH);

        filterRootLayout.post(() -> {
            if (filterRootLayout != null) {
                int h = filterRootLayout.getTop() + filterRootLayout.getHeight() + ScreenUtils2.dp2px(90);
                setBlurH(h);
            }
        });

        int padding = DensityUtils.dipToPx(QyContext.getAppContext(), 10);
        int h = screenW - padding * 2;
        poster.getLayoutParams().height = (int) (h / 2.73f);
        if (poster.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) poster.getLayoutParams()).leftMargin = padding;
            ((ViewGroup.MarginLayoutParams) poster.getLayoutParams()).rightMargin = padding;
        }

        blurImg.setBackgroundColor(NumberParser.parseInteger(getCard().getValueFromKv("bg_color")));
        // Both a cropped, rounded copy and a blurred copy come from the same downloaded bitmap. A
        // load error leaves the poster and the blur empty, with only the bg_color background
        // showing.
        ImageLoader.loadImage(poster.getContext(), block.imageItemList.get(0).url, new AbstractImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(int errorCode) {

            }

            @Override
            public void onSuccessResponse(Bitmap bmp, String url) {
                copyPosterBitmap(bmp, poster, (bmp1)->{
                    poster.setImageBitmap(bmp1);
                });
                BitmapTransforms.scaleAndBlurAsync(bmp, 25, 5, blurImg, (bmp1)->{
                    blurImg.setImageBitmap(bmp1);
                });

            }
        });
    }

    /**
     * A ColorStateList returns the color of the first state set that matches. Pressed, focused and
     * selected views get the given color, and any other unselected view gets the primary text
     * token color. The order matters: a pressed, unselected view matches entry 0 and gets the
     * given color.
     */
    private static ColorStateList getTextColorStateList(int color) {

        int[][] states = new int[4][];

        states[0] = new int[]{android.R.attr.state_pressed};

        states[1] = new int[]{android.R.attr.state_focused};

        states[2] = new int[]{android.R.attr.state_selected};

        states[3] = new int[]{-android.R.attr.state_selected};

        int[] colors = new int[]{
                color,
                color,
                color,
                TokenHolder.TokenManager.getAliColorTextPrimary().getColor()
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Registers on the card event bus and keeps topCardBg, which starts as the page's bg_color and
     * is replaced on the main thread whenever a SEARCH_TOP_FILTER_CARD_SYCN_BG event arrives.
     */
    public class CategoryHolder extends AbsBlockRowViewHolder {
        public LeafAdapter leafAdapter;
        public RecyclerView recyclerView;
        public int topCardBg;
        public int flag = -1;

        public CategoryHolder(View itemView) {
            super(itemView);

            topCardBg = NumberParser.parseInteger(mCard.page.getVauleFromKv("bg_color"));
        }

        public int getFlag() {
            return flag;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleSearchTopFilterMessage(SearchTopFilterCardMessageEvent searchTopFilterMessageEvent) {
            if (searchTopFilterMessageEvent != null) {
                switch (searchTopFilterMessageEvent.getAction()) {
                    case "SEARCH_TOP_FILTER_CARD_SYCN_BG":
                        topCardBg = searchTopFilterMessageEvent.getTopCardBg();
                        break;
                }
            }
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }
    }

    /**
     * Text chip adapter for one category group. It shares selection with the group through
     * categoryGroup.selectIndex and reports taps to the row model's doAction.
     */
    public static class LeafAdapter extends RecyclerView.Adapter<LeafViewHolder> {
        public CategoryGroup categoryGroup;
        public View selectView;
        public ColorStateList txtColor;
        private final int padding = ScreenUtils2.dp2px(12);
        /**
         * The chip height follows the font size setting, and the rounded background uses half of
         * it as its corner radius.
         */
        private final int height = ScreenUtils2.dp2px(FontUtils.selectByFontSize(28f, 31f, 34f, 37f));
        public int itemBgDrawable = 0;
        public int currentSelectIndex = 0;
        private final int mRowIndex;
        private final List<CategoryLeaf> leafList;
        private final CombineCategoryTagRowModel mCategoryTagRowModel;

        @Override
        public int getItemCount() {
            return leafList == null ? 0 : leafList.size();
        }

        @Override
        public void onBindViewHolder(LeafViewHolder holder, int i) {

            // Each chip carries its position as its main tag and the group index under
            // row_index_tag, which doAction and the action handler read.
            CategoryLeaf leaf = leafList.get(i);
            holder.textView.setText(leaf.leafName);
            holder.textView.setTag(i);
            holder.textView.setTag(ViewIds.row_index_tag, mRowIndex);
            int bg = 0x33FFFFFF;
            holder.textView.setBackground(DrawableUtils.createRoundedDrawable(height / 2f, bg));

            holder.textView.setTextColor(txtColor);

            boolean selected;
            // A selectIndex of -1 means the user has made no choice yet, so defaultSelected==1
            // decides. Because selectItem writes the default leaf's index into selectIndex, from
            // then on only the index decides.
            if (categoryGroup.selectIndex == -1) {
                selected = leaf.defaultSelected == 1;
            } else {
                selected = i == categoryGroup.selectIndex;
            }
            if (selected) {
                selectItem(holder.textView);
            } else {
                holder.textView.setSelected(false);
            }
            // This reapplies the typeface for the unselected path, which selectItem does not
            // reach.
            boolean isSelected = holder.textView.isSelected();
            holder.textView.setTypeface(isSelected?Typeface.defaultFromStyle(Typeface.BOLD):Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        @Override
        public LeafViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            TextView leafTxt = new TextView(parent.getContext());
            ViewGroup.MarginLayoutParams textViewLayoutParameter = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            leafTxt.setGravity(Gravity.CENTER);
            textViewLayoutParameter.rightMargin = ScreenUtils2.dp2px(4);
            leafTxt.setLayoutParams(textViewLayoutParameter);
            leafTxt.setPadding(padding, 0, padding, 0);
            leafTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontUtils.getFontSizeByKey("base_font_size_3-2"));
            // Tapping the chip that is already selected does nothing. With no network, a toast
            // appears and the selection is unchanged. Otherwise the chip is selected, and since
            // selectIndex now points at the new leaf, that leaf's defaultSelected is cleared
            // before the action runs.
            leafTxt.setOnClickListener(v -> {

                if (v.getTag() instanceof Integer && (int) v.getTag() == categoryGroup.selectIndex) {
                    return;
                }
                if (NetWorkTypeUtils.getAvailableNetWorkInfo(v.getContext()) == null) {
                    ToastUtils.toastCustomView(v.getContext(), 0);
                    return;
                }
                selectItem(v);
                if(leafList!=null && categoryGroup.selectIndex < leafList.size()) {
                    leafList.get(categoryGroup.selectIndex).defaultSelected = 0;
                }
                mCategoryTagRowModel.doAction(v);
            });
            return new LeafViewHolder(leafTxt);
        }

        LeafAdapter(CombineCategoryTagRowModel rowModel,int rowIndex){
            mRowIndex = rowIndex;
            this.categoryGroup = rowModel.getCard().categoryGroups.get(rowIndex);
            this.leafList = categoryGroup.categoryLeafList;
            mCategoryTagRowModel = rowModel;
        }

        /**
         * Unselects and un-bolds the previously selected view, then selects and bolds v. It
         * records v's Integer tag both in the group and in currentSelectIndex.
         */
        private void selectItem(View v) {
            if (v == null) {
                return;
            }
            if (selectView != null) {
                selectView.setSelected(false);
                if (selectView instanceof TextView) {
                    ((TextView) selectView).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
            selectView = v;
            selectView.setSelected(true);
            if (selectView instanceof TextView) {
                ((TextView) selectView).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            categoryGroup.selectIndex = (int) v.getTag();
            currentSelectIndex = (int) v.getTag();
        }

        public void setTxtColor(ColorStateList txtColor) {
            this.txtColor = txtColor;
        }
    }

    static class LeafViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        LeafViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }

    /**
     * Image chip adapter for one category group. Selection is shown with a 1.5dp border in
     * selectedColor and bold text, and a tap also updates the row's recommendation line from the
     * chosen leaf.
     */
    public class ImageLeafAdapter extends RecyclerView.Adapter<ImageLeafViewHolder> {
        public CategoryGroup categoryGroup;

        public View selectView;

        public int currentSelectIndex = 0;
        private final int mRowIndex;
        private final List<CategoryLeaf> leafList;
        private final CombineCategoryTagRowModel mCategoryTagRowModel;

        @Override
        public void onBindViewHolder(ImageLeafViewHolder holder, int i) {
            CategoryLeaf leaf = leafList.get(i);
            holder.text.setText(leaf.leafName);
            holder.image.setImageURI(leaf.leafIcon);
            // Tags go on the item root, not the text, because the root is the view that receives
            // clicks and reaches doAction.
            holder.itemView.setTag(i);
            holder.itemView.setTag(ViewIds.row_index_tag, mRowIndex);


            boolean selected;
            if (categoryGroup.selectIndex == -1) {
                selected = leaf.defaultSelected == 1;
            } else {
                selected = i == categoryGroup.selectIndex;
            }
            if (selected) {
                selectItem(holder.itemView);
            } else {
                // An unselected item has its border set to color 0 and width 0, so a recycled item
                // does not keep the border of a previously selected one.
                setBorder(holder.image, 0, 0);
                holder.itemView.setSelected(false);
            }
        }

        @Override
        public ImageLeafViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View leaf = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.image_leaf_item, parent, false);
            leaf.setOnClickListener(v -> {
                if (v.getTag() instanceof Integer && (int) v.getTag() == categoryGroup.selectIndex) {
                    return;
                }
                if (NetWorkTypeUtils.getAvailableNetWorkInfo(v.getContext()) == null) {
                    ToastUtils.toastCustomView(v.getContext(), 0);
                    return;
                }

                selectItem(v);
                // After selectItem, selectIndex points at the tapped leaf. Its leafRecword shows
                // recLayout with that text when present and hides recLayout otherwise.
                if(leafList!= null && categoryGroup.selectIndex < leafList.size()){
                    leafList.get(categoryGroup.selectIndex).defaultSelected = 0;
                    if(TextUtils.isEmpty(leafList.get(categoryGroup.selectIndex).leafRecword)){
                        mCategoryTagRowModel.recLayout.setVisibility(View.GONE);
                    }else {
                        mCategoryTagRowModel.recLayout.setVisibility(View.VISIBLE);
                        mCategoryTagRowModel.recText.setText(leafList.get(categoryGroup.selectIndex).leafRecword);
                    }
                }
                mCategoryTagRowModel.doAction(v);
            });
            // The holder takes selectedColor as it is at creation time to build its text color
            // states.
            return new ImageLeafViewHolder(leaf,mCategoryTagRowModel.selectedColor);
        }

        ImageLeafAdapter(CombineCategoryTagRowModel rowModel, int rowIndex){
            mRowIndex = rowIndex;
            this.categoryGroup = rowModel.getCard().categoryGroups.get(rowIndex);
            this.leafList = categoryGroup.categoryLeafList;
            mCategoryTagRowModel = rowModel;
        }

        private void selectItem(View v) {
            if (v == null) {
                return;
            }
            if (selectView != null) {
                selectView.setSelected(false);
                changeSelectStatus(selectView, false);
            }
            selectView = v;
            selectView.setSelected(true);

            changeSelectStatus(selectView, true);
            categoryGroup.selectIndex = (int) v.getTag();
            currentSelectIndex = (int) v.getTag();

        }

        /**
         * Expects the inflated item to be a RelativeLayout with the image as child 0 and the text
         * as child 1; any other structure, or fewer than two children, leaves the view unchanged.
         */
        private void changeSelectStatus(View view, boolean isSelected) {
            if (view instanceof RelativeLayout) {
                RelativeLayout layout = (RelativeLayout) view;
                if (layout.getChildCount() > 1) {
                    if (layout.getChildAt(0) instanceof QiyiDraweeView) {
                        QiyiDraweeView draweeView = (QiyiDraweeView) layout.getChildAt(0);
                        if (isSelected) {
                            setBorder(draweeView, ColorUtils.parseColor(mCategoryTagRowModel.selectedColor), ScreenUtils2.dp2px(1.5f));
                        } else {
                            setBorder(draweeView, 0, 0);
                        }
                    }
                    if (layout.getChildAt(1) instanceof TextView) {
                        ((TextView) layout.getChildAt(1)).setTypeface(isSelected?Typeface.defaultFromStyle(Typeface.BOLD):Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }
            }
        }

        /**
         * A border exists only through the hierarchy's rounding params, so when none are set this
         * call leaves the image without a border.
         */
        private void setBorder(QiyiDraweeView view, int color, float width) {
            RoundingParams params = view.getHierarchy().getRoundingParams();
            if (params != null) {
                params.setBorder(color, width);
            }
            view.getHierarchy().setRoundingParams(params);
        }

        @Override
        public int getItemCount() {
            return leafList == null ? 0 : leafList.size();
        }
    }


    /**
     * Inflated item holder. The image becomes a 54dp square scaled by the font setting, and when
     * the selected color string is non-empty, the text takes that color in pressed, focused and
     * selected states.
     */
    static class ImageLeafViewHolder extends RecyclerView.ViewHolder {

        QiyiDraweeView image;
        TextView text;


        ImageLeafViewHolder(View leaf, String colorString) {
            super(leaf);
            image = (QiyiDraweeView) leaf.findViewById(ViewIds.leaf_image);
            if(image != null && image.getLayoutParams() != null){
                int imageW = DensityUtils.dipToPx(leaf.getContext(),54);
                int scalaberW = (int) FontSizeHelper.INSTANCE.scaleFontDefault(imageW);
                image.getLayoutParams().height = scalaberW;
                image.getLayoutParams().width = scalaberW;
            }
            text = (TextView) leaf.findViewById(ViewIds.leaf_text);
            if (!StringUtils2.isEmpty(colorString)) {
                ColorStateList tcls = getTextColorStateList(NumberParser.parseInteger(colorString));
                text.setTextColor(tcls);
            }
        }
    }

    /**
     * Adds space to the left of every item except position 0, so gaps appear only between items.
     * Three items with 12dp get left offsets of 0, 12 and 12.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = 0;
            }
        }
    }
}
