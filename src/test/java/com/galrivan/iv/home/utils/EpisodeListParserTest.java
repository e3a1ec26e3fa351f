/*
 * Tests EpisodeListParser.INSTANCE on an episode list answer and on choosing the episode to move
 * to. episodes() parses a three-episode answer whose items all carry one sourceCode; code 0 and
 * code 6 give opposite directions. getCircularNeighbor wraps at the end of the list and falls back
 * to the first episode. getNeighborEpisode returns null where there is no neighbour in its
 * direction, and hasNeighborEpisode agrees with it.
 */
package com.galrivan.iv.home.utils;

import android.app.Application;

import com.galrivan.iv.home.model.EpisodeInfo;
import com.galrivan.iv.home.model.EpisodeListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The episode list answer and the next/previous episode the audio player moves to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EpisodeListParserTest {

    /**
     * The parser is the one shared instance, so every test goes through the same object.
     */
    private static final EpisodeListParser PARSER = EpisodeListParser.INSTANCE;

    private static List<EpisodeInfo> episodes(int sourceCode) {
        EpisodeListResponse response = PARSER.parseEpisodeList("{\"total\":3,\"epg\":["
                + "{\"qipuId\":11,\"albumId\":1,\"sourceCode\":" + sourceCode + "},"
                + "{\"qipuId\":12,\"albumId\":1,\"sourceCode\":" + sourceCode + "},"
                + "{\"qipuId\":13,\"albumId\":1,\"sourceCode\":" + sourceCode + "}]}");
        // A parsed list that holds the episode 11 counts as having episodes.
        assertTrue(PARSER.hasEpisodes(response, 11));
        return response.getEpg();
    }

    @Test
    public void nextEpisodeWrapsAroundAndPreviousStopsAtTheFirst() {
        List<EpisodeInfo> list = episodes(0);
        // With sourceCode 0 the next episode after 11 is 12, and after the last (13) it wraps to
        // 11.
        assertEquals(12L, PARSER.getCircularNeighbor(list, 11).getQipuId());
        assertEquals(11L, PARSER.getCircularNeighbor(list, 13).getQipuId());
        // an unknown episode starts from the first
        assertEquals(11L, PARSER.getCircularNeighbor(list, 99).getQipuId());

        // From 13 the neighbour is 12. From the first episode (11) there is none, so the result is
        // null and hasNeighborEpisode is false.
        assertEquals(12L, PARSER.getNeighborEpisode(list, 13).getQipuId());
        assertNull(PARSER.getNeighborEpisode(list, 11));
        assertFalse(PARSER.hasNeighborEpisode(list, 11));
    }

    @Test
    public void aSourceListIsPlayedBackwards() {
        // Source lists (sourceCode 6) are walked in reverse order.
        List<EpisodeInfo> list = episodes(6);
        // The next episode after 12 is 11, and from 11 it wraps to the last, 13.
        assertEquals(11L, PARSER.getCircularNeighbor(list, 12).getQipuId());
        assertEquals(13L, PARSER.getCircularNeighbor(list, 11).getQipuId());

        // In reverse order the neighbour of 12 is 13, and 13 has none.
        assertEquals(13L, PARSER.getNeighborEpisode(list, 12).getQipuId());
        assertNull(PARSER.getNeighborEpisode(list, 13));
        assertFalse(PARSER.hasNeighborEpisode(list, 13));
    }

    @Test
    public void anAnswerThatIsNoJsonGivesNoList() {
        // Unterminated JSON yields null instead of throwing. An answer without an "epg" array does
        // not count as having episodes.
        assertNull(PARSER.parseEpisodeList("[1,2"));
        assertFalse(PARSER.hasEpisodes(PARSER.parseEpisodeList("{\"total\":0}"), 1));
    }
}
