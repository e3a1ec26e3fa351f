package org.velreren.basecard.v3.page;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Makes the fragments a card page embeds (e.g. the pages of a tab row); handed to the page's card
 * adapter.
 */
public interface IPageFragmentFactory {

    /**
     * The page fragment for a card page url (the click url of a tab's block), or null when the
     * factory makes no page for it. The tab row expects a page wrapper fragment.
     */
    Fragment createFragmentFromUrl(FragmentActivity activity, String url);
}
