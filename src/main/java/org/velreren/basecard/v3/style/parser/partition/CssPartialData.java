package org.velreren.basecard.v3.style.parser.partition;

/**
 * One part of a theme's css text as it is saved in several files: the text, where it ends in the
 * whole text, how many style classes it holds, its 1-based index, and its save state (0 not yet
 * saved, 1 saved, -1 failed).
 */
class CssPartialData {

    String data;
    int text_end;
    int count;
    int index;
    volatile int state;
}
