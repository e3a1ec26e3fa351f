package homepage;

import android.os.Build;

import com.galrivan.iv.home.module.TopMenu;
import com.galrivan.iv.ivcore.CoreApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.passport2.PassportHelper;
import home.cache.HomeService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The home page's channel tabs come from the kept nav answer while the request it was fetched with
 * (capabilities, nav style, device) is still the one the app would send; a tab's value may be a
 * json object giving the page id, rpage, cid and flags, and its ext the tab's light and dark
 * icons. A changed request, or a page tab without
 * a page id, falls back to the built-in tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class TopMenuRepositoryTest {

    private static final String TABS = "{\"code\":\"A00000\",\"data\":{\"tabs\":["
            + "{\"type\":0,\"value\":\"1605\",\"name\":\"推荐\",\"rpage\":\"ivapp_home\","
            + "\"ext\":{\"normal_icon\":{\"light\":\"l.png\",\"dark\":\"d.png\"}}},"
            + "\"junk\","
            + "{\"type\":1,\"value\":{\"pageId\":\"77\",\"rpage\":\"r2\",\"flags\":[\"a\",\"b\"]},\"name\":\"X\",\"cid\":\"3\"}%s]},";

    private static void keep(String extraTab, int navStyle) throws Exception {
        JSONObject fua = new JSONObject().put("fn", "byd").put("bb", Build.BRAND).put("bm", Build.MODEL);
        String params = "fua," + fua + "=isDolby,0=isSupportAudioVivid,0=isSupportWanos,0=markVersion,4.6.1=navStyle," + navStyle;
        String nav = String.format(TABS, extraTab) + "\"request_header\":\"\",\"request_params\":"
                + JSONObject.quote(params) + "}";
        // the default test screen is portrait, so the vertical nav is kept and read
        HomeService.getInstance().edit().putString("home_nav_v", nav).commit();
    }

    private static List<TopMenu> menus() {
        return new TopMenuRepository().getTopMenus(new ArrayList<>(Arrays.asList(new TopMenu())));
    }

    @Test
    public void keptTabsAreUsedWhileTheRequestIsTheSame() throws Exception {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        // the request carries the signed-in user's cookie, so the passport module is registered as at start
        PassportHelper.initPassportModule(RuntimeEnvironment.getApplication());
        keep("", 2);
        List<TopMenu> menus = menus();
        assertEquals(2, menus.size());
        assertEquals("1605", menus.get(0).getPageId());
        assertEquals("精选", menus.get(0).getSubtitle());
        assertEquals("l.png", menus.get(0).getNormalIconLight());
        assertEquals("d.png", menus.get(0).getNormalIconDark());
        TopMenu second = menus.get(1);
        assertEquals("77", second.getPageId());
        assertEquals("r2", second.getRpage());
        assertEquals("3", second.getCid());
        assertEquals(Arrays.asList("a", "b"), second.getFlags());
        assertNull(second.getSubtitle());

        keep("", 1);
        assertEquals("1392", menus().get(0).getPageId());
        assertEquals(7, menus().size());

        keep(",{\"type\":3,\"value\":{\"rpage\":\"x\"}}", 2);
        assertEquals("1392", menus().get(0).getPageId());
    }
}
