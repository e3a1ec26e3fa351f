package splash.cache;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import java.io.File;

import app.context.AppContext;
import common.ViewUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The splash shows a creative from the files downloaded earlier: a url is found by its md5 in
 * the cache of its kind (images apart from videos and other kinds).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdDownloadManagerTest {

    @Test
    public void aDownloadedCreativeIsFoundByItsUrl() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        QyContext.bindContext(context);
        AppContext.getInstance().setBaseContext(context); // as IVApplication does
        String url = "https://ad.example/splash1.jpg";
        File images = new File(context.getFilesDir(), ".issp_splash/image");
        images.mkdirs();
        File cached = new File(images, ViewUtils.md5(url) + "_e0_s100");
        cached.createNewFile();
        // an html creative is kept unzipped, as a directory, under "html"
        String page = "https://ad.example/splash2.zip";
        File unzipped = new File(context.getFilesDir(), ".issp_splash/html/" + ViewUtils.md5(page) + "_e0_s100");
        unzipped.mkdirs();

        AdDownloadManager manager = AdDownloadManager.getInstance();
        assertEquals(cached.getAbsolutePath(), manager.getCachedFilePath(url, "image"));
        assertEquals(unzipped.getAbsolutePath(), manager.getCachedFilePath(page, "html"));
        assertNull(manager.getCachedFilePath(url, "video"));
        assertNull(manager.getCachedFilePath("https://ad.example/other.jpg", "image"));
    }
}
