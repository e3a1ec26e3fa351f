package org.velreren.basecard.v3.page;

/**
 * Makes the fragments a card page embeds (e.g. the pages of a tab row); handed to the page's card
 * adapter. No caller in the tree asks it for more than being set and read back yet.
 */
public interface IPageFragmentFactory {
}
