/*
 * Card row builder whose body rows come from VipRowScrollRowBuilder, so the card gets one
 * horizontally scrolling row.
 */
package org.velreren.basecard.v3.vip;

import org.velreren.basecard.v3.builder.card.row.CommonCardRowBuilder;
import org.velreren.basecard.v3.builder.row.IRowModelBuilder;

public class VipScrollCardRowBuilder extends CommonCardRowBuilder {

    @Override
    protected IRowModelBuilder createBodyRowModelBuilder() {
        return new VipRowScrollRowBuilder();
    }
}
