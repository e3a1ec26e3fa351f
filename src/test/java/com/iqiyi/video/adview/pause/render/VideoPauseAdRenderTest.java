/*
 * Builds a VideoPauseAdRender on hand-made views, with a PlayerControl that has no player behind
 * it. It gives the render a super-show video ad whose pre-gif load has already failed, and swaps
 * in a player that records pause and start. It then fires the render's player listener onPrepared
 * and checks that the player ends up started, not held paused. The render's private player and
 * listener fields are reached by reflection. The layout builder creates only the views, with the
 * ids, that the render is given.
 */
package com.iqiyi.video.adview.pause.render;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.player.QYAdPlayer;
import com.iqiyi.video.adview.player.QYAdPlayerListener;
import com.iqiyi.video.adview.view.download.DetailDownloadButtonView;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CardAdData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertFalse;

/**
 * The video pause ad plays its video once the player is prepared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPauseAdRenderTest {

    /** A player whose pause holds until start is called. */
    private static class HoldingPlayer extends QYAdPlayer {
        /**
         * Set by pause and cleared by start, so its final value shows which of the two was called
         * last.
         */
        boolean held;

        HoldingPlayer(Context context) {
            // Passes null for the two further constructor arguments; only the overridden pause and
            // start are exercised.
            super(context, null, null);
        }

        @Override
        public void pause() {
            // Records the pause instead of pausing any playback.
            held = true;
        }

        @Override
        public void start() {
            held = false;
        }
    }

    @Test
    public void aSuperShowVideoWhosePreGifFailedPlaysOnceItIsPrepared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Binds the application context before the render is built.
        QyContext.bindContext(app);
        // Fresco is set up once per process, so this guard skips setup when another test in the
        // same run already did it.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app, null, null, false);
        }
        RelativeLayout allAdContainer = new RelativeLayout(app);
        RelativeLayout pauseLayout = pauseLayout(app);
        // The pause layout is a child of the outer ad container, matching the two layout arguments
        // the render receives.
        allAdContainer.addView(pauseLayout);
        // The render receives the context, the outer container, the pause layout and the proxy
        // PlayerControl, then null, true and null as the test passes them.
        VideoPauseAdRender render = new VideoPauseAdRender(app, allAdContainer, pauseLayout,
                playerControl(), null, true, null);

        CardAdData creative = new CardAdData();
        // Creative type 1 with a play URL and superShowDuration 3 is the super-show video case
        // named by the test, and the image URL is its pre-gif.
        creative.setCreativeType(1);
        creative.setPlayUrl("https://ad.example/pause.mp4");
        creative.setImageUrl("https://ad.example/pre.gif");
        creative.setSuperShowDuration(3);
        CupidAD<CardAdData> ad = new CupidAD<>();
        ad.setAdId(7);
        // Ad id 7 and deliver type 16 are set as given. The ad is assigned straight to
        // mCupidPauseAd rather than loaded through the render.
        ad.setDeliverType(16);
        ad.setCreativeObject(creative);
        render.mCupidPauseAd = ad;
        // The pre-gif failed to load before the video was prepared.
        render.mPreGifResourceLoadStatus = AbsPauseRender.ResourceLoadStatus.FAILED;
        HoldingPlayer player = new HoldingPlayer(app);
        // mQYAdPlayer is private. Replacing it by reflection makes the render's pause and start
        // calls land in the holding player.
        field("mQYAdPlayer").set(render, player);

        ((QYAdPlayerListener) field("mQYAdPlayerListener").get(render)).onPrepared();

        // held is false only if start came after any pause, that is, the video is left playing.
        assertFalse(player.held);
    }

    private static Field field(String name) throws NoSuchFieldException {
        // getDeclaredField finds only fields declared on VideoPauseAdRender itself, not inherited
        // ones. setAccessible lets private fields be read and set.
        Field field = VideoPauseAdRender.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static PlayerControl playerControl() {
        // A dynamic proxy implements PlayerControl so the render can call any of its methods
        // without a real player.
        return (PlayerControl) Proxy.newProxyInstance(PlayerControl.class.getClassLoader(),
                new Class<?>[] {PlayerControl.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    // toString, hashCode and equals are answered apart, so the proxy can be
                    // printed, hashed and compared by identity.
                    if (method.getName().equals("toString")) {
                        return "PlayerControl";
                    } else if (method.getName().equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    } else if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    } else if (type == boolean.class) {
                        return false;
                    } else if (type == int.class) {
                        return 0;
                    } else if (type == long.class) {
                        return 0L;
                    } else if (type == float.class) {
                        return 0f;
                    } else if (type == double.class) {
                        return 0d;
                    }
                    // Object and void returns get null.
                    return null;
                });
    }

    /** The views of the pause ad layout that the render uses. */
    private static RelativeLayout pauseLayout(Context context) {
        // Each view gets the id under which the render finds it. The open-volume tips sit inside
        // the volume layout, and the banner buttons sit inside their banner areas.
        RelativeLayout layout = new RelativeLayout(context);
        add(layout, R.id.btn_ads_img_pause_close, new ImageView(context));
        add(layout, R.id.pause_ad_close_click_area, new View(context));
        add(layout, R.id.award_new_style_ad_title_layout, new RelativeLayout(context));
        add(layout, R.id.award_new_ad_icon_gif, new AdDraweView(context));
        add(layout, R.id.award_new_ad_title, new TextView(context));
        add(layout, R.id.pause_ad_badge, new ImageView(context));
        add(layout, R.id.pause_ad_dividing_line, new ImageView(context));
        add(layout, R.id.ad_negtive_feedback_icon, new ImageView(context));
        add(layout, R.id.dsp_name_text, new TextView(context));
        add(layout, R.id.ad_video_container, new RelativeLayout(context));
        RelativeLayout volume = add(layout, R.id.volume_and_tips_layout, new RelativeLayout(context));
        add(volume, R.id.open_volume_tips, new TextView(context));
        // This LinearLayout has no id; it only holds the bottom banner area.
        LinearLayout bottom = new LinearLayout(context);
        layout.addView(bottom);
        RelativeLayout banner = add(bottom, R.id.bottom_banner_area, new RelativeLayout(context));
        add(banner, R.id.bottom_banner_title, new TextView(context));
        add(banner, R.id.bottom_banner_detail_btn, new TextView(context));
        add(banner, R.id.bottom_banner_download_btn, new DetailDownloadButtonView(context));
        RelativeLayout liveBanner = add(layout, R.id.bottom_live_banner_area, new RelativeLayout(context));
        add(liveBanner, R.id.live_banner_detail_btn, new TextView(context));
        return layout;
    }

    /**
     * Sets the id before adding the view and returns the view with its own type, so callers can
     * nest children in it.
     */
    private static <V extends View> V add(ViewGroup parent, int id, V view) {
        view.setId(id);
        parent.addView(view);
        return view;
    }
}
