package com.galrivan.iv.personal;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class PersonalColorIds {
    public static int placeholder = com.velreren.video.iv.R.drawable.placeholder;
}
