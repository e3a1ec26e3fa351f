/*
 * Makes card body rows go through VipEmotionCardRowModelBuilder instead of the default body row
 * model builder.
 */
package org.velreren.basecard.v3.vip;

import org.velreren.basecard.v3.builder.card.row.BaseCardRowBuilder;
import org.velreren.basecard.v3.builder.row.IRowModelBuilder;

public class VipEmotioinCardRowBuilder extends BaseCardRowBuilder {
    @Override
    protected IRowModelBuilder createBodyRowModelBuilder() {
        return new VipEmotionCardRowModelBuilder();
    }
}
