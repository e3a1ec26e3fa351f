package com.norvabex.sspsdk.view.rating;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * The star rating of a download card: the platform's small indicator rating bar, tinted by the
 * card. The platform bar draws its stars side by side; the gap the card asks for is kept as
 * padding at both ends so the row keeps the card's spacing.
 */
public class StarRatingBar extends RatingBar {

    private int starSpacing;

    public StarRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
    }

    /** The gap between two stars in px. */
    public void setStarSpacing(int spacing) {
        this.starSpacing = Math.max(0, spacing);
        setPadding(starSpacing / 2, getPaddingTop(), starSpacing / 2, getPaddingBottom());
    }

    public int getStarSpacing() {
        return starSpacing;
    }
}
