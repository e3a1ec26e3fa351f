/*
 * Checks RegistryBeanJson. parseBean reads ids, plugin and the nested biz_params into fields and
 * maps, and keeps the redirect id. normalizeRoute swaps the redirect in and writes the route back
 * as JSON. swapRedirect moves nothing unless the redirect has both an id and a plugin.
 */
package router.bean;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velreren.video.router.registry.RegistryBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The router's page registration ("reg_key"): the biz id, plugin and parameter strings read into
 * maps, and the redirect a route may carry, swapped in while the redirect switch is on (default).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegistryBeanJsonTest {

    /**
     * The inner biz_params query has an encoded space, an empty part, a part with no key and a
     * part with no value.
     */
    private static final String ROUTE = "{\"biz_id\":\"100\",\"biz_plugin\":\"vip\","
            + "\"biz_params\":{\"biz_sub_id\":\"8\",\"biz_params\":\"tvid=123&title=a%20b&&=2&c\","
            + "\"biz_statistics\":\"rpage=home\"},"
            + "\"biz_redirect\":{\"biz_id\":\"200\",\"biz_plugin\":\"market\"}}";

    @Test
    public void aRouteIsReadWithItsParameterMaps() {
        RegistryBean bean = RegistryBeanJson.parseBean(ROUTE);
        assertEquals("100", bean.bizId);
        assertEquals("8", bean.bizSubId);
        // tvid and the decoded title are kept; the empty part between the ampersands, "=2" with no
        // key, and "c" with no value are all dropped, leaving exactly two entries.
        assertEquals("123", bean.bizParamMap.get("tvid"));
        assertEquals("a b", bean.bizParamMap.get("title"));
        assertEquals(2, bean.bizParamMap.size());
        assertEquals("home", bean.bizStatisticsMap.get("rpage"));
        assertEquals("200", bean.redirectBizId);

        // Malformed JSON gives null instead of throwing.
        assertNull(RegistryBeanJson.parseBean("{not json"));
    }

    @Test
    public void theRedirectIsSwappedInAndTheRouteWrittenBack() {
        // normalizeRoute returns a JSON string, which is parsed again to inspect the result of the
        // swap.
        RegistryBean swapped = RegistryBeanJson.parseBean(RegistryBeanJson.normalizeRoute(ROUTE));
        // After the swap, the redirect's 200 and market are in front and the old id 100 moves to
        // redirectBizId.
        assertEquals("200", swapped.bizId);
        assertEquals("market", swapped.bizPlugin);
        assertEquals("100", swapped.redirectBizId);
        // The parameter maps survive the round trip through JSON.
        assertEquals("123", swapped.bizParamMap.get("tvid"));

        // without a full redirect pair nothing moves
        RegistryBean half = RegistryBeanJson.swapRedirect(RegistryBeanJson.parseBean(
                "{\"biz_id\":\"100\",\"biz_plugin\":\"vip\",\"biz_redirect\":{\"biz_id\":\"200\"}}"));
        // The redirect has only biz_id, so the bean keeps 100 and vip while still recording 200 as
        // its redirect id.
        assertEquals("100", half.bizId);
        assertEquals("vip", half.bizPlugin);
        assertEquals("200", half.redirectBizId);
    }
}
