package com.norvabex.sspsdk.constant;

/**
 * A place on an ad that a click came from, as it travels in an event's extras
 * (ExtraKey.KEY_CLICK_AREA, ExtraKey.KEY_EXTRA_AREA). AdInfo writes its transmitValue into the
 * click tracking ("cla:&lt;value&gt;;").
 */
public interface ClickAreaBase {

    /** The area's name, e.g. "graphic"; callers match on its ending ("...button"). */
    String getName();

    /** The area's number; 0 means no ad area (the click sends nothing). */
    int getValue();

    /** The text sent for this area in tracking extras. */
    String transmitValue();
}
