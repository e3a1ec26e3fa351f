package org.velreren.basecard.v3.vip;

import org.velreren.basecard.v3.builder.row.CommonRowModelBuilder;

/**
 * Row model builder of the VIP hot card: its rows come from the card's layout as a common card's
 * do (header, body rows by the layout, footer).
 */
public class VipHotCardRowModelBuilder extends CommonRowModelBuilder {
}
