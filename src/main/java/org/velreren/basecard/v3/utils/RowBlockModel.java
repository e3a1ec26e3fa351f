/*
 * Groups card view models into one row block whose kind defaults to NON_WATER_FALL.
 */
package org.velreren.basecard.v3.utils;

import card.viewholder.CardViewModel;

import java.util.ArrayList;
import java.util.List;

class RowBlockModel {
    RowBlockKind kind = RowBlockKind.NON_WATER_FALL;
    List<CardViewModel> modelList = new ArrayList<>();
}
