package org.velreren.basecard.v3.utils;

/**
 * Whether a row's blocks are laid out as a waterfall (staggered columns) or not, when the page's
 * rows are reordered for the waterfall.
 */
enum RowBlockKind {
    WATER_FALL,
    NON_WATER_FALL
}
