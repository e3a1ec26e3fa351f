/*
 * Checks how RankingListCard converts a shared CardInfoModel. The model's body style is rewritten
 * in place so one placeholder item spans the header and the body. The card's own body style keeps
 * the values from before conversion. The same model is then converted again by a second card to
 * show the conversion does not stack.
 */
package com.galrivan.iv.home.page.card.cards.ranking;

import android.app.Application;

import com.norlelor.uikit.model.CardBody;
import com.norlelor.uikit.model.CardHeader;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.CardStyle;
import com.norlelor.uikit.utils.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/**
 * A ranking card lays its body out as one placeholder item spanning header and body: the body
 * keeps its own width, margins and layout, loses its padding and grows by the header, whichever
 * card converts the model.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RankingListCardTest {

    /**
     * Builds a new model on each call: a body with an empty item list, a header, and one subcard.
     * Sizes are raw numbers; margins and padding are comma strings that the assertions read as
     * left, top, right, bottom.
     */
    private static CardInfoModel rankingModel() {
        CardStyle bodyStyle = new CardStyle();
        bodyStyle.setW(1200);
        bodyStyle.setH(400);
        bodyStyle.setPd("0,20,0,20");
        bodyStyle.setMg("30,0,30,10");
        bodyStyle.setLayout("list");
        CardBody body = new CardBody();
        body.setStyle(bodyStyle);
        body.setItems(new ArrayList<>());
        CardStyle headerStyle = new CardStyle();
        headerStyle.setH(60);
        headerStyle.setMg("0,10,0,10");
        CardHeader header = new CardHeader();
        header.setStyle(headerStyle);
        CardInfoModel sub = new CardInfoModel();
        sub.setBody(new CardBody());
        CardInfoModel model = new CardInfoModel();
        model.setBody(body);
        model.setHeader(header);
        model.setSubcards(new ArrayList<>(Collections.singletonList(sub)));
        return model;
    }

    @Test
    public void theBodyKeepsItsWidthMarginsAndLayoutWhenConverted() {
        CardInfoModel model = rankingModel();
        RankingListCard card = new RankingListCard();
        card.setModel(model);

        CardStyle body = model.getBody().getStyle();
        assertEquals(1200, body.getW());
        // Margins come back converted through ResourceUtil.getPx. The width is compared raw, so
        // 1200 is not converted.
        assertEquals(ResourceUtil.getPx(30), body.getMg_l());
        assertEquals(ResourceUtil.getPx(10), body.getMg_b());
        assertEquals("list", body.getLayout());
        assertEquals(0, body.getPd_t());
        // The height grows by the body's top and bottom padding (getPx(20) each), the header
        // height 60, and the header's top and bottom margins (getPx(10) each). Example: 400 +
        // 2·getPx(20) + 60 + 2·getPx(10).
        assertEquals(400 + ResourceUtil.getPx(20) * 2 + 60 + ResourceUtil.getPx(10) * 2, body.getH());
        // The placeholder item gets the raw body and header heights with no px conversion: 400 +
        // 60 = 460.
        assertEquals(460, model.getBody().getItems().get(0).getStyle().getH());
        assertEquals(400, card.getBodyCardStyle().getH());

        // the same model shown again, by a new card: the body is laid out as before
        RankingListCard again = new RankingListCard();
        // The model passed in is the one already converted above, so this call starts from the
        // rewritten body style.
        again.setModel(model);
        // A second conversion still leaves exactly one placeholder item, not two.
        assertEquals(1, model.getBody().getItems().size());
        assertEquals(1200, model.getBody().getItems().get(0).getStyle().getW());
        assertEquals(460, model.getBody().getItems().get(0).getStyle().getH());
        // The new card still reports the body's pre-conversion height, padding and margin, not the
        // values rewritten into the model.
        assertEquals(400, again.getBodyCardStyle().getH());
        assertEquals(ResourceUtil.getPx(20), again.getBodyCardStyle().getPd_t());
        assertEquals(ResourceUtil.getPx(30), again.getBodyCardStyle().getMg_l());
    }
}
