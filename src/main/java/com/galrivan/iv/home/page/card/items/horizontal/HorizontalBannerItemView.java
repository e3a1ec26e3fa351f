/*
 * A card view that pairs a vertical banner list with a large background image and an auto-advance
 * timer. onBindData takes the items of the first subcard, hands them to BannerAdapter and loads
 * the first item's picture into the background. A main-thread Handler and a Runnable then run a
 * repeating tick every bannerTime milliseconds, and a tick moves to the next item only if no
 * scroll or tap has set releaseTime within the last interval. Taps and a settled scroll update
 * nowPosition and the background, and the background's left-center color is passed to the left
 * mask view.
 */
package com.galrivan.iv.home.page.card.items.horizontal;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import app.context.AppContext;

import com.bumptech.glide.load.Key;

import colorpicker.RegionColors;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.galrivan.iv.home.page.card.base.BaseRelativeItemView;
import com.galrivan.iv.home.page.card.items.SimpleItem;
import com.galrivan.iv.home.widget.HomeTopShaderView;
import com.galrivan.iv.ivbase.util.ToastUtils2;

import java.security.MessageDigest;
import java.util.List;

import org.json.JSONException;

import popup.IdRes;
import popup.LayoutRes;

public class HorizontalBannerItemView extends BaseRelativeItemView<SimpleItem> {
    private final static String TAG = "HorizontalBannerItemVie";

    private HomeTopShaderView mMaskLeftImg;
    private ImageView mAlbumImg;
    private RecyclerView mRecyclerView;
    private BannerAdapter bannerAdapter;
    private List<ItemInfoModel> infoModels;
    /**
     * Message codes for the timer handler. START moves to the next item, STOP only clears
     * releaseTime, and both reschedule the tick.
     */
    private final int START = 10;
    private final int STOP = 20;
    private Handler handler;
    private int nowPosition = 0;
    /**
     * Also the quiet period: a tick advances only when releaseTime is more than this many
     * milliseconds old.
     */
    private int bannerTime = 5000;   //播放间隔时间
    /**
     * Time of the last scroll or tap in milliseconds. A value of 0 means none is recorded, so the
     * next tick advances.
     */
    private long releaseTime = 0;

    @Override
    protected void onBindData(SimpleItem data) throws JSONException {
        super.onBindData(data);
        List<CardInfoModel> cardInfoModelList = data.getParent().getModel().getSubcards();
        if (cardInfoModelList == null || cardInfoModelList.isEmpty()) {
            return;
        }

        // Every subcard takes the parent card's name before the first subcard's items are used.
        for (int i = 0; i < cardInfoModelList.size(); i++) {
            cardInfoModelList.get(i).setName(data.getParent().getModel().getName());
        }
        // Only the first subcard supplies banner items, and index 0 is read right after, so that
        // list has to hold at least one item.
        infoModels = cardInfoModelList.get(0).getBody().getItems();
        bannerAdapter.setModels(infoModels);
        bannerAdapter.notifyDataSetChanged();
        refreshData(infoModels.get(0));
        // Starts the tick loop. From here each tick reposts itself until the view is detached.
        handler.postDelayed(runnable,bannerTime);
    }

    public HorizontalBannerItemView(Context context) {
        super(context);

        //主线程处理轮播消息
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case START:
                        // Wraps to the top after the last item, so with 4 items and nowPosition 3
                        // the next target is 0. nowPosition itself changes later, when the scroll
                        // settles.
                        int next = (nowPosition + 1) % infoModels.size();
                        mRecyclerView.smoothScrollToPosition(next);
                        break;
                    case STOP:
                        releaseTime = 0;
                        break;
                    default:
                        // Unknown message codes return here without rescheduling.
                        return;
                }
                // Clears any pending tick before posting the next one.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable,bannerTime);
            }
        };

        LayoutInflater.from(context).inflate(LayoutRes.horizontalBanner, this, true);
        mRecyclerView = findViewById(IdRes.bannerList);
        mMaskLeftImg = findViewById(IdRes.maskLeft);
        mAlbumImg = findViewById(IdRes.albumImage);
        bannerAdapter = new BannerAdapter();
        mRecyclerView.setAdapter(bannerAdapter);

        // GalleryLayoutManager centers the target item on smooth scrolls, and the PagerSnapHelper
        // below makes flings stop on a single item.
        LinearLayoutManager layoutManager = new GalleryLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(layoutManager);
        PagerSnapHelper snapHelper = new PagerSnapHelper();

        snapHelper.attachToRecyclerView(mRecyclerView);
        bannerAdapter.setOnItemClickListener(new BannerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ItemInfoModel model) {
                // A tap on the current item only shows a toast with its position. Any other tap
                // scrolls there, swaps the background and sets releaseTime, so the next tick does
                // not advance right away.
                if(nowPosition == position){
                    ToastUtils2.showToastText(context, "\u70b9\u51fb\u4e86: " + position);
                }else {
                    mRecyclerView.smoothScrollToPosition(position);
                    nowPosition = position;
                    refreshData(model);
                    releaseTime = System.currentTimeMillis();
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING: //1
                        Log.i(TAG, "onScrollStateChanged: SCROLL_STATE_DRAGGING");
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:  //0
                        // Once the scroll settles, the first fully visible item becomes current. A
                        // result of -1 (none fully visible) or no change leaves the state as it
                        // is.
                        int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
                        if(firstVisible != -1 && firstVisible != nowPosition){
                            nowPosition = firstVisible;
                            refreshData(infoModels.get(nowPosition));
                            bannerAdapter.updateSelectedItem(nowPosition);
                        }
                        Log.i(TAG, "onScrollStateChanged: nowPosition: " + nowPosition + " firstVisible: " + firstVisible);
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.i(TAG, "onScrolled: ");
                // Runs for every scroll step, including the timer's own smooth scrolls, so those
                // also restart the quiet period.
                releaseTime = System.currentTimeMillis();
            }
        });

    }

    /**
     * Unlike BannerAdapter.getUrl, this reads resPic first, then the ID_IMAGE entry, and adds no
     * size suffix.
     */
    public static String getUrl(ItemInfoModel mode) {
        if (mode == null) {
            return null;
        }
        String pic = mode.getData().getString("resPic");
        if (TextUtils.isEmpty(pic)) {
            pic = mode.getCuteShowValue("ID_IMAGE", "h_definition");
            if (TextUtils.isEmpty(pic)) {
                pic = mode.getCuteShowValue("ID_IMAGE", "value");
            }
        }
        return pic;
    }

    private void refreshData(ItemInfoModel mode){
        String url = getUrl(mode);
        // Loads the image as an RGB_565 bitmap, which uses two bytes per pixel, with a 960 by 960
        // target and AT_MOST downsampling. PictureThemeCrop runs on the decoded bitmap before it
        // is shown.
        Glide.with(AppContext.getInstance())
                .asBitmap()
                .transform(new PictureThemeCrop(url))
                .load(url)
                .format(DecodeFormat.PREFER_RGB_565)
                .downsample(DownsampleStrategy.AT_MOST)
                .override(960)
                .into(mAlbumImg);
    }

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // More than bannerTime since the last scroll or tap means the carousel advances.
            // Otherwise STOP clears releaseTime so the following tick can advance.
            if(System.currentTimeMillis() - releaseTime > bannerTime){
                handler.sendEmptyMessage(START);
            }else {
                handler.sendEmptyMessage(STOP);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i(TAG, "onDetachedFromWindow: ");
        // Stops the tick loop by removing the pending Runnable.
        handler.removeCallbacks(runnable);
    }

    /**
     * A Glide transformation that returns the bitmap unchanged. It only samples the bitmap's
     * region colors and passes the left-center color to the left mask view as its top color.
     */
    class PictureThemeCrop extends BitmapTransformation {
        private static final String ID = "com.galrivan.iv.home.page.card.items.slideshow.PictureThemeCrop.12";
        private static final int VERSION = 12;
        private final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);
        private final String mUrl;

        public PictureThemeCrop(String url) {
            mUrl = url;
        }

        /**
         * equals, hashCode and the disk cache key are the same for every instance, so Glide treats
         * all PictureThemeCrop objects as one transformation, whatever mUrl they hold.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof PictureThemeCrop;
        }

        @Override
        public int hashCode() {
            return 1583319279;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The sampled region covers the whole bitmap.
            RegionColors builder = RegionColors.from(toTransform).setRegion(0, 0, toTransform.getWidth(), toTransform.getHeight()).build();
            builder.getTopColor(0);
            builder.getLeftTopColor(0);
            builder.getRightTopColor(0);
            builder.getRightBottomColor(0);
            builder.getLeftBottomColor(0);
            int leftCenter = builder.getLeftCenterColor(0);
            builder.getOtherColor(0);

            mMaskLeftImg.setTopColor(leftCenter);
            return toTransform;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(ID_BYTES);
        }
    }
}
