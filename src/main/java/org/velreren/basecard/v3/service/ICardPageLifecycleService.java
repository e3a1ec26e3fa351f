/*
 * Contract exposing the scroll observable for a card page's lifecycle, labelled by TAG.
 */
package org.velreren.basecard.v3.service;

import org.velreren.basecard.common.config.ConfigMarker;

import card.observer.ScrollObservable;

public interface ICardPageLifecycleService extends ConfigMarker {
    String TAG = "ICardPageLifecycleService";

    ScrollObservable getCardPageLifeCycleObservable();
}
