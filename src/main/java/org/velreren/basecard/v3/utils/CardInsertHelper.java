/*
 * Fetches a page of cards for a block, inserts the first returned card next to the block's card,
 * and can play a height-growing reveal on it. getAndInsertCard skips work when a key built from
 * the block plus a suffix is already taken, sends the request and hands valid results to
 * insertCard. insertCard flags the new card with TAG_DO_ANIM when the insert point is at or above
 * the first visible row. checkAndStartAnim, called with that card's holder, consumes the flag once
 * and starts the animation.
 */
package org.velreren.basecard.v3.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import card.viewholder.CardViewModel;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.adapter.RecyclerViewCardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;

import app.config4.CardConfig2;

import recycler.RecyclerPositionUtils;

import request.RequestClient;
import request.RequestSender;
import app.common.ResultCallback;

public class CardInsertHelper {
    /**
     * Local-tag key and value set on the block's page for each card being inserted.
     */
    public static final String TAG_INSERT_TYPE      = "tag_insert_type";
    public static final String TAG_INSERT_DEFAULT   = "tag_insert_default";

    /**
     * Card local-tag key; "1" asks checkAndStartAnim to run the reveal, after which it becomes
     * "0".
     */
    public static final String TAG_DO_ANIM          = "tag_insert_do_anim";



    public interface IInsertLifecycleCallback {

        void onGetDataSuccess(Page page);

        void onUpdateCard(Card card);

        void onSuccess(Card card);

        void onError();
    }
    /**
     * Lets the caller reject a fetched page before insertion; returning false leads to onError.
     */
    public interface IResultChecker {
        /**
         * @param data 网络请求结果
         * @return true 则继续流程,false 则不继续流程
         */
        boolean valid(Page data);
    }

    public static void checkAndStartAnim(AbsViewHolder holder, Card card){
        // Resetting the tag before animating keeps a rebind of the same card from replaying the
        // reveal.
        if(card != null && "1".equals(card.getLocalTag(TAG_DO_ANIM))){
            card.putLocalTag(TAG_DO_ANIM,"0");
            startDrawerAnim(holder);
        }
    }

    /**
     * 检查是否需要请求数据，请求成功后插入卡片
     * @param block         当前block
     * @param viewHolder    当前holder
     * @param url           请求链接
     * @param prefikey      标识key的后缀，可以为空
     * @param insertTop     是否需要插入动画
     * @param checker       校验，可以为空
     * @param cb            请求结果的回调
     */
    public static void getAndInsertCard(final Block block, final AbsViewHolder viewHolder ,String url,final String prefikey,final boolean insertTop,final IResultChecker checker,final IInsertLifecycleCallback cb) {
        // The same key, block identity plus the suffix or "", is passed to insertCardNoScroll; if
        // the page already holds a ViewModelHolder under it, no request is sent.
        String identifyKey = CardDataUtils.getIdentityKeyForAttention(block);
        if(prefikey != null){
            identifyKey = identifyKey + prefikey;
        }else{
            identifyKey = identifyKey +"";
        }
        if(block.card.getPage().getTag(identifyKey) instanceof ViewModelHolder) {
            return;
        }
        RequestClient client = RequestSender.getClient();
        ResultCallback callback = new ResultCallback<Page>() {
            @Override
            public void onResult(Exception error, Page data) {
                // A null page, or a checker returning false, ends in onError; otherwise
                // onGetDataSuccess runs before the insert.
                if (data != null &&(checker == null || checker.valid(data) )) {
                    if(cb != null){
                        cb.onGetDataSuccess(data);
                    }
                    insertCard(block,viewHolder,data,prefikey,insertTop,cb);
                }else{
                    if(cb != null){
                        cb.onError();
                    }
                }
            }
        };
        client.sendRequest(url, 16, Page.class, callback, 50);
    }

    private static void insertCard(Block block ,AbsViewHolder holder, Page data,final String prefikey,final boolean insertTop,final IInsertLifecycleCallback cb) {
        CardViewModel viewModel = holder.getCurrentModel();
        ICardAdapter adapter = holder.getAdapter();
        List<Card> cards = data.cardList;
        Page page = block.card.page;
        // An empty or missing card list reports onError and inserts nothing.
        if (CollectionUtils.isCollectionEmpty(cards)) {
            if(cb != null){
                cb.onError();
            }
            return;
        }
        for (Card card : cards) {
            // Each returned card is pointed at the block's page before onUpdateCard sees it.
            card.page = page;

            page.putLocalTag(TAG_INSERT_TYPE,TAG_INSERT_DEFAULT);
            if(cb != null) {
                cb.onUpdateCard(card);
            }
        }
        // Only the first returned card is inserted, at the position computed relative to the
        // block's card.
        int startIndex = CardDataUtils.calculateInsertPos(adapter, block.card, viewModel, 1, null);
        CardDataUtils.insertCardNoScroll(holder, data.cardList.get(0), startIndex, adapter, true, CardDataUtils.getIdentityKeyForAttention(block) +(prefikey == null?"":prefikey));

        if(insertTop) {
            //首个可见位置不在插入位置之前时才做动画
            if (adapter instanceof RecyclerViewCardAdapter) {
                RecyclerView mAdapterView = ((RecyclerViewCardAdapter) adapter).getPtrViewGroup();
                if(mAdapterView instanceof RecyclerView) {
                    // Example: an insert at index 5 with first visible row 7 gives true and flags
                    // the new card; with first visible row 3, no flag is set.
                    boolean visibility = RecyclerPositionUtils.getFirstVisiblePosition(mAdapterView) >= startIndex;
                    if(visibility) {
                        data.cardList.get(0).putLocalTag(TAG_DO_ANIM,"1");
                        CardConfig2 config = (CardConfig2) adapter.getCardContext().getService("pingback-svc-trigger");
                        if(config != null){
                            config.refresh();
                        }else {
                            adapter.getTransmitter();
                        }
                    }
                }
            }
        }
    }

    private static void startDrawerAnim(AbsViewHolder viewHolder){
        // Without a parent holder there is no root view to animate.
        if(viewHolder == null || viewHolder.getParentHolder() == null){
            return;
        }
        final View rootView = viewHolder.getParentHolder().mRootView;

        // Animates the root view's layout-param height from 0 up to its measured height over 300
        // ms, so the card grows open.
        ObjectAnimator oa = ObjectAnimator.ofInt(rootView,
                new Property<View, Integer>(Integer.class, "height") {

                    @Override
                    public Integer get(View object) {
                        return object.getLayoutParams().height;
                    }

                    @Override
                    public void set(View object, Integer value) {
                        ViewGroup.LayoutParams params = object.getLayoutParams();
                        params.height = value;
                        object.setLayoutParams(params);
                    }
                }, 0, rootView.getMeasuredHeight());

        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                recoverHeight();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                recoverHeight();
            }

            // Both end and cancel restore the height and width stored on the parent holder, so the
            // view never stays at a partial height.
            private void recoverHeight() {
                ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                layoutParams.height = viewHolder.getParentHolder().height;
                layoutParams.width = viewHolder.getParentHolder().width;
                rootView.setLayoutParams(layoutParams);
            }
        });
        oa.setDuration(300);
        oa.start();

    }
}
