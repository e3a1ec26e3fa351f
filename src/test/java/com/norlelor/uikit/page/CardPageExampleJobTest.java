/*
 * Walks the page layer end to end: one ServiceManager holds the Context and the item and card
 * resolvers, and PageFactory builds a CardPage from it on a BlocksView that sits in the activity's
 * content view. The model parsed from the JSON that page() makes is set on the page, the app is
 * run, and the test checks the card and item classes and the first child view's size and title. It
 * then loads the same poster URL through the image provider and waits for a bitmap. The server is
 * stopped in finally, so a failed assertion does not leave it running.
 */
package com.norlelor.uikit.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrivan.iv.MainActivity;
import com.galrivan.iv.ServerSettings;
import com.galrivan.iv.StartedApp;
import com.galrivan.iv.home.page.UIKitConfig;
import com.galrivan.iv.home.page.card.cards.imageText.ImageTextCard;
import com.galrivan.iv.home.page.card.items.PageFactory;
import com.galrivan.iv.home.page.card.items.SimpleItem;
import com.galrivan.iv.home.page.card.items.imageText.ImageTextItemView;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallback;
import com.norlelor.imageprovider.base.IImageProvider;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.exception.ImageProviderException;
import com.norlelor.uikit.card.BaseCard;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.uikit.resolver.CardResolver;
import com.norlelor.uikit.resolver.ItemResolver;
import com.norlelor.uikit.service.ServiceManager;
import com.norlelor.video.component.widget.BlocksView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The TV UI kit's page layer, as a page host calls it; the app's pages use their own card list
 * (iv/home/cards), so nothing in it hosts a card page. After the start (agreement accepted) the
 * example registers the page's services (its context, and item and card resolvers for the app's
 * image-text card and item), builds a CardPage on a BlocksView through the app's PageFactory,
 * shows a page model (JSON it makes), prints the cards, items and views built, and loads the
 * item's poster from the stand-in server through the kit's image provider.
 *
 * <pre>mvn -q test -Dtest=CardPageExampleJobTest</pre>
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CardPageExampleJobTest {

    /**
     * The card and item types come from UIKitConfig, the same constants registered with the
     * resolvers below, so the lookups find ImageTextCard and SimpleItem; the style asks for a 600
     * by 300 item, and the show entry ID_TITLE carries the text Poster.
     */
    private static String page(String poster) {
        return "{\"cards\":[{\"id\":1,\"type\":" + UIKitConfig.CARD_TYPE_IMAGE_TEXT + ",\"body\":{\"items\":["
                + "{\"id\":11,\"type\":" + UIKitConfig.ITEM_TYPE_IMAGE_TEXT + ",\"style\":{\"w\":600,\"h\":300},"
                + "\"show\":[{\"id\":\"ID_TITLE\",\"text\":\"Poster\"}],"
                + "\"data\":{\"posterPic\":\"" + poster + "\",\"sourceCode\":0,"
                + "\"cast\":{\"director\":[{\"n\":\"A\"}],\"mainActor\":[{\"n\":\"B\"},{\"n\":\"C\"}]}}}]}}]}";
    }

    @Test
    public void buildsAPageAndLoadsAnImage() throws Exception {
        // The started server's baseUrl forms the poster URL that both the page model and the image
        // request use.
        StubServer server = ServerSettings.startAndPoint();
        try {
            MainActivity activity = StartedApp.agreed();
            String poster = server.baseUrl() + "/files/poster.png";

            // Registration happens before PageFactory.createPage, so the page is built with its
            // Context, ItemResolver and CardResolver already in the manager.
            ServiceManager services = new ServiceManager();
            services.registerService(Context.class, activity);
            ItemResolver items = new ItemResolver();
            items.register(UIKitConfig.ITEM_TYPE_IMAGE_TEXT, SimpleItem.class, ImageTextItemView.class);
            services.registerService(ItemResolver.class, items);
            CardResolver cards = new CardResolver();
            cards.register(UIKitConfig.CARD_TYPE_IMAGE_TEXT, ImageTextCard.class);
            services.registerService(CardResolver.class, cards);

            // The view is added to the activity's content with MATCH_PARENT, so it is laid out
            // inside the activity's window, whose size comes from the Config qualifiers.
            BlocksView view = new BlocksView(activity);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            CardPage<ServiceManager> page = PageFactory.createPage(services, view);
            page.setData(JSON.parseObject(page(poster), PageInfoModel.class));
            StartedApp.run(500);

            // Prints every item of the page under each card, because the inner loop walks the
            // page's items rather than the card's own.
            for (BaseCard card : page.getCards()) {
                System.out.println("card " + card.getClass().getSimpleName() + " (type " + card.getModel().getType() + ")");
                for (int i = 0; i < page.getItemCount(); i++) {
                    System.out.println("  item " + page.getItem(i).getClass().getSimpleName()
                            + " (type " + page.getItem(i).getType() + ")");
                }
            }
            assertEquals(ImageTextCard.class, page.getCard(0).getClass());
            assertEquals(SimpleItem.class, page.getItem(0).getClass());
            View shown = view.getChildAt(0);
            System.out.println("view " + shown + " " + shown.getWidth() + "x" + shown.getHeight());
            // The child's size equals the item style's w and h of 600 and 300.
            assertTrue(shown.getWidth() == 600 && shown.getHeight() == 300);
            assertEquals("Poster", ((TextView) shown.findViewById(popup.IdRes.tv_title)).getText().toString());

            IImageProvider provider = ImageProviderApi.getImageProvider();
            provider.initialize(activity.getApplication());
            // onSuccess stores the bitmap while onFailure and onError store the exception, so the
            // wait below ends on any outcome and the type check tells success from failure.
            AtomicReference<Object> loaded = new AtomicReference<>();
            provider.loadImage(new ImageRequest(poster), new IImageCallback() {
                @Override
                public void onSuccess(ImageRequest request, Bitmap bitmap) {
                    loaded.set(bitmap);
                }

                @Override
                public void onFailure(ImageRequest request, Exception exception) {
                    loaded.set(exception);
                }

                @Override
                public void onError(ImageRequest request, ImageProviderException exception) {
                    loaded.set(exception);
                }
            });
            // StartedApp.await returns true once the callback has stored an outcome within the
            // 10000 limit; false fails the test.
            assertTrue(StartedApp.await(() -> loaded.get() != null, 10000));
            System.out.println("image: " + loaded.get());
            assertTrue(loaded.get() instanceof Bitmap);
            // The test expects the served poster.png to decode to a bitmap 120 pixels wide.
            assertEquals(120, ((Bitmap) loaded.get()).getWidth());
        } finally {
            server.stop();
        }
    }
}
