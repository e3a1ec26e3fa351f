/*
 * Produces the fragments of the search screen. A numeric id selects the hot-word, suggestion or
 * result fragment, and createResultFragment builds a SearchFragment from an intent. getInstance
 * looks the factory up through ServiceManager by its class, which SearchFactoryService registers.
 */
package app.search2;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.locator.ServiceManager;
import app.search3.SearchFragment;
import app.search4.SuggestFragment;

import com.galrivan.iv.mc.pub.ServiceRegistration;
import com.galrivan.iv.search.contracts.paging.hotword2.HotWordFragment;
import com.galrivan.iv.search.contracts.paging.result.ResultFragment;

@ServiceRegistration("iv/search/factory")
public class SearchFragmentFactory {
    public static SearchFragmentFactory getInstance() {
        return ServiceManager.getService(SearchFragmentFactory.class);
    }

    /**
     * Only ids 2, 3 and 4 produce a fragment. Any other id, such as 1, returns null, so callers
     * must check the result.
     */
    public Fragment createFragment(int id) {
        if (id == 2) {
            return new HotWordFragment();
        } else if (id == 3) {
            return new SuggestFragment();
        } else if (id == 4) {
            return new ResultFragment();
        } else {
            return null;
        }
    }

    public Fragment createResultFragment(Intent intent) {
        SearchFragment fragment = new SearchFragment();
        // The intent's extras become the fragment's arguments. An intent without extras leaves the
        // arguments null.
        fragment.setArguments(intent.getExtras());
        return fragment;
    }
}
