/*
 * Parcelable holder of a string that get returns; IQYSString implements it.
 */
package com.velreren.video.qys;

import android.os.Parcelable;

public interface IQYSStringWrapper extends Parcelable {
    String get();
}
