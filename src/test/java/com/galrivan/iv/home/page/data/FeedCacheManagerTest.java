package com.galrivan.iv.home.page.data;

import com.galrivan.iv.ivcore.CoreApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import home.cache.HomeService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The home page keeps each feed page's last answer to show at the next start; an entry written by
 * another app version (its mark) is not used.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class FeedCacheManagerTest {

    @Test
    public void theLastFeedIsShownAtTheNextStartUnlessAnotherVersionWroteIt() {
        new FeedCacheManager("101").setFeedRenderData("{\"cards\":[1,2]}");
        assertEquals("{\"cards\":[1,2]}", FeedCacheManager.obtain("101").getFeedRenderData());

        HomeService.getInstance().edit().putString("FeedCacheManager.feedRenderData.102",
                "{\"feedData\":{\"cards\":[3]},\"mark_version\":\"4.5.0\"}").commit();
        assertNull(FeedCacheManager.obtain("102").getFeedRenderData());

        // an empty answer clears the page for the next start
        new FeedCacheManager("103").setFeedRenderData("{\"cards\":[4]}");
        new FeedCacheManager("103").setFeedRenderData("");
        assertNull(FeedCacheManager.obtain("103").getFeedRenderData());
    }
}
