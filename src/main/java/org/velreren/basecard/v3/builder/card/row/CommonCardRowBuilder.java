package org.velreren.basecard.v3.builder.card.row;

import org.velreren.basecard.v3.builder.row.CommonRowModelBuilder;
import org.velreren.basecard.v3.builder.row.IRowModelBuilder;

/**
 * The default card row builder: rows come from the card's layout through CommonRowModelBuilder.
 */
public class CommonCardRowBuilder extends BaseCardRowBuilder {

    @Override
    protected IRowModelBuilder createBodyRowModelBuilder() {
        return new CommonRowModelBuilder();
    }
}
