/*
 * Picks, for each card item, the view holder factory that builds its view; each factory creates
 * holders and sets its pool capacity.
 */
package iv.home.cards;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Collection;

import cardmodel.CardItem;

public interface ViewTypeProvider {

    ViewHolderFactory selectFactory(Collection<ViewHolderFactory> factories, CardItem card);

    interface ViewHolderFactory{

        int getPoolSize();

        CardListController.CardViewHolder createViewHolder(ViewGroup parent, Context context);
    }
}
