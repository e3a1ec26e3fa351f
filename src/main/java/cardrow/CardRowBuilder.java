/*
 * Overrides createBodyRowModelBuilder so that each call returns a new BodyRowModelBuilder for body
 * rows.
 */
package cardrow;

import org.velreren.basecard.v3.builder.card.row.CommonCardRowBuilder;
import org.velreren.basecard.v3.builder.row.IRowModelBuilder;

public class CardRowBuilder extends CommonCardRowBuilder {
    @Override
    protected IRowModelBuilder createBodyRowModelBuilder() {
        return new BodyRowModelBuilder();
    }
}
