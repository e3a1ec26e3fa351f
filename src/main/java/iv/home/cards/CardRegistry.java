/*
 * Holds the per-card-type lookups that CardListController reads and fills directly. Factories
 * build card models, providers choose view holder factories, and viewTypeIds maps those holder
 * factories to adapter view type ids; an optional view pool is kept alongside. getItemViewType
 * adds ids to viewTypeIds, and onCreateViewHolder maps them back to factories through
 * findViewTypeKey.
 */
package iv.home.cards;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;
import app.logging.Logger2;

import java.util.HashMap;
import java.util.Map;

public class CardRegistry {

    /**
     * RecyclerView can clear its pool when its adapter changes, so clear() here only logs and
     * holders stay pooled; clearPool is what actually empties it.
     */
    public static class CardViewPool extends RecyclerView.RecycledViewPool {

        @Override
        public void clear() {
            Log.i("RecycledViewPool", "clear: ");
        }

        public void clearPool() {
            super.clear();
        }

        /**
         * In debug mode, logs the bound flag of each holder taken out of the pool.
         */
        @Override
        public RecyclerView.ViewHolder getRecycledView(int viewType) {
            RecyclerView.ViewHolder viewHolder = super.getRecycledView(viewType);
            if (Logger2.isDebugEnabled() && viewHolder instanceof CardListController.CardViewHolder) {
                Logger2.log("RecycledViewPool", "getRecycledView: isCreated="
                        + ((CardListController.CardViewHolder) viewHolder).isBound());
            }
            return viewHolder;
        }

        @Override
        public int getRecycledViewCount(int viewType) {
            return super.getRecycledViewCount(viewType);
        }

        @Override
        public void putRecycledView(RecyclerView.ViewHolder holder) {
            super.putRecycledView(holder);
            // In debug mode, logs the bound flag of each holder put back into the pool.
            if (Logger2.isDebugEnabled() && holder instanceof CardListController.CardViewHolder) {
                Logger2.log("RecycledViewPool", "putRecycledView: isCreated="
                        + ((CardListController.CardViewHolder) holder).isBound());
            }
        }

        @Override
        public void setMaxRecycledViews(int viewType, int max) {
            super.setMaxRecycledViews(viewType, max);
        }
    }
    /**
     * Keys are card types as decimal strings.
     */
    final Map<String, CardFactory> factories = new HashMap<>();
    final Map<String, ViewTypeProvider> providers = new HashMap<>();
    /**
     * CardListController assigns ids as size + 1 when a factory is first chosen, so ids start at
     * 1.
     */
    final Map<ViewTypeProvider.ViewHolderFactory, Integer> viewTypeIds = new HashMap<>();
    CardViewPool viewPool = null;

    public Map<String, CardFactory> getFactories() {
        return factories;
    }

    public ViewTypeProvider getProvider(int cardType) {
        return providers.get(String.valueOf(cardType));
    }

    public Map<String, ViewTypeProvider> getProviders() {
        return providers;
    }

    public CardViewPool getViewPool() {
        return viewPool;
    }

    /**
     * Linear reverse lookup by value; null when no factory has the id, as for -1.
     */
    public ViewTypeProvider.ViewHolderFactory findViewTypeKey(int viewType) {
        for(Map.Entry<ViewTypeProvider.ViewHolderFactory, Integer> entry: viewTypeIds.entrySet()) {
            if(entry.getValue() == viewType) {
                return entry.getKey();
            }
        }
        return null;
    }

    public Map<ViewTypeProvider.ViewHolderFactory, Integer> getViewTypeIds() {
        return viewTypeIds;
    }

    public void putFactory(int cardType, CardFactory factory) {
        factories.put(String.valueOf(cardType), factory);
    }

    public void putProvider(int cardType, ViewTypeProvider provider) {
        providers.put(String.valueOf(cardType), provider);
    }

    /**
     * Empties the pool through clearPool, then all three maps, so view type ids start again from
     * 1.
     */
    public void clearAll() {
        if(viewPool != null) {
            viewPool.clearPool();
        }
        viewTypeIds.clear();
        providers.clear();
        factories.clear();
    }

    public void setViewPool(CardViewPool viewPool) {
        this.viewPool = viewPool;
    }
}
