package com.galrivan.iv.home.page.data;

import com.galrivan.iv.home.module.TopMenu;
import com.galrivan.iv.ivcore.CoreApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import home.cache.HomeService;

import static org.junit.Assert.assertEquals;

/**
 * The rank page's channel tabs come at once from the channel list kept by the last refresh (an
 * entry without a usable id gets page id "0"), or from the built-in list (all charts first) when
 * none is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class RankModelTest {

    private static List<TopMenu> channels() {
        List<TopMenu> shown = new ArrayList<>();
        new RankModel().requestRankChannelData(new RankModel.RankModelCallback<TopMenu>() {
            @Override
            public void success(List<? extends TopMenu> list) {
                shown.addAll(list);
            }

            @Override
            public void fail(String msg) {
            }
        });
        return shown;
    }

    @Test
    public void rankChannelsComeFromTheKeptListOrTheBuiltInOne() {
        List<TopMenu> builtIn = channels();
        assertEquals(7, builtIn.size());
        assertEquals("-1", builtIn.get(0).getPageId());
        assertEquals("总榜", builtIn.get(0).getPageTitle());

        HomeService.getInstance().edit().putString("channel_list",
                "[{\"id\":12,\"name\":\"短剧\"},{\"id\":\"x\",\"name\":\"其他\"},{\"id\":1}]").commit();
        List<TopMenu> kept = channels();
        assertEquals(3, kept.size());
        assertEquals("12", kept.get(0).getPageId());
        assertEquals("短剧", kept.get(0).getPageTitle());
        assertEquals("0", kept.get(1).getPageId());
        assertEquals("", kept.get(2).getPageTitle());
    }
}
