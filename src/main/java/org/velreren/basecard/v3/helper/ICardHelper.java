/*
 * Joins DeprecatedHelper, ChannelAdapter and IPipelineOrganizer into one contract, implemented by
 * CardHelper and CardContext.
 */
package org.velreren.basecard.v3.helper;

import card.ChannelAdapter;

import org.velreren.basecard.v3.pipeline.IPipelineOrganizer;

public interface ICardHelper extends DeprecatedHelper, ChannelAdapter, IPipelineOrganizer {

    @Override
    String getAppName();
}
