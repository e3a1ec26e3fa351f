/*
 * Deprecated card row builder whose only change is that body rows are built by
 * VipVideoContentCardRowModelBuilder.
 */
package org.velreren.basecard.v3.vip;

import org.velreren.basecard.v3.builder.card.row.BaseCardRowBuilder;
import org.velreren.basecard.v3.builder.row.IRowModelBuilder;

@Deprecated
public class VipVideoContentCardRowBuilder extends BaseCardRowBuilder {

    @Override
    protected IRowModelBuilder createBodyRowModelBuilder() {
        return new VipVideoContentCardRowModelBuilder();
    }
}
