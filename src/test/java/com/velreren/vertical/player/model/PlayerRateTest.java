/*
 * Checks that a PlayerRate built with chained setters serializes its descriptions to JSON under
 * the keys "desc" and "simpleDesc", with non-ASCII text surviving a round trip through JSONObject.
 */
package com.velreren.vertical.player.model;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerRateTest {

    @Test
    public void theJsonOfARateWithTextDescriptionsParses() throws Exception {
        // Each setter returns the rate itself, which lets the calls chain; setDescription's value
        // is written under the shorter key "desc".
        PlayerRate rate = new PlayerRate().setDescription("高清 720P").setSimpleDesc("720P");
        JSONObject json = new JSONObject(rate.toJsonString());
        assertEquals("高清 720P", json.getString("desc"));
        assertEquals("720P", json.getString("simpleDesc"));
    }
}
