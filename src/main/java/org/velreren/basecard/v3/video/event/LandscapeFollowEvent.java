package org.velreren.basecard.v3.video.event;

/**
 * Posted on the card event bus when a card asks the playing video to follow it into landscape
 * (full screen); the card video rows that play hear it.
 */
public class LandscapeFollowEvent {
}
