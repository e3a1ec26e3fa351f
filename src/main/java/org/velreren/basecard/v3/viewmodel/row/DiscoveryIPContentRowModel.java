/*
 * Builds a feed row that shows a header button block above a rotating list of text blocks, drawn
 * over a full-width background image. The constructor compares the card's "ip" value with the one
 * cached in shared preferences and sets the static shouldDisPlayBigImage flag. That flag picks the
 * background URL and height in setBackground. Each bind makes block 0 of mAbsBlockModelList the
 * header and the rest the rotating items, then the ViewHolder starts rotation and prepares a press
 * animation. Card event bus messages start or stop rotation, swap the header button text, or run
 * the press animation. When that animation ends, the background's window rectangle is posted and
 * the views reset. The rotation position is kept in mLoopIndex on the row model, so it survives
 * rebinding.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.BitmapCallback;
import org.velreren.basecard.common.utils.BitmapTransforms;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ImageLoadHelper;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.widget.AutoLoopRollView;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.eventbus.BaseMessageEvent;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.CardScrollMessageEvent;
import org.velreren.basecard.v3.eventbus.DiscoveryIPBGClickEvent;
import org.velreren.basecard.v3.eventbus.DiscoveryIPScrollMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CubicBezierInterpolator;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.QyContext;

import resource.AnimatorResIds;
import resource.ViewIds;

import resource.LayoutIds;

import pingback.PingbackSender;

import app.common.ResultCallback;

public class DiscoveryIPContentRowModel extends CommonRowModel<DiscoveryIPContentRowModel.ViewHolder> {
    /**
     * 我们所有的数据都在mAbsBlockModelList里面
     * */
    //顶部btn block
    private AbsBlockModel mTopModel;
    //底部文本 block
    private List<AbsBlockModel> mScrollModels;
    // 标识row 当前卡片节目位置
    protected int mLoopIndex;
    /**
     * Shared-preferences key holding the last non-empty "ip" value seen; ipNotChanged reads and
     * writes it.
     */
    public static final String DISCOVERY_CONTENT_IP = "discovery_content_ip";
    /**
     * Background URL used when shouldDisPlayBigImage is true; taken from show_control.background.
     */
    private String firstImgUrl;
    private String normalImgUrl;
    /**
     * Heights are kept as strings; transToPx parses them as integers and halves them before the
     * dip conversion.
     */
    private String firstIPCardHeight;
    private String normalIPCardHeight;
    // 初次绑定标记
    private boolean isFirstBind;
    // 卡片是否可见，可见才请求轮播
    private boolean isPageVisible = true;
    //内容列表是否变化
    public static boolean ipNotChanged = false;
    //卡片展示大图还是小图,外部不尽量不要改它
    public static boolean shouldDisPlayBigImage = false;
    private String contentIP;
    // 该卡片
    protected Card mCard;

    public DiscoveryIPContentRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int blockMode, RowModelType type, List list, CardLayout.CardRow cardRow) {
        super(cardModelHolder, cardMode, blockBuilderFactory, blockMode, type, list, cardRow);

        // The card must be non-null; setBackground and the click handling read it later without
        // re-fetching.
        mCard = cardModelHolder.getCard();

        // Makes the first bind reset mLoopIndex to 0; later binds keep the index saved by the
        // rotation callback.
        isFirstBind = true;
        //展示卡片
        if (mCard.show_control != null && mCard.show_control.background != null) {
            firstImgUrl = mCard.show_control.background.getUrl();
        }
        if (mCard.kvPair !=null){
            normalImgUrl = mCard.kvPair.get("vague_img");
            firstIPCardHeight = mCard.kvPair.get("firstIPCardHeight");
            normalIPCardHeight = mCard.kvPair.get("normalIPCardHeight");
            contentIP = mCard.kvPair.get("ip");
        }
        // Must run after contentIP is read from kvPair, because ipNotChanged compares and stores
        // that field.
        ipNotChanged = ipNotChanged();
        // A new ip, an empty ip or a missing cache entry all lead here and switch the shared flag
        // to the big image.
        if (!ipNotChanged){
            shouldDisPlayBigImage = true;
        }
    }

    @Override
    protected void onBindBlocksViewData(ViewHolder holder, ICardHelper helper) {

        // At least two blocks are required, because block 0 is the header and the rest rotate;
        // with exactly one block nothing is bound. Example: five blocks give a header at index 0
        // and a rotating sublist of four (indices 1 to 4), a view backed by the original list.
        if (!CollectionUtils.isCollectionEmpty(mAbsBlockModelList) && mAbsBlockModelList.size() > 1) {
            //第一次绑定时复位轮播位置
            if (isFirstBind) {
                isFirstBind = false;
                mLoopIndex = 0;
            }
            // The saved index is handed to the roll view before its items are rebuilt in
            // showScrollBlockModel.
            holder.mScrollTextView.setCurrentIndex(mLoopIndex);
            mTopModel = mAbsBlockModelList.get(0);
            mScrollModels = mAbsBlockModelList.subList(1, mAbsBlockModelList.size());
            //设置数据进行展示
            holder.setBlocks(mAbsBlockModelList);
            holder.showTopBlockModel(holder, mTopModel, helper);
            holder.showScrollBlockModel(holder, mScrollModels, helper, isPageVisible);
            holder.initScrollAnim();
            //添加整层背景动画
            holder.initAnimation(holder);
            //复位
            holder.resetView();
        }
    }

    /**
     * Returns true only when the key exists and the cached value equals a non-empty contentIP.
     * Otherwise it stores contentIP (if non-empty) and returns false. Example: cache "A" and
     * contentIP "A" give true with no write; contentIP "B" writes "B" and gives false, so the next
     * construction with "B" gives true. An empty contentIP gives false and leaves the cache
     * untouched.
     */
    public boolean ipNotChanged() {
        if (SharedPreferencesFactory.hasKey(QyContext.getAppContext(), DISCOVERY_CONTENT_IP)){
            String cacheIP = SharedPreferencesFactory.get(QyContext.getAppContext(), DISCOVERY_CONTENT_IP, "");
            if (StringUtils2.isEqual(contentIP,cacheIP) && !StringUtils2.isEmpty(contentIP)){
                return true;
            }
        }
        if (!StringUtils2.isEmpty(contentIP)){
            SharedPreferencesFactory.set(QyContext.getAppContext(), DISCOVERY_CONTENT_IP, contentIP);
        }
        return false;
    }

    /**
     * 整条背景
     */
    @Override
    protected void setBackground(ViewHolder viewHolder) {
        super.setBackground(viewHolder);

        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) viewHolder.bg.getLayoutParams();
        // Example: with the flag false and normalIPCardHeight "270", the height becomes
        // dipToPx(135).
        bgParams.height = transToPx(shouldDisPlayBigImage ? firstIPCardHeight:normalIPCardHeight);
        viewHolder.bg.setLayoutParams(bgParams);
        String bgUrl = shouldDisPlayBigImage ? firstImgUrl:normalImgUrl;
        // loadImage receives only the view, so the chosen URL is put on its tag just before the
        // call.
        viewHolder.bg.setTag(bgUrl);
        ImageLoader.loadImage(viewHolder.bg);

        // A tap anywhere on the row, not just the image, runs the click handling.
        viewHolder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToIPActivityAfterAnimation(viewHolder.bg);
            }
        });
    }

    /**
     * Reads the "click_event" JSON from kvPair and stops silently if it is absent, empty, or lacks
     * a "statistics" or "biz_data" object. Otherwise it posts a DiscoveryIPBGClickEvent carrying
     * biz_data as a string. It then sends two click pingbacks of type "20" with the page rpage,
     * card block and rseat. Last, it posts "changeButtonAction", which handleLoopMessage below
     * handles.
     */
    private void jumpToIPActivityAfterAnimation(View v) {
        String clickEvent = mCard.kvPair != null ? mCard.kvPair.get("click_event") : null;
        if (StringUtils2.isEmpty(clickEvent)) {
            return;
        }
        try {
            JSONObject eventObject = new JSONObject(clickEvent);
            JSONObject statisticsObject = eventObject.optJSONObject("statistics");
            JSONObject bizData = eventObject.optJSONObject("biz_data");
            if (statisticsObject == null || bizData == null) {
                return;
            }
            String rseat = statisticsObject.optString("rseat");
            String actionType = eventObject.optString("action_type");
            JSONObject bizParams = bizData.optJSONObject("biz_params");
            String paramsStatistics = bizParams != null ? bizParams.optString("biz_statistics") : "";
            String rPage = "";
            PageStatistics pageStatistics = mCard.page.getStatistics();
            if (pageStatistics != null) {
                rPage = pageStatistics.getRpage();
            }
            String block = "";
            CardStatistics cardStatistics = this.mCard.getStatistics();
            if (cardStatistics != null) {
                block = cardStatistics.getBlock();
            }

            // Posts happen only after every field is read, so a malformed payload sends nothing.
            CardEventBusManager.getInstance().post(new DiscoveryIPBGClickEvent().setAction("ipBGClickAction").setData(bizData.toString()));
            PingbackSender.clickPingback("20", rPage, block, rseat, null).send();
            PingbackSender.clickPingbackV2("20", rPage, block, rseat, null).send();
            CardEventBusManager.getInstance().post(new DiscoveryIPScrollMessageEvent().setAction("changeButtonAction"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View parent) {
        return new ViewHolder(parent);
    }

    public String getBackgroundRectJsonString() {
        return "";
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutIds.discovery_ip_content_row;
    }

    public static class ViewHolder extends CommonRowModel.ViewHolder {

        /**
         * 缩放系数
         */
        public static final float ANIM_SCALE_FACTOR = 0.95f;
        /**
         * Both animators are built lazily in initAnimation and started together by startAnimation.
         */
        private ValueAnimator mScaleAnimator;
        private ValueAnimator mAlphaAnimator;

        /**
         * 背景图
         */
        private QiyiDraweeView bg;
        /**
         * 顶部按钮
         */
        private RelativeLayout mTopLayout;

        private AutoLoopRollView mScrollTextView;
        /**
         * Full block list of the current bind, header at index 0; replaced on every bind by
         * setBlocks.
         */
        private List<AbsBlockModel> absBlockModelList;

        public ViewHolder(View itemView) {
            super(itemView);
            mTopLayout = (RelativeLayout) findViewById(ViewIds.top_layout);
            mScrollTextView = (AutoLoopRollView) findViewById(ViewIds.scroll_text_view);
            mScrollTextView.setDelayTile(3500);
            // Clips children to the view outline, so items sliding in or out are not drawn outside
            // the roll area.
            mScrollTextView.setClipToOutline(true);

            bg = (QiyiDraweeView) findViewById(ViewIds.bg);

        }

        /**
         * 轮播文本部分
         */
        private void showScrollBlockModel(final ViewHolder parentHolder, List<AbsBlockModel> mScrollModels, final ICardHelper helper, boolean isPageVisible) {
            // Returns early only when the list is empty and the helper is null together; otherwise
            // the loop below simply runs over whatever items exist.
            if (CollectionUtils.isCollectionEmpty(mScrollModels) && helper == null) {
                return;
            }

            // Called on every bind, before any item is added.
            mScrollTextView.init();
            // Each block gets its own view, created with the roll view as parent, bound, then
            // added in list order, so child i matches scroll block i.
            for (int i = 0; i < mScrollModels.size(); i++) {
                AbsBlockModel absBlockModel = mScrollModels.get(i);
                View iChildView = absBlockModel.createView(mScrollTextView);
                BlockViewHolder blockViewHolder = absBlockModel.createViewHolder(iChildView);

                blockViewHolder.setParentHolder(parentHolder);
                blockViewHolder.setAdapter(parentHolder.getAdapter());
                //添加数据到holder
                absBlockModel.bindViewData(parentHolder, blockViewHolder, helper);

                //跟布局add
                mScrollTextView.addItem(iChildView);
            }

            //获取当前轮播index
            mScrollTextView.setItemShowCallBack(new AutoLoopRollView.RollItemShowCallback() {
                @Override
                public void onItemSelected(int absIndex, boolean isMatchLooping) {
                    if (mCurrentModel instanceof DiscoveryIPContentRowModel && isMatchLooping) {
                        ((DiscoveryIPContentRowModel) mCurrentModel).mLoopIndex = absIndex;
                    }
                }

                @Override
                public int getCurrentIndex() {
                    if (mCurrentModel instanceof DiscoveryIPContentRowModel) {
                        return ((DiscoveryIPContentRowModel) mCurrentModel).mLoopIndex;
                    } else {
                        return -1;
                    }
                }
            });

            // When the page is hidden, rotation can still be started later by a
            // "noticeBlockLoopStart" message.
            if (isPageVisible) {
                //页面可见时开始轮播
                mScrollTextView.start();
            }
        }

        /**
         * 顶部按钮部分
         */
        private void showTopBlockModel(final ViewHolder parentHolder, AbsBlockModel mTopModel, ICardHelper helper) {
            if (mTopModel == null || helper == null) {
                return;
            }

            // Clearing first stops rebinding from stacking header views. handleLoopMessage relies
            // on the header view being child 0.
            mTopLayout.removeAllViews();
            View iChildView = mTopModel.createView(mTopLayout);
            //添加进去
            mTopLayout.addView(iChildView);
            BlockViewHolder blockViewHolder = mTopModel.createViewHolder(iChildView);

            blockViewHolder.setParentHolder(parentHolder);
            blockViewHolder.setAdapter(parentHolder.getAdapter());

            //添加数据到holder
            mTopModel.bindViewData(ViewHolder.this, blockViewHolder, helper);
        }

        /**
         * Undoes the press animation: scale back to 1 on all three views and alpha back to 1 on
         * the two that the alpha animator fades. The background's alpha is never animated.
         */
        private void resetView() {
            bg.setScaleX(1);
            bg.setScaleY(1);

            mTopLayout.setScaleX(1);
            mTopLayout.setScaleY(1);
            mTopLayout.setAlpha(1);

            mScrollTextView.setScaleX(1);
            mScrollTextView.setScaleY(1);
            mScrollTextView.setAlpha(1);
        }

        /**
         * 需要接收CardEventBus消息
         */
        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }


        /**
         * Dispatches on the action string; actions not listed here are ignored.
         */
        @Subscribe
        public void handleLoopMessage(DiscoveryIPScrollMessageEvent event) {
            if (event == null) {
                return;
            }
            if ("noticeBlockLoopStart".equals(event.getAction())) {
                mScrollTextView.start();
            } else if ("noticeBlockLoopStop".equals(event.getAction())) {
                mScrollTextView.stopLoop();
            } else if ("changeButtonAction".equals(event.getAction())) {
                // Assumes setBlocks has run and that the header block is a BlockModel, or the cast
                // fails.
                BlockModel tempBlockModel = (BlockModel) absBlockModelList.get(0);
                if (tempBlockModel == null) {
                    return;
                }
                Button tempButton = null;
                List<Button> tempButtonList = tempBlockModel.getBlock().buttonItemList;
                if (tempButtonList != null && tempButtonList.size() > 0) {
                    // Picks the first header button whose "preText" value is empty; if none
                    // matches, nothing changes.
                    for (Button button : tempButtonList) {
                        String tempStr = button.getVauleFromKv("preText");
                        if ("".equals(tempStr)){
                            tempButton = button;
                            break;
                        }
                    }
                }
                if (tempButton == null) {
                    return;
                }
                String text = tempButton.text;
                // Relies on the header block's layout being a RelativeLayout whose child at index
                // 1 is the ButtonView; any other structure leaves the text unchanged.
                View childAt = mTopLayout.getChildAt(0);
                if (childAt instanceof RelativeLayout) {
                    View childView = ((RelativeLayout) childAt).getChildAt(1);
                    if (childView instanceof ButtonView) {
                        ((ButtonView) childView).setText(text);
                    }
                }
            } else if ("noticeBlockStartPressAnimation".equals(event.getAction())) {
                startAnimation();
            }
        }

        /**
         * Loads four animators from resources. The two loop animators go to the roll view; the in
         * and out animators are re-targeted at each child as it rotates.
         */
        public void initScrollAnim() {
            if (mScrollTextView == null) {
                return;
            }
            //创建动画
            final ObjectAnimator animIn = (ObjectAnimator) AnimatorInflater.loadAnimator(mScrollTextView.getContext(), AnimatorResIds.scroll_in);
            final ObjectAnimator animOut = (ObjectAnimator) AnimatorInflater.loadAnimator(mScrollTextView.getContext(), AnimatorResIds.scroll_out);
            ObjectAnimator animLoopIn = (ObjectAnimator) AnimatorInflater.loadAnimator(mScrollTextView.getContext(), AnimatorResIds.loop_in);
            ObjectAnimator animLoopOut = (ObjectAnimator) AnimatorInflater.loadAnimator(mScrollTextView.getContext(), AnimatorResIds.loop_out);

            mScrollTextView.setAnimators(animLoopIn, animLoopOut);
            mScrollTextView.setItemAnimatorBuilder(null);
            mScrollTextView.setItemAnimatorListener(new AutoLoopRollView.RollItemAnimatorListener() {
                @Override
                public void onAnimationIn(int inIndex) {
                    View viewIn = (RelativeLayout) mScrollTextView.getChildAt(inIndex);
                    animIn.setTarget(viewIn);
                    // Enters from 83 dp converted to pixels down to 0, on the property defined in
                    // the scroll_in resource.
                    animIn.setFloatValues(ScreenUtils2.dipToPx(83.0F), 0.0f);
                    animIn.start();
                    mScrollTextView.setChildViewVisible(inIndex, true);
                }

                @Override
                public void onAnimationOutStart(int outIndex) {
                    View viewOut = (RelativeLayout) mScrollTextView.getChildAt(outIndex);
                    animOut.setTarget(viewOut);
                    // Leaves from 0 to minus 83 dp in pixels, mirroring the entry, so items move
                    // through in one direction.
                    animOut.setFloatValues(0.0f, -ScreenUtils2.dipToPx(83.0F));
                    animOut.start();
                    mScrollTextView.setChildViewVisible(outIndex, true);
                }

                @Override
                public void onAnimationOutEnd(int outIndex) {
                    View viewOut = (RelativeLayout) mScrollTextView.getChildAt(outIndex);
                    // Restores full alpha once an item has left, whatever the animators left it
                    // at, so it is opaque when it returns.
                    viewOut.setAlpha(1.0f);
                }
            });
        }

        public void setBlocks(List<AbsBlockModel> blocks) {
            absBlockModelList = blocks;
        }

        //add图片
        @Override
        public void setViewBackground(final View view, final String url) {
            if (StringUtils2.isEmpty(url)) {
                return;
            }

            view.setTag(ViewIds.tag_imageview, url);

            ImageLoadHelper.getInstance().loadImage(view.getContext(), url, new AbstractImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(int statusCode) {
                            //请求异常
                        }

                        @Override
                        public void onSuccessResponse(final Bitmap result, String cacheKey) {
                            //请求成功
                            BitmapTransforms.scaleBitmapAsync(result, view, new BitmapCallback() {
                                @Override
                                public void showBitmap(Bitmap bitmap) {
                                    if (StringUtils2.isEqual(cacheKey, (String) view.getTag(ViewIds.tag_imageview))) {
                                        doWithBitmap(bitmap, view);
                                    }
                                }
                            });
                        }
                    }, new ResultCallback<Bitmap>() {
                        @Override
                        public void onResult(Exception exception, Bitmap result) {
                            //请求完成
                            doWithBitmap(result, view);
                        }

                    }, new ImageLoadHelper.BitmapConverter<Bitmap>() {
                        @Override
                        public Bitmap convert(byte[] bytes) {
                            // Bytes are decoded and scaled to the target view's size before being
                            // handed back as the bitmap.
                            Bitmap bitmap = ImageLoadHelper.decodeBitmap(CardContext.getContext(), bytes);
                            return BitmapTransforms.scaleBitmap(bitmap, view);
                        }
                    }

            );
        }

        private void doWithBitmap(Bitmap result, View bg) {
            // A null bitmap is ignored, so any previous background stays.
            if (result != null) {
                BitmapDrawable drawable = new BitmapDrawable(bg.getResources(), result);
                bg.setBackgroundDrawable(drawable);
            }
        }

        public void startAnimation() {
            // A no-op until initAnimation has created both animators during a bind.
            if (mAlphaAnimator == null || mScaleAnimator == null) {
                return;
            }
            mAlphaAnimator.start();
            mScaleAnimator.start();
        }

        private void initAnimation(final ViewHolder viewHolder) {
            // Any missing view skips setup, which also leaves startAnimation a no-op.
            if (viewHolder == null || viewHolder.bg == null || viewHolder.mTopLayout == null || viewHolder.mScrollTextView == null) {
                return;
            }

            final View bg = viewHolder.bg;
            final View topLayout = viewHolder.mTopLayout;
            final View scrollTextView = viewHolder.mScrollTextView;
            if (mScaleAnimator == null) {
                // Shrinks from 1 to 0.95 over 200 with an ease-in-out cubic Bézier, applied
                // equally to the background, header and rotating list.
                mScaleAnimator = ValueAnimator.ofFloat(1.0f, ANIM_SCALE_FACTOR);
                mScaleAnimator.setDuration(200);
                mScaleAnimator.setInterpolator(new CubicBezierInterpolator(0.84F, 0.0F, 0.16F, 1.0F));
                mScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float scapeValue = (float) animation.getAnimatedValue();
                        bg.setScaleX(scapeValue);
                        bg.setScaleY(scapeValue);
                        topLayout.setScaleX(scapeValue);
                        topLayout.setScaleY(scapeValue);
                        scrollTextView.setScaleX(scapeValue);
                        scrollTextView.setScaleY(scapeValue);
                    }
                });
                mScaleAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        //开启通知，进行延时跳转
                        final View view = viewHolder.bg;
                        // Posted to the view so the rectangle is measured after the final
                        // animation frame. Example: a 1000x400 view at window (20, 300) gives
                        // width 950 and height 380. That yields leftPos 20, rightPos 970, topPos
                        // 300 and bottomPos 680.
                        bg.post(new Runnable() {
                            @Override
                            public void run() {
                                int[] location = new int[2];
                                view.getLocationInWindow(location);
                                int width = (int) (ANIM_SCALE_FACTOR * view.getWidth());
                                int height = (int) (ANIM_SCALE_FACTOR * view.getHeight());
                                int left = location[0];
                                int top = location[1];
                                JSONObject jo = new JSONObject();
                                try {
                                    jo.put("leftPos", (left));
                                    jo.put("rightPos", (left + width));
                                    jo.put("topPos", (top));
                                    jo.put("bottomPos", (top + height));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The rectangle travels as the JSON string of the event, under
                                // action "noticeBlockPressAnimationEnd".
                                BaseMessageEvent<CardScrollMessageEvent> event = new DiscoveryIPScrollMessageEvent(jo.toString());
                                event.setAction("noticeBlockPressAnimationEnd");
                                CardEventBusManager.getInstance().post(event);

                                //复位动画
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        resetView();
                                    }
                                }, 300);
                            }
                        });
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
            if (mAlphaAnimator == null) {
                // Fades only the header and rotating list from 1 to 0 over 200, in step with the
                // scale, while the background stays visible.
                mAlphaAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                mAlphaAnimator.setDuration(200);
                mAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float alphaValue = (float) animation.getAnimatedValue();
                        topLayout.setAlpha(alphaValue);
                        scrollTextView.setAlpha(alphaValue);
                    }
                });
            }
        }

    }

    /**
     * An empty value falls back to 300 dp for the big image or 135 dp otherwise. Any other value
     * is parsed and halved with integer division before conversion. Example: "601" becomes 300,
     * then dipToPx(300). Non-numeric text makes Integer.parseInt throw NumberFormatException.
     */
    public int transToPx(String pxstr) {
        if (StringUtils2.isEmpty(pxstr)) {
            return ScreenUtils2.dipToPx(shouldDisPlayBigImage ? 300:135);
        } else {
            int parseInt = Integer.parseInt(pxstr);
            return ScreenUtils2.dipToPx(parseInt / 2);
        }
    }

    /**
     * 设置页面是否可见，控制轮播
     */
    public void setPageVisible(boolean pageVisible) {
        // Only read on the next bind, to decide whether rotation starts. It does not start or stop
        // a roll already running.
        isPageVisible = pageVisible;
    }
}
