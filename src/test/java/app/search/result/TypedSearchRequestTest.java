package app.search.result;

import android.app.Application;

import com.galrivan.iv.ivcore.CoreApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import java.util.Map;

import app.context.AppContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search page request: the query goes out url-encoded, the page number and size as asked,
 * "default" when no source is named, and the search version is the app version with 8 added to
 * its major part (13.12.0 when the app version can't be read).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class TypedSearchRequestTest {

    @Test
    public void theSearchRequestCarriesItsQueryPageAndVersion() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        AppContext.getInstance().setBaseContext(app);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "5.2.1";

        Map<String, String> params = new TypedSearchRequest("top gear&co", null, new WeakSearchConfig(null))
                .buildRequest(2).getParams();
        assertEquals("top+gear%26co", params.get("key"));
        assertEquals("13.2.1", params.get("version"));
        assertEquals("2", params.get("pageNum"));
        assertEquals("30", params.get("pageSize"));
        assertEquals("default", params.get("source"));
        assertEquals("0", params.get("intentResultNumber"));
        assertTrue(params.containsKey("u"));

        assertEquals("voice", new TypedSearchRequest("a", "voice", null).buildRequest(1).getParams().get("source"));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = null;
        assertEquals("13.12.0", new TypedSearchRequest("a", "", null).buildRequest(1).getParams().get("version"));
    }
}
