/*
 * Shows an IP intent card: an icon, the IP name, a work count, a footer that opens more detail,
 * and a divider tied to the has-more state. Tapping the icon only sends a click pingback tagged
 * "1-6-9". Choosing a menu term starts a keyword search through the static loadIpCard, guarded by
 * pendingRequest. When the response arrives, the card's items and tracking fields are replaced
 * from the card of type 20002 and the card is bound again. The callback reaches the holder only
 * through a weak reference and skips the update if the holder has been rebound to another card.
 */
package com.galrivan.iv.search.contracts.paging.result.holder;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import resources.IdRes;
import resources.LayoutRes;

import com.galrivan.iv.ivbase.util.ToastUtils2;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.search.contracts.paging.result.ResultCardViewHolder;
import com.galrivan.iv.search.contracts.paging.result.cards.CardPageState;
import com.galrivan.iv.search.contracts.paging.result.cards.MenuItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultCard;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultEmptyItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultIntentCard;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultIpCard;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

import org.velreren.context.QyContext;

import app.search.result.AbstractSearchRequest;
import app.search.result.IntentSearchRequest;
import app.search.result.SearchConfig;
import search.card.CardItemPolicy;

/**
 * IP 意图卡片 Holder
 */
public class IpCardHolder extends IntentCardHolder {

    private final ImageView iconView;
    private final TextView nameText;
    private final TextView countText;
    private final View dividerView;
    private final View footerView;
    /**
     * Holds the last search started by onMenuSelected. A non-null, uncanceled value blocks further
     * selections.
     */
    private NetworkClient.Cancelable pendingRequest;

    public IpCardHolder(final CardItemPolicy itemPolicy, ViewGroup parent, int defaultSpan) {
        super(itemPolicy, LayoutRes.ip_card, parent, defaultSpan);
        iconView = itemView.findViewById(IdRes.intent_icon);
        nameText = itemView.findViewById(IdRes.intent_title);
        countText = itemView.findViewById(IdRes.intent_count);
        dividerView = itemView.findViewById(IdRes.intent_divider);
        footerView = itemView.findViewById(IdRes.intent_footer);

        // The icon click only reports a pingback; it opens nothing.
        iconView.setOnClickListener(this::onIconClick);
        // The icon is left out of accessibility traversal, so screen readers skip it.
        iconView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        footerView.setOnClickListener((v) -> this.onFooterClick(itemPolicy, v));
    }

    private void onIconClick(View view) {
        // All pingback fields are read from this holder's own tag, key and card, with rseat built
        // from the "1-6-9" type.
        String rPage = getPingbackTag(this);
        String block = getPingbackKey(this);
        String rSeat = getPingbackValue(this, "1-6-9");
        String bkt = getCardIdOf(this);
        String e = getCardKeyOf(this);
        ResultCardViewHolder.PingbackProvider provider = this.pingbackProvider;
        // Without a pingback provider the icon click has no effect.
        if (provider != null) {
            provider.applyPingback(new SpeakerPB2Statics()
                    .rpage(rPage).block(block).rseat(rSeat)
                    .put("s_ptype", "1-6-9")
                    .put("bkt", bkt).put("e", e), false);
        }
    }

    private void onFooterClick(final CardItemPolicy itemPolicy, View v) {
        // The current card is cast to ResultIntentCard, so the holder must be bound to an intent
        // card when the footer is tapped.
        openMoreDetail(footerView, (ResultIntentCard) card, itemPolicy.isCompactLayout());
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCardBound(final ResultCard card, int position) {
        super.onCardBound(card, position);
        final ResultIpCard ipCard = (ResultIpCard) card;
        nameText.setText(ipCard.ipName);
        // For example, ipEnd 12 shows "共12部作品". A value of zero or less hides the count with
        // INVISIBLE, which keeps its space so the layout does not shift.
        if (ipCard.ipEnd > 0) {
            countText.setText("共" + ipCard.ipEnd + "部作品");
            countText.setVisibility(View.VISIBLE);
        } else {
            countText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onMenuSelected(MenuItem menu, MenuItem.Term term) {
        // Both callbacks cancel their own call, so a selection is refused only while a request is
        // still waiting for its result.
        if (pendingRequest != null && !pendingRequest.isCanceled()) {
            // 上一请求尚未处理完
            return;
        }
        menu.mSelected = term;

        // 请求筛选数据
        final ResultIntentCard intentCard = (ResultIntentCard) card;
        // No bind happens here, unlike the titled intent card holder, so the view changes only
        // when the response arrives.
        pendingRequest = loadIpCard(intentCard, new WeakReference<>(this),
                cardBinder);
    }

    @Override
    protected void onHasMoreChanged(boolean hasMore) {
        super.onHasMoreChanged(hasMore);
        dividerView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    /**
     * Being static, the callback cannot capture the holder implicitly; it reaches it only through
     * selfRef.
     */
    private static NetworkClient.Cancelable loadIpCard(
            final ResultIntentCard intentCard,
            final Reference<IpCardHolder> selfRef,
            final SearchConfig config) {
        final IntentSearchRequest request = new IntentSearchRequest(intentCard,
                intentCard.keyword, "", config);
        // The Cancelable is known only after request() returns, so the callbacks read it from this
        // holder, which is filled just before returning.
        final AtomicReference<NetworkClient.Cancelable> pendingCall = new AtomicReference<>();
        final NetworkClient.Cancelable call = request.request(new AbstractSearchRequest.ResultCallback() {

            @Override
            public void onError(int code, String msg) {
                Log.i("IntentCardHolder", "onResultFailure() called with: code = [" + code + "], msg = [" + msg + "]");
                // 出错的话提个 Toast
                ToastUtils2.showToastText(QyContext.getAppContext(), "请求失败，请稍后重试");
                // Here the toast is shown before the call is canceled; canceling frees
                // pendingRequest for the next selection.
                final NetworkClient.Cancelable failedCall = pendingCall.get();
                if (failedCall != null) {
                    failedCall.cancel();
                }
            }

            @Override
            public void onSuccess(final CardPageState response) {
                final NetworkClient.Cancelable currentCall = pendingCall.get();
                if (currentCall != null) {
                    currentCall.cancel();
                }

                final IpCardHolder self = selfRef.get();
                // The result is dropped if the holder was collected or now shows another card.
                if (self == null || self.card != intentCard) {
                    return;
                }

                // An empty list gets one fresh ResultIntentCard to scan; if its type is not 20002,
                // the search ends in onError.
                if (response.cards.isEmpty()) {
                    final ResultIntentCard emptyCard = new ResultIntentCard();
                    response.cards.add(emptyCard);
                }

                ResultCard bodyCard = null;
                // The last card with type 20002 wins if there are several.
                for (final ResultCard card : response.cards) {
                    if (card.type == 20002) {
                        bodyCard = card;
                    }
                }

                if (bodyCard == null) {
                    // A missing body card is reported as code -1, which shows the toast and
                    // cancels the call.
                    onError(-1, "result data error");
                    return;
                }

                // 更新数据
                intentCard.items.clear();
                intentCard.items.addAll(bodyCard.items);

                // Each tracking field keeps the old value when the response's value is null or
                // empty.
                intentCard.bkt = TextUtils.isEmpty(bodyCard.bkt)
                        ? intentCard.bkt : bodyCard.bkt;
                intentCard.eventId = TextUtils.isEmpty(bodyCard.eventId)
                        ? intentCard.eventId : bodyCard.eventId;
                intentCard.searchId = TextUtils.isEmpty(bodyCard.searchId)
                        ? intentCard.searchId : bodyCard.searchId;
                // The count is copied only from a body card that is a ResultIntentCard.
                intentCard.count = bodyCard instanceof ResultIntentCard
                        ? ((ResultIntentCard) bodyCard).count : intentCard.count;

                // resultItems is rebuilt after the items, holding one ResultEmptyItem only when
                // the new item list is empty.
                intentCard.resultItems.clear();
                if (intentCard.items.isEmpty()) {
                    intentCard.resultItems.add(new ResultEmptyItem());
                }

                self.cardBinder.bindItem(self, "");
            }
        });
        pendingCall.set(call);
        return call;
    }
}
