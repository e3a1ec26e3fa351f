/*
 * Checks BitRateInfo's filtering of a PlayerRate list. Each rate is built with a code, HDR type
 * and frame rate, passed with a current rate, and the offered list is compared in order.
 */
package com.iqiyi.video.qyplayersdk.player.data.model;

import android.app.Application;

import com.velreren.vertical.player.model.PlayerRate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The rates the car player offers: the plain 25 fps 8, 16 and 512 streams, and of the 2048
 * streams one only: HDR10 first, else a high-frame-rate HDR/Dolby Vision stream.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitRateInfoTest {

    private static PlayerRate rate(int code, int hdrType, int fps) {
        PlayerRate rate = new PlayerRate(code);
        rate.setHdrType(hdrType);
        rate.setFrameRate(fps);
        return rate;
    }

    @Test
    public void plainStreamsAndOneBestHdrStreamAreOffered() {
        PlayerRate r8 = rate(8, -1, 25), r16 = rate(16, -1, 25), r512 = rate(512, -1, 25);
        PlayerRate hdr4Slow = rate(2048, 4, 24), dvFast = rate(2048, 101, 50);
        List<PlayerRate> all = new ArrayList<>(Arrays.asList(r8, rate(4, -1, 25), r16,
                rate(16, -1, 50), rate(512, 1, 25), r512, hdr4Slow, dvFast));
        BitRateInfo info = new BitRateInfo(r16, all);
        // Of the eight rates, 4 is dropped, and so are 16 at 50 fps and 512 with HDR type 1.
        // Neither 2048 stream is type 1, so the 50 fps one is kept over the 24 fps one.
        assertEquals(Arrays.asList(r8, r16, r512, dvFast), info.getAllBitRates());

        PlayerRate hdr10 = rate(2048, 1, 25);
        // Type 1 wins over the fast Dolby Vision stream even though it is listed after it, and
        // only one 2048 rate is kept.
        assertEquals(Arrays.asList(r8, hdr10), new BitRateInfo(r8,
                new ArrayList<>(Arrays.asList(r8, dvFast, hdr10, hdr4Slow))).getAllBitRates());
        // with no fast stream, HDR type 4 beats Dolby Vision
        PlayerRate dvSlow = rate(2048, -1, 25);
        // No plain rate is passed, so the single 2048 pick is the whole list.
        assertEquals(Arrays.asList(hdr4Slow), new BitRateInfo(r8,
                new ArrayList<>(Arrays.asList(dvSlow, hdr4Slow))).getAllBitRates());
    }

    @Test
    public void aRateInfoWithoutRatesOffersNone() {
        // The no-argument constructor leaves the list null, not empty.
        assertNull(new BitRateInfo().getAllBitRates());
    }
}
