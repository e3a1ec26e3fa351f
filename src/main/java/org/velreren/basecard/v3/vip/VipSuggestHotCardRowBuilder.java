/*
 * Supplies VipSuggestHotRowModelBuilder as the body row builder for the VIP hot card and leaves
 * the rest to BaseCardRowBuilder.
 */
package org.velreren.basecard.v3.vip;

import org.velreren.basecard.v3.builder.card.row.BaseCardRowBuilder;
import org.velreren.basecard.v3.builder.row.IRowModelBuilder;

public class VipSuggestHotCardRowBuilder extends BaseCardRowBuilder {
    @Override
    protected IRowModelBuilder createBodyRowModelBuilder() {
        return new VipSuggestHotRowModelBuilder();
    }
}
