/*
 * Picks the row builder for a card: invisible cards get a fresh InVisibleCardRowBuilder, otherwise
 * a CardContext, when one was given, or the host row builder manager from CardHome supplies it,
 * with CommonCardRowBuilder as the fallback. Registration always goes to the CardHome host
 * manager, even when a context is set.
 */
package org.velreren.basecard.v3.builder.row;

import org.velreren.basecard.v3.builder.card.row.CommonCardRowBuilder;
import org.velreren.basecard.v3.builder.row.ICardRowBuilder;
import org.velreren.basecard.v3.builder.card.row.InVisibleCardRowBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.init.CardContext;
import org.velreren.basecard.v3.init.CardHome;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardDataUtils;

@Deprecated
public class CardRowBuilderFactory implements ICardRowBuilderFactory {

    private CardContext mCardContext;

    public CardRowBuilderFactory() {
        this(null);
    }

    public CardRowBuilderFactory(CardContext context) {
        this.mCardContext = context;
    }

    @Override
    public void registerBuilder(String alias, ICardRowBuilder builder) {
        CardHome.getHostRowBuilderManager().addRowBuilder(alias, builder);
    }

    @Override
    public void registerBuilder(int viewType, ICardRowBuilder builder) {
        CardHome.getHostRowBuilderManager().addRowBuilder(viewType, builder);
    }

    @Override
    public ICardRowBuilder getBuilder(Card card, ICardMode cardMode) {

        // Checked first, so an invisible card never reaches any registered builder.
        if (CardDataUtils.invisibleCard(card)) {
            return new InVisibleCardRowBuilder();
        }

        ICardRowBuilder builder = null;

        // With a context, the host manager's alias lookup is skipped entirely, and a null result
        // from the context falls straight to CommonCardRowBuilder.
        if (mCardContext != null) {
            builder = mCardContext.getRowBuilder(card);
            if (builder != null) {
                return builder;
            }
        } else {
            builder = CardHome.getHostRowBuilderManager().getRowBuilder(String.valueOf(card.alias_name));
        }
        if (builder == null) {
            builder = new CommonCardRowBuilder();
        }

        return builder;
    }
}
