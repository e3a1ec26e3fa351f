/*
 * Shows an intent result card with the card's keyword as a title, a footer that opens more detail,
 * and a divider that follows the has-more state. Choosing a menu term records the term, starts a
 * search for the card's keyword and binds once straight away. When the response arrives, the
 * card's items and tracking fields are replaced and the card is bound again. pendingRequest
 * refuses new selections while a request is still open. Callbacks reach the holder only through a
 * weak reference and drop the result if the holder now shows a different card.
 */
package com.galrivan.iv.search.contracts.paging.result.holder;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import resources.IdRes;
import resources.LayoutRes;

import com.galrivan.iv.ivbase.util.ToastUtils2;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.search.contracts.paging.result.cards.CardPageState;
import com.galrivan.iv.search.contracts.paging.result.cards.MenuItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultCard;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultEmptyItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultIntentCard;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

import org.velreren.context.QyContext;

import app.search.result.AbstractSearchRequest;
import app.search.result.IntentSearchRequest;
import app.search.result.SearchConfig;
import search.card.CardItemPolicy;

public class IntentCardWithTitleHolder extends IntentCardHolder {

    private final TextView titleText;
    private final View footerView;
    private final View dividerView;
    private NetworkClient.Cancelable pendingRequest;

    public IntentCardWithTitleHolder(CardItemPolicy itemPolicy, ViewGroup parent, int defaultSpan) {
        super(itemPolicy, LayoutRes.intent_card_with_title, parent, defaultSpan);
        titleText = itemView.findViewById(IdRes.intent_title);
        dividerView = itemView.findViewById(IdRes.intent_divider);
        footerView = itemView.findViewById(IdRes.intent_footer);
        // The click casts whatever card is currently bound to ResultIntentCard, so this holder
        // must only be bound to intent cards.
        footerView.setOnClickListener((v) -> this.onFooterClick(itemPolicy, v));
    }

    private void onFooterClick(final CardItemPolicy itemPolicy, View v) {
        openMoreDetail(footerView, (ResultIntentCard) card, itemPolicy.isCompactLayout());
    }

    @Override
    protected void onCardBound(final ResultCard card, int position) {
        super.onCardBound(card, position);

        final ResultIntentCard intentCard = (ResultIntentCard) card;
        // TextUtils.isEmpty covers both null and "", so either hides the title with GONE and frees
        // its space.
        if (!TextUtils.isEmpty(intentCard.keyword)) {
            titleText.setText(intentCard.keyword);
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMenuSelected(MenuItem menu, MenuItem.Term term) {
        // A request counts as open until it is canceled. Both callbacks cancel their own call, so
        // once a response or error has been handled, a new term is accepted.
        if (pendingRequest != null && !pendingRequest.isCanceled()) {
            // 上一请求尚未处理完
            return;
        }
        // The term is written onto the menu before the request starts, and nothing here restores
        // the previous term if the request fails.
        menu.mSelected = term;

        // 请求筛选数据
        final ResultIntentCard intentCard = (ResultIntentCard) card;
        // cardBinder is passed as the SearchConfig. The weak reference keeps the open request from
        // holding the view holder in memory.
        pendingRequest = loadSubjectCard(intentCard, new WeakReference<>(this),
                cardBinder);
        // 先进行一次绑定
        cardBinder.bindItem(this, "");

    }

    @Override
    protected void onHasMoreChanged(boolean hasMore) {
        super.onHasMoreChanged(hasMore);
        // The divider shows only when more content exists; GONE removes its space otherwise.
        dividerView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    private NetworkClient.Cancelable loadSubjectCard(
            final ResultIntentCard intentCard,
            final Reference<IntentCardWithTitleHolder> selfRef,
            final SearchConfig config) {
        final IntentSearchRequest request = new IntentSearchRequest(intentCard,
                intentCard.keyword, "", config);
        // The callbacks are created before request() returns its Cancelable, so they read it
        // through this holder, which is filled on the pendingCall.set line below. If a callback
        // ran before that line, get() would return null and the cancel would be skipped.
        final AtomicReference<NetworkClient.Cancelable> pendingCall = new AtomicReference<>();
        final NetworkClient.Cancelable call = request.request(new AbstractSearchRequest.ResultCallback() {

            @Override
            public void onError(int code, String msg) {
                Log.i("IntentCardHolder", "onResultFailure() called with: code = [" + code + "], msg = [" + msg + "]");
                // Canceling the finished call marks it done, which lets onMenuSelected accept the
                // next term.
                final NetworkClient.Cancelable failedCall = pendingCall.get();
                if (failedCall != null) {
                    failedCall.cancel();
                }
                // 出错的话提个 Toast
                ToastUtils2.showToastText(QyContext.getAppContext(), "请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(final CardPageState response) {
                final NetworkClient.Cancelable currentCall = pendingCall.get();
                if (currentCall != null) {
                    currentCall.cancel();
                }

                final IntentCardWithTitleHolder self = selfRef.get();
                // The result is dropped if the holder was collected or has since been rebound to
                // another card, so a late response never overwrites a recycled view.
                if (self == null || self.card != intentCard) {
                    return;
                }

                // An empty list gets one fresh ResultIntentCard so the search below has something
                // to scan; if that card's type is not 20001, the branch ends in onError.
                if (response.cards.isEmpty()) {
                    final ResultIntentCard emptyCard = new ResultIntentCard();
                    response.cards.add(emptyCard);
                }

                ResultCard bodyCard = null;
                // The loop does not break, so if several cards have type 20001, the last one wins.
                for (final ResultCard card : response.cards) {
                    if (card.type == 20001) {
                        bodyCard = card;
                    }
                }

                // A missing body card is handled as error code -1, which shows the toast and
                // cancels the call.
                if (bodyCard == null) {
                    onError(-1, "result data error");
                    return;
                }

                // 更新数据
                intentCard.items.clear();
                // The card's existing list is cleared and refilled in place rather than replaced.
                intentCard.items.addAll(bodyCard.items);

                intentCard.resultItems.clear();
                // resultItems ends up either empty or holding exactly one ResultEmptyItem
                // placeholder when the new item list is empty.
                if (intentCard.items.isEmpty()) {
                    intentCard.resultItems.add(new ResultEmptyItem());
                }

                // Each tracking field keeps its old value when the response's value is null or
                // empty.
                intentCard.bkt = TextUtils.isEmpty(bodyCard.bkt)
                        ? intentCard.bkt : bodyCard.bkt;
                intentCard.eventId = TextUtils.isEmpty(bodyCard.eventId)
                        ? intentCard.eventId : bodyCard.eventId;
                intentCard.searchId = TextUtils.isEmpty(bodyCard.searchId)
                        ? intentCard.searchId : bodyCard.searchId;
                // The count is taken only when the body card is itself a ResultIntentCard;
                // otherwise it is unchanged.
                intentCard.count = bodyCard instanceof ResultIntentCard
                        ? ((ResultIntentCard) bodyCard).count : intentCard.count;

                self.cardBinder.bindItem(self, "");
            }
        });
        pendingCall.set(call);
        return call;

    }
}
