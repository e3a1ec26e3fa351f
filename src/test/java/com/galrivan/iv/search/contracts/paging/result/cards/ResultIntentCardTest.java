/*
 * Fills a ResultIntentCard by hand with one selected menu term and one extra parameter, then
 * url-decodes buildParams and parses the result as a JSON array of fieldName and term objects.
 * Keying the terms by field name makes the check independent of the order in which the two sources
 * are written out.
 */
package com.galrivan.iv.search.contracts.paging.result.cards;

import android.app.Application;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * The filter terms an intent search sends: the selected menu terms and the terms the search
 * answer named, each as it is, in one url-encoded list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResultIntentCardTest {

    @Test
    public void menuAndAnswerTermsGoOutAsTheyAre() throws Exception {
        ResultIntentCard card = new ResultIntentCard();
        MenuItem year = new MenuItem();
        year.mFieldName = "year";
        year.mSelected = new MenuItem.Term("2020", "2020");
        // The selected term is also added to the item's own list, so the selection is one of its
        // terms.
        year.add(year.mSelected);
        card.menuItems.add(year);
        card.extraParams = new HashMap<>();
        // The space and the comma check that an answer term is neither split nor changed.
        card.extraParams.put("tag", "action comedy,romance");

        JSONArray terms = new JSONArray(URLDecoder.decode(card.buildParams(), "UTF-8"));
        // If a field name appears twice, only its last term is kept here.
        Map<String, String> byField = new HashMap<>();
        for (int i = 0; i < terms.length(); i++) {
            byField.put(terms.getJSONObject(i).getString("fieldName"), terms.getJSONObject(i).getString("term"));
        }
        assertEquals("2020", byField.get("year"));
        assertEquals("action comedy,romance", byField.get("tag"));
    }
}
