package org.velreren.basecard.v3.init.config;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.init.ICardPageDelegate;

/**
 * Makes the card adapter of a page, for pages that want their own adapter class; set in the
 * page config.
 */
public interface ICardAdapterFactory {

    ICardAdapter generate(ICardPageDelegate pageDelegate);
}
