/*
 * Empty final class with no members, fields or behavior.
 */
package com.galrivan.iv.home.page.data.feed;

public final class FeedPlaceholder {

}
