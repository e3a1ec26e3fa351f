package com.galrivan.iv.ivbase.info;

/**
 * A director in the cast; the player labels one without a character as director.
 */
public class DirectorInfo extends ActorInfo {
}
