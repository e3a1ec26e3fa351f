/*
 * A base RecyclerView holder for search result cards that stores itself as a tag on its item view,
 * so code holding only a view can get back to the holder and its card. bind records the card, and
 * onScrolled plus the two attach callbacks are empty hooks for subclasses. Static helpers read
 * pingback data through a pluggable PingbackProvider. When the holder, card or provider is missing
 * they fall back to null, the passed value or an empty string. Two URL builders turn the first
 * non-empty image URL into a sized variant and carry the original as a fallback query parameter.
 */
package com.galrivan.iv.search.contracts.paging.result;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import resources.IdRes;

import com.galrivan.iv.search.contracts.paging.result.cards.ResultCard;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import search.card.CardItemPolicy;

import java.net.URLEncoder;

public class ResultCardViewHolder extends RecyclerView.ViewHolder implements View.OnAttachStateChangeListener {
    protected CardItemPolicy cardBinder;
    protected ResultCard card;
    protected PingbackProvider pingbackProvider;

    /**
     * viewType is used directly as the layout resource id. The view is inflated without being
     * attached, because the RecyclerView attaches it itself.
     */
    public ResultCardViewHolder(CardItemPolicy aCardComposer, ViewGroup viewGroup, int viewType) {
        this(aCardComposer, LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false));
    }

    public ResultCardViewHolder(CardItemPolicy aCardComposer, View aView) {
        super(aView);
        cardBinder = aCardComposer;
        // getHolder and findHolder depend on this tag; a view whose tag was never set resolves to
        // a null holder.
        aView.setTag(IdRes.tag_view_holder, ResultCardViewHolder.this);
        // The holder listens to its own item view, so a subclass that overrides the attach and
        // detach callbacks is notified without extra registration.
        aView.addOnAttachStateChangeListener(this);
    }

    // =======================================================================================
    // Composing methods
    // =======================================================================================

    public void onScrolled(LinearLayoutManager aLinearLayoutManager, int deltaX, int deltaY) {
        // for subclass.
    }

    /**
     * The pingback helpers below read this field, so they see a null card until the first bind.
     */
    public void bind(ResultCard card, int position) {
        this.card = card;
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }

    // =======================================================================================
    // Pingback
    // =======================================================================================

    public static ResultCardViewHolder getHolder(View view) {
        Object holder = view == null ? null : view.getTag(IdRes.tag_view_holder);
        if (holder instanceof ResultCardViewHolder) {
            return (ResultCardViewHolder) holder;
        }

        return null;
    }

    /**
     * Checks root first, then climbs through ViewGroup ancestors and returns the nearest holder of
     * the requested type. The climb ends at the first parent that is not a ViewGroup. root must be
     * non-null, because getParent is called on it without a check.
     */
    protected static <T extends ResultCardViewHolder> T findHolder(View root, Class<T> type) {
        ResultCardViewHolder holder = getHolder(root);
        if (holder != null && type.isInstance(holder)) {
            return type.cast(holder);
        }
        ViewParent parent = root.getParent();
        while (parent instanceof ViewGroup) {
            holder = getHolder((View) parent);
            if (holder != null && type.isInstance(holder)) {
                return type.cast(holder);
            }
            parent = parent.getParent();
        }
        return null;
    }

    protected static String getPingbackKey(ResultCardViewHolder holder) {
        ResultCard card = holder == null ? null : holder.card;
        PingbackProvider provider = holder == null ? null : holder.pingbackProvider;
        // The card may be null and is still passed to the provider; only a missing holder or
        // provider yields null.
        return provider == null ? null : provider.getCardKey(card);
    }

    protected static String getPingbackTag(ResultCardViewHolder holder) {
        PingbackProvider provider = holder == null ? null : holder.pingbackProvider;
        return provider == null ? null : provider.getPingbackTag();
    }

    protected static String getPingbackValue(ResultCardViewHolder holder, String value) {
        PingbackProvider provider = holder == null ? null : holder.pingbackProvider;
        // With no provider the value comes back unchanged, which matches the interface's default
        // overrideValue.
        return provider == null ? value : provider.overrideValue(holder.card, value);
    }

    protected static String getCardIdOf(ResultCardViewHolder holder) {
        // The card's bucket serves as its id. A null holder, card or bucket all give an empty
        // string, so callers never get null.
        String cardId = holder == null ? null : holder.card == null ? null : holder.card.bucket;
        return cardId == null ? "" : cardId;
    }

    protected static String getCardKeyOf(ResultCardViewHolder holder) {
        String cardKey = holder == null ? null : holder.card == null ? null : holder.card.eventId;
        return cardKey == null ? "" : cardKey;
    }

    public void setPingbackProvider(PingbackProvider provider) {
        this.pingbackProvider = provider;
    }

    public PingbackProvider getPingbackProvider() {
        return pingbackProvider;
    }

    /**
     * Returns on the first non-empty URL, so later arguments only matter when earlier ones are
     * null or empty. For example "p.jpg" becomes "p_720_405.jpg" plus a fallback parameter holding
     * the encoded "p.jpg". The replacement hits every ".jpg" occurrence. A URL without ".jpg"
     * keeps its path but still gets the fallback. If every argument is empty, or none is given,
     * the result is null.
     */
    protected static String buildWideImageUrl(String... urls) {
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                String wideUrl = url.replace(".jpg", "_720_405.jpg");
                Uri uri = Uri.parse(wideUrl).buildUpon().appendQueryParameter("fallback", URLEncoder.encode(url)).build();
                return uri.toString();
            }
        }
        return null;
    }

    protected static String buildPosterImageUrl(String... urls) {
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                String wideUrl = url.replace(".jpg", "_318_424.jpg");
                Uri uri = Uri.parse(wideUrl).buildUpon().appendQueryParameter("fallback", URLEncoder.encode(url)).build();
                return uri.toString();
            }
        }
        return null;
    }

    /**
     * getCardKey, getPingbackTag and overrideValue feed the static helpers above; implementations
     * supply card keys and tags per screen.
     */
    public interface PingbackProvider {
        default String overrideValue(ResultCard card, String key) {
            return key;
        }

        String getCardKey(ResultCard card);

        String getPingbackTag();

        void applyPingback(SpeakerPB2Statics pingback, boolean isShow);
    }
}
