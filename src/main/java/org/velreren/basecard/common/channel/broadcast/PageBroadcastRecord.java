package org.velreren.basecard.common.channel.broadcast;

/**
 * What the card broadcast manager keeps per page (the page object is the weak key of its
 * record map). No member is read yet.
 */
public class PageBroadcastRecord {
}
