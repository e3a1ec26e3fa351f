package org.velreren.video.module.api.player;

import java.util.List;

import card.viewholder.CardModelHolder2;

/**
 * A card adapter of the player page that hands out the card model holders it shows, so a row
 * (e.g. an album group tab) can find its sibling cards.
 */
public interface IPlayerMMCardAdapter {

    List<CardModelHolder2> getViewModelHolderList();
}
