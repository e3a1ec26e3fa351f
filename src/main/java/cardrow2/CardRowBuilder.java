/*
 * Card-row builder that plugs in BlockRowModelBuilder for body rows, so card bodies become gallery
 * rows.
 */
package cardrow2;

import org.velreren.basecard.v3.builder.card.row.CommonCardRowBuilder;
import org.velreren.basecard.v3.builder.row.IRowModelBuilder;

/**
 * 自定义 Card Row Builder
 *
 */
public class CardRowBuilder extends CommonCardRowBuilder {

    @Override
    protected IRowModelBuilder createBodyRowModelBuilder() {
        return new BlockRowModelBuilder();
    }
}
