package org.velreren.basecard.common.ajax;

/**
 * When an ajax request of a card is sent: at once, after a delay, or when the page next
 * resumes.
 */
public enum RequestTime {
    REAL_TIME,
    DELAY,
    LIFE_RESUME
}
