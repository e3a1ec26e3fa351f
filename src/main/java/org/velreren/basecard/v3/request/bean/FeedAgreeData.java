package org.velreren.basecard.v3.request.bean;

/**
 * The answer to agreeing with (liking) a feed: the feed, its circle (wall), and whether it is
 * now agreed.
 */
public class FeedAgreeData {

    public long feedId;
    public long wallId;
    public boolean agree;

    @Override
    public String toString() {
        return "FeedAgreeData{feedId=" + feedId + ", wallId=" + wallId + ", agree=" + agree + '}';
    }
}
