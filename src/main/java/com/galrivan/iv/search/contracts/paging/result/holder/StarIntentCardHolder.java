/*
 * A star card holder with two buttons: the second opens more results through
 * StarBaseCardHolder.openMore, and the first is shown only while the list is empty. Selecting a
 * tag sets the card's selectedTag and starts a StarSearchPager request. The req field keeps
 * another request from starting until the current one is canceled. On success, the items of the
 * last returned card of type 30001 replace the star card's items, and the holder is rebound
 * through cardBinder. This happens only if the holder is still alive and still showing the same
 * card; failures show a toast.
 */
package com.galrivan.iv.search.contracts.paging.result.holder;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.search.result.AbstractSearchRequest;
import app.search.result.SearchConfig;
import app.search.result.StarSearchPager;

import com.galrivan.iv.ivbase.util.ToastUtils2;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.search.contracts.paging.result.cards.CardPageState;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultCard;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultStarCard;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.velreren.context.QyContext;

import resources.IdRes;
import resources.LayoutRes;

import search.card.CardItemPolicy;

/**
 * 分页搜索结果-明星联想卡片
 */
public class StarIntentCardHolder extends StarBaseCardHolder {
    private final View firstButton;
    private final View secondButton;

    public StarIntentCardHolder(CardItemPolicy policy, ViewGroup parent, int layoutId) {
        // Passes the star menu root layout and the caller's layoutId through to the base holder.
        super(policy, parent, LayoutRes.int_menu_root_star, layoutId);
        firstButton = itemView.findViewById(IdRes.first_button);
        secondButton = itemView.findViewById(IdRes.second_button);
        secondButton.setOnClickListener(v -> onButtonClick(policy, v));
    }

    private void onButtonClick(CardItemPolicy policy, View v) {
        StarBaseCardHolder.openMore(secondButton, (ResultStarCard) this.card, policy.isCompactLayout()); // 更多按钮
    }

    /**
     * Static, holding the holder only through a weak reference, so a pending request does not keep
     * the holder from being collected.
     */
    private static NetworkClient.Cancelable requestDetail(ResultStarCard starCard, Reference<StarIntentCardHolder> weak, SearchConfig config) {
        AbstractSearchRequest pager = new StarSearchPager(starCard, starCard.query, starCard.source, config);
        // The reference is filled only after request returns, so a callback that fires before then
        // sees null and skips the cancel.
        AtomicReference<NetworkClient.Cancelable> ref = new AtomicReference<>();
        final NetworkClient.Cancelable cancelable = pager.request(new AbstractSearchRequest.ResultCallback() {
            @Override
            public void onError(int code, String msg) {
                NetworkClient.Cancelable ca = ref.get();
                if (ca != null) {
                    // onTagSelected starts a new request only when req is null or canceled, so
                    // this cancel is what lets the next tag click through.
                    ca.cancel(); // 一定取消掉
                }
                Log.i("IntentCardHolder", "onResultFailure() called with: code = [" + code + "], msg = [" + msg + "]");
                ToastUtils2.showToastText(QyContext.getAppContext(), "请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(CardPageState pageState) {
                NetworkClient.Cancelable ca = ref.get();
                if (ca != null) {
                    ca.cancel(); // 一定取消掉
                }
                StarIntentCardHolder _HOLDER = weak.get();
                // Drops the result if the holder was collected or has since been bound to a
                // different card.
                if (_HOLDER == null || _HOLDER.card != starCard) {
                    return;
                }
                ResultCard resultCard = null;
                List<ResultCard> cards = pageState.cards;
                if (!cards.isEmpty()) {
                    // There is no break, so when several cards have this type, the last one wins.
                    for (ResultCard card : cards) {
                        if (card.type == 30001) {  // find item with specific type.
                            resultCard = card;
                        }
                    }
                }
                if (resultCard != null) {
                    starCard.items.clear();
                    starCard.items.addAll(resultCard.items);
                    _HOLDER.cardBinder.bindItem(_HOLDER, "");
                } else {
                    // A missing card is reported through the same failure path, which also shows
                    // the toast.
                    onError(-1, "result data error");
                }
            }
        });
        ref.set(cancelable);
        return cancelable;
    }

    @Override
    protected void onPreBind(ResultCard card, int pos) {
        super.onPreBind(card, pos);
    }

    private NetworkClient.Cancelable req;

    @Override
    protected final void onTagSelected(ResultStarCard starCard, ResultStarCard.Tag tag) {
        // 多次点击停止请求
        if (req == null || req.isCanceled()) {
            starCard.selectedTag = tag;
            // The request uses the holder's current card, not the starCard argument, and passes
            // cardBinder as the search config.
            req = requestDetail((ResultStarCard) this.card, new WeakReference<>(this), cardBinder);
        }
    }

    @Override
    protected void onListUpdated(boolean empty) {
        super.onListUpdated(empty);
        // The first button is visible only when the list is empty, and is GONE otherwise.
        firstButton.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
