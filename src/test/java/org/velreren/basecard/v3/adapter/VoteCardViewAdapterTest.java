/*
 * Builds a vote with one child in results mode and two options, of which the user voted only for
 * the first. One VoteCardViewAdapter holder is bound to the first option and then to the second.
 * The fill colour is then read out of the progress bar's layer drawable to check that rebinding
 * resets it to the default.
 */
package org.velreren.basecard.v3.adapter;

import android.app.Application;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.basecard.v3.widget.progressbar.VoteProgressBar;

import java.util.ArrayList;
import java.util.Arrays;

import res.ViewIds;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoteCardViewAdapterTest {

    /**
     * Sets the label, the shown vote count and how many times the user joined the option; 0 marks
     * an option the user did not vote for.
     */
    private static VoteCardViewAdapter.VoteOptionEntity option(String text, int votes, int userJoinTimes) {
        VoteCardViewAdapter.VoteOptionEntity option = new VoteCardViewAdapter.VoteOptionEntity();
        option.setText(text);
        option.setShowNum(votes);
        option.setUserJoinTimes(userJoinTimes);
        return option;
    }

    @Test
    public void aHolderReboundToAnOptionNotVotedForLosesTheHighlight() {
        Application app = RuntimeEnvironment.getApplication();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app, null, null, false);
        }
        VoteCardViewAdapter.VoteChildEntity child = new VoteCardViewAdapter.VoteChildEntity();
        child.setJoined(true); // results mode
        // The options' counts, 6 and 4, add up to this total.
        child.setTotalVoteCount(10);
        child.setOptions(new ArrayList<>(Arrays.asList(option("Yes", 6, 1), option("No", 4, 0))));
        VoteCardViewAdapter.VoteEntity vote = new VoteCardViewAdapter.VoteEntity();
        vote.setChilds(new ArrayList<>(Arrays.asList(child)));
        VoteCardViewAdapter adapter = new VoteCardViewAdapter(app, vote);

        VoteCardViewAdapter.VoteViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 0); // the option voted for
        // Rebinding the same holder does what RecyclerView does on reuse, so any highlight left
        // over from position 0 would show here.
        adapter.onBindViewHolder(holder, 1); // recycled for one not voted for

        VoteProgressBar bar = holder.itemView.findViewById(ViewIds.voteProgressBar);
        // The fill is the progress layer of the bar's LayerDrawable, a ClipDrawable wrapping the
        // GradientDrawable whose colour is compared.
        ClipDrawable clip = (ClipDrawable) ((LayerDrawable) bar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
        assertEquals(VoteProgressBar.DEFAULT_PROGRESS_COLOR, ((GradientDrawable) clip.getDrawable()).getColor().getDefaultColor());
    }
}
